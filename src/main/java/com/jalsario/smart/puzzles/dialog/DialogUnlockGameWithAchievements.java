/*
 * Offers to unlock a game either with gems or, once all six achievements are complete, for free
 * through a separate button. The constructor reads six completion flags from the default shared
 * preferences, shows each achievement icon in colour or grayscale, and counts the completed ones
 * into a progress bar. The bar's state decides which unlock button is visible. Taps on any
 * achievement icon, the premium button and a successful unlock are passed to listeners supplied by
 * the caller, each called with a null view, and both unlocks also dismiss the dialog.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;
import com.jalsario.smart.puzzles.unlock.GrayscaleTransformation;
import com.squareup.picasso.Picasso;

public class DialogUnlockGameWithAchievements extends BaseDialog {

    @BindView(R.id.unlockAchievement)
    TextView unlockAchievement;
    @BindView(R.id.unlockPrice)
    TextView gameUnlockPrice;
    @BindView(R.id.unlockGamePreview)
    ImageView preview;
    @BindView(R.id.unlockGameName)
    TextView gameName;
    @BindView(R.id.unlockGameDescription)
    TextView gameDescription;
    @BindView(R.id.achievement1)
    ImageView achievement1;
    @BindView(R.id.achievement2)
    ImageView achievement2;
    @BindView(R.id.achievement3)
    ImageView achievement3;
    @BindView(R.id.achievement4)
    ImageView achievement4;
    @BindView(R.id.achievement5)
    ImageView achievement5;
    @BindView(R.id.achievement6)
    ImageView achievement6;
    @BindView(R.id.achievementProgressBar)
    ProgressBar progressBar;
    @BindView(R.id.unlockGameBtn)
    ViewGroup unlockForGemsBtn;

    private final Game game;
    private final View.OnClickListener unlockListener;
    private final View.OnClickListener premiumListener;
    private View.OnClickListener achievementListener;

    public DialogUnlockGameWithAchievements(BillingActivity activity, Game game, View.OnClickListener unlockListener,
                                            View.OnClickListener premiumListener, View.OnClickListener achievementListener) {
        super(activity);
        this.game = game;
        this.unlockListener = unlockListener;
        this.premiumListener = premiumListener;
        this.achievementListener = achievementListener;

        Picasso.get().load(game.getPreview()).into(preview);

        // One grayscale transformation instance is reused for every incomplete icon.
        GrayscaleTransformation transformation = new GrayscaleTransformation();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // Flags are zero-based, so achievement1 reads id 0 and achievement6 reads id 5; a missing
        // key counts as incomplete.
        boolean achievement1Completed = sp.getBoolean("achievement_completed_id_0", false);
        boolean achievement2Completed = sp.getBoolean("achievement_completed_id_1", false);
        boolean achievement3Completed = sp.getBoolean("achievement_completed_id_2", false);
        boolean achievement4Completed = sp.getBoolean("achievement_completed_id_3", false);
        boolean achievement5Completed = sp.getBoolean("achievement_completed_id_4", false);
        boolean achievement6Completed = sp.getBoolean("achievement_completed_id_5", false);

        // Icons are loaded and counted only for game id 19. For any other game the six image views
        // get nothing here and the count stays 0, so the gem button is shown.
        int completedAchievements = 0;

        // completed achievements are shown in colour, the rest in grayscale
        if (game.getId() == 19) {
            if (achievement1Completed) {
                completedAchievements++;
                // A completed icon loads without the transformation and adds one to the count.
                Picasso.get().load(R.drawable.target_icon).into(achievement1);
            } else {
                Picasso.get().load(R.drawable.target_icon).transform(transformation).into(achievement1);
            }
            if (achievement2Completed) {
                completedAchievements++;
                Picasso.get().load(R.drawable.book_icon).into(achievement2);
            } else {
                Picasso.get().load(R.drawable.book_icon).transform(transformation).into(achievement2);
            }
            if (achievement3Completed) {
                completedAchievements++;
                Picasso.get().load(R.drawable.award_icon).into(achievement3);
            } else {
                Picasso.get().load(R.drawable.award_icon).transform(transformation).into(achievement3);
            }
            if (achievement4Completed) {
                completedAchievements++;
                Picasso.get().load(R.drawable.logic_icon).into(achievement4);
            } else {
                Picasso.get().load(R.drawable.logic_icon).transform(transformation).into(achievement4);
            }
            if (achievement5Completed) {
                completedAchievements++;
                Picasso.get().load(R.drawable.new_top_icon).into(achievement5);
            } else {
                Picasso.get().load(R.drawable.new_top_icon).transform(transformation).into(achievement5);
            }
            if (achievement6Completed) {
                completedAchievements++;
                Picasso.get().load(R.drawable.intelligence_icon).into(achievement6);
            } else {
                Picasso.get().load(R.drawable.intelligence_icon).transform(transformation).into(achievement6);
            }
        }

        progressBar.setMax(6);
        progressBar.setProgress(completedAchievements);

        // Example: four completed achievements give progress 4 of 6, so the gem button shows and
        // the free unlock stays hidden; only all six reveal the free unlock and hide the gem
        // button.
        if (progressBar.getProgress() >= progressBar.getMax()) {
            unlockAchievement.setVisibility(View.VISIBLE);
            unlockForGemsBtn.setVisibility(View.GONE);
        } else {
            unlockAchievement.setVisibility(View.GONE);
            unlockForGemsBtn.setVisibility(View.VISIBLE);
        }

        gameName.setText(game.getName());
        // Unlike DialogUnlockGame, the description is a fixed string with no unlock level
        // inserted.
        gameDescription.setText(R.string.unlock_game_for_achievement_description);
        gameUnlockPrice.setText(String.valueOf(game.getUnlockPrice()));
    }

    @OnClick({R.id.achievement1, R.id.achievement2, R.id.achievement3, R.id.achievement4, R.id.achievement5, R.id.achievement6})
    void onAchievementClick() {
        // All six icons share this one handler, so the listener cannot tell which achievement was
        // tapped.
        achievementListener.onClick(null);
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.premiumBtn)
    void onPremiumClick() {
        premiumListener.onClick(null);
    }

    @OnClick(R.id.unlockGameBtn)
    void onUnlockClick() {
        // A balance equal to the price is enough; a smaller one shows a toast and logs the failed
        // attempt.
        if (GameManager.getInstance().getUser().getGems() < game.getUnlockPrice()) {
            Toast.makeText(getContext(), getContext().getString(R.string.not_enough_gems_to_unlock_game), Toast.LENGTH_SHORT).show();
            AnalyticsHelper.logCategoryEvent("MainScreen", "TryToUnlockGame" + AnalyticsHelper.getGameTypeName(game.getId()));
        } else {
            GameManager.getInstance().unlockGame(game, true);
            // The caller's unlock listener runs before the dismiss, while the dialog is still
            // showing.
            unlockListener.onClick(null);
            dismiss();
        }
    }

    /**
     * Only reachable when the free unlock button is visible, which the constructor allows only
     * with all six achievements complete; it passes false to unlockGame, whereas the gem path
     * passes true.
     */
    @OnClick(R.id.unlockAchievement)
    void onUnlockAchievementsClick() {
        GameManager.getInstance().unlockGame(game, false);
        unlockListener.onClick(null);
        dismiss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_unlock_game_with_achievements;
    }
}
