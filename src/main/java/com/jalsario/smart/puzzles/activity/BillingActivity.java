package com.jalsario.smart.puzzles.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;
import com.tenjin.android.TenjinSDK;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.solovyev.android.checkout.b0;
import org.solovyev.android.checkout.e_2;
import org.solovyev.android.checkout.j;
import org.solovyev.android.checkout.j0;
import org.solovyev.android.checkout.q0;
import org.solovyev.android.checkout.s;

/**
 * Entitlements are rebuilt from the store inventory on every create. Single purchases are also
 * applied as soon as they complete.
 */
public abstract class BillingActivity extends BaseActivity implements j0<b0>, s.a_2 {
    /**
     * Every SKU that can be sold must be listed here, or the inventory query never reports it.
     */
    private static final String[] INAPP_SKUS = {
            "removeads",
            "unlockallgames",
            "premium",
            "premiumdiscount",
            "premium50off",
            "premium5",
            "premium5_50off",
            "premium7",
            "premium7_50off",
            "premium15",
            "premium15_50off",
            "2dollar",
            "3dollar",
            "5dollar",
            "10dollar",
            "25dollar",
            "unlockallgames_hints",
            "removeallads_hints"};

    /**
     * This array and GEM_AMOUNTS are paired by index and must have the same length. For example,
     * "10dollar" is at index 3, which gives 150 gems.
     */
    private static final String[] CONSUMABLE_SKUS = {
            "2dollar",
            "3dollar",
            "5dollar",
            "10dollar",
            "25dollar"
    };
    private static final int[] GEM_AMOUNTS = {
            10,
            25,
            50,
            150,
            500
    };
    /**
     * This is built in the field initializer, so it exists before onCreate runs.
     */
    private org.solovyev.android.checkout.a_2 checkout = j.c(this, App.getInstance().getCheckout());

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkout.q(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the views are bound before anything here can reach
        // updateUi2.
        super.onCreate(savedInstanceState);

        checkout.f();
        checkout.l(this);

        loadInventory();
    }

    @Override
    protected void onDestroy() {
        checkout.h();
        super.onDestroy();
    }

    public void onPurchaseDismissed() {
        updateUi2();
    }

    /**
     * On failure only the UI is refreshed; no entitlement changes.
     */
    @Override
    public void r(int response, Exception e) {
        updateUi2();
    }

    /**
     * Purchases that match no consumable SKU are ignored here. The loop stops at the first match.
     */
    private void consumeGemPurchase(final b0 purchase) {
        for (int i = 0; i < CONSUMABLE_SKUS.length; i++) {
            String sku = CONSUMABLE_SKUS[i];
            final int gems = GEM_AMOUNTS[i];
            if (sku.equals(purchase.a)) {
                checkout.i(new j.c_2() {
                    @Override
                    public void a(e_2 request) {
                        request.b(purchase.d, createConsumeListener(purchase.a, gems));
                    }
                });
                break;
            }
        }
    }

    /**
     * A/B versions 2 to 4 pick a priced variant. Any other value, including unknown ones, falls
     * back to "premium". The returned names must stay listed in INAPP_SKUS.
     */
    public static String getPremiumSku() {
        int version = RemoteConfigManager.getInstance().getProVersionAbTestVersion();
        switch (version) {
            case 2:
                return "premium5";
            case 3:
                return "premium7";
            case 4:
                return "premium15";
        }
        return "premium";
    }

    public static String getDiscountPremiumSku() {
        int version = RemoteConfigManager.getInstance().getProVersionAbTestVersion();
        switch (version) {
            case 2:
                return "premium5_50off";
            case 3:
                return "premium7_50off";
            case 4:
                return "premium15_50off";
        }
        return "premium50off";
    }

    /**
     * Gems are credited only on the success callback. A failed consume just refreshes the UI, so
     * nothing is granted twice or early.
     */
    private <T> j0<T> createConsumeListener(final String sku, final int gems) {
        return new j0<T>() {
            @Override
            public void a(T t_) {
                AnalyticsHelper.logCategoryEvent("Purchases", "consumed_purchase_" + sku);
                GameManager.getInstance().addHints(gems);
                updateUi2();
            }

            @Override
            public void r(int i, Exception e) {
                updateUi2();
            }
        };
    }

    private void loadInventory() {
        s.d_2 request = s.d_2.b();
        request.d("inapp");
        request.g("inapp", INAPP_SKUS);

        checkout.d(request, this);
    }

