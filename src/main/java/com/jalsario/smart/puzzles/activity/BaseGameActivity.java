/*
 * Runs one puzzle level or one workout stage. onCreate reads the game, pack, level and workout
 * extras, then shows the title and hint counter. The game view calls back for swipe hints, resets
 * and completion. onFinished records the result through GameManager and builds a win, workout-win
 * or failed dialog. Each dialog's buttons go to performAfterGameAction, which runs the restart,
 * next or menu listener and may show an interstitial. Ad pacing uses the shared count_before_ads
 * preference; in ads-show mode 2 the dialog itself waits for the ad to close, through
 * pendingAdAction and onAdClosed.
 */
package com.jalsario.smart.puzzles.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;
import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.ads.AdCloseListener;
import com.jalsario.smart.puzzles.ads.AdMobWrapper;
import com.jalsario.smart.puzzles.ads.AdsWrapper;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.dialog.DialogBuyPremium;
import com.jalsario.smart.puzzles.dialog.DialogConfirmBack;
import com.jalsario.smart.puzzles.dialog.DialogEndWorkout;
import com.jalsario.smart.puzzles.dialog.DialogFailed;
import com.jalsario.smart.puzzles.dialog.DialogSettings;
import com.jalsario.smart.puzzles.dialog.DialogShop;
import com.jalsario.smart.puzzles.dialog.DialogUnlockGame;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;
import com.jalsario.smart.puzzles.dialog.DialogWinV2Avatar;
import com.jalsario.smart.puzzles.dialog.DialogWinWorkout;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.model.GameResult;
import com.jalsario.smart.puzzles.model.WorkoutGame;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;
import com.jalsario.smart.puzzles.unlock.PremiumOfferHelper;
import com.jalsario.smart.puzzles.unlock.RateDialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseGameActivity extends BillingActivity implements GameViewListener {

    /**
     * Cleared by onFinished; once false, onHintClick refuses hints and onBackPressed ignores Back.
     */
    protected boolean gameActive = true;
    protected boolean isWorkout;
    /**
     * Index of this game in the workout day's game list; onCreate sets it to 1 when the extra is
     * absent, and the title shows it plus one.
     */
    protected int workoutStage;
    /**
     * timeElapsed and movesMade are not set here; onFinished passes them unchanged to
     * completeLevel or completeWorkoutGame.
     */
    protected float timeElapsed;
    protected float movesMade;
    protected int gameId;
    protected int packNumber;
    protected int levelNumber;
    protected DialogSettings settingsDialog;
    protected DialogShop shopDialog;    
    protected ViewAnimator tutorialAnimator;
    /**
     * Left null for VIP or ad-free users because loadInterstitialAds returns early; the ad pacing
     * code treats null as no ad available.
     */
    private List<AdsWrapper> interstitialAds;
    /**
     * Holds whichever win dialog showWinAvatar or showWinV2Avatar built; onResume shows it again
     * if it is not showing, and onDestroy dismisses it.
     */
    private Dialog currentDialog;
    private DialogFailed failedDialog;
    /**
     * Action to resume after an interstitial closes in ads-show mode 2; runPendingAction runs it
     * at most once and clears it.
     */
    private View.OnClickListener pendingAdAction;
    private DialogUnlockGame unlockDialog;
    private DialogBuyPremium buyPremiumDialog;
    private DialogWinWorkout workoutWinDialog;
    private DialogEndWorkout endWorkoutDialog;
    private DialogConfirmBack confirmBackDialog;
    /**
     * After-game action 3: always leaves through returnToMenu.
     */
    private View.OnClickListener menuClickListener = this::onContinueClick;
    /**
     * After-game action 2. In a workout it starts the next stage or ends the workout. Otherwise it
     * shows an unlock offer, starts the next level, or falls back to the pack or level list.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isWorkout) {
                // The next stage is looked up at index workoutStage + 1; a null entry means the
                // workout is over, so the end dialog is shown instead.
                WorkoutGame workoutGame = GameManager.getInstance().getWorkoutDay().getGames().get(workoutStage + 1);
                if (workoutGame != null) {
                    GameNavigator.startWorkoutGame(BaseGameActivity.this, workoutGame, workoutStage + 1);
                    finish();
                } else {
                    showEndWorkoutDialog();
                }
            } else {
                // Demo-unlocked games stop after level 5. For example, levelNumber 5 gives a next
                // level of 6, which is above 5, so the unlock dialog opens instead of level 6.
                if (GameManager.getInstance().isDemoVersionUnlocked(gameId) && levelNumber + 1 > 5) {
                    unlockDialog = new DialogUnlockGame(
                            BaseGameActivity.this,
                            GameManager.getInstance().getGame(gameId),
                            this::onUnlockAdSelected,
                            this::onUnlockPremiumSelected);
                    // Closing the unlock dialog without buying sends the player to the main menu
                    // and closes this screen.
                    unlockDialog.setOnDismissListener(this::onUnlockDismissed);
                    unlockDialog.show();
                } else if (GameManager.getInstance().isLevelAvailable(gameId, packNumber,
                        levelNumber + 1)) {
                    GameNavigator.startGame(BaseGameActivity.this, gameId, packNumber,
                            levelNumber + 1);
                    finish();
                } else {
                    // The next level is not available, so the packs or levels list opens instead;
                    // the isFinishing check avoids starting a screen from an activity that is
                    // already closing.
                    if (!isFinishing()) {
                        GameNavigator.openPacksOrLevels(BaseGameActivity.this, gameId, false);
                    }
                    finish();
                }
            }
        }

        // Calls onClick again with a null view; onClick never reads its view argument.
        private void onUnlockAdSelected(View button) {
            nextClickListener.onClick(null);
        }

        // The unlock dialog's premium choice opens the buy-premium dialog.
        private void onUnlockPremiumSelected(View button) {
            showBuyPremiumDialog();
        }

        private void onUnlockDismissed(DialogInterface dialogInterface) {
            if (!isFinishing()) {
                GameNavigator.openMenu(BaseGameActivity.this, null);
                finish();
            }
        }
    };
    /**
     * After-game action 1: logs a restart event, then relaunches the same stage or level and
     * closes this screen.
     */
    private View.OnClickListener restartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsHelper.logCategoryEvent("Game", "GameRestart");
            if (isWorkout) {
                // Uses workoutStage itself, not workoutStage + 1, so the same stage is replayed; a
                // null entry opens the workout screen instead.
                WorkoutGame workoutGame = GameManager.getInstance().getWorkoutDay().getGames().get(workoutStage);
                if (workoutGame != null) {
                    GameNavigator.startWorkoutGame(BaseGameActivity.this, workoutGame, workoutStage);
                } else {
                    GameNavigator.openWorkout(BaseGameActivity.this);
                }
                finish();
            } else {
                GameNavigator.startGame(BaseGameActivity.this, gameId, packNumber, levelNumber);
            }
            finish();
        }
    };
    @BindView(R.id.gameTitle)
    TextView gameTitle;
    @BindView(R.id.hintsCount)
    TextView hintsText;
    @BindView(R.id.tutorialHand)
    protected ImageView tutorialHand;
    @BindView(R.id.bulb)
    ImageView bulb;  // hint icon
    @BindView(R.id.hintBtn)
    ImageView shopBtn;
    @BindView(R.id.menuHintBackground)
    View hintBackground;

    /**
     * Called by onHintClick only after canUseHint passes, and before the hint count is reduced.
     */
    abstract protected void applyHint();

    /**
     * Read in onCreate before the intent extras are parsed, so gameId, packNumber and levelNumber
     * are still 0 when this is called.
     */
    abstract protected int getBackgroundRes();

    /**
     * Counts the workout as completed as soon as this dialog is shown, not when its exit button is
     * pressed.
     */
    private void showEndWorkoutDialog() {
        endWorkoutDialog = new DialogEndWorkout(this, button -> onEndWorkoutExit());
        endWorkoutDialog.show();
        GameManager.getInstance().incrementWorkoutCompletedGames();
    }

    private void onEndWorkoutExit() {
        if (!isFinishing()) {
            GameNavigator.openMenu(this, null);
            finish();
        }
    }

    /**
     * Builds the win dialog without showing it. After 500 ms, scheduleWinAvatarAd hands
     * showWinAvatarWithAd to RateDialogHelper, which continues with it to show the dialog.
     */
    private void showWinAvatar(GameResult gameResult) {
        currentDialog = new DialogWinAvatar(this,
                gameId,
                packNumber,
                gameResult,
                this::onWinAvatarNext,
                this::onWinAvatarMenu
        );

        // gameTitle only serves as a handle for posting the delayed step onto the UI thread.
        gameTitle.postDelayed(this::scheduleWinAvatarAd, 500);
    }

    private void showWinV2Avatar(GameResult gameResult) {
        currentDialog = new DialogWinV2Avatar(this,
                gameId,
                packNumber,
                gameResult,
                this::onWinV2Next,
                this::onWinV2Menu
        );

        gameTitle.postDelayed(this::scheduleWinV2Ad, 500);
    }

    /**
     * The Bundle is only used for the level list, to reopen this game and pack; workouts go back
     * to the workout screen. finish runs even when isFinishing already holds.
     */
    private void returnToMenu() {
        Bundle params = new Bundle();
        params.putInt("game_id_extra", gameId);
        params.putInt("pack_number_extra", packNumber);
        if (!isFinishing()) {
            if (isWorkout) {
                GameNavigator.openWorkout(this);
            } else {
                GameNavigator.openLevels(this, params);
            }
        }
        finish();
    }

    /**
     * Shop-button versions 2 and 3 buy the discounted premium SKU while the premium offer is
     * active. Every other case buys the regular SKU; for example, version 3 with no active offer
     * uses getPremiumSku().
     */
    private void onBuyPremiumClick(View view) {
        int shopBtnVersion = RemoteConfigManager.getInstance().getShopButtonVersion();
        String skuId;

        if (shopBtnVersion == 2 || shopBtnVersion == 3) {
            if (PremiumOfferHelper.isPremiumOfferActive()) {
                skuId = BillingActivity.getDiscountPremiumSku();
            } else {
                skuId = BillingActivity.getPremiumSku();
            }
        } else {
            skuId = BillingActivity.getPremiumSku();
        }

        startPurchase(skuId);
    }

    /**
     * Only the buy callback is supplied; the dialog's other two callbacks are null.
     */
    private void showBuyPremiumDialog() {
        buyPremiumDialog = new DialogBuyPremium(this,
                this::onBuyPremiumClick,
                null,
                null);

        buyPremiumDialog.show();
    }

    /**
     * Counts failed attempts for each level in the default shared preferences, under a key such as
     * game_3_pack_0_level_7 for game 3, pack 0, level 7. Workout stages are not counted.
     */
    private void incrementLevelAttempts() {
        if (isWorkout) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        int currentAttempts = prefs.getInt(String.format(Locale.getDefault(),
                "game_%d_pack_%d_level_%d", gameId, packNumber, levelNumber), 0);
        currentAttempts++;

        prefs.edit().putInt(String.format(Locale.getDefault(),
                "game_%d_pack_%d_level_%d", gameId, packNumber, levelNumber),
                currentAttempts).apply();
    }

    /**
     * The after-game action runs before the dismiss, so navigation has already started when the
     * dialog closes.
     */
    private void onWinAvatarNext(View v) {
        performAfterGameAction(2);
        currentDialog.dismiss();
    }

    private void onWinAvatarMenu(View v) {
        performAfterGameAction(3);
        currentDialog.dismiss();
    }

    private void onWinV2Next(View v) {
        performAfterGameAction(2);
        currentDialog.dismiss();
    }

    private void onWinV2Menu(View v) {
        performAfterGameAction(3);
        currentDialog.dismiss();
    }

    private void onContinueClick(View v) {
        returnToMenu();
    }

    /**
     * The field is cleared after the action runs, so a later ad close cannot replay it.
     */
    private void runPendingAction() {
        if (pendingAdAction != null) {
            pendingAdAction.onClick(null);
        }
        pendingAdAction = null;
    }

    /**
     * Pending action for the first-version win dialog in ads-show mode 2.
     */
    private void showPendingDialog(View v) {
        if (currentDialog != null) {
            currentDialog.show();
        }
    }

    /**
     * In ads-show mode 2 the dialog waits behind showAdOrRun: it appears at once when no ad is
     * shown, or later through onAdClosed. Other modes show it right away and leave the ad to
     * performAfterGameAction.
     */
    private void showWinAvatarWithAd(View v) {
        if (!isFinishing()) {
            if (RemoteConfigManager.getInstance().getAdsShowModeVersion() == 2) {
                pendingAdAction = this::showPendingDialog;
                showAdOrRun(pendingAdAction);
            } else {
                currentDialog.show();
            }
        }
    }

    /**
     * Lets RateDialogHelper handle a possible rating prompt for this level number, with
     * showWinAvatarWithAd as the continuation.
     */
    private void scheduleWinAvatarAd() {
        RateDialogHelper.requestRating(this, levelNumber, this::showWinAvatarWithAd);
    }

    /**
     * Same as showPendingDialog; both show currentDialog, which holds whichever win dialog was
     * built.
     */
    private void showPendingV2Dialog(View v) {
        if (currentDialog != null) {
            currentDialog.show();
        }
    }

    /**
     * Second-version counterpart of showWinAvatarWithAd, with the same mode-2 gating.
     */
    private void showWinV2WithAd(View v) {
        if (!isFinishing()) {
            if (RemoteConfigManager.getInstance().getAdsShowModeVersion() == 2) {
                pendingAdAction = this::showPendingV2Dialog;
                showAdOrRun(pendingAdAction);
            } else {
                currentDialog.show();
            }
        }
    }

    private void scheduleWinV2Ad() {
        RateDialogHelper.requestRating(this, levelNumber, this::showWinV2WithAd);
    }

    /**
     * Stores the flag per game under "tutorial_shown" followed by the id, for example
     * tutorial_shown4 for game 4.
     */
    protected void setTutorialShown(boolean shown) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putBoolean("tutorial_shown" + gameId, shown).apply();
    }

    /**
     * Returns false for a game until setTutorialShown(true) has been stored for it.
     */
    protected boolean isTutorialShown() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .getBoolean("tutorial_shown" + gameId, false);
    }

    /**
     * Falls by 0.1 per pack: 1.6 for pack 0 down to 1.2 for pack 4. Any other pack number,
     * including negative ones, gets 1.
     */
    protected float getTurnMultiplier() {
        float multiplier;
        switch (packNumber) {
            case 0:
                multiplier = 1.6f;
                break;
            case 1:
                multiplier = 1.5f;
                break;
            case 2:
                multiplier = 1.4f;
                break;
            case 3:
                multiplier = 1.3f;
                break;
            case 4:
                multiplier = 1.2f;
                break;
            default:
                multiplier = 1f;
        }

        return multiplier;
    }

    /**
     * Close callback given to each interstitial wrapper. Only ads-show mode 2 leaves a pending
     * action to resume; in other modes performAfterGameAction has already navigated before the ad
     * is shown.
     */
    private void onAdClosed() {
        if (RemoteConfigManager.getInstance().getAdsShowModeVersion() == 2) {
            runPendingAction();
        }
    }

    /**
     * The confirm-back dialog's exit button leaves through returnToMenu.
     */
    private void onConfirmBackExit(View v) {
        returnToMenu();
    }

    /**
     * Applies the same mode-2 ad gating as the win path, for the failed dialog.
     */
    private void showFailedWithAd(View v) {
        if (!isFinishing()) {
            if (RemoteConfigManager.getInstance().getAdsShowModeVersion() == 2) {
                pendingAdAction = this::showFailedDialog;
                showAdOrRun(pendingAdAction);
            } else {
                failedDialog.show();
            }
        }
    }

    /**
     * Workout win buttons map to action 2 (next stage) and action 3 (exit); each runs before the
     * dialog is dismissed.
     */
    private void onWorkoutWinNext(View v) {
        performAfterGameAction(2);
        workoutWinDialog.dismiss();
    }

    private void onWorkoutWinExit(View v) {
        performAfterGameAction(3);
        workoutWinDialog.dismiss();
    }

    /**
     * Pending action that shows the workout win dialog once the ad flow lets it.
     */
    private void showWorkoutWin(View v) {
        workoutWinDialog.show();
    }

    /**
     * Mirrors showWinAvatarWithAd for the workout win dialog.
     */
    private void showWorkoutWinWithAd(View v) {
        if (!isFinishing()) {
            if (RemoteConfigManager.getInstance().getAdsShowModeVersion() == 2) {
                pendingAdAction = this::showWorkoutWin;
                showAdOrRun(pendingAdAction);
            } else {
                workoutWinDialog.show();
            }
        }
    }

    /**
     * Passes levelNumber to the rating helper even in a workout, where the level extra may be -1.
     */
    private void scheduleWorkoutWinAd() {
        RateDialogHelper.requestRating(this, levelNumber, this::showWorkoutWinWithAd);
    }

    /**
     * Hook for subclasses, called when the settings or shop dialog is dismissed; it does nothing
     * here.
     */
    protected void onDialogDismissed() {
    }

    private void showFailedDialog(View v) {
        failedDialog.show();
    }

    private void onSettingsDismissed(DialogInterface dialog) {
        onDialogDismissed();
    }

    private void onShopDismissed(DialogInterface dialog) {
        onDialogDismissed();
    }

    /**
     * Nothing happens once the game is over or no hints remain. Otherwise the hint is applied
     * before the count drops by one, and the counter view is then refreshed.
     */
    @OnClick({R.id.hintsCount, R.id.bulb})
    void onHintClick() {
        if (canUseHint()) {
            GameManager.getInstance().incrementHintsUsed();
            AnalyticsHelper.logCategoryEvent("Game",
                    "HintUsed", Pair.create("GameName",
                            AnalyticsHelper.getGameTypeName(gameId)));
            applyHint();
            GameManager.getInstance().addHints(-1);
            updateHintsView();
        }
    }

    private boolean canUseHint() {
        return gameActive && GameManager.getInstance().getUser().getHints() > 0;
    }

    /**
     * Each click creates a new settings dialog; the field keeps the latest one so onDestroy can
     * dismiss it.
     */
    @OnClick(R.id.pauseBtn)
    protected void onPauseClick() {
        AnalyticsHelper.logCategoryEvent("Game", "PauseClick");
        settingsDialog = new DialogSettings(this);
        settingsDialog.setOnDismissListener(this::onSettingsDismissed);
        settingsDialog.show();
    }

    @OnClick(R.id.hintBtn)
    protected void onShopClick() {
        AnalyticsHelper.logCategoryEvent("Dialogs", "ShopClickFromGame");
        LayoutInflater inflater = LayoutInflater.from(this);
        // The shop's top panel is inflated with no parent and handed to DialogShop.
        View topPanel = inflater.inflate(R.layout.menu_top_panel, null);
        shopDialog = new DialogShop(this, topPanel);
        shopDialog.setOnDismissListener(this::onShopDismissed);
        shopDialog.show();
    }

    /**
     * A count of zero or less switches the bulb to its inactive icon.
     */
    protected void updateHintsView() {
        int hintsCount = GameManager.getInstance().getUser().getHints();
        hintsText.setText(String.valueOf(hintsCount));
        if (hintsCount <= 0) {
            bulb.setImageResource(R.drawable.bulb_icon_nonactive);
        } else {
            bulb.setImageResource(R.drawable.bulb_icon);
        }
    }

    /**
     * Refreshes the hint counter and, while the shop is open, the shop's own counters.
     */
    @Override
    protected void updateUi() {
        updateHintsView();

        if (shopDialog != null && shopDialog.isShowing()) {
            shopDialog.updateCounters();
        }
    }

    /**
     * Plays the tutorial hand along a swipe. Both path points are moved up and left by one hand
     * width and height before the hand view follows the path. It loops every 1200 ms until onReset
     * or onDestroy cancels it.
     */
    @Override
    public void onSwipe(float startX, float startY, float endX, float endY) {
        // Layouts without a tutorialHand view leave the field null, and the swipe hint is skipped.
        if (tutorialHand == null) return;

        Path shapeRepresentation = new Path();
        float handWidth = getResources().getDimension(R.dimen.hand_width);
        float handHeight = getResources().getDimension(R.dimen.hand_height);
        shapeRepresentation.moveTo(startX - handWidth, startY - handHeight);
        shapeRepresentation.lineTo(endX - handWidth, endY - handHeight);
        tutorialHand.setVisibility(View.VISIBLE);
        AnimationBuilder animation = ViewAnimator.animate(tutorialHand);
        animation.duration(1200);
        animation.repeatCount(-1);
        animation.repeatMode(ValueAnimator.RESTART);
        animation.interpolator(new AccelerateDecelerateInterpolator());
        animation.path(shapeRepresentation);

        // Twelve alpha keyframes: the hand fades in over the first step, stays fully visible, then
        // fades out at the end of each loop.
        animation.alpha(0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0);
        tutorialAnimator = animation.start();
    }

    /**
     * Back is ignored after the game ends. Otherwise Back toggles the confirmation dialog:
     * pressing it while the dialog shows dismisses it.
     */
    @Override
    public void onBackPressed() {
        if (!gameActive) {
            return;
        }
        if (confirmBackDialog == null || !confirmBackDialog.isShowing()) {
            confirmBackDialog = new DialogConfirmBack(this, this::onConfirmBackExit);
            confirmBackDialog.show();
        } else {
            confirmBackDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(getBackgroundRes());
        }
        // Missing extras default to -1 for the game, pack and level, to false for is_workout, and
        // to 1 for the workout stage.
        gameId = getIntent().getIntExtra("game_id_extra", -1);
        packNumber = getIntent().getIntExtra("pack_number_extra", -1);
        levelNumber = getIntent().getIntExtra("level_number_extra", -1);
        isWorkout = getIntent().getBooleanExtra("is_workout", false);
        workoutStage = getIntent().getIntExtra("workout_stage", 1);

        updateTitle();
        updateHintsView();

        // Game 15 hides the hint counter, bulb, shop button and their background.
        if (gameId == 15) {
            hintsText.setVisibility(View.GONE);
            shopBtn.setVisibility(View.GONE);
            bulb.setVisibility(View.GONE);
            hintBackground.setVisibility(View.GONE);
        }

        loadInterstitialAds();

        // The level label uses a one-based pack and the raw level; for example, game 2, pack 0,
        // level 5 gives "2_1_5".
        AnalyticsHelper.logEventWithParams("LevelStarted",
                Pair.create("level",
                        gameId + "_" + (packNumber + 1) + "_" + levelNumber));
    }

    @Override
    protected void onDestroy() {
        // Cancels the looping hand animation and dismisses every dialog this class may have built,
        // then destroys each interstitial before the base teardown.
        if (tutorialAnimator != null) {
            tutorialAnimator.cancel();
            tutorialAnimator = null;
        }

        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }

        if (failedDialog != null) {
            failedDialog.dismiss();
            failedDialog = null;
        }

        if (settingsDialog != null) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }

        if (shopDialog != null) {
            shopDialog.dismiss();
            shopDialog = null;
        }

        if (unlockDialog != null) {
            unlockDialog.dismiss();
            unlockDialog = null;
        }

        if (buyPremiumDialog != null) {
            buyPremiumDialog.dismiss();
            buyPremiumDialog = null;
        }

        if (workoutWinDialog != null) {
            workoutWinDialog.dismiss();
            workoutWinDialog = null;
        }

        if (endWorkoutDialog != null) {
            endWorkoutDialog.dismiss();
            endWorkoutDialog = null;
        }

        if (confirmBackDialog != null) {
            confirmBackDialog.dismiss();
            confirmBackDialog = null;
        }

        if (interstitialAds != null && interstitialAds.size() > 0) {
            for (AdsWrapper interstitialAd : interstitialAds) {
                interstitialAd.onDestroy();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A win dialog that was built but is not showing when the screen resumes is shown again.
        if (currentDialog != null && !currentDialog.isShowing()) {
            currentDialog.show();
        }
    }

    @Override
    public void onReset() {
        // Hides the tutorial hand and stops its looping animation, if this layout has one.
        if (tutorialHand == null) return;
        tutorialHand.setVisibility(View.GONE);
        if (tutorialAnimator != null) {
            tutorialAnimator.cancel();
            tutorialAnimator = null;
        }
    }

    @Override
    public void onFinished() {
        // Closes any open Back confirmation and marks the game inactive before scoring, so neither
        // a hint nor Back can act on the finished game.
        if (confirmBackDialog != null && confirmBackDialog.isShowing()) {
            confirmBackDialog.dismiss();
        }
        gameActive = false;

        GameResult gameResult;

        String levelName = gameId + "_" + (packNumber + 1) + "_" + levelNumber;

        AnalyticsHelper.logEventWithParams("LevelFinished",
                Pair.create("level", levelName));

        if (isWorkout) {
            gameResult = GameManager.getInstance().completeWorkoutGame(packNumber, workoutStage,
                    timeElapsed, movesMade);
        } else {
            gameResult = GameManager.getInstance().completeLevel(gameId, packNumber, levelNumber,
                    timeElapsed, movesMade);
        }

        // Any star count above zero is a win; zero stars goes to the failed path.
        if (gameResult.getStars() > 0) {
            if (isWorkout) {
                workoutWinDialog = new DialogWinWorkout(this,
                        workoutStage,
                        this::onWorkoutWinNext,
                        this::onWorkoutWinExit);
                // As with the win dialogs, the workout win dialog is built now and reached through
                // the rating helper 500 ms later.
                gameTitle.postDelayed(this::scheduleWorkoutWinAd, 500);
            } else {
                // Remote victory-dialog version 2 picks the second win dialog; every other value
                // uses the first.
                if (RemoteConfigManager.getInstance().getVictoryDialogVersion() == 2) {
                    showWinV2Avatar(gameResult);
                } else {
                    showWinAvatar(gameResult);
                }
                // This label ends with the pack's completed-level count from GameManager, not with
                // the level just played.
                AnalyticsHelper.logCompletedLevel(gameId + "_" + (packNumber + 1) + "_"
                        + GameManager.getInstance().getCompletedLevelCount(gameId, packNumber));
            }
        } else {
            AnalyticsHelper.logEventWithParams("LevelFailed", Pair
                    .create("level", levelName));
            // The attempt is recorded before the failed dialog is built; replay maps to action 1
            // and home to action 3.
            incrementLevelAttempts();
            failedDialog = new DialogFailed(this, gameId, packNumber, levelNumber, isWorkout, new DialogFailed.ResultListener() {
                @Override
                public void onReplaySelected() {
                    performAfterGameAction(1);
                }

                @Override
                public void onHomeSelected() {
                    performAfterGameAction(3);
                }
            });
            RateDialogHelper.requestRating(this, levelNumber, this::showFailedWithAd);
        }
    }

    /**
     * A workout shows the stage plus one, so stage 0 reads as the workout title followed by 1. A
     * level shows pack plus one and the level, so pack 0, level 7 reads "1-7".
     */
    private void updateTitle() {
        if (isWorkout) {
            gameTitle.setText(String.format(Locale.getDefault(), "%s %d",
                    getString(R.string.workout_game_title), workoutStage + 1));
        } else {
            gameTitle.setText(String.format(Locale.getDefault(), "%d-%d", packNumber + 1,
                    levelNumber));
        }
    }

    private void loadInterstitialAds() {
        User user = GameManager.getInstance().getUser();

        // VIP or ad-free users get no interstitials, and interstitialAds stays null.
        if (user.isVip() || user.isAdsRemoved()) {
            return;
        }
        // Every interstitial added here reports its close through onAdClosed, which may resume
        // pendingAdAction.
        AdCloseListener callback = this::onAdClosed;

        interstitialAds = new ArrayList<>();

        AdsWrapper admobAd = new AdMobWrapper(this, "ca-app-pub-0000000000000000/0000000000",
                "ScenarioRealtimeAdmob", callback);
        interstitialAds.add(admobAd);
    }

    /**
     * Every caller shown passes pendingAdAction. The action runs at once when interstitials are
     * off, the user is VIP or ad-free, or no ad is due.
     */
    private void showAdOrRun(View.OnClickListener adClickListener) {
        User user = GameManager.getInstance().getUser();

        if (!RemoteConfigManager.getInstance().isShowInterstitial()) {
            adClickListener.onClick(null);
            return;
        }

        if (user.isVip() || user.isAdsRemoved()) {
            adClickListener.onClick(null);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());

            int interval = RemoteConfigManager.getInstance().getShowInterstitialInterval();
            // count_before_ads is shared with performAfterGameAction and starts from the remote
            // interval when unset. For example, with interval 3 it stores 2, then 1, and on the
            // third call reaches 0, which allows an ad.
            int countBeforeAds = prefs.getInt("count_before_ads", interval);
            countBeforeAds--;

            // With no network or no ad list the counter is still stored, at 0 or below, so the
            // next call tries again.
            if (countBeforeAds > 0 || !App.getInstance().isNetworkAvailable()
                    || interstitialAds == null) {
                adClickListener.onClick(null);
            } else {
                boolean showed = false;

                for (AdsWrapper item : interstitialAds) {
                    if (item.isLoaded()) {
                        showed = true;
                        // Showing an ad resets the counter to the current remote interval.
                        countBeforeAds = RemoteConfigManager.getInstance().getShowInterstitialInterval();

                        prefs.edit().putInt("last_ads_number", countBeforeAds).apply();
                        // The action is not run here; onAdClosed runs it through pendingAdAction
                        // after the ad closes.
                        item.show();
                        break;
                    }
                }

                // Every wrapper reported no loaded ad, so the action runs at once and the lower
                // counter is kept.
                if (!showed) {
                    AnalyticsHelper.logCategoryEvent("Ads", "NoAdsAvailable");
                    adClickListener.onClick(null);
                }
            }

            // Reached on every path past the VIP check, so each call moves the shared counter.
            prefs.edit().putInt("count_before_ads", countBeforeAds).apply();
        }
    }

    // 1 - restart the level, 2 - go to the next level, 3 - return to the menu
    private void performAfterGameAction(int selectedItem) {
        // Any code other than 1, 2 or 3 returns without navigating.
        View.OnClickListener nextAction;

        switch (selectedItem) {
            case 1:
                nextAction = restartClickListener;
                break;

            case 2:
                nextAction = nextClickListener;
                break;

            case 3:
                nextAction = menuClickListener;
                break;

            default:
                return;
        }

        User user = GameManager.getInstance().getUser();

        if (!RemoteConfigManager.getInstance().isShowInterstitial()) {
            nextAction.onClick(null);
            return;
        }

        // In ads-show mode 2 the ad was already offered before the dialog appeared, so the action
        // runs without a second ad.
        if (user.isVip() || user.isAdsRemoved()
                || RemoteConfigManager.getInstance().getAdsShowModeVersion() == 2) {
            nextAction.onClick(null);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());

            int interval = RemoteConfigManager.getInstance().getShowInterstitialInterval();
            int countBeforeAds = prefs.getInt("count_before_ads", interval);
            countBeforeAds--;

            if (countBeforeAds > 0 || !App.getInstance().isNetworkAvailable()
                    || interstitialAds == null) {
                nextAction.onClick(null);
            } else {
                boolean showed = false;

                for (AdsWrapper item : interstitialAds) {
                    if (item.isLoaded()) {
                        showed = true;
                        // Unlike showAdOrRun, navigation starts before item.show(), so the action
                        // does not wait for the ad to close.
                        nextAction.onClick(null);
                        countBeforeAds = RemoteConfigManager.getInstance().getShowInterstitialInterval();

                        prefs.edit().putInt("last_ads_number", countBeforeAds).apply();
                        item.show();
                        break;
                    }
                }

                // No wrapper had a loaded ad: the event is logged and navigation proceeds without
                // an ad.
                if (!showed) {
                    AnalyticsHelper.logCategoryEvent("Ads", "NoAdsAvailable");
                    nextAction.onClick(null);
                }
            }

            prefs.edit().putInt("count_before_ads", countBeforeAds).apply();
        }
    }
}
