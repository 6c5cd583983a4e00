/*
 * Presents the in-app shop. A toolbar passed in by the caller sits on top, and a list below offers
 * hint packs, ad removal, unlocking all games, a rewarded video and hints bought with gems. Item
 * taps either go to the BillingActivity purchase flow or, for the video and gem items, are handled
 * here. Rewarded videos come in batches whose size comes from RemoteConfigManager, with a two-hour
 * pause after each full batch, tracked in the default shared preferences. Toolbar counters are
 * refreshed after each local reward, and closing the shop also closes any settings dialog opened
 * from it.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.adapter.ShopAdapter;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.model.ShopItem;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class DialogShop extends RewardedAdDialog {

    @BindView(R.id.toolbarContainer)
    ViewGroup toolbarContainer;
    @BindView(R.id.videoLoadingContainer)
    ViewGroup loadingContainer;
    @BindView(R.id.shopRecyclerView)
    RecyclerView recyclerView;

    private TextView hintsCount;
    private TextView gemsCount;
    private DialogSettings settingsDialog;

    public DialogShop(BillingActivity activity, View toolbar) {
        super(activity);
        // The toolbar view is moved into this dialog, so the counters and buttons looked up below
        // belong to it; any of them may be absent, hence the null checks.
        toolbarContainer.addView(toolbar);

        hintsCount = toolbar.findViewById(R.id.hintsCount);
        gemsCount = toolbar.findViewById(R.id.gemsCount);
        View settingsBtn = toolbar.findViewById(R.id.settingsBtn);
        if (settingsBtn != null) {
            settingsBtn.setOnClickListener(v -> onSettingsClick(v));
        }
        View achievementBtn = toolbar.findViewById(R.id.achievementBtn);
        if (achievementBtn != null) {
            achievementBtn.setVisibility(View.GONE);
        }

        setupRecyclerView(activity);
        updateCounters();

        // Dismissing the shop also closes a settings dialog opened from its toolbar, so that
        // dialog is not left on screen alone.
        setOnDismissListener(dialogInterface -> onSettingsDismiss(dialogInterface));
    }

    /**
     * 30 gems is both the threshold here and the amount taken when a hint is bought, so the
     * balance cannot drop below zero through that purchase.
     */
    private boolean hasEnoughGems() {
        return GameManager.getInstance().getUser().getGems() >= 30;
    }

    private boolean isVideoAdAvailable() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // Example: with the counter at 0 and the last batch ending one hour ago, 3600000 ms is not
        // over 7200000 ms (two hours), so no video is offered; with the counter at 1, a video is
        // offered whatever the time. A stored timestamp of 0, the default, makes the time check
        // pass.
        int videoAdsShown = sp.getInt("video_ads_shown", 0);
        long videoAdsLastShown = sp.getLong("video_ads_last_shown", 0);

        // available within a batch, or once two hours have passed since the last batch ended
        if ((System.currentTimeMillis() - videoAdsLastShown) > 7200000L || videoAdsShown != 0) {
            return true;
        }

        return false;
    }

    /**
     * List order is display order: the five hint packs always come first, then remove-ads unless
     * the user is VIP or already ad-free, unlock-all unless all games are unlocked, the video only
     * with network access, and the gems offer when remote config allows it.
     */
    private List<ShopItem> createShopItems(BillingActivity activity) {
        List<ShopItem> shopItems = new ArrayList<>();

        ShopItem item1 = new ShopItem(1, ShopItem.SHOP_ITEM_TYPE_HINT, "2dollar", R.drawable.tips_purple,
                activity.getSkuPrice("2dollar"), "10", 0, 0,
                R.drawable.shop_hint_1_background);
        ShopItem item2 = new ShopItem(2, ShopItem.SHOP_ITEM_TYPE_HINT, "3dollar", R.drawable.tips_green,
                activity.getSkuPrice("3dollar"), "25", R.drawable.sticker, R.string.shop_sticker_text,
                R.drawable.shop_hint_2_background);
        ShopItem item3 = new ShopItem(3, ShopItem.SHOP_ITEM_TYPE_HINT, "5dollar", R.drawable.tips_green_blue,
                activity.getSkuPrice("5dollar"), "50", 0, 0,
                R.drawable.shop_hint_3_background);
        ShopItem item4 = new ShopItem(4, ShopItem.SHOP_ITEM_TYPE_HINT, "10dollar", R.drawable.tips_dark_pink,
                activity.getSkuPrice("10dollar"), "150", 0, 0,
                R.drawable.shop_hint_4_background);
        ShopItem item5 = new ShopItem(5, ShopItem.SHOP_ITEM_TYPE_HINT, "25dollar", R.drawable.tips_purple,
                activity.getSkuPrice("25dollar"), "500", R.drawable.sticker2, R.string.sticker_2_text,
                R.drawable.shop_hint_5_background);
        // The video and gem entries carry no price, and their SKU ids are handled in
        // onShopItemClick rather than passed to billing.
        ShopItem item6 = new ShopItem(6, ShopItem.SHOP_ITEM_TYPE_VIDEO, "REWARDED_VIDEO", R.drawable.tips_violet,
                null, "1", 0, 0,
                R.drawable.shop_video_background);
        ShopItem item7 = new ShopItem(7, ShopItem.SHOP_ITEM_TYPE_NON_CONSUMABLE, "removeads", R.drawable.ads_icon_shop,
                activity.getSkuPrice("removeads"), App.getInstance().getString(R.string.shop_remove_ads), 0, 0,
                R.drawable.shop_ads_background);
        ShopItem item8 = new ShopItem(8, ShopItem.SHOP_ITEM_TYPE_NON_CONSUMABLE, "unlockallgames", R.drawable.unlock_games_icon_shop,
                activity.getSkuPrice("unlockallgames"), App.getInstance().getString(R.string.shop_unlock_all_games), 0, 0,
                R.drawable.shop_unlock_games_background);
        ShopItem item9 = new ShopItem(9, ShopItem.SHOP_ITEM_TYPE_HINTS_FOR_GEMS, "HINT_FOR_GEMS", R.drawable.tips_green_blue,
                null, "1", 0, 0,
                R.drawable.shop_video_background);

        shopItems.add(item1);
        shopItems.add(item2);
        shopItems.add(item3);
        shopItems.add(item4);
        shopItems.add(item5);

        if (!GameManager.getInstance().getUser().isVip() && !GameManager.getInstance().getUser().isAdsRemoved()) {
            shopItems.add(item7);
        }
        if (!GameManager.getInstance().isAllGamesUnlocked()) {
            shopItems.add(item8);
        }
        if (App.getInstance().isNetworkAvailable()) {
            shopItems.add(item6);
        }
        if (RemoteConfigManager.getInstance().canBuyHintsForGems()) {
            shopItems.add(item9);
        }

        return shopItems;
    }

    private void setupRecyclerView(BillingActivity activity) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reports the tapped item's SKU id, which is routed to onShopItemClick
        // together with the activity.
        ShopAdapter shopAdapter = new ShopAdapter(createShopItems(activity), skuId -> onShopItemClick(activity, skuId));
        recyclerView.setAdapter(shopAdapter);
    }

    private void onShopItemClick(BillingActivity activity, String skuId) {
        if (skuId.equals("REWARDED_VIDEO")) {
            if (isVideoAdAvailable()) {
                showRewardedAd();
            } else {
                Toast.makeText(getContext(), R.string.video_ads_limit_message, Toast.LENGTH_SHORT).show();
            }
        } else if (skuId.equals("HINT_FOR_GEMS")) {
            if (hasEnoughGems()) {
                // The hint is added and the gems are taken before the counters refresh, so the
                // toolbar shows both new balances; the activity is notified afterwards.
                GameManager.getInstance().addHints(1);
                GameManager.getInstance().addGems(-30);
                updateCounters();
                activity.onPurchaseDismissed();
                AnalyticsHelper.logCategoryEvent("General", "ShopHintPurchasedForGems");
            } else {
                Toast.makeText(getContext(), R.string.not_enough_gems_to_buy_hint_message, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Every other id is treated as a real SKU and goes to the activity's billing flow.
            activity.startPurchase(skuId);
        }
    }

    private void onSettingsClick(View v) {
        // Each click builds a fresh settings dialog, and only the latest one is kept for the
        // dismiss handling.
        settingsDialog = new DialogSettings(getContext());
        settingsDialog.show();
    }

    private void onSettingsDismiss(DialogInterface dialogInterface) {
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        }
    }

    public void updateCounters() {
        User user = GameManager.getInstance().getUser();

        if (hintsCount != null) {
            hintsCount.setText(String.valueOf(user.getHints()));
        }
        if (gemsCount != null) {
            gemsCount.setText(String.valueOf(user.getGems()));
        }
    }

    @Override
    protected View getAdView() {
        return loadingContainer;
    }

    /**
     * Consumes taps on the loading overlay so they do not reach the views beneath it.
     */
    @OnClick(R.id.videoLoadingContainer)
    void onProgressClick() {
        //block any click events
    }

    @Override
    protected void onRewardEarned() {
        // The reward is one hint; the counters refresh after the activity is notified.
        GameManager.getInstance().addHints(1);
        activity.onPurchaseDismissed();
        updateCounters();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // Example with a batch limit of 3: rewards move the counter from 0 to 1 to 2, the third
        // reaches 3, so the counter resets to 0 and the time is stored, making isVideoAdAvailable
        // false for the next two hours.
        int videoAdsShown = sp.getInt("video_ads_shown", 0);
        videoAdsShown++;

        // once the batch limit is reached, reset the counter and start the cooldown
        if (videoAdsShown >= RemoteConfigManager.getInstance().getHintsLimitForWatchVideo()) {
            videoAdsShown = 0;
            sp.edit().putLong("video_ads_last_shown", System.currentTimeMillis()).apply();
        }
        sp.edit().putInt("video_ads_shown", videoAdsShown).apply();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_shop;
    }
}
