/*
 * Runs a timed series of symmetry minilevels on one screen. onCreate loads the level data, steps
 * the progression to the first minilevel and builds its grid, and each solved grid is replaced by
 * the next until the last minilevel is passed. One time budget covers the whole series: a handler
 * task checks it every 20 ms to drive the progress bar and ends the game when it runs out. Hints,
 * the settings dialog and the shop dialog share pauseStartTime and pausedDuration, so paused time
 * is added back to the budget. A wrong cell or a timeout ends the game through finishGame.
 */
package com.jalsario.smart.puzzles.game;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.dialog.DialogSettings;
import com.jalsario.smart.puzzles.dialog.DialogShop;
import com.jalsario.smart.puzzles.game.view.SymmetryGameView;
import com.jalsario.smart.puzzles.model.symmetry.GameFlowState;
import com.jalsario.smart.puzzles.model.symmetry.GameFlowStateTimer;
import com.jalsario.smart.puzzles.model.symmetry.GameGrid;
import com.jalsario.smart.puzzles.model.symmetry.GridEventsListener;
import com.jalsario.smart.puzzles.model.symmetry.Progression;
import com.jalsario.smart.puzzles.model.symmetry.SymmetryGameProgression;
import com.jalsario.smart.puzzles.model.symmetry.SymmetryJsonLevel;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;
import com.jalsario.smart.puzzles.unlock.SoundManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the grid's GridEventsListener: a correct click can advance to the next minilevel, and a
 * wrong click ends the run.
 */
public class SymmetryGameActivity extends BaseGameActivity implements GridEventsListener {

