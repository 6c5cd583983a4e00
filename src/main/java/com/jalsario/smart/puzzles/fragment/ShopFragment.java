/*
 * Shows the in-app store: a premium banner whose form depends on install age, VIP status and a
 * remote-config button version, and a list of hint packs, ad removal, game unlock, a rewarded
 * video and a gems-for-hint trade. The host must be a BillingActivity, held from onAttach to
 * onDetach, which supplies SKU prices and starts purchases. onViewCreated fills the banner, builds
 * the list and starts loading a rewarded ad, and each UpdateUiEvent redraws the banner.
 * showRewardedVideo and the ad load callbacks share adLoading, showAdWhenLoaded and rewardedAd,
 * and a Handler ticks the offer countdown once a second until detach.
 */
package com.jalsario.smart.puzzles.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.adapter.ShopAdapter;
import com.jalsario.smart.puzzles.event.UpdateUiEvent;
import com.jalsario.smart.puzzles.model.ShopItem;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;
import com.jalsario.smart.puzzles.unlock.PremiumOfferHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ShopFragment extends BaseLayoutFragment {

    @BindView(R.id.premiumRoot)
    ViewGroup premiumRoot;
    @BindView(R.id.premiumV2Root)
    ViewGroup premiumRoot2;
    @BindView(R.id.premiumPrice)
    TextView premiumPrice;
    @BindView(R.id.premiumPriceNew)
    TextView premiumPriceNew;
    @BindView(R.id.premiumPrice2)
    TextView premiumPrice2;
    @BindView(R.id.premiumPriceNew2)
    TextView premiumPriceNew2;
    @BindView(R.id.videoLoadingContainer)
    ViewGroup loadingContainer;
    @BindView(R.id.shopRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.shopTitle)
    TextView shopTitle;
    @BindView(R.id.timerRoot)
    ViewGroup timerRoot;
    @BindView(R.id.timerTime)
    TextView timerText;

    /**
     * Cast from the context in onAttach and cleared in onDetach; event, click and ad paths check
     * it for null because they can run after detach.
     */
    private BillingActivity purchaseActivity;
    private ShopAdapter adapter;

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the countdown ticks.
     */
    private Handler handler = new Handler();
    /**
     * The same runnable is reposted each second by updateTimer, so stopTimer can remove it by
     * identity.
     */
    private Runnable timerTask;

    /**
     * True from a load request until either load callback runs; while true, showRewardedVideo
     * waits instead of showing.
     */
    private boolean adLoading;
    /**
     * Set when the user asks for a video during a load, so the load callbacks finish that request.
     */
    private boolean showAdWhenLoaded;
    /**
     * Loaded ad not yet shown; null after showing, after a failed load and after detach.
     */
    private RewardedAd rewardedAd;

    /**
     * The threshold matches the 30 gems onShopItemClick takes away; for example 29 gems gives
     * false and the trade is refused with a toast.
     */
    private boolean hasEnoughGems() {
        return GameManager.getInstance().getUser().getGems() >= 30;
    }

    /**
     * Allows a video while a batch is in progress (count not zero) or once more than 7200000 ms,
     * two hours, have passed since the last batch ended. Missing keys read as 0, so a new install
     * passes the time check; with count 0 and a batch closed one hour ago it returns false.
     */
    private boolean canShowVideoAd() {
        SharedPreferences shownLast = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        int shownCount = shownLast.getInt("video_ads_shown", 0);
        long lastShownTime = shownLast.getLong("video_ads_last_shown", 0);
        return ((System.currentTimeMillis() - lastShownTime) > 7200000L) || shownCount != 0;
    }

    /**
     * Builds the list in display order, reading prices from the activity per SKU; the video and
     * gem trade items get a null price.
     */
    private List<ShopItem> buildShopItems(BillingActivity purchaseActivity) {
        List<ShopItem> items = new ArrayList<>();

        ShopItem item1 = new ShopItem(
                1,
                ShopItem.SHOP_ITEM_TYPE_HINT,
                "2dollar",
                R.drawable.tips_purple,
                purchaseActivity.getSkuPrice("2dollar"),
                "10",
                0,
                0,
                R.drawable.shop_hint_1_background);
        ShopItem item2 = new ShopItem(2,
                ShopItem.SHOP_ITEM_TYPE_HINT,
                "3dollar",
                R.drawable.tips_green,
                purchaseActivity.getSkuPrice("3dollar"),
                "25",
                R.drawable.sticker,
                R.string.shop_sticker_text,
                R.drawable.shop_hint_2_background);
        ShopItem item3 = new ShopItem(3,
                ShopItem.SHOP_ITEM_TYPE_HINT,
                "5dollar",
                R.drawable.tips_green_blue,
                purchaseActivity.getSkuPrice("5dollar"),
                "50",
                0,
                0,
                R.drawable.shop_hint_3_background);
        ShopItem item4 = new ShopItem(4,
                ShopItem.SHOP_ITEM_TYPE_HINT,
                "10dollar",
                R.drawable.tips_dark_pink,
                purchaseActivity.getSkuPrice("10dollar"),
                "150",
                0,
                0,
                R.drawable.shop_hint_4_background);
        ShopItem item5 = new ShopItem(5,
                ShopItem.SHOP_ITEM_TYPE_HINT,
                "25dollar",
                R.drawable.tips_purple,
                purchaseActivity.getSkuPrice("25dollar"),
                "500",
                R.drawable.sticker2,
                R.string.sticker_2_text,
                R.drawable.shop_hint_5_background);
        ShopItem item6 = new ShopItem(6,
                ShopItem.SHOP_ITEM_TYPE_VIDEO,
                "REWARDED_VIDEO", R.drawable.tips_violet,
                null,
                "1",
                0,
                0,
                R.drawable.shop_video_background);
        ShopItem item7 = new ShopItem(7,
                ShopItem.SHOP_ITEM_TYPE_NON_CONSUMABLE,
                "removeads",
                R.drawable.ads_icon_shop,
                purchaseActivity.getSkuPrice("removeads"),
                getString(R.string.shop_remove_ads),
                0,
                0,
                R.drawable.shop_ads_background);
        ShopItem item8 = new ShopItem(8,
                ShopItem.SHOP_ITEM_TYPE_NON_CONSUMABLE,
                "unlockallgames",
                R.drawable.unlock_games_icon_shop,
                purchaseActivity.getSkuPrice("unlockallgames"),
                getString(R.string.shop_unlock_all_games),
                0,
                0,
                R.drawable.shop_unlock_games_background);
        ShopItem item9 = new ShopItem(9,
                ShopItem.SHOP_ITEM_TYPE_HINTS_FOR_GEMS,
                "HINT_FOR_GEMS",
                R.drawable.tips_green_blue,
                null,
                "1",
                0,
                0,
                R.drawable.shop_video_background);

        // Remove-ads is offered only to users who are neither VIP nor ad-free, and unlock-all only
        // while games stay locked.
        if (!GameManager.getInstance().getUser().isVip() && !GameManager.getInstance().getUser().isAdsRemoved()) {
            items.add(item7);
        }

        if (!GameManager.getInstance().isAllGamesUnlocked()) {
            items.add(item8);
        }

        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);

        // Checked once at build time; updateUi refreshes only the banner, so this list stays as
        // built until the view is created again.
        if (App.getInstance().isNetworkAvailable()) {
            items.add(item6);
        }

        // The gem trade appears only when remote config enables it.
        if (RemoteConfigManager.getInstance().canBuyHintsForGems()) {
            items.add(item9);
        }

        return items;
    }

    @Override
    protected int getLayoutId() {
        // Version 3 selects the v3 layout and any other value the default one; the binding looks
        // up several views as optional, so those fields can be null depending on the layout.
        return RemoteConfigManager.getInstance().getShopButtonVersion() != 3
                ? R.layout.fragment_shop
                : R.layout.fragment_shop_v3;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BillingActivity fails the cast and is rethrown with a message
        // naming the context; registration comes after the cast, so a failed attach never
        // registers with EventBus.
        try {
            purchaseActivity = (BillingActivity) context;
            EventBus.getDefault().register(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be PurchaseActivity");
        }
    }

    @OnClick(R.id.buyBtn)
    void onBuyClick() {
        if (purchaseActivity != null) {
            // Versions 2 and 3 buy the discount SKU while the offer is active and the regular
            // premium SKU otherwise; any other version always buys the regular one. For example
            // version 3 with no active offer gives getPremiumSku().
            purchaseActivity.startPurchase(RemoteConfigManager.getInstance().getShopButtonVersion() == 2
                    || RemoteConfigManager.getInstance().getShopButtonVersion() == 3
                    ? PremiumOfferHelper.isPremiumOfferActive()
                    ? BillingActivity.getDiscountPremiumSku()
                    : BillingActivity.getPremiumSku()
                    : BillingActivity.getPremiumSku());

        }
    }

    @OnClick(R.id.buyBtn2)
    void onBuy2Click() {
        if (purchaseActivity != null) {
            // Always the fixed discount SKU, the same one whose price the new-user banner shows.
            purchaseActivity.startPurchase("premiumdiscount");
        }
    }

    @Override
    public void onDetach() {
        // Clearing the activity first makes later ad callbacks skip their activity work, and
        // stopTimer removes the pending tick so updateTimer stops running.
        purchaseActivity = null;
        rewardedAd = null;
        EventBus.getDefault().unregister(this);
        stopTimer();
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ad load comes last and uses purchaseActivity as its context.
        updatePremiumUi();

        setupRecyclerView();
        loadRewardedAd();
    }

    @Subscribe
    public void updateUi(UpdateUiEvent event) {
        if (purchaseActivity != null) {
            updatePremiumUi();
        }
    }

    private void setupRecyclerView() {
        // Tells RecyclerView that item changes never change its own size, so it skips relayout for
        // them.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        // Item clicks come back as the item id string through the method reference.
        adapter = new ShopAdapter(buildShopItems(purchaseActivity), this::onShopItemClick);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Two ids are handled here and every other id is passed to billing as a SKU; for example
     * "5dollar" leads to startPurchase("5dollar").
     */
    private void onShopItemClick(String itemId) {
        if (itemId.equals("REWARDED_VIDEO")) {
            if (canShowVideoAd()) {
                showRewardedVideo();
            } else {
                Toast.makeText(getContext(), R.string.video_ads_limit_message, Toast.LENGTH_SHORT).show();
            }
        } else if (itemId.equals("HINT_FOR_GEMS")) {
            if (hasEnoughGems()) {
                // One hint is added and 30 gems taken through a negative addGems, then the
                // activity gets the same onPurchaseDismissed call used after a watched video.
                GameManager.getInstance().addHints(1);
                GameManager.getInstance().addGems(-30);

                purchaseActivity.onPurchaseDismissed();

                AnalyticsHelper.logCategoryEvent("General", "ShopHintPurchasedForGems");
            } else {
                Toast.makeText(getContext(), R.string.not_enough_gems_to_buy_hint_message, Toast.LENGTH_SHORT).show();
            }
        } else {
            purchaseActivity.startPurchase(itemId);
        }
    }

    /**
     * Picks one of three banner states: VIP users see no banner and a larger title top padding;
     * non-VIP users within 7 days of install see the second banner; all others see the first
     * banner, with offer pricing and countdown only in version 3 when the optional views exist.
     */
    private void updatePremiumUi() {
        if (!GameManager.getInstance().getUser().isVip()) {
            if (purchaseActivity != null) {
                long deltaStartMillis = System.currentTimeMillis() - PremiumOfferHelper.getFirstInstallTime();
                long limitDays = 7;
                // Integer division floors to whole days: 6 days 23 hours gives 6, a new user,
                // while exactly 7 days gives 7 and is not.
                boolean isNewUser = (deltaStartMillis / 24 / 60 / 60 / 1000) < limitDays;

                if (isNewUser) {
                    premiumRoot2.setVisibility(View.VISIBLE);
                    premiumRoot.setVisibility(View.GONE);

                    premiumPrice2.setText(purchaseActivity.getSkuPrice(BillingActivity.getPremiumSku()));

                    if (RemoteConfigManager.getInstance().getShopButtonVersion() == 3) {
                        if (premiumPriceNew2 != null) {
                            // Strikes the regular price only when the discount price view exists
                            // to show beside it.
                            premiumPrice2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            premiumPrice2.setVisibility(View.VISIBLE);
                            premiumPriceNew2.setVisibility(View.VISIBLE);
                            premiumPriceNew2.setText(purchaseActivity.getSkuPrice("premiumdiscount"));
                        }
                    }
                } else {
                    premiumPrice.setText(purchaseActivity.getSkuPrice(BillingActivity.getPremiumSku()));

                    if (RemoteConfigManager.getInstance().getShopButtonVersion() == 3) {
                        // All three optional views must be present, since the offer branch and the
                        // timer use each of them.
                        if (premiumPriceNew != null && timerRoot != null && timerText != null) {
                            if (PremiumOfferHelper.isPremiumOfferActive()) {
                                // setPaintFlags replaces the flags with strike-through alone;
                                // updateTimer later clears just that bit when the offer ends.
                                premiumPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                premiumPriceNew.setVisibility(View.VISIBLE);
                                timerRoot.setVisibility(View.VISIBLE);

                                startTimer();
                            } else {
                                premiumPriceNew.setVisibility(View.GONE);
                                timerRoot.setVisibility(View.GONE);
                            }

                            // The discount price text is set in both branches, so it is filled
                            // before the view becomes visible.
                            premiumPriceNew.setText(purchaseActivity.getSkuPrice(BillingActivity.getDiscountPremiumSku()));
                        }
                    }
                }
            }
        } else {
            // Only the top padding changes, taken from a dimension resource; the other sides keep
            // their current values.
            shopTitle.setPadding(shopTitle.getPaddingLeft(),
                    getResources().getDimensionPixelSize(R.dimen.shop_title_padding),
                    shopTitle.getPaddingRight(),
                    shopTitle.getPaddingBottom());

            premiumRoot.setVisibility(View.GONE);
            premiumRoot2.setVisibility(View.GONE);
        }
    }

    /**
     * Grants one hint and counts the video in shared preferences. With a remote-config limit of 3,
     * the count goes 1, 2, and on the third video reaches 3, so the time is stored and the count
     * returns to 0, and canShowVideoAd then refuses videos for two hours.
     */
    private void onRewardedVideoWatched() {
        GameManager.getInstance().addHints(1);
        // The reward callback can arrive while the activity is finishing or after detach, so the
        // activity call is guarded.
        if (purchaseActivity != null && !purchaseActivity.isFinishing()) {
            purchaseActivity.onPurchaseDismissed();
        }

        SharedPreferences shownLast = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        int shownCount = shownLast.getInt("video_ads_shown", 0);
        shownCount++;
        // After the configured number of videos, remember the time and start counting again
        if (shownCount >= RemoteConfigManager.getInstance().getHintsLimitForWatchVideo()) {
            shownLast.edit().putLong("video_ads_last_shown", System.currentTimeMillis()).apply();
            shownCount = 0;
        }

        // The count is written on every video, after the optional time write; both use apply, so
        // the disk writes happen asynchronously.
        shownLast.edit().putInt("video_ads_shown", shownCount).apply();
    }

    private void showRewardedVideo() {
        // A load is running, so show the loading view and let onAdLoaded present the ad. With no
        // ad held and no load running, the last branch reports that no video is available.
        if (adLoading) {
            loadingContainer.setVisibility(View.VISIBLE);
            showAdWhenLoaded = true;
        } else if (rewardedAd != null) {
            showAdWhenLoaded = false;
            loadingContainer.setVisibility(View.GONE);
            // The ad is shown over the host activity; the listener runs only when the user earns
            // the reward.
            rewardedAd.show(purchaseActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    AnalyticsHelper.logCategoryEvent("Ads", "RewardedFinished");
                    onRewardedVideoWatched();

                    // The next ad is loaded only while the activity is still alive, and only when
                    // none is held and no load is running.
                    if (purchaseActivity != null && !purchaseActivity.isFinishing() && rewardedAd == null && !adLoading) {
                        loadRewardedAd();
                    }
                }
            });
            // A shown ad cannot be shown again, so it is dropped and the next one is requested.
            rewardedAd = null;
            loadRewardedAd();
            // Analytics are logged after the show call, once per shown ad.
            AnalyticsHelper.logCategoryEvent("Ads", "TotalAdsShowed");
            AnalyticsHelper.logCategoryEvent("Ads", "RewardedStarted");
        } else {
            Toast.makeText(App.getInstance(), R.string.no_video_ads, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets adLoading before requesting, so a tap during the request waits. On failure with a
     * pending tap, the loading view is hidden and a no-video toast is shown; on success with a
     * pending tap, showRewardedVideo runs again and now takes the rewardedAd branch because
     * adLoading is already false.
     */
    private void loadRewardedAd() {
        adLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        // The host activity serves as the context for the load.
        RewardedAd.load(purchaseActivity,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        adLoading = false;
                        rewardedAd = null;
                        if (showAdWhenLoaded) {
                            loadingContainer.setVisibility(View.GONE);
                            showAdWhenLoaded = false;
                            Toast.makeText(App.getInstance(), R.string.no_video_ads, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        adLoading = false;
                        rewardedAd = ad;
                        if (showAdWhenLoaded) {
                            loadingContainer.setVisibility(View.GONE);
                            // Cleared before the call, so showing the ad cannot leave a stale
                            // pending request.
                            showAdWhenLoaded = false;
                            showRewardedVideo();
                        }
                    }
                });
    }


    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static ShopFragment newInstance() {
        ShopFragment fragment = new ShopFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void startTimer() {
        // Layouts without the timer text start no countdown.
        if (timerText == null) return;
        DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // The remaining time is a duration, so it must not be shifted by the local time zone
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The value from getOfferStartDate is used as the instant at which the countdown reaches
        // zero.
        long endTime = PremiumOfferHelper.getOfferStartDate();
        timerTask = () -> updateTimer(endTime, format);
        handler.post(timerTask);
    }

    /**
     * Recomputes the remaining time on each tick and reposts the same runnable 1000 ms later. Once
     * the time runs out it removes the strike-through, shrinks the timer and new price from full
     * scale to zero over 500 ms, and posts nothing more, so the ticking stops there.
     */
    private void updateTimer(long endTime, DateFormat format) {
        long delta = endTime - System.currentTimeMillis();
        if (delta > 0) {
            timerText.setText(format.format(new Date(endTime - System.currentTimeMillis())));
            handler.postDelayed(timerTask, 1000);
        } else {
            premiumPrice.setPaintFlags(premiumPrice.getPaintFlags()
                    & (~Paint.STRIKE_THRU_TEXT_FLAG));
            AnimationBuilder animator = com.github.florent37.viewanimator.ViewAnimator.animate(timerRoot, premiumPriceNew);
            animator.duration(500);
            animator.scale(1f, 0f);
            animator.start();
        }
    }

    /**
     * Does nothing when no countdown was ever started, because timerTask is still null.
     */
    private void stopTimer() {
        if (handler != null && timerTask != null) {
            handler.removeCallbacks(timerTask);
        }
    }
}
