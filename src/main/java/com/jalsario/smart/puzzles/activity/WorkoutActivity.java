/*
 * Shows the current workout day from GameManager as four stage slots plus overall progress. The
 * play button starts the first unfinished game or, once all are done, returns to the menu.
 * showWorkout runs once in onCreate, walks stage indices 0 to 3 through the day's game map and
 * records nextStage, which onPlayWorkoutClick reads later. While the screen is resumed, a handler
 * redraws updateView about every 16 ms, and onPause stops that loop. Settings and shop dialogs are
 * held in fields to block duplicates and are dismissed in onDestroy.
 */
package com.jalsario.smart.puzzles.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.dialog.DialogSettings;
import com.jalsario.smart.puzzles.dialog.DialogShop;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.WorkoutGame;

import java.util.Map;

/**
 * Today's workout: up to four games played in order. Each stage shows its game and whether it is
 * done, next or still ahead; play starts the first game not yet completed.
 */
public class WorkoutActivity extends BillingActivity {

    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.settingsBtn)
    ImageView settingsBtn;
    @BindView(R.id.hintsCount)
    TextView hintCount;
    @BindView(R.id.bulb)
    ImageView bulb;
    @BindView(R.id.hintBtn)
    ImageView shopBtn;
    @BindView(R.id.workoutProgressText)
    TextView progressText;
    @BindView(R.id.workoutProgressBar)
    ProgressBar progressBar;
    @BindView(R.id.playWorkout)
    TextView playWorkout;
    @BindView(R.id.workoutStageOne)
    ImageView stageOneBtn;
    @BindView(R.id.workoutStageTwo)
    ImageView stageTwoBtn;
    @BindView(R.id.workoutStageThree)
    ImageView stageThreeBtn;
    @BindView(R.id.workoutStageFour)
    ImageView stageFourBtn;
    @BindView(R.id.workoutStageOneText)
    TextView stageOneText;
    @BindView(R.id.workoutStageTwoText)
    TextView stageTwoText;
    @BindView(R.id.workoutStageThreeText)
    TextView stageThreeText;
    @BindView(R.id.workoutStageFourText)
    TextView stageFourText;
    @BindView(R.id.updateView)
    View updateView;

    private DialogSettings settingsDialog;
    private DialogShop shopDialog;
    /**
     * Stage index of the first game not yet completed, or -1 when the whole day is done.
     */
    private int nextStage = -1;

    /**
     * The no-argument Handler posts to the looper of the thread that builds the activity, which is
     * the UI thread, so the runnable may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Reposts itself every 16 ms, about one frame at 60 Hz. The isFinishing check ends the chain
     * after finish() even if onPause has not yet removed it.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                updateView.invalidate();
                handler.postDelayed(this, 16);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWorkout();
        updateBalanceViews();
    }

    private void showWorkout() {
        Map<Integer, WorkoutGame> games = GameManager.getInstance().getWorkoutDay().getGames();
        ImageView[] stageButtons = {stageOneBtn, stageTwoBtn, stageThreeBtn, stageFourBtn};
        TextView[] stageTexts = {stageOneText, stageTwoText, stageThreeText, stageFourText};
        // Reset before the scan so only this pass's earliest unfinished stage is recorded.
        nextStage = -1;
        for (int stage = 0; stage < stageButtons.length; stage++) {
            // The day's map is keyed by stage index. A missing key leaves that slot hidden, and
            // the loop still scans the remaining indices.
            WorkoutGame workoutGame = games.get(stage);
            if (workoutGame == null) {
                // A day can hold fewer than four games when few games are unlocked.
                stageButtons[stage].setVisibility(View.INVISIBLE);
                stageTexts[stage].setVisibility(View.INVISIBLE);
                continue;
            }
            Game game = GameManager.getInstance().getGame(workoutGame.getGameId());
            stageButtons[stage].setImageResource(game.getSmallIcon());
            stageTexts[stage].setText(game.getName());
            // Example: stage 0 done, stages 1 and 2 not done gives stage 1 the current style and
            // nextStage 1, and stage 2 the ahead style. A completed stage after the current one
            // still shows as done.
            if (workoutGame.isCompleted()) {
                stageButtons[stage].setBackgroundResource(R.drawable.workout_stage_done);
            } else if (nextStage == -1) {
                nextStage = stage;
                stageButtons[stage].setBackgroundResource(R.drawable.workout_stage_current);
            } else {
                stageButtons[stage].setBackgroundResource(R.drawable.workout_stage_ahead);
            }
        }
        // The same progress number feeds both the bar and the percent text.
        int progress = GameManager.getInstance().getWorkoutProgress();
        progressBar.setProgress(progress);
        progressText.setText(getString(R.string.percent_progress, progress));
        playWorkout.setText(nextStage == -1 ? R.string.done : R.string.play_btn);
    }

    @OnClick(R.id.playWorkout)
    void onPlayWorkoutClick() {
        // nextStage stays -1 only when no shown stage was unfinished, including a day with no
        // games at all.
        if (nextStage == -1) {
            GameNavigator.openMenu(this, null);
        } else {
            // The game is fetched again from the day's map by index, and the index is passed along
            // so the game screen knows which stage it is playing.
            WorkoutGame workoutGame = GameManager.getInstance().getWorkoutDay().getGames().get(nextStage);
            GameNavigator.startWorkoutGame(this, workoutGame, nextStage);
        }
        finish();
    }

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            settingsDialog = new DialogSettings(this);
            settingsDialog.show();
        }
    }

    @OnClick({R.id.hintsCount, R.id.bulb, R.id.hintBtn})
    void onShopClick() {
        if (shopDialog == null || !shopDialog.isShowing()) {
            shopDialog = new DialogShop(this, LayoutInflater.from(this).inflate(R.layout.menu_top_panel, null));
            shopDialog.show();
        }
    }

    @OnClick(R.id.achievementBtn)
    void onAchievementClick() {
        GameNavigator.openAchievements(this);
    }

    @Override
    protected void updateUi() {
        updateBalanceViews();
    }

    @Override
    public void onBackPressed() {
        GameNavigator.openMenu(this, null);
        finish();
    }

    private void updateBalanceViews() {
        User user = GameManager.getInstance().getUser();
        gemsCount.setText(String.valueOf(user.getGems()));
        hintCount.setText(String.valueOf(user.getHints()));
        if (user.getHints() <= 0) {
            bulb.setImageResource(R.drawable.bulb_icon_nonactive);
        } else {
            bulb.setImageResource(R.drawable.bulb_icon);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts one redraw chain; the matching removeCallbacks in onPause keeps
        // chains from piling up across resumes.
        handler.post(updateRunnable);
    }

    @Override
    protected void onPause() {
        // Without this removal the runnable would keep redrawing while the screen is paused, since
        // its own check only looks at isFinishing.
        handler.removeCallbacks(updateRunnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (settingsDialog != null) {
            settingsDialog.dismiss();
        }
        if (shopDialog != null) {
            shopDialog.dismiss();
        }
        super.onDestroy();
    }
}
