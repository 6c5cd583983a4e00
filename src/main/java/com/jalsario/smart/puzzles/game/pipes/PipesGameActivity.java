/*
 * Runs a pipes puzzle level on top of the base game activity: it loads the level for the current
 * pack and level numbers, counts moves against the level's allowed turns, and hosts a PipeGameView
 * built by the subclass. Setup waits until the container is laid out, so the field can be sized
 * from the placeholder frame's height; the field's view then arrives through onFieldReady, which
 * also starts the tutorial. For pack 0, levels 1 and 2, a two-step tutorial covers the screen with
 * an overlay that passes on only touches over a highlighted cell. It advances when a tap would
 * bring that cell to its solved angle, and it records completion in default shared preferences.
 * Overlay, hand and label are found again by tag for removal, and the looping hand animation is
 * kept so it can be cancelled.
 */
package com.jalsario.smart.puzzles.game.pipes;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.pipes.PipeGameView;
import com.jalsario.smart.puzzles.game.view.pipes.TutorialOverlayView;
import com.jalsario.smart.puzzles.model.pipes.GameCell;
import com.jalsario.smart.puzzles.model.pipes.PipesJsonLevel;
import com.jalsario.smart.puzzles.model.pipes.TutorialCircle;
import com.jalsario.smart.puzzles.unlock.PipeDrawables;
import com.jalsario.smart.puzzles.unlock.TutorialHandFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PipesGameActivity extends BaseGameActivity implements PipeGameView.GameListener {

    /**
     * Root layout; the tutorial overlay, hand and label are added here directly and later removed
     * by their tags.
     */
    @BindView(R.id.play_container)
    protected ConstraintLayout mContainer;
    /**
     * Placeholder frame whose laid-out height sizes the game field and which receives the field's
     * view in onFieldReady.
     */
    @BindView(R.id.playFieldView)
    FrameLayout tempGameView;
    @BindView(R.id.movesBackground)
    View movesBackground;
    @BindView(R.id.movesCount)
    TextView movesCount;
    @BindView(R.id.movesLabel)
    TextView movesLabel;
    /**
     * Drawable lookup map from PipeDrawables, loaded in onCreate and available to subclasses.
     */
    protected Map<String, Integer> progressByKey;
    /**
     * Level data for packNumber and levelNumber; it supplies the turn limit, the level number used
     * by the tutorial, and the solved cell list used by the tutorial checks.
     */
    protected PipesJsonLevel level;

    /**
     * Most recent looping hand animation; it repeats forever, so it must be cancelled whenever the
     * tutorial views are removed and when the activity is destroyed.
     */
    private ViewAnimator handAnimation;

    /**
     * Created by the subclass in initGameField, so it stays null until the posted setupGame has
     * run.
     */
    protected PipeGameView gameField;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pipes_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.pipes_game_background;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The level must be loaded before the counters below, because movesMade is taken from its
        // turn count.
        level = GameManager.getInstance().getPipesLevel(packNumber, levelNumber);
        progressByKey = PipeDrawables.getDrawableMap();

        movesBackground.setVisibility(View.VISIBLE);
        movesCount.setVisibility(View.VISIBLE);
        movesLabel.setVisibility(View.VISIBLE);

        // timeElapsed serves here as the number of moves made and movesMade as the move limit;
        // updateMovesText shows the difference between them.
        timeElapsed = 0;
        movesMade = level.getTurns();

        // Posting to the container defers setup until after the first layout pass, so
        // tempGameView.getHeight() is no longer zero when the field is created.
        mContainer.post(this::setupGame);
    }

    /**
     * Builds the game field once the container has been laid out.
     */
    private void setupGame() {
        // The subclass hook runs first, so its extras are ready before the field is built and the
        // moves text is shown.
        prepareExtras();
        initGameField();
        updateMovesText();
    }

    /**
     * Empty by default; subclasses override it to prepare data before the game field is created.
     */
    protected void prepareExtras() {
    }

    /**
     * Updates the moves left text view.
     */
    private void updateMovesText() {
        // Both counters are truncated to int; with a limit of 10 turns and 3 moves made, this
        // shows 7.
        int movesRemaining = (int) movesMade - (int) timeElapsed;

        movesCount.setText(String.valueOf(movesRemaining));
    }

    @Override
    protected void onDestroy() {
        // The hand animation repeats indefinitely, so it is stopped before the activity goes away.
        if (handAnimation != null) {
            handAnimation.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void applyHint() {
        // Hints are ignored while the field is not interactive.
        if (!gameField.isInteractive()) {
            return;
        }
        gameField.showSolution();
        // The solution stays visible for 3000 ms before resetField hides it; the Handler posts to
        // the looper of the calling thread.
        new Handler().postDelayed(this::resetField, 3000);
    }

    /**
     * Subclasses build the concrete field view; viewHeight is the laid-out height of the
     * placeholder frame.
     */
    protected abstract PipeGameView createGameField(int viewHeight);

    protected void initGameField() {
        // This must run after layout, as arranged by the post in onCreate, so the height passed in
        // is real.
        gameField = createGameField(tempGameView.getHeight());
        gameField.setPack(packNumber);
        gameField.buildField();
        // The field view itself goes into the root container; a separate ViewGroup reaches
        // tempGameView through onFieldReady.
        mContainer.addView(gameField);
    }

    @Override
    public void onRetry() {
        // A retry ends this screen through onFinished instead of restarting in place.
        exitGame();
    }

    /**
     * No extra work follows the solved animation in this class; subclasses may override it.
     */
    @Override
    public void onSolvedAnimationEnd() {
    }

    private void resetField() {
        gameField.hideSolution();
    }

    private void exitGame() {
        onFinished();
    }

    /**
     * Restart is ignored while the field is not interactive; otherwise the same intent is launched
     * again and this activity finishes, so the level reloads with fresh counters.
     */
    @OnClick(R.id.restart)
    void onRestartClick() {
        if (!gameField.isInteractive()) {
            return;
        }
        startActivity(getIntent());
        finish();
    }

    @Override
    public void onFieldReady(ViewGroup field, ViewGroup.LayoutParams layoutParams) {
        // The tutorial starts only here, after the field exists, because tutorial setup reads cell
        // positions and sizes from it.
        tempGameView.addView(field, layoutParams);
        showInteractiveTutorial();
    }

    private void showInteractiveTutorial() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // There is one flag per level number, defaulting to true, so the tutorial keeps showing
        // until handleFinalTapWrapper stores false for that level.
        boolean replay = pref.getBoolean("show_interactive_tutorial_key" + this.level.getLevelNumber(), true);

        // Only pack 0 has tutorials, and only for levels 1 and 2; each call passes the first cell
        // to tap and the cell for the second step.
        if (replay && this.packNumber == 0) {
            if (this.level.getLevelNumber() == 1) {
                // Level 1 highlights cell (2, 6) first, then cell (2, 3).
                showTutorialStepDelayed(2, 6, 2, 3);
            }

            if (this.level.getLevelNumber() == 2) {
                // Level 2 highlights cell (1, 5) first, then cell (1, 4).
                showTutorialStepDelayed(1, 5, 1, 4);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showTutorialStepDelayed(int x, int y, int x_final, int y_final) {
        // Posted to the field's queue so the cell images are measured before their size is used
        // for positioning.
        gameField.post(() -> {
            addTutorialStep(x, y, x_final, y_final);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showNextTutorialHint(int x, int y) {
        // Clears the first step's overlay, hand and label and stops its animation before the
        // second step is added.
        if (mContainer.findViewWithTag("tutorial_view_tag") != null) {
            View tutorialView = mContainer.findViewWithTag("tutorial_view_tag");
            mContainer.removeView(tutorialView);
            View tutorialHand = mContainer.findViewWithTag("tutorial_hand_tag");
            mContainer.removeView(tutorialHand);
            View tutorialText = mContainer.findViewWithTag("tutorial_text_tag");
            mContainer.removeView(tutorialText);
            
            if (handAnimation != null) {
                handAnimation.cancel();
            }
        }
        
        gameField.post(() -> {
            addTutorialHint(x, y);
        });
    }

    private void addTutorialStep(int x, int y, int x_final, int y_final) {
        List<TutorialCircle> circles = new ArrayList<>();

        // The field container's screen position is the origin for the circle; cell offsets are
        // added to it in cell-size units.
        View field = mContainer.findViewById(R.id.game_field_container);
        int[] view_bounds = new int[2];
        field.getLocationOnScreen(view_bounds);

        GameCell gameCell = gameField.getCell(x, y);

        // Screen x of the cell centre is the origin plus cellX cell widths plus half a width
        // (integer division); with origin 0, width 100 and cellX 2, this gives 250.
        final float center_x = view_bounds[0] + (gameCell.getCellImage().getWidth() * gameCell.getX())
                + gameCell.getCellImage().getWidth() / 2;
        // Screen y sums the origin, the raw cellY, half a height, (cellY - 1) heights and a tenth
        // of a height; origin 200, height 100 and cellY 6 give 200 + 6 + 50 + 500 + 10 = 766.
        final float center_y = view_bounds[1] + gameCell.getY() + gameCell.getCellImage().getHeight() / 2
                + (gameCell.getY() - 1) * gameCell.getCellImage().getHeight() + gameCell.getCellImage().getHeight() * 0.1f;

        TutorialCircle circle = new TutorialCircle(center_x, center_y, getResources().getDimensionPixelSize(R.dimen.tutorial_circle));
        circles.add(circle);

        TutorialOverlayView tutorialView = new TutorialOverlayView(this, circles);
        tutorialView.setTag("tutorial_view_tag");
        // The overlay's touch listener decides which touches are passed on; the second-step
        // coordinates travel with it to start the next hint.
        tutorialView.setOnTouchListener((v, event) -> handleTutorialTap(circle, gameCell, x_final, y_final, v, event));

        ImageView hand = TutorialHandFactory.createHandView(this);
        hand.setTag("tutorial_hand_tag");

        TextView tutorialLabel = new TextView(this);
        tutorialLabel.setGravity(Gravity.CENTER);
        tutorialLabel.setText(R.string.tutorial_label);
        tutorialLabel.setTextColor(Color.WHITE);
        tutorialLabel.setAllCaps(true);
        tutorialLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
        tutorialLabel.setTag("tutorial_text_tag");
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The label sits at the top of the play field frame, centred horizontally and offset by
        // the tutorial label margin.
        lp.topToTop = R.id.playFieldView;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.tutorial_label_toop_margin);
        tutorialLabel.setLayoutParams(lp);

        // Views are added in this order so the hand and label draw above the overlay.
        mContainer.addView(tutorialView);
        mContainer.addView(hand);
        mContainer.addView(tutorialLabel);

        // The hand fades in and moves from 300 px left of and 100 px below the circle centre to
        // 200 px left of it and level with it, taking 1500 ms and restarting forever.
        AnimationBuilder handBuilder = ViewAnimator.animate(hand);
        handBuilder.interpolator(new AccelerateDecelerateInterpolator());
        handBuilder.duration(1500);
        handBuilder.fadeIn();
        handBuilder.translationX(circle.getX() - 300, circle.getX() - 200);
        handBuilder.translationY(circle.getY() + 100, circle.getY());
        handBuilder.repeatCount(ValueAnimator.INFINITE);
        handBuilder.repeatMode(ValueAnimator.RESTART);

        // Kept so the loop can be cancelled when the step is removed, on back press, or on
        // destroy.
        handAnimation = handBuilder.start();
    }

    /**
     * Builds the same views as addTutorialStep, but its touch handler ends the tutorial instead of
     * opening another step.
     */
    private void addTutorialHint(int x, int y) {
        List<TutorialCircle> circles = new ArrayList<>();

        View field = mContainer.findViewById(R.id.game_field_container);
        int[] view_bounds = new int[2];
        field.getLocationOnScreen(view_bounds);

        GameCell gameCell = gameField.getCell(x, y);

        final float center_x = view_bounds[0] + (gameCell.getCellImage().getWidth() * gameCell.getX())
                + gameCell.getCellImage().getWidth() / 2;
        final float center_y = view_bounds[1] + gameCell.getY() + gameCell.getCellImage().getHeight() / 2
                + (gameCell.getY() - 1) * gameCell.getCellImage().getHeight() + gameCell.getCellImage().getHeight() * 0.1f;

        TutorialCircle circle = new TutorialCircle(center_x, center_y, getResources().getDimensionPixelSize(R.dimen.tutorial_circle));
        circles.add(circle);

        TutorialOverlayView tutorialView = new TutorialOverlayView(this, circles);
        tutorialView.setTag("tutorial_view_tag");
        tutorialView.setOnTouchListener((v, event) -> handleFinalTapWrapper(circle, gameCell, v, event));

        ImageView hand = TutorialHandFactory.createHandView(this);
        hand.setTag("tutorial_hand_tag");

        TextView tutorialLabel = new TextView(this);
        tutorialLabel.setGravity(Gravity.CENTER);
        tutorialLabel.setText(R.string.tutorial_label);
        tutorialLabel.setTextColor(Color.WHITE);
        tutorialLabel.setAllCaps(true);
        tutorialLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
        tutorialLabel.setTag("tutorial_text_tag");
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.topToTop = R.id.playFieldView;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.tutorial_label_toop_margin);
        tutorialLabel.setLayoutParams(lp);

        mContainer.addView(tutorialView);
        mContainer.addView(hand);
        mContainer.addView(tutorialLabel);

        AnimationBuilder handBuilder = ViewAnimator.animate(hand);
        handBuilder.interpolator(new AccelerateDecelerateInterpolator());
        handBuilder.duration(1500);
        handBuilder.fadeIn();
        handBuilder.translationX(circle.getX() - 300, circle.getX() - 200);
        handBuilder.translationY(circle.getY() + 100, circle.getY());
        handBuilder.repeatCount(ValueAnimator.INFINITE);
        handBuilder.repeatMode(ValueAnimator.RESTART);

        handAnimation = handBuilder.start();
    }

    /**
     * Lets touches inside the highlighted circle reach the field and blocks all others.
     */
    private boolean handleTutorialTap(TutorialCircle tutorialCircle, GameCell cell, int x_final, int y_final, View v, MotionEvent event) {
        // The test uses the circle's bounding square, not the circle itself.
        if (new Rect(
                (int) (tutorialCircle.getX() - tutorialCircle.getRadius()),
                (int) (tutorialCircle.getY() - tutorialCircle.getRadius()),
                (int) (tutorialCircle.getX() + tutorialCircle.getRadius()),
                (int) (tutorialCircle.getY() + tutorialCircle.getRadius())
        ).contains((int) event.getX(), (int) event.getY())) {
            // Finds the solved entry at the same grid position; if none matches, the loop ends and
            // the touch is blocked.
            for (GameCell c : this.level.getCorrectList()) {
                if (cell.getX() == c.getX() && cell.getY() == c.getY()) {
                    // Advances when the cell is a direct type, or when adding 90 degrees to its
                    // current angle (with 270 wrapping to 0) gives the solved angle; for example,
                    // 180 against a solved 270 advances.
                    if (cell.getCellType() == GameCell.CELL_TYPE_DIRECT
                            || (cell.getAngle() + 90 == 360 ? 0 : cell.getAngle() + 90) == c.getAngle()) {
                        showNextTutorialHint(x_final, y_final);
                    }
                    // Any touch in the square on this cell is passed on, whether or not the
                    // tutorial advances.
                    return false;
                }
            }
        }
        // Touches outside the square, or on a cell with no solved entry, are consumed here.
        return true;
    }

    /**
     * Final-step check, like handleTutorialTap but with no direct-type shortcut; a tap that would
     * reach the solved angle removes the tutorial views and records completion.
     */
    private boolean handleFinalTapWrapper(TutorialCircle tutorialCircle, GameCell cell, View v, MotionEvent event) {
        if (new Rect(
                (int) (tutorialCircle.getX() - tutorialCircle.getRadius()),
                (int) (tutorialCircle.getY() - tutorialCircle.getRadius()),
                (int) (tutorialCircle.getX() + tutorialCircle.getRadius()),
                (int) (tutorialCircle.getY() + tutorialCircle.getRadius())
        ).contains((int) event.getX(), (int) event.getY())) {
            for (GameCell c : this.level.getCorrectList()) {
                if (cell.getX() == c.getX() && cell.getY() == c.getY()) {
                    if ((cell.getAngle() + 90 == 360 ? 0 : cell.getAngle() + 90) == c.getAngle()) {
                        // Removes the overlay, hand and label and stops the hand loop; the touch
                        // is still returned unconsumed below.
                        if (this.mContainer.findViewWithTag("tutorial_view_tag") != null) {
                            View tutorialView = this.mContainer.findViewWithTag("tutorial_view_tag");
                            mContainer.removeView(tutorialView);
                            View tutorialHand = this.mContainer.findViewWithTag("tutorial_hand_tag");
                            mContainer.removeView(tutorialHand);
                            View tutorialText = this.mContainer.findViewWithTag("tutorial_text_tag");
                            mContainer.removeView(tutorialText);

                            if (handAnimation != null) {
                                handAnimation.cancel();
                            }
                        }

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                        SharedPreferences.Editor edit = pref.edit();
                        // Stores false under this level's key so showInteractiveTutorial skips the
                        // tutorial next time; apply() writes asynchronously.
                        edit.putBoolean("show_interactive_tutorial_key" + this.level.getLevelNumber(), false);
                        edit.apply();
                    }
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void onMove() {
        // Counts one more move made, so the remaining count shown drops by one.
        timeElapsed += 1;
        updateMovesText();
    }

    @Override
    public void onOutOfMoves() {
        // Sets the counter to -1 before the retry ends the screen through onFinished.
        timeElapsed = -1;
        onRetry();
    }

    @Override
    public void onBackPressed() {
        // While a tutorial overlay is shown, Back removes it instead of leaving; the preference is
        // untouched, so the tutorial appears again the next time this level starts.
        if (this.mContainer.findViewWithTag("tutorial_view_tag") != null) {
            View tutorialView = this.mContainer.findViewWithTag("tutorial_view_tag");
            mContainer.removeView(tutorialView);
            View tutorialHand = this.mContainer.findViewWithTag("tutorial_hand_tag");
            mContainer.removeView(tutorialHand);
            View tutorialText = this.mContainer.findViewWithTag("tutorial_text_tag");
            mContainer.removeView(tutorialText);
            if (handAnimation != null) {
                handAnimation.cancel();
            }
        } else {
            // With no tutorial on screen, Back behaves as in the base activity.
            super.onBackPressed();
        }
    }


}
