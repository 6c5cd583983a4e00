/*
 * Animates pipe and loop puzzle cells with ValueAnimator. It covers quarter-turn rotations after a
 * tap, hint rotations that swing a cell from its current angle to the solved one while a tint
 * fades, and a closing tint sweep over the solved pipe cells. Each method treats the first child
 * of the cell's FrameLayout container as the cell image and changes it through setRotation or
 * setColorFilter. The rotation methods end by setting the view to the model's angle, so the model
 * must already hold the final angle before the call.
 */
package com.jalsario.smart.puzzles.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.github.florent37.viewanimator.AnimationListener;
import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.view.pipes.PipesImageGameView;
import com.jalsario.smart.puzzles.model.loop.GameCell;

import java.util.List;

public class PipesAnimationUtils {
    /**
     * Tap rotations take 150 ms for the pipes cell type and 250 ms for the loop cell type, and
     * hint rotations also take 250 ms.
     */
    private static final long PIPE_ROTATION_DURATION_VERTICAL = 150;
    private static final long PIPE_ROTATION_DURATION = 250;
    private static final long WATER_RISE_DURATION = 300;

    /**
     * Animates a loop cell's last quarter turn, from 90 degrees before its current angle up to
     * that angle, so cell.getAngle() must already hold the new angle. For example, an angle of 180
     * animates the image from 90 to 180 over 250 ms. The stop listener is required, because it is
     * called without a null check when the animation ends.
     */
    public static void animatePipeRotation(
            final FrameLayout container,
            final GameCell cell,
            final AnimationListener.Stop stopListener
    ) {
        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(cell.getAngle() - 90, cell.getAngle());
        rotationAnimator.setDuration(PIPE_ROTATION_DURATION);
        rotationAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The child is looked up and type-checked on every frame, so a container
                        // whose first child is not an ImageView simply gets no rotation.
                        View cellImage = container.getChildAt(0);
                        if (cellImage instanceof ImageView) {
                            cellImage.setRotation((Float) animation.getAnimatedValue());
                        }
                    }
                });
        rotationAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Clicks on the container are turned off as soon as the turn begins, so
                        // further taps on it are ignored while it turns; nothing in this method
                        // makes it clickable again.
                        container.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        View cellImage = container.getChildAt(0);
                        if (cellImage instanceof ImageView) {
                            // Sets the exact model angle once more at the end, so the resting
                            // rotation does not depend on which frame values were delivered.
                            cellImage.setRotation(cell.getAngle());
                        }

                        stopListener.onStop();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

        rotationAnimator.start();
    }

    /**
     * Runs the same quarter-turn animation for a pipes cell, but faster (150 ms) and with an
     * optional stop listener. The first child is cast to ImageView once up front, so a container
     * holding any other view type throws ClassCastException before anything animates.
     */
    public static void animatePipeRotationNew(
            FrameLayout container,
            final com.jalsario.smart.puzzles.model.pipes.GameCell cell,
            final AnimationListener.Stop stopListener
    ) {
        final ImageView view = (ImageView) container.getChildAt(0);
        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(cell.getAngle() - 90, cell.getAngle());
        rotationAnimator.setDuration(PIPE_ROTATION_DURATION_VERTICAL);
        rotationAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.setRotation((Float) animation.getAnimatedValue());

                    }
                });
        rotationAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setRotation(cell.getAngle());
                        // A null listener is allowed here, unlike in animatePipeRotation.
                        if (stopListener != null) {
                            stopListener.onStop();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

        rotationAnimator.start();
    }

    /**
     * Shows a hint for a pipes cell by rotating the image straight from the current cell's angle
     * to the correct cell's angle in 250 ms. At the same time, a 250 ms tint fades between the
     * no-answer and correct-answer colors. The sweep is a plain numeric interpolation, so a
     * current angle of 270 and a correct angle of 0 turn the image back through 270 degrees rather
     * than forward 90. If the container's first child is not an ImageView, neither animation runs.
     */
    public static void animatePipeHintRotation(
            final FrameLayout container,
            final com.jalsario.smart.puzzles.model.pipes.GameCell correctCell,
            final com.jalsario.smart.puzzles.model.pipes.GameCell currentCell,
            boolean directly) {
        View cellImage = container.getChildAt(0);
        final ImageView imageGameView;
        if (cellImage instanceof ImageView) {
            imageGameView = (ImageView) cellImage;
        } else {
            imageGameView = null;
        }

        if (imageGameView == null) {
            return;
        }

        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(currentCell.getAngle(), correctCell.getAngle());
        rotationAnimator.setDuration(PIPE_ROTATION_DURATION);
        rotationAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        imageGameView.setRotation((Float) animation.getAnimatedValue());
                    }
                });
        rotationAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageGameView.setRotation(correctCell.getAngle());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

        rotationAnimator.start();

        ValueAnimator animator = new ValueAnimator();
        // When directly is true, the tint goes from the no-answer color to the correct-answer
        // color; otherwise it runs the other way and ends on the no-answer color.
        if (directly) {
            animator.setIntValues(ContextCompat.getColor(App.getInstance(), R.color.no_answer),
                    ContextCompat.getColor(App.getInstance(), R.color.correct_answer));
        } else {
            animator.setIntValues(ContextCompat.getColor(App.getInstance(), R.color.correct_answer),
                    ContextCompat.getColor(App.getInstance(), R.color.no_answer));
        }
        // ArgbEvaluator blends each color channel separately; without it the packed color ints
        // would be interpolated as plain numbers and pass through unrelated colors.
        animator.setEvaluator(new ArgbEvaluator());
        animator.addUpdateListener(valueAnimator -> {
            // The child is fetched again on every frame. A PipesImageGameView gets its own
            // setColorFilter call, any other ImageView gets the standard one, and a missing child
            // is skipped.
            View cellImage2 = container.getChildAt(0);
            if (cellImage2 != null) {
                if (cellImage2 instanceof PipesImageGameView) {
                    ((PipesImageGameView) cellImage2).setColorFilter((Integer) valueAnimator.getAnimatedValue());
                } else if (cellImage2 instanceof ImageView) {
                    ((ImageView) cellImage2).setColorFilter((Integer) valueAnimator.getAnimatedValue());
                }

            }
        });
        animator.setDuration(250);
        animator.start();
    }

    /**
     * Loop-cell twin of animatePipeHintRotation. It uses the same 250 ms rotation from current to
     * correct angle, the same tint direction rule for directly, and the same early return when the
     * first child is not an ImageView.
     */
    public static void animateLoopHintRotation(
            final FrameLayout container,
            final GameCell correctCell,
            final GameCell currentCell,
            boolean directly) {
        View cellImage = container.getChildAt(0);
        final ImageView imageView;
        if (cellImage instanceof ImageView) {
            imageView = (ImageView) cellImage;
        } else {
            imageView = null;
        }

        if (imageView == null) {
            return;
        }

        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(currentCell.getAngle(), correctCell.getAngle());
        rotationAnimator.setDuration(PIPE_ROTATION_DURATION);
        rotationAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        imageView.setRotation((Float) animation.getAnimatedValue());
                    }
                });
        rotationAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageView.setRotation(correctCell.getAngle());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

        rotationAnimator.start();

        ValueAnimator animator = new ValueAnimator();
        if (directly) {
            animator.setIntValues(ContextCompat.getColor(App.getInstance(), R.color.no_answer),
                    ContextCompat.getColor(App.getInstance(), R.color.correct_answer));
        } else {
            animator.setIntValues(ContextCompat.getColor(App.getInstance(), R.color.correct_answer),
                    ContextCompat.getColor(App.getInstance(), R.color.no_answer));
        }
        animator.setEvaluator(new ArgbEvaluator());
        animator.addUpdateListener(valueAnimator -> {
            View cellImage2 = container.getChildAt(0);
            if (cellImage2 != null) {
                if (cellImage2 instanceof PipesImageGameView) {
                    ((PipesImageGameView) cellImage2).setColorFilter((Integer) valueAnimator.getAnimatedValue());
                } else if (cellImage2 instanceof ImageView) {
                    ((ImageView) cellImage2).setColorFilter((Integer) valueAnimator.getAnimatedValue());
                }

            }
        });
        animator.setDuration(250);
        animator.start();
    }

    /**
     * Plays the closing effect for a solved pipes puzzle: every cell's image is tinted from the
     * no-answer color to the finish color over 750 ms. All animators start in the same loop, so
     * they run together. Only the animator for the last index calls the stop listener, and since
     * every animator has the same duration it finishes at about the same time as the rest. An
     * empty list starts nothing and never calls the listener.
     */
    public static void animateGameEnd(
            final List<com.jalsario.smart.puzzles.model.pipes.GameCell> correctCells,
            final AnimationListener.Stop stopListener) {
        for (int i = 0; i < correctCells.size(); i++) {
            View cellImage = correctCells.get(i).getCellImage().getChildAt(0);
            final ImageView view;
            if (cellImage instanceof ImageView) {
                view = (ImageView) cellImage;
            } else {
                view = null;
            }

            // A cell whose image is not an ImageView ends the whole method. Animators already
            // started keep running, later cells get none, and the stop listener is not called.
            if (view == null) {
                return;
            }
            ValueAnimator animator = new ValueAnimator();
            animator.setIntValues(ContextCompat.getColor(App.getInstance(), R.color.no_answer),
                    ContextCompat.getColor(App.getInstance(), R.color.finish_answer));
            animator.setEvaluator(new ArgbEvaluator());
            animator.addUpdateListener(valueAnimator -> view.setColorFilter((Integer) valueAnimator.getAnimatedValue()));
            animator.setDuration(750);
            // A final copy of the loop index is needed so the anonymous listener can compare it
            // with the last position.
            final int cellIndex = i;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cellIndex == correctCells.size() - 1) {
                        stopListener.onStop();
                    }
                }
            });
            animator.start();
        }
    }
}
