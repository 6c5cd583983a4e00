/*
 * Shows the level grid for one puzzle game and pack. The screen is themed by game id and also
 * carries gem and hint counts, buttons for the shop, settings and achievements, an optional banner
 * ad and the purchase dialogs. onCreate reads the game and pack from intent extras, applies the
 * theme, fetches the level map from GameManager and hands it to a five-column LevelsAdapter,
 * together with per-game styles and two callbacks. Tapping a level either opens the unlock dialog
 * or starts the game and finishes this screen; unlock and premium dialogs lead back to a balance
 * refresh or to BillingActivity.startPurchase. A handler loop redraws updateView every 16 ms while
 * the activity is resumed, and onDestroy dismisses every stored dialog and stops the loop.
 */
package com.jalsario.smart.puzzles.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.adapter.LevelsAdapter;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.dialog.DialogBuyPremium;
import com.jalsario.smart.puzzles.dialog.DialogSettings;
import com.jalsario.smart.puzzles.dialog.DialogShop;
import com.jalsario.smart.puzzles.dialog.DialogUnlockGame;
import com.jalsario.smart.puzzles.model.LevelItem;
import com.jalsario.smart.puzzles.unlock.PremiumOfferHelper;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class LevelsActivity extends BillingActivity {

    /**
     * Game id from the intent extra, -1 when absent; it selects the theme, the level styles,
     * navigation targets and the unlock check.
     */
    private int gameId;

    /**
     * Assigned by LevelsActivity_ViewBinding through layout ids; root, topImage and bottomImage
     * only ever receive the per-game theme.
     */
    @BindView(R.id.levelsRoot)
    ConstraintLayout root;
    @BindView(R.id.topBackgroundPart)
    ImageView topImage;
    @BindView(R.id.bottomBackgroundPart)
    ImageView bottomImage;

    @BindView(R.id.levelsRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.hintsCount)
    TextView hintCount;
    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.bulb)
    ImageView bulb;
    /**
     * Bound to the hintBtn view; a tap on it, on hintsCount or on bulb reaches onShopClick.
     */
    @BindView(R.id.hintBtn)
    ImageView shopBtn;
    /**
     * Invalidated every 16 ms by updateRunnable while the activity is resumed.
     */
    @BindView(R.id.updateView)
    View updateView;

    private LevelsAdapter adapter;
    /**
     * Pack from the intent extra, -1 when absent; onCreate forces it to 0 for game ids 6 and 9.
     */
    private int packNumber;
    /**
     * Set on the first level launch, so a second tap that arrives before finish() takes effect
     * cannot start another game.
     */
    private boolean levelStarted;
    /**
     * Dialog references are kept so the click handlers can skip a duplicate while one is showing,
     * and so onDestroy can dismiss them.
     */
    private DialogSettings settingsDialog;
    private DialogShop shopDialog;
    private DialogUnlockGame unlockDialog;
    private DialogBuyPremium buyPremiumDialog;

    /**
     * Callback that receives the position of a level.
     */
    public interface VisibleLevelListener {
        void onLevelVisible(int levelPosition);
    }

    // 0-2: default/passed/current level drawables, 3-5: default/passed/current number colors
    private int[] getLevelStyles(int gameId) {
        // Ids not listed below, such as -1 from a missing extra, reach the default branch and come
        // back with all six entries 0.
        int[] result = new int[6];
        switch (gameId) {
            case 0:
            case 17:
                // Index 2 is current_level_selector for every listed game; only the default and
                // passed drawables and the three colors vary by game.
                result[0] = R.drawable.default_lines_level_selector;
                result[2] = R.drawable.current_level_selector;
                result[1] = R.drawable.passed_lines_level_selector;
                result[3] = ContextCompat.getColor(this, R.color.lines_default_level_number_color);
                result[5] = ContextCompat.getColor(this, R.color.lines_current_level_number_color);
                result[4] = ContextCompat.getColor(this, R.color.lines_passed_level_number_color);
                break;
            case 1:
            case 16:
                result[0] = R.drawable.default_path_level_selector;
                result[2] = R.drawable.current_level_selector;
                result[1] = R.drawable.passed_path_level_selector;
                result[3] = ContextCompat.getColor(this, R.color.path_default_level_number_color);
                result[5] = ContextCompat.getColor(this, R.color.path_current_level_number_color);
                result[4] = ContextCompat.getColor(this, R.color.path_passed_level_number_color);
                break;
            case 2:
            case 5:
            case 18:
            case 19:
                result[0] = R.drawable.default_jewels_level_selector;
                result[2] = R.drawable.current_level_selector;
                result[1] = R.drawable.passed_jewels_level_selector;
                result[3] = ContextCompat.getColor(this, R.color.jewels_default_level_number_color);
                result[5] = ContextCompat.getColor(this, R.color.jewels_current_level_number_color);
                result[4] = ContextCompat.getColor(this, R.color.jewels_passed_level_number_color);
                break;
            case 3:
            case 12:
            case 13:
                result[0] = R.drawable.default_hex_level_selector;
                result[2] = R.drawable.current_level_selector;
                result[1] = R.drawable.passed_hex_level_selector;
                result[3] = ContextCompat.getColor(this, R.color.hex_default_level_number_color);
                result[5] = ContextCompat.getColor(this, R.color.hex_current_level_number_color);
                result[4] = ContextCompat.getColor(this, R.color.hex_passed_level_number_color);
                break;
            case 4:
            case 15:
                result[0] = R.drawable.default_block_level_selector;
                result[2] = R.drawable.current_level_selector;
                result[1] = R.drawable.passed_block_level_selector;
                result[3] = ContextCompat.getColor(this, R.color.block_default_level_number_color);
                result[5] = ContextCompat.getColor(this, R.color.block_current_level_number_color);
                result[4] = ContextCompat.getColor(this, R.color.block_passed_level_number_color);
                break;
            case 6:
                result[0] = R.drawable.default_symmetry_level_selector;
                result[2] = R.drawable.current_level_selector;
                result[1] = R.drawable.passed_symmetry_level_selector;
                result[3] = ContextCompat.getColor(this, R.color.symmetry_default_level_number_color);
                result[5] = ContextCompat.getColor(this, R.color.symmetry_current_level_number_color);
                result[4] = ContextCompat.getColor(this, R.color.symmetry_passed_level_number_color);
                break;
            // Ids 7 and 10 take the symmetry drawables together with the pipes number colors.
            case 7:
            case 10:
                result[0] = R.drawable.default_symmetry_level_selector;
                result[2] = R.drawable.current_level_selector;
                result[1] = R.drawable.passed_symmetry_level_selector;
                result[3] = ContextCompat.getColor(this, R.color.pipes_default_level_number_color);
                result[5] = ContextCompat.getColor(this, R.color.pipes_current_level_number_color);
                result[4] = ContextCompat.getColor(this, R.color.pipes_passed_level_number_color);
                break;
            case 8:
                result[0] = R.drawable.default_lines_level_selector;
                result[2] = R.drawable.current_level_selector;
                result[1] = R.drawable.passed_lines_level_selector;
                result[3] = ContextCompat.getColor(this, R.color.lines_default_level_number_color);
                result[5] = ContextCompat.getColor(this, R.color.lines_current_level_number_color);
                result[4] = ContextCompat.getColor(this, R.color.lines_passed_level_number_color);
                break;
            // Ids 8, 9, 11 and 14 end up with the same values as ids 0 and 17.
            case 9:
            case 11:
            case 14:
                result[0] = R.drawable.default_lines_level_selector;
                result[2] = R.drawable.current_level_selector;
                result[1] = R.drawable.passed_lines_level_selector;
                result[3] = ContextCompat.getColor(this, R.color.lines_default_level_number_color);
                result[5] = ContextCompat.getColor(this, R.color.lines_current_level_number_color);
                result[4] = ContextCompat.getColor(this, R.color.lines_passed_level_number_color);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Handler bound to the looper of the thread that creates the activity; it drives the redraw
     * loop.
     */
    Handler handler = new Handler();
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop stops rescheduling once the activity is finishing, so it ends even without
            // a lifecycle removal; a 16 ms delay gives roughly 60 redraws a second.
            if (!isFinishing()) {
                updateView.invalidate();
                handler.postDelayed(this, 16);
            }
        }
    };

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        // A new DialogSettings is built only when none exists or the last one is no longer
        // showing, so repeated taps cannot stack dialogs.
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            settingsDialog = new DialogSettings(this);
            settingsDialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_levels;
    }

    @OnClick({R.id.hintsCount, R.id.bulb, R.id.hintBtn})
    void onShopClick() {
        if (shopDialog == null || !shopDialog.isShowing()) {
            // The shop dialog gets a freshly inflated menu_top_panel with no parent.
            shopDialog = new DialogShop(this, LayoutInflater.from(this).inflate(R.layout.menu_top_panel, null));
            shopDialog.show();
        }
    }

    @OnClick(R.id.achievementBtn)
    void onAchievementClick() {
        GameNavigator.openAchievements(this);
    }

    /**
     * Overridden hook; here it only refreshes the gem and hint readouts.
     */
    @Override
    protected void updateUi() {
        updateBalanceViews();
    }

    @Override
    public void onBackPressed() {
        // Back goes explicitly to the packs-or-levels screen for this game, passing false, then
        // finishes instead of relying on the back stack.
        GameNavigator.openPacksOrLevels(this, gameId, false);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getIntent().getIntExtra("game_id_extra", -1);
        packNumber = getIntent().getIntExtra("pack_number_extra", -1);

        // Games 6 and 9 always use pack 0, whatever pack the intent carried.
        if (gameId == 6 || gameId == 9) {
            packNumber = 0;
        }

        // The theme is applied before the null check, so the backdrop is set even when the screen
        // then redirects to the menu.
        applyLevelTheme(gameId);

        Map puzzleGames = GameManager.getInstance().getLevelItems(gameId, packNumber, true);
        // With no level map for this game and pack, the screen opens the menu and skips the
        // adapter, sound, balance and ad setup.
        if (puzzleGames == null) {
            GameNavigator.openMenu(this, null);
            return;
        }

        recyclerView.setHasFixedSize(true);
        // Five columns; scrollToLevel's offset of 10 equals two rows of this grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        // The adapter receives the level map, the six-entry style array, a click callback and a
        // callback through which it requests scrolling.
        adapter = new LevelsAdapter(puzzleGames, getLevelStyles(gameId), this::onLevelClick, this::scrollToLevel);
        recyclerView.setAdapter(adapter);

        // The slide sound plays 300 ms later, posted on the list's own message queue.
        recyclerView.postDelayed(() -> {
            SoundManager.playSound(SoundManager.SoundType.LEVELS_SLIDE);
        }, 300);

        updateBalanceViews();

        loadBannerAd();
    }

    void loadBannerAd() {
        User user = GameManager.getInstance().getUser();
        // VIP users and users who removed ads get no banner.
        if (user.isVip() || user.isAdsRemoved()) {
            return;
        }

        AdView mAdView = new AdView(this);
        AdSize adSize = AdSize.SMART_BANNER;
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Device-specific pixel height of the smart banner, used as the exact height of the ad's
        // layout params.
        int heightPixels = adSize.getHeightInPixels(this);
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);

        // The banner overlays the window's content frame at full width, pinned to the bottom by
        // FrameLayout gravity, instead of living inside the activity layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixels);
        params.gravity = Gravity.BOTTOM;

        contentView.addView(mAdView, params);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    private void onLevelClick(LevelItem selectedLevel) {
        // When GameManager reports isDemoVersionUnlocked for this game, level numbers above 5 open
        // the unlock dialog; lower levels, and every level otherwise, start normally.
        if (GameManager.getInstance().isDemoVersionUnlocked(gameId) && selectedLevel.getLevelNumber() > 5) {
            // Unlock success refreshes the balances, and too few gems leads to the premium
            // purchase dialog.
            unlockDialog = new DialogUnlockGame(this, GameManager.getInstance().getGame(gameId),
                    this::onUnlockSuccess,
                    this::onNotEnoughGems);
            unlockDialog.show();
        } else {
            // Only the first tap starts a game; the activity finishes right after.
            if (!levelStarted) {
                levelStarted = true;
                GameNavigator.startGame(this, gameId, packNumber, selectedLevel.getLevelNumber());
                finish();
            }
        }
    }

    private void scrollToLevel(int currentLevel) {
        // Only levels past 15 scroll; the target is ten positions (two rows of five) earlier, e.g.
        // 23 requests position 13 and 16 requests position 6.
        if (currentLevel > 15) {
            recyclerView.scrollToPosition(currentLevel - 5 * 2);
        }
    }

    private void onUnlockSuccess(View view) {
        updateBalanceViews();
    }

    private void onNotEnoughGems(View view) {
        showBuyPremiumDialog();
    }

    /**
     * Shop button versions 2 and 3 use the discount SKU while PremiumOfferHelper reports an active
     * offer; every other case uses the regular premium SKU, e.g. version 3 without an offer, or
     * version 1 with one.
     */
    private void onPremiumPurchaseClick(View view) {
        String premiumSku;

        if (RemoteConfigManager.getInstance().getShopButtonVersion() == 2 ||
                RemoteConfigManager.getInstance().getShopButtonVersion() == 3) {

            if (PremiumOfferHelper.isPremiumOfferActive()) {
                premiumSku = BillingActivity.getDiscountPremiumSku();
            } else {
                premiumSku = BillingActivity.getPremiumSku();
            }
        } else {
            premiumSku = BillingActivity.getPremiumSku();
        }

        // The purchase flow itself is handled by BillingActivity.
        startPurchase(premiumSku);
    }

    /**
     * Sets the root background and loads the top and bottom images through Picasso; ids 2, 6, 19,
     * 7 and 10 use the light images, and the other listed ids use textures. Unlisted ids,
     * including -1, leave the layout's own backgrounds.
     */
    private void applyLevelTheme(int gameId) {
        switch (gameId) {
            case 0:
            case 17:
                root.setBackgroundResource(R.drawable.lines_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;
            case 1:
            case 16:
                root.setBackgroundResource(R.drawable.path_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;
            case 2:
            case 6:
            case 19:
                root.setBackgroundResource(R.drawable.symmetry_levels_background);
                Picasso.get().load(R.drawable.top_light_background).into(topImage);
                Picasso.get().load(R.drawable.bottom_light_background).into(bottomImage);
                break;
            case 5:
            case 18:
                root.setBackgroundResource(R.drawable.jewels_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;
            case 3:
            case 12:
            case 13:
                root.setBackgroundResource(R.drawable.hex_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;
            case 4:
            case 15:
                root.setBackgroundResource(R.drawable.block_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;
            case 7:
            case 10:
                root.setBackgroundResource(R.drawable.pipes_levels_background);
                Picasso.get().load(R.drawable.top_light_background).into(topImage);
                Picasso.get().load(R.drawable.bottom_light_background).into(bottomImage);
                break;
            case 8:
                root.setBackgroundResource(R.drawable.lines_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;
            case 9:
            case 11:
            case 14:
                root.setBackgroundResource(R.drawable.lines_levels_background);
                Picasso.get().load(R.drawable.top_texture).into(topImage);
                Picasso.get().load(R.drawable.bottom_texture).into(bottomImage);
                break;
        }
    }

    private void showBuyPremiumDialog() {
        // Only the purchase callback is supplied; the other two arguments are null.
        buyPremiumDialog = new DialogBuyPremium(this, this::onPremiumPurchaseClick, null, null);
        buyPremiumDialog.show();
    }

    private void updateBalanceViews() {
        User user = GameManager.getInstance().getUser();
        gemsCount.setText(String.valueOf(user.getGems()));
        hintCount.setText(String.valueOf(user.getHints()));
        // Zero or negative hints show the inactive bulb icon.
        if (user.getHints() <= 0) {
            bulb.setImageResource(R.drawable.bulb_icon_nonactive);
        } else {
            bulb.setImageResource(R.drawable.bulb_icon);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the redraw loop; onPause removes it, so it runs only while the activity is
        // resumed.
        handler.post(updateRunnable);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(updateRunnable);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Removal is repeated here and in onDestroy; removeCallbacks on a runnable that is not
        // queued does nothing.
        handler.removeCallbacks(updateRunnable);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Each stored dialog is dismissed and cleared so none outlives the window.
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
        // Callbacks are removed before the handler is dropped, so no queued run can fire after
        // destruction.
        if (handler != null) {
            if (updateRunnable != null) {
                handler.removeCallbacks(updateRunnable);
            }
            handler = null;
        }
        if (updateRunnable != null) {
            updateRunnable = null;
        }
        super.onDestroy();
    }
}
