/*
 * Runs the tile animations for the pipe and loop boards with ValueAnimator. Rotations tween a
 * cell's image from one angle to another over 150 or 250 ms, and tints fade a color filter between
 * two color resources. Each method treats child 0 of the cell's FrameLayout as the image to move
 * or tint. Methods that take an AnimationListener.Stop report the end through it, so the caller
 * can chain its next step after the last frame.
 */
package com.jalsario.smart.puzzles.unlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.florent37.viewanimator.AnimationListener;

import androidx.core.content.ContextCompat;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.view.pipes.WaterView;
import com.jalsario.smart.puzzles.model.pipes.GameCell;

import java.util.List;

public class PipeAnimations {

    /**
     * Tints each cell from R.color.no_answer to R.color.finish_answer over 750 ms. All animators
     * start in the same loop pass, so they run together, and only the last index calls
     * listener.onStop when its animation ends. An empty list starts nothing and never calls the
     * listener.
     */
    public static void playFinishColorWave(final List<GameCell> children, final AnimationListener.Stop listener) {
        for (int i = 0; i < children.size(); i++) {
            // Captured so the end callback can tell whether it belongs to the last cell.
            final int position = i;
            // getChildAt returns null for an empty group, which leads to the null case below.
            View child = children.get(i).getCellImage().getChildAt(0);
            final ImageView imageView;
            if (child instanceof ImageView) {
                imageView = (ImageView) child;
            } else {
                imageView = null;
            }

            // A cell without an ImageView is skipped, except the last one, whose tween still runs
            // untinted so the listener is notified.
            if (imageView == null && position != (children.size() - 1)) {
                continue;
            }

            ValueAnimator colorAnim = new ValueAnimator();
            // ArgbEvaluator blends each color channel separately; without it the packed int colors
            // would be interpolated as plain numbers and give the wrong hues.
            colorAnim.setIntValues(ContextCompat.getColor(App.getInstance(), R.color.no_answer), ContextCompat.getColor(App.getInstance(), R.color.finish_answer));
            colorAnim.setEvaluator(new ArgbEvaluator());
            colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (imageView != null) {
                        imageView.setColorFilter((Integer) animator.getAnimatedValue());
                    }
                }
            });
            colorAnim.setDuration(750);
            colorAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // children.size() is read when the animation ends, so the list should keep its
                    // size while the tints run.
                    if (position == (children.size() - 1)) {
                        listener.onStop();
                    }
                }
            });
            colorAnim.start();
        }
    }

    /**
     * Rotates a loop-board cell from lastState's angle to cell's angle and, at the same time,
     * fades its tint, both over 250 ms. If child 0 is not an ImageView, neither animation runs.
     */
    public static void rotateLoopCell(final FrameLayout cellLayout, final com.jalsario.smart.puzzles.model.loop.GameCell cell, com.jalsario.smart.puzzles.model.loop.GameCell lastState, boolean correct) {
        View imageView = cellLayout.getChildAt(0);
        final ImageView cellImage;
        if (imageView instanceof ImageView) {
            cellImage = (ImageView) imageView;
        } else {
            cellImage = null;
        }

        if (cellImage == null) {
            return;
        }

        // Example: lastState at 90 and cell at 180 turns the image from 90 to 180 degrees. The
        // tween runs straight between the two values, so going from 270 to 0 turns back through
        // 180 rather than forward by 90.
        ValueAnimator anim = ValueAnimator.ofFloat(lastState.getAngle(), cell.getAngle());
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float angle = (float) animator.getAnimatedValue();
                cellImage.setRotation(angle);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cell's angle is read again at the end, so if it changed during the 250 ms, the
                // image ends on the new value.
                cellImage.setRotation(cell.getAngle());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();

        final ValueAnimator colorAnim = new ValueAnimator();
        // A move into a correct state fades correct_answer in; any other move fades it back to
        // no_answer.
        if (correct) {
            colorAnim.setIntValues(ContextCompat.getColor(App.getInstance(), R.color.no_answer), ContextCompat.getColor(App.getInstance(), R.color.correct_answer));
        } else {
            colorAnim.setIntValues(ContextCompat.getColor(App.getInstance(), R.color.correct_answer), ContextCompat.getColor(App.getInstance(), R.color.no_answer));
        }
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The child is looked up on every frame instead of being captured, so a view put
                // into slot 0 mid-fade still gets tinted, and an empty layout is skipped.
                View view = cellLayout.getChildAt(0);

                if (view == null) {
                    return;
                }

                // WaterView is tested first so it gets its own setColorFilter call.
                if (view instanceof WaterView) {
                    ((WaterView) view).setColorFilter((Integer) animator.getAnimatedValue());
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setColorFilter((Integer) animator.getAnimatedValue());
                }
            }
        });
        colorAnim.setDuration(250);
        colorAnim.start();
    }

    /**
     * The pipe-board version of rotateLoopCell: the same 250 ms rotation and tint, applied with
     * the pipes GameCell model.
     */
    public static void rotatePipeCell(final FrameLayout cellLayout, final GameCell cell, GameCell lastState, boolean correct) {
        View imageView = cellLayout.getChildAt(0);
        final ImageView cellImage;
        if (imageView instanceof ImageView) {
            cellImage = (ImageView) imageView;
        } else {
            cellImage = null;
        }

        if (cellImage == null) {
            return;
        }

        ValueAnimator anim = ValueAnimator.ofFloat(lastState.getAngle(), cell.getAngle());
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float angle = (float) animator.getAnimatedValue();
                cellImage.setRotation(angle);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cellImage.setRotation(cell.getAngle());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();

        final ValueAnimator colorAnim = new ValueAnimator();
        if (correct) {
            colorAnim.setIntValues(ContextCompat.getColor(App.getInstance(), R.color.no_answer), ContextCompat.getColor(App.getInstance(), R.color.correct_answer));
        } else {
            colorAnim.setIntValues(ContextCompat.getColor(App.getInstance(), R.color.correct_answer), ContextCompat.getColor(App.getInstance(), R.color.no_answer));
        }
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                View view = cellLayout.getChildAt(0);

                if (view == null) {
                    return;
                }

                if (view instanceof WaterView) {
                    ((WaterView) view).setColorFilter((Integer) animator.getAnimatedValue());
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setColorFilter((Integer) animator.getAnimatedValue());
                }
            }
        });
        colorAnim.setDuration(250);
        colorAnim.start();
    }

    /**
     * Plays a quarter turn into cell's current angle over 250 ms, then calls listener, which must
     * not be null. Example: angle 90 tweens from 0 to 90.
     */
    public static void animateTurnLocked(final FrameLayout cellLayout, final com.jalsario.smart.puzzles.model.loop.GameCell cell, final AnimationListener.Stop listener) {
        ValueAnimator anim = ValueAnimator.ofFloat(cell.getAngle() -90, cell.getAngle());
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                View view = cellLayout.getChildAt(0);
                if (view instanceof ImageView) {
                    view.setRotation((float) animator.getAnimatedValue());
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The layout stops taking clicks when the turn starts; nothing in this class makes
                // it clickable again.
                cellLayout.setClickable(false);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // The rotation is set only when child 0 is an ImageView, but listener.onStop runs
                // in every case.
                View view = cellLayout.getChildAt(0);
                if (view instanceof ImageView) {
                    view.setRotation(cell.getAngle());
                }
                listener.onStop();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Pipe-board quarter turn over 150 ms, from cell's angle minus 90 up to that angle. Unlike the
     * other methods it casts child 0 directly, so the layout's first child must be an ImageView.
     */
    public static void animateTurn(final FrameLayout cellLayout, final GameCell cell, final AnimationListener.Stop listener) {
        ImageView cellImage = (ImageView) cellLayout.getChildAt(0);

        ValueAnimator anim = ValueAnimator.ofFloat(cell.getAngle() - 90, cell.getAngle());
        anim.setDuration(150);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float angle = (float) animator.getAnimatedValue();
                cellImage.setRotation(angle);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cellImage.setRotation(cell.getAngle());
                // listener may be null here, unlike in animateTurnLocked.
                if (listener != null) {
                    listener.onStop();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }
}