    /**
     * Time in ms for minilevel 1; each minilevel i is given 1900 + (i - 1) * 300 ms in
     * buildLevelGrid.
     */
    protected static int levelBaseTime = 1900;
    /**
     * Delay in ms between a wrong cell and finishGame, so the finish animation can play first.
     */
    protected int failDelay = 1000;
    @BindView(R.id.roundCornerProgressBar)
    protected ProgressBar progressBar;
    /**
     * Runs the states built in createFlowStates. The pause paths pause and later resume it only
     * when its current state is a TimerState.
     */
    protected GameFlowStateTimer flowTimer;
    protected int lastLevelNumber;
    /**
     * Wall-clock ms when the current pause began, or 0 when nothing is paused.
     */
    protected long pauseStartTime;
    /**
     * Total ms spent in finished pauses, added back to the time left.
     */
    protected long pausedDuration;
    protected Progression progression;
    protected GameGrid grid;
    @BindView(R.id.container)
    ViewGroup gridContainer;
    @BindView(R.id.bulb)
    View bulb;
    @BindView(R.id.hintsCount)
    View hintCount;
    @BindView(R.id.menuHintBackground)
    View hintsBackground;
    @BindView(R.id.hintBtn)
    View hintBtn;
    private Handler handler = new Handler();
    /**
     * Time budget in ms for all minilevels of the run. It is set when the timer starts and rebased
     * to the time left on a wrong cell.
     */
    private long remainingTime;
    private SymmetryJsonLevel levelData;
    /**
     * True during the 10-second hint pause. Dialogs opened then leave pauseStartTime and the flow
     * timer to the hint.
     */
    private boolean hintActive;
    private DialogShop shopDialog2;
    private DialogSettings settingsDialog2;
    /**
     * Wall-clock ms when the timer started. A value of 0 or less makes buildLevelGrid set up the
     * budget and start the timer.
     */
    private long levelStartTime;
    // Counts the remaining time down; time spent paused is not taken off.
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            long pauseTime;
            if (pauseStartTime != 0) {
                pauseTime = System.currentTimeMillis() - pauseStartTime;
            } else {
                pauseTime = 0;
            }
            long timeLeft = remainingTime - (currentTime - levelStartTime);
            // Example: a budget of 6600, 2000 ms since the start, 500 ms already paused and a
            // pause running for 300 ms give 6600 - 2000 + 500 + 300 = 5400 ms left.
            final long progress = timeLeft + pausedDuration + pauseTime;
            if (progress > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(progress);
                    }
                });
                // Reschedules itself every 20 ms until the budget runs out; stopTimer or
                // removeCallbacks ends the loop.
                handler.postDelayed(this, 20);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                // The guard keeps a timeout from finishing a game that has already ended or whose
                // activity is closing.
                if (!isFinishing() && !finished) {
                    grid.animateFinishCells();
                    finishGame();
                }
            }
        }
    };
    /**
     * Set once the game ends. Every caller of finishGame checks it first, so onFinished runs at
     * most once from these paths.
     */
    private boolean finished;

    private void finishGame() {
        finished = true;
        progressBar.setVisibility(View.INVISIBLE);
        onFinished();
    }

    /**
     * Maps a minilevel number to columns (x) and rows (y). Levels 1-2 get 4x3, the grid grows step
     * by step, and any number outside 1-13, including 0 or less, gets 8x8.
     */
    private Point getGridSize(int levelNumber) {
        Point gridSize;
        switch (levelNumber) {
            case 1:
            case 2:
                gridSize = new Point(4, 3);
                break;
            case 3:
            case 4:
                gridSize = new Point(4, 4);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                gridSize = new Point(6, 5);
                break;
            case 9:
            case 10:
                gridSize = new Point(6, 6);
                break;
            case 11:
            case 12:
            case 13:
                gridSize = new Point(8, 7);
                break;
            default:
                gridSize = new Point(8, 8);
                break;
        }
        return gridSize;
    }

    /**
     * Removes pending runs of timerTask, which ends its 20 ms loop.
     */
    private void stopTimer() {
        handler.removeCallbacks(timerTask);
    }

    /**
     * Freezes the grid, starts the finish animation and sound, and ends the game failDelay ms
     * later unless it has already finished.
     */
    private void onLevelFailed() {
        grid.disableAllCells();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !finished) {
                    finishGame();
                }
            }
        }, failDelay);
        grid.animateFinishCells();

        SoundManager.playSound(SoundManager.SoundType.POP);
    }

    private void updateProgress(long time) {
        // Converts ms to progress units of 10 ms, the same units as the max set in buildLevelGrid;
        // 3300 ms shows as 330.
        int val = (int) (time / 10);
        progressBar.setProgress(val);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_symmetry_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected void applyHint() {
        // A second hint while one is still running gives the hint back instead of stacking another
        // pause.
        if (hintActive) {
            GameManager.getInstance().addHints(1);
        } else {
            hintActive = true;

            // Remembers whether the flow timer was in its timer phase, so the delayed runnable
            // resumes only what it paused here.
            final boolean wasActive = flowTimer.getCurrentState() instanceof TimerState;
            // A nonzero pauseStartTime stops the bar from counting down, because timerTask adds
            // the running pause back.
            pauseStartTime = System.currentTimeMillis();
            if (wasActive) {
                flowTimer.pause();
            }
            hintBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the settings or shop dialog is open when the hint ends, its dismiss
                    // listener does the pause bookkeeping instead, because hintActive is false by then.
                    if (settingsDialog2 == null && (shopDialog2 == null || !shopDialog2.isShowing())) {
                        if (pauseStartTime != 0) {
                            // Moves the 10-second pause into pausedDuration, so later time-left
                            // calculations still include it.
                            pausedDuration += System.currentTimeMillis() - pauseStartTime;
                        }
                        pauseStartTime = 0;
                        if (wasActive) {
                            flowTimer.resume();
                        }
                    }
                    hintActive = false;
                }
            }, 10000);
        }
    }

    /**
     * Builds the states in this order: TimerState, then a 700 ms cell animation, then FinishState.
     * The pause paths test for the TimerState instance.
     */
    protected void createFlowStates() {
        List<GameFlowState> states = new ArrayList<>();
        states.add(new TimerState());
        states.add(new AnimateCellsState());
        states.add(new FinishState());
        flowTimer = new GameFlowStateTimer(states);
    }

    protected void createProgression() {
        progression = new SymmetryGameProgression();
    }

    /**
     * minilevels[0] is the first minilevel of this level and minilevels[1] the last, which is kept
     * in lastLevelNumber.
     */
    protected int getMinilevelCount() {
        return levelData.getMinilevels()[0];
    }

    protected void startLevel() {
        buildLevelGrid();
    }

    protected void buildLevelGrid() {
        // Reset to -1 until onSuccessCellClicked stores the time left for this grid.
        timeElapsed = -1;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Uses the shorter screen edge, so the square grid area fits in either orientation.
        int screenEdge = Math.min(size.x, size.y);
        int width = screenEdge;
        int height = screenEdge;

        int maxEdge = screenEdge;

        final int levelNumber = progression.getLevelNumber();
        Point gridSize = getGridSize(levelNumber);

        // Grids with fewer than 5 columns get cells of edge / 5 instead of being stretched; for
        // example, an edge of 1000 and a 4x3 grid give 800 by 600 px.
        int minGridCells = 5;
        if (gridSize.x < minGridCells) {
            width = (int) (((double)maxEdge / minGridCells) * gridSize.x);
            height = (int) (((double)maxEdge / minGridCells) * gridSize.y);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, height);
        layoutParams.gravity = Gravity.CENTER;
        grid = new SymmetryGameView(this, gridSize.x, gridSize.y, progression.getCurrentWinCells(), width, height);
        ((SymmetryGameView) grid).setShowAnimation(true);
        gridContainer.addView((View) grid, layoutParams);

        grid.setGridEventsListener(this);
        grid.buildGrid();

        // Only the first grid of a run starts the timer; later minilevels keep the same budget and
        // start time.
        if (levelStartTime <= 0) {
            progressBar.setVisibility(View.VISIBLE);

            levelStartTime = System.currentTimeMillis();

            // The budget covers every minilevel from the first to lastLevelNumber; for example,
            // minilevels 1 to 3 give 1900 + 2200 + 2500 = 6600 ms before the koeftime scaling.
            if (progression.getLevelNumber() == getMinilevelCount()) {
                for (int i = progression.getLevelNumber(); i <= lastLevelNumber; i++) {
                    remainingTime += levelBaseTime + (i - 1) * 300;
                }

                remainingTime *= levelData.getKoeftime();
                movesMade = remainingTime;

                // The max is in 10 ms units, the same units updateProgress uses.
                progressBar.setMax((int) (remainingTime / 10));
            }
            // A zero delay runs the first tick on a later pass of the message loop, not inside
            // this call.
            handler.postDelayed(timerTask, 0);
        }

        flowTimer.start();
    }

    /**
     * Removes the solved grid and builds the next one, or ends the game 200 ms later once the
     * progression has passed lastLevelNumber.
     */
    protected void advanceLevel() {
        if (grid != null) {
            gridContainer.removeView((View) grid);
        }
        progression.nextLevel();
        if (progression.getLevelNumber() > lastLevelNumber) {
            grid.disableAllCells();
            grid.animateFinishCells();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !finished) {
                        finishGame();
                    }
                }
            }, 200);
        } else {
            buildLevelGrid();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance();
        // packNumber and levelNumber are inherited fields. The level data supplies the minilevel
        // range and the time factor.
        levelData = GameManager.getInstance().getSymmetryLevel(packNumber, levelNumber);
        lastLevelNumber = levelData.getMinilevels()[1];

        // A pause that was running when state was saved counts as paused up to now. It is then
        // closed, so the restored screen runs unpaused.
        if (savedInstanceState != null) {
            pausedDuration = savedInstanceState.getLong("pausedDuration", 0);
            long restoredPauseStart = savedInstanceState.getLong("pausedTime", 0);
            if (restoredPauseStart != 0) {
                pausedDuration += System.currentTimeMillis() - restoredPauseStart;
            }
            pauseStartTime = 0;
        }

        createProgression();
        progression.startGame();

        createFlowStates();

        // Steps the progression minilevels[0] - 1 times. buildLevelGrid sets up the budget only
        // when the level number then equals minilevels[0].
        int level = getMinilevelCount();
        for (int i = 1; i < level; i++) {
            progression.nextLevel();
        }
        startLevel();
    }

    @Override
    protected void onDestroy() {
        // Cancels the flow timer, dismisses any open dialog before the window goes away, and stops
        // timerTask so it cannot touch the views after destroy.
        if (flowTimer != null) {
            flowTimer.cancel();
        }
        if (settingsDialog2 != null && settingsDialog2.isShowing()) {
            settingsDialog2.dismiss();
        }
        if (shopDialog2 != null && shopDialog2.isShowing()) {
            shopDialog2.dismiss();
        }
        stopTimer();
        super.onDestroy();
    }


    @Override
    public void onFailCellClicked() {
        progressBar.setVisibility(View.INVISIBLE);

        long pauseTime = 0;
        // Takes the time left at the moment of the wrong click and adds the paused time. It then
        // clears the start time and the pause total, which freezes the budget.
        long timeLeft = remainingTime - (System.currentTimeMillis() - levelStartTime);
        remainingTime = timeLeft + pausedDuration + pauseTime;
        levelStartTime = 0;
        pausedDuration = 0;

        handler.removeCallbacks(timerTask);

        onLevelFailed();
    }

    @Override
    @OnClick
    protected void onPauseClick() {
        // Opens settings as a pause. While a hint is active the hint's pause is already running,
        // so neither pauseStartTime nor the flow timer is changed.
        final boolean wasActive = (flowTimer.getCurrentState() instanceof TimerState);
        if (!hintActive) {
            pauseStartTime = System.currentTimeMillis();
            if (wasActive) {
                flowTimer.pause();
            }
        }

        settingsDialog2 = new DialogSettings(this);
        settingsDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!hintActive) {
                    if (pauseStartTime != 0) {
                        pausedDuration += System.currentTimeMillis() - pauseStartTime;
                    }

                    pauseStartTime = 0;
                    if (wasActive) {
                        flowTimer.resume();
                    }
                }
                // Clearing the field tells a running hint that no settings dialog is open any
                // more.
                settingsDialog2 = null;
            }
        });
        settingsDialog2.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate; a nonzero pausedTime means a pause was running
        // when state was saved.
        outState.putLong("pausedTime", pauseStartTime);
        outState.putLong("pausedDuration", pausedDuration);
    }

    @Override
    protected void onShopClick() {
        AnalyticsHelper.logCategoryEvent("Dialogs", "ShopClickFromGame");
        // Handles pausing the same way as onPauseClick, around the shop dialog. The hint checks
        // this dialog with isShowing, because the field is not cleared on dismiss.
        final boolean wasActive = (flowTimer.getCurrentState() instanceof TimerState);
        if (!hintActive) {
            pauseStartTime = System.currentTimeMillis();
            if (wasActive) {
                flowTimer.pause();
            }
        }
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View bulb = inflater.inflate(R.layout.game_top_panel, null);
        shopDialog2 = new DialogShop(this, bulb);
        shopDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!hintActive) {
                    if (pauseStartTime != 0) {
                        pausedDuration += System.currentTimeMillis() - pauseStartTime;
                    }

                    pauseStartTime = 0;
                    if (wasActive) {
                        flowTimer.resume();
                    }
                }
            }
        });
        shopDialog2.show();
    }

    @Override
    public void onSuccessCellClicked(int num) {
        SoundManager.playSound(SoundManager.SoundType.POP);
        int countSeccess = grid.getCurrentSuccessCellsClicked();
        // The minilevel is solved once the count of correct clicks reaches the grid's number of
        // success cells.
        if (countSeccess >= grid.getSuccessCells()) {
            grid.animateFinishCells();

            // Stores the time left, not the time used: the budget minus elapsed time plus paused
            // time.
            timeElapsed = remainingTime - (System.currentTimeMillis() - levelStartTime) + pausedDuration;

            if (progression.getLevelNumber() > lastLevelNumber) {
                grid.disableAllCells();
                grid.animateFinishCells();
                handler.removeCallbacks(timerTask);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !finished) {
                            finishGame();
                        }
                    }
                }, 200);
            } else {
                // Waits 500 ms so the finish animation shows before the grid is replaced; the
                // cells are disabled meanwhile so no further clicks count.
                gridContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        advanceLevel();
                    }
                }, 500);
                grid.disableAllCells();
            }
        }
    }

    /**
     * Flow state that runs the grid's cell animation and lasts 700 ms.
     */
    protected class AnimateCellsState implements GameFlowState {

        @Override
        public int getDuration() {
            return 700;
        }

        @Override
        public void applyState() {
            grid.animateCells();
        }
    }

    /**
     * State with no duration and no action. Pause and hint code test for it to tell whether the
     * timer phase is current.
     */
    public class TimerState implements GameFlowState {

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public void applyState() {

        }
    }

    /**
     * Final state with no duration and no action.
     */
    protected class FinishState implements GameFlowState {

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public void applyState() {

        }
    }
}