    @Override
    public void s(s.c_2 inventory) {
        // Prices are cached as JSON so that getSkuPrice works later without a new query.
        final List<q0> skusPurchaseInfo = inventory.g("inapp").b();
        final Map<String, String> purchaseInfoMap = new HashMap<>();
        for (q0 skuDetail : skusPurchaseInfo) {
            purchaseInfoMap.put(skuDetail.a.b, skuDetail.b);
        }
        String purchaseInfoJson = new Gson().toJson(purchaseInfoMap);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("skuDetailsInfo", purchaseInfoJson).apply();

        final List<b0> purchases = inventory.g("inapp").a();

        User user = GameManager.getInstance().getUser();
        boolean wasAdsRemoved = user.isAdsRemoved();
        boolean hadBoughtVip = user.isVip();
        boolean wasAllGamesUnlocked = GameManager.getInstance().isAllGamesUnlocked();

        // The flags start false and are set only by owned purchases, so a flag missing from the
        // inventory turns ads-removed or VIP back off.
        boolean isUpdated = false;
        boolean areAdsRemovedBought = false;
        boolean isVip = false;
        boolean isAllGamesUnlocked = false;
        for (b0 purchase : purchases) {
            if ("removeads".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)
                    || "removeallads_hints".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)) {
                areAdsRemovedBought = true;
            } else if ("premium".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)
                    || "premiumdiscount".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)
                    || "premium50off".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)
                    || "premium5".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)
                    || "premium5_50off".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)
                    || "premium7".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)
                    || "premium7_50off".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)
                    || "premium15".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)
                    || "premium15_50off".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)) {
                isVip = true;
            } else if ("unlockallgames".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)) {
                GameManager.getInstance().unlockAllGames();
                isAllGamesUnlocked = true;
            } else if ("unlockallgames_hints".equals(purchase.a) && b0.a_2.PURCHASED.equals(purchase.c)) {
                GameManager.getInstance().unlockAllGames();
                isAllGamesUnlocked = true;
            } else {
                consumeGemPurchase(purchase);
            }
        }
        if (wasAdsRemoved != areAdsRemovedBought) {
            GameManager.getInstance().setAdsRemoved(areAdsRemovedBought);
            isUpdated = true;
        }
        if (hadBoughtVip != isVip) {
            GameManager.getInstance().setVip(isVip);
            isUpdated = true;
        }
        // Games are never relocked here. A change only triggers a UI refresh.
        if (wasAllGamesUnlocked != isAllGamesUnlocked) {
            isUpdated = true;
        }
        if (isVip || isAllGamesUnlocked) {
            GameManager.getInstance().unlockAllGames();
        }
        if (isUpdated) {
            updateUi2();
        }
    }

    public String getSkuPrice(String sku) {
        // If nothing is cached, or the SKU is absent, the buy_text string is returned instead of a
        // price.
        String purchaseInfoJson = PreferenceManager.getDefaultSharedPreferences(this).getString("skuDetailsInfo", "");
        Map<String, String> purchaseInfoMap = new HashMap<>();
        if (!TextUtils.isEmpty(purchaseInfoJson)) {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            purchaseInfoMap = new Gson().fromJson(purchaseInfoJson, type);
        }
        return purchaseInfoMap.get(sku) != null ? purchaseInfoMap.get(sku) : App.getInstance().getString(R.string.buy_text);
    }

    @Override
    public void a(b0 purchase) {
        // Only the PURCHASED state grants anything; other states return without changes.
        if (b0.a_2.PURCHASED != purchase.c) {
            return;
        }
        AnalyticsHelper.logCategoryEvent("Purchases", "success_purchase_" + purchase.a);
        try {
            String priceString = getSkuPrice(purchase.a);
            // The price text is split on whitespace into an amount and a currency. For example,
            // "1,99 EUR" becomes 1.99 and "EUR". Text without a second token throws, the exception
            // is caught, and the grant below still runs.
            String[] priceAndSign = priceString.split("\\s+");
            Double price_log = Double.parseDouble(priceAndSign[0].replace(",", "."));
            String currency = priceAndSign[1];
            Log.d("Test", "mylog price_log: " + price_log + " currency: " + currency);
            trackTransaction(purchase, price_log, currency);
        } catch (Exception e) {
            // price text could not be parsed; the transaction is not tracked
        }
        switch (purchase.a) {
            case "removeads":
                GameManager.getInstance().setAdsRemoved(true);
                updateUi2();
                break;
            case "unlockallgames":
                GameManager.getInstance().unlockAllGames();
                updateUi2();
                break;
            case "removeallads_hints":
                GameManager.getInstance().setAdsRemoved(true);
                GameManager.getInstance().addHints(20);
                updateUi2();
                break;
            case "unlockallgames_hints":
                GameManager.getInstance().unlockAllGames();
                GameManager.getInstance().addHints(40);
                updateUi2();
                break;
            // The discount variant grants 299 hints. Every other premium SKU below grants 100.
            case "premiumdiscount":
                GameManager.getInstance().setVip(true);
                GameManager.getInstance().addHints(299);
                updateUi2();
                break;
            case "premium":
            case "premium50off":
            case "premium5":
            case "premium5_50off":
            case "premium7":
            case "premium7_50off":
            case "premium15":
            case "premium15_50off":
                GameManager.getInstance().setVip(true);
                GameManager.getInstance().addHints(100);
                updateUi2();
                break;
            // Gem packs are credited only after a successful consume, not here.
            default:
                consumeGemPurchase(purchase);
                break;
        }
    }

    public void startPurchase(final String sku) {
        checkout.i(new j.c_2() {
            @Override
            public void a(e_2 request) {
                // The init event is logged before the request is made.
                AnalyticsHelper.logCategoryEvent("Purchases", "init_purchase_" + sku);
                request.a("inapp", sku, null, checkout.n());
            }
        });
    }

    public void trackTransaction(b0 purchase, Double moneySpent, String currency) {
        String productId = purchase.a;
        String transactionId = purchase.e;
        String receiptData = purchase.f;
        TenjinSDK tenjin = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");
        tenjin.setAppStore(TenjinSDK.AppStoreType.googleplay);
        tenjin.connect();
        // The quantity is always 1, with the amount parsed from the cached price text.
        tenjin.transaction(productId, currency, 1, moneySpent.doubleValue(), transactionId, receiptData);
    }


    protected abstract void updateUi2();
}
