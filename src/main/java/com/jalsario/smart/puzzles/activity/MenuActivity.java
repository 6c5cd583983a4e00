/*
 * Runs the main menu. A bottom bar swaps one fragment container between the games, progress and
 * shop tabs, and a top panel shows gem and hint counts. Taps on games arrive through the
 * GamesListener callbacks. Each tap either opens that game's packs or levels and finishes this
 * activity, or shows an unlock or premium dialog chosen by the game's id and timer state. Every
 * dialog is kept in a field so that updateUi can refresh or dismiss it after a purchase and
 * onDestroy can dismiss it. onCreate picks the first tab, starts ad consent and ad setup, adds a
 * banner and may schedule a discounted premium offer, while onResume and onPause start and stop a
 * repeating redraw of updateView.
 */
package com.jalsario.smart.puzzles.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.ads.AdsManager;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.dialog.DialogBuyPremium;
import com.jalsario.smart.puzzles.dialog.DialogBuyPremiumV2;
import com.jalsario.smart.puzzles.dialog.DialogExit;
import com.jalsario.smart.puzzles.dialog.DialogReturnReward;
import com.jalsario.smart.puzzles.dialog.DialogSettings;
import com.jalsario.smart.puzzles.dialog.DialogShop;
import com.jalsario.smart.puzzles.dialog.DialogUnlockGame;
import com.jalsario.smart.puzzles.dialog.DialogUnlockGameWithAchievements;
import com.jalsario.smart.puzzles.dialog.DialogUnlockTimer;
import com.jalsario.smart.puzzles.events.GameUnlockedEvent;
import com.jalsario.smart.puzzles.events.UserDataChangedEvent;
import com.jalsario.smart.puzzles.fragment.GamesFragment;
import com.jalsario.smart.puzzles.fragment.ProgressFragmentAvatar;
import com.jalsario.smart.puzzles.fragment.ShopFragment;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;
import com.jalsario.smart.puzzles.unlock.PremiumOfferHelper;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.unlock.UnlockTimers;
import com.tenjin.android.TenjinSDK;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class MenuActivity extends BillingActivity implements GamesFragment.GamesListener {

    /**
     * The bound views below are assigned by the MenuActivity_ViewBinding constructor, which fails
     * if any required id is missing from the inflated hierarchy.
     */
    @BindView(R.id.gameTopPanel)
    ViewGroup toolbar;
    @BindView(R.id.bottomBar)
    ViewGroup bottomBar;

    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.settingsBtn)
    ImageView settingsBtn;
    @BindView(R.id.hintsCount)
    TextView hintCount;
    @BindView(R.id.bulb)
    ImageView bulb;
    /**
     * Bound to R.id.hintBtn under a different name. A click on it, on hintsCount or on bulb opens
     * the shop dialog.
     */
    @BindView(R.id.hintBtn)
    ImageView shopBtn;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.updateView)
    View updateView;

    /**
     * The selected state of these three buttons marks the active tab, and each tab handler returns
     * early when its own button is already selected.
     */
    @BindView(R.id.menuGamesBtn)
    ImageView menuGamesBtn;
    @BindView(R.id.menuProgressBtn)
    ImageView menuProgressBtn;
    @BindView(R.id.menuShopBtn)
    ImageView menuShopBtn;

    /**
     * Badge that onAchievementClick hides once the achievements screen is opened.
     */
    @BindView(R.id.newAchievementIcon)
    TextView newAchievementIcon;

    /**
     * Each dialog field holds the most recent dialog of that kind. It is null until first shown
     * and is reset to null in onDestroy, and updateUi and onDestroy read these fields.
     */
    private DialogSettings settingsDialog;
    private DialogShop shopDialog;

    private DialogBuyPremium buyPremiumDialog;

    private DialogUnlockGame unlockGameDialog;
    private DialogUnlockGameWithAchievements unlockGameWithAchievementsDialog;

    private DialogUnlockTimer unlockTimerDialog;
    private DialogReturnReward returnRewardDialog;

    private AdsManager adsManager;

    /**
     * Both onCreate and the consent callback can call initAds, so this flag makes
     * MobileAds.initialize run at most once per activity instance.
     */
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);
    /**
     * Created in onCreate only when PremiumOfferHelper asks for the offer, and that same branch is
     * the only place that posts showPremiumDiscountDialog.
     */
    private DialogBuyPremiumV2 premiumV2Dialog;
    private DialogExit exitDialog;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so uiRefreshTask touches views on the UI thread.
     */
    Handler handler = new Handler();

    // Redraws the animated view about once per frame while the activity is alive
    private Runnable uiRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Stops reposting once the activity is finishing, so the loop ends even if no one
            // removes the callback.
            if (!MenuActivity.this.isFinishing()) {
                MenuActivity.this.updateView.invalidate();
                handler.postDelayed(this, 16);
            }
        }
    };

    /**
     * However the reward dialog closes, the user is taken into that game's packs or levels and the
     * menu is finished.
     */
    private void onReturnRewardDismissed(Game game, DialogInterface dialog) {
        GameNavigator.openPacksOrLevels(this, game.getId(), false);
        MenuActivity.this.finish();
    }

    /**
     * Action for the unlock dialog's gem button. It re-reads the counters from GameManager's user,
     * posts GameUnlockedEvent for subscribers and logs the unlock under the game's type name.
     */
    private void unlockGameForGems(Game game, View view) {
        updateCounters();
        EventBus.getDefault().post(new GameUnlockedEvent());
        AnalyticsHelper.logCategoryEvent("MainScreen", "GameUnlocked" + AnalyticsHelper.getGameTypeName(game.getId()));
    }

    /**
     * The unlock dialog stays open underneath the premium dialog, and updateUi dismisses both once
     * the user becomes VIP.
     */
    private void onPremiumForUnlockClicked(Game target, View view) {
        showBuyPremium(target);
    }

    /**
     * Same steps as unlockGameForGems, used by the achievements unlock dialog.
     */
    private void unlockGameForAchievements(Game game, View view) {
        updateCounters();
        EventBus.getDefault().post(new GameUnlockedEvent());
        AnalyticsHelper.logCategoryEvent("MainScreen", "GameUnlocked" + AnalyticsHelper.getGameTypeName(game.getId()));
    }

    private void onPremiumForAchievementUnlock(Game target, View view) {
        showBuyPremium(target);
    }

    /**
     * Delegates to onAchievementClick, so the isBrushReady guard also applies here.
     */
    private void onAchievementsUnlockClicked(View view) {
        onAchievementClick();
    }

    /**
     * replace removes whatever fragment is in fragmentContainer. commit() is asynchronous and
     * throws IllegalStateException if the activity has already saved its state.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.commit();
    }

    /**
     * Each call replaces buyPremiumDialog, so only the latest one is tracked. Its purchase button
     * runs startPurchase(View) to pick the SKU, and its last callback refreshes counters and posts
     * GameUnlockedEvent.
     */
    private void showBuyPremium(Game game) {
        buyPremiumDialog = new DialogBuyPremium(this,
                this::startPurchase,
                game,
                view -> onPremiumUnlockPurchased(game, view));
        buyPremiumDialog.show();
    }

    /**
     * The dismiss listener navigates away and finishes this activity, so the menu does not come
     * back after a reward is shown.
     */
    private void showReturnRewardDialog(Game game) {
        returnRewardDialog = new DialogReturnReward(this, game);

        returnRewardDialog.setOnDismissListener(dialogInterface -> onReturnRewardDismissed(game, dialogInterface));
        returnRewardDialog.show();
    }

    private void showUnlockTimerDialog(Game game) {
        unlockTimerDialog = new DialogUnlockTimer(this, game);
        unlockTimerDialog.show();
    }

    private void showUnlockGameDialog(Game game) {
        unlockGameDialog = new DialogUnlockGame(this,
                game,
                view -> unlockGameForGems(game, view),
                view -> onPremiumForUnlockClicked(game, view));
        unlockGameDialog.show();
    }

    private void showUnlockGameWithAchievementsDialog(Game game) {
        unlockGameWithAchievementsDialog = new DialogUnlockGameWithAchievements(this,
                game,
                view -> unlockGameForAchievements(game, view),
                view -> onPremiumForAchievementUnlock(game, view),
                view -> onAchievementsUnlockClicked(view));

        unlockGameWithAchievementsDialog.show();
    }

    // Shows the reward dialog once for each timer-unlocked game
    private void checkLoopAndRopeUnlocks() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Game loopGame = GameManager.getInstance().getGame(11);
        Game ropeGame = GameManager.getInstance().getGame(14);
        if (UnlockTimers.isUnlocked(loopGame)
                && !preferences.getBoolean("loop_unlock_dialog_show", false)) {
            preferences.edit().putBoolean("loop_unlock_dialog_show", true).apply();
            showReturnRewardDialog(loopGame);
        } else if (UnlockTimers.isUnlocked(ropeGame)
                && !preferences.getBoolean("rope_unlock_dialog_show", false)) {
            preferences.edit().putBoolean("rope_unlock_dialog_show", true).apply();
            showReturnRewardDialog(ropeGame);
        }
    }

    /**
     * Finishing the menu here means that Back from the game screen does not return to this
     * instance.
     */
    private void openGame(Game game) {
        AnalyticsHelper.logCategoryEvent("MainScreen", "GameSelected" + AnalyticsHelper.getGameTypeName(game.getId()));
        GameNavigator.openPacksOrLevels(this, game.getId(), false);
        finish();
    }

    /**
     * Runs on every onCreate, so the SDK connects again each time the menu is created.
     */
    private void initTenjin() {
        TenjinSDK instance = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");
        instance.setAppStore(TenjinSDK.AppStoreType.googleplay);
        instance.connect();
        Log.d("Test", "mylog Tenjin connected");
    }

    /**
     * The bulb goes grey when hints are zero or below. For example, 0 hints shows
     * bulb_icon_nonactive and 3 hints shows bulb_icon.
     */
    private void updateCounters() {
        User user = GameManager.getInstance().getUser();
        gemsCount.setText(String.valueOf(user.getGems()));
        hintCount.setText(String.valueOf(user.getHints()));
        if (user.getHints() <= 0) {
            bulb.setImageResource(R.drawable.bulb_icon_nonactive);
        } else {
            bulb.setImageResource(R.drawable.bulb_icon);
        }
    }

    private void openGamesTab() {
        onMenuGamesClick();
    }

    private void initAds() {
        // getAndSet is atomic. The first caller reads false and goes on, and every later caller
        // reads true and returns.
        boolean alreadyStartedInit = adsInitStarted.getAndSet(true);
        if (alreadyStartedInit) {
            return;
        }
        // The completion listener is empty, so nothing here waits for initialization to finish.
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {

            }
        });
    }

    private boolean isFromSplash() {
        // The default is true, so an intent without "from_splash" is treated as coming from the
        // splash screen.
        return getIntent().getBooleanExtra("from_splash", true);
    }

    /**
     * The exit dialog's confirm action. It finishes only this activity.
     */
    private void closeApp(View view) {
        finish();
    }

    /**
     * A consent error is only logged. canShowAds is still checked afterwards, and initAds ignores
     * repeat calls.
     */
    private void onAdsConsentUpdated(com.google.android.ump.FormError formError) {
        if (formError != null) {
            Log.w("Test", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        if (adsManager.canShowAds()) {
            initAds();
        }
    }

    private void onPremiumDiscountClick(View view) {
        startPurchase("premiumdiscount");
    }

    /**
     * Runs 1000 ms after onCreate and skips the show if the activity began finishing during that
     * delay.
     */
    private void showPremiumDiscountDialog() {
        if (!isFinishing()) {
            premiumV2Dialog.show();
        }
    }

    /**
     * Picks the SKU. For example, with shop button version 3 and an active offer it uses the
     * discount SKU, with version 3 and no offer it uses the normal premium SKU, and with any other
     * version it always uses the premium SKU.
     */
    private void startPurchase(View view) {
        String preferableSku;
        if (RemoteConfigManager.getInstance().getShopButtonVersion() == 3) {
            preferableSku = PremiumOfferHelper.isPremiumOfferActive()
                    ? getDiscountPremiumSku()
                    : getPremiumSku();
        } else {
            preferableSku = getPremiumSku();
        }
        startPurchase(preferableSku);
    }

    private void onPremiumUnlockPurchased(Game game, View view) {
        updateCounters();
        EventBus.getDefault().post(new GameUnlockedEvent());
        AnalyticsHelper.logCategoryEvent("MainScreen", "GameUnlocked" + AnalyticsHelper.getGameTypeName(game.getId()));
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Taps are ignored until GameManager reports the brush ready. A time-unlock game whose timer
     * is still running shows the timer dialog instead, unless all games are unlocked. Every other
     * case opens the game.
     */
    @Override
    public void onGameClicked(Game game) {
        if (!GameManager.getInstance().isBrushReady()) {
            return;
        }
        if (game.isTimeUnlock() && !GameManager.getInstance().isAllGamesUnlocked()) {
            if (!UnlockTimers.isUnlocked(game)) {
                showUnlockTimerDialog(game);
            } else {
                openGame(game);
            }
        } else {
            openGame(game);
        }
    }

    /**
     * Opens the workout screen and finishes the menu.
     */
    @Override
    public void onLoadMoreRequested() {
        GameNavigator.openWorkout(this);
        AnalyticsHelper.logCategoryEvent("MainScreen", "WorkoutClick");
        this.finish();
    }

    /**
     * Ids 10, 14 and 15 go straight to the premium offer, id 19 shows the achievements unlock
     * dialog, and any other id shows the gem unlock dialog. The locked-game click is logged in all
     * three cases.
     */
    @Override
    public void onGameLongClicked(Game game) {
        if (game.getId() == 10 || game.getId() == 14 || game.getId() == 15) {
            showBuyPremium(game);
        } else {
            if (game.getId() == 19) {
                showUnlockGameWithAchievementsDialog(game);
            } else {
                showUnlockGameDialog(game);
            }
        }
        AnalyticsHelper.logCategoryEvent("MainScreen", "LockedGameClick" + AnalyticsHelper.getGameTypeName(game.getId()));
    }

    @Override
    public void onGamesLoading() {
        showLoading();
    }

    /**
     * Refreshes counters and posts UserDataChangedEvent for subscribers. For a VIP user, the
     * unlock dialogs are dismissed only when a buy-premium dialog was showing too, and
     * onMenuGamesClick does nothing if the games tab is already selected.
     */
    @Override
    protected void updateUi() {
        updateCounters();
        EventBus.getDefault().post(new UserDataChangedEvent());

        if (GameManager.getInstance().getUser().isVip()) {
            if (buyPremiumDialog != null && buyPremiumDialog.isShowing()) {
                buyPremiumDialog.dismiss();
                onMenuGamesClick();
                if (unlockGameDialog != null && unlockGameDialog.isShowing()) {
                    unlockGameDialog.dismiss();
                }
                if (unlockGameWithAchievementsDialog != null && unlockGameWithAchievementsDialog.isShowing()) {
                    unlockGameWithAchievementsDialog.dismiss();
                }
            }
        }
        // The open shop dialog's counters are refreshed whether or not the user is VIP.
        if (shopDialog != null && shopDialog.isShowing()) {
            shopDialog.updateCounters();
        }
        // The discount offer is closed once the user becomes VIP.
        if (premiumV2Dialog != null && premiumV2Dialog.isShowing()) {
            if (GameManager.getInstance().getUser().isVip()) {
                premiumV2Dialog.dismiss();
            }
        }
    }

    /**
     * Only notification key 34 shows a reward for the game id in the second extra. If getGame
     * yields null, for example when that extra is missing and -1 is used, no dialog appears and
     * the timer check is skipped. Every other launch falls through to checkLoopAndRopeUnlocks.
     */
    @Override
    public void onGamesLoaded() {
        hideLoading();
        int notificationKeyId = getIntent().getIntExtra("notification_key_id", -1);
        if (notificationKeyId == 34) {
            int gameToShowReward = getIntent().getIntExtra("unlocked_game_reward_notification_key_id", -1);
            final Game game = GameManager.getInstance().getGame(gameToShowReward);
            if (game != null) {
                showReturnRewardDialog(game);
            }
        } else {
            checkLoopAndRopeUnlocks();
        }
    }

    // Adds a bottom banner for users without premium or removed ads and grows the bottom bar to fit it
    void createBannerAd() {
        final User user = GameManager.getInstance().getUser();
        if (!user.isVip() && !user.isAdsRemoved()) {
            AdView adView = new AdView(this);
            com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.SMART_BANNER;
            adView.setAdSize(adSize);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            // The banner height is taken in pixels from SMART_BANNER before any layout happens.
            int adHeight = adSize.getHeightInPixels(this);

            ViewGroup content = findViewById(android.R.id.content);

            // post defers the resize until after layout, so getHeight returns the measured bar.
            // For example, a 150 px bar and a 150 px ad give 150 + 150 + 10 = 310 px.
            bottomBar.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = bottomBar.getLayoutParams();
                    layoutParams.height = bottomBar.getHeight() + adHeight + 10;
                    bottomBar.setLayoutParams(layoutParams);
                }
            });

            // android.R.id.content is a FrameLayout, so BOTTOM gravity pins the banner over the
            // space just added to the bottom bar.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
            params.gravity = Gravity.BOTTOM;
            content.addView(adView, params);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_menu;
    }

    /**
     * Besides hiding the spinner, this also starts an achievements load with a null argument.
     */
    public void hideLoading() {
        loading.setVisibility(View.GONE);

        new GameManager.AchievementsLoadTask(null).execute();
    }

    @OnClick(R.id.achievementBtn)
    void onAchievementClick() {
        // Same readiness guard as onGameClicked. Hiding the badge is also saved through
        // PremiumOfferHelper so that it stays hidden.
        if (!GameManager.getInstance().isBrushReady()) {
            return;
        }
        newAchievementIcon.setVisibility(View.GONE);
        PremiumOfferHelper.setNewAchievementIconVisible(false);
        GameNavigator.openAchievements(this);
    }

    /**
     * Back toggles the exit dialog and never calls super, so the system Back action does not
     * finish the activity directly.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
            exitDialog = new DialogExit(this,
                    this::closeApp);
            exitDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Android.showToast(this);
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getWindow().setBackgroundDrawableResource(R.drawable.menu_background);

        // The tab handlers read the bound menu buttons, so they need the bindings in place by this
        // point. The "from_progress" extra opens the progress tab and all other launches open the
        // games tab.
        if (getIntent().getBooleanExtra("from_progress", false)) {
            onMenuProgressClick();
        } else {
            openGamesTab();
        }

        adsManager = AdsManager.getInstance(getApplicationContext());

        // Consent may complete later through the callback. The check just below covers the case
        // where ads are already allowed now.
        adsManager.requestConsent(this,
                this::onAdsConsentUpdated);

        if (adsManager.canShowAds()) {
            initAds();
        }

        initTenjin();
        createBannerAd();
        updateCounters();
        SoundManager.loadSounds();

        if (PremiumOfferHelper.shouldShowPremiumDialog()) {
            premiumV2Dialog = new DialogBuyPremiumV2(this,
                    this::onPremiumDiscountClick);
            // Posting on gemsCount delays the offer by 1000 ms, until after the first layout.
            gemsCount.postDelayed(
                    this::showPremiumDiscountDialog,
                    1000);
        }

        GameManager.getInstance().updatePlayedDays();
    }

    /**
     * Dismisses every dialog that is still held, so none outlives the activity window, and removes
     * the pending redraw before dropping the handler.
     */
    @Override
    protected void onDestroy() {
        if (settingsDialog != null) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }
        if (unlockGameDialog != null) {
            unlockGameDialog.dismiss();
            unlockGameDialog = null;
        }
        if (shopDialog != null) {
            shopDialog.dismiss();
            shopDialog = null;
        }
        if (buyPremiumDialog != null) {
            buyPremiumDialog.dismiss();
            buyPremiumDialog = null;
        }
        if (unlockTimerDialog != null) {
            unlockTimerDialog.dismiss();
            unlockTimerDialog = null;
        }
        if (returnRewardDialog != null) {
            returnRewardDialog.dismiss();
            returnRewardDialog = null;
        }
        if (premiumV2Dialog != null) {
            premiumV2Dialog.dismiss();
            premiumV2Dialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (unlockGameWithAchievementsDialog != null) {
            unlockGameWithAchievementsDialog.dismiss();
            unlockGameWithAchievementsDialog = null;
        }
        if (handler != null) {
            if (uiRefreshTask != null) {
                handler.removeCallbacks(uiRefreshTask);
            }
            handler = null;
        }
        if (uiRefreshTask != null) {
            uiRefreshTask = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.menuGamesBtn)
    void onMenuGamesClick() {
        // isFinishing stops a fragment transaction while the activity is closing, and the selected
        // check stops the current tab from being rebuilt. Exactly one of the three buttons ends up
        // selected.
        if (isFinishing() || menuGamesBtn.isSelected()) {
            return;
        }
        menuProgressBtn.setSelected(false);
        menuShopBtn.setSelected(false);
        menuGamesBtn.setSelected(true);
        showFragment(GamesFragment.newInstance(isFromSplash()));
    }

    @OnClick(R.id.menuProgressBtn)
    void onMenuProgressClick() {
        if (isFinishing() || menuProgressBtn.isSelected()) {
            return;
        }
        menuProgressBtn.setSelected(true);
        menuShopBtn.setSelected(false);
        menuGamesBtn.setSelected(false);
        showFragment(ProgressFragmentAvatar.newInstance());
    }

    @OnClick(R.id.menuShopBtn)
    void onMenuShopClick() {
        if (isFinishing() || menuShopBtn.isSelected()) {
            return;
        }
        menuProgressBtn.setSelected(false);
        menuShopBtn.setSelected(true);
        menuGamesBtn.setSelected(false);
        showFragment(ShopFragment.newInstance());
    }

    /**
     * Stops the redraw loop when the activity is not in the foreground. onResume posts it again.
     */
    @Override
    protected void onPause() {
        handler.removeCallbacks(uiRefreshTask);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the redraw loop, which then reposts itself every 16 ms.
        handler.post(uiRefreshTask);
    }

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        // A fresh dialog is built only when none is showing, so repeated taps do not stack
        // settings dialogs.
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            settingsDialog = new DialogSettings(this);
            settingsDialog.show();

            AnalyticsHelper.logCategoryEvent("Dialogs", "SettingsClickFromMainMenu");
        }
    }

    @OnClick({R.id.hintsCount, R.id.bulb, R.id.hintBtn})
    void onShopClick() {
        if (shopDialog == null || !shopDialog.isShowing()) {
            AnalyticsHelper.logCategoryEvent("Dialogs", "ShopClickFromMainMenu");
            // The dialog is given a freshly inflated menu_top_panel view, not the panel already on
            // screen.
            shopDialog = new DialogShop(this, LayoutInflater.from(MenuActivity.this).inflate(R.layout.menu_top_panel, null));
            shopDialog.show();
        }
    }

    @Override
    protected void onStop() {
        // Removes the redraw callback again in case onPause did not run first.
        handler.removeCallbacks(uiRefreshTask);
        super.onStop();
    }
}
