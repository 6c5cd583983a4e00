/*
 * Connects a shared activity base to in-app billing through the Checkout library. On creation it
 * starts billing, opens a purchase flow that reports back to this activity, and requests product
 * details and owned purchases. The inventory callback caches display prices in default shared
 * preferences and brings the ad-removal, VIP and unlock-all state in line with what the store
 * reports. It also consumes any owned gem packs. startPurchase launches a buy, whose result
 * arrives in onSuccess or onError, and every change ends in the abstract updateUi.
 */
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

import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;
import org.solovyev.android.checkout.Inventory;

public abstract class BillingActivity extends BaseActivity implements RequestListener<Purchase>, Inventory.Callback {
    /**
     * Lists every product id whose details and owned purchases loadInventory requests; getSkuPrice
     * can return a cached store price only for these ids, and only after a load has finished.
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
     * These packs are consumed after purchase so they can be bought again; each id pairs with the
     * entry at the same index in GEM_AMOUNTS.
     */
    private static final String[] CONSUMABLE_SKUS = {
            "2dollar",
            "3dollar",
            "5dollar",
            "10dollar",
            "25dollar"
    };
    /**
     * Hints granted per consumable pack, matched by position: "5dollar" is at index 2, so it adds
     * 50. Both arrays must keep the same length and order.
     */
    private static final int[] GEM_AMOUNTS = {
            10,
            25,
            50,
            150,
            500
    };
    /**
     * Built in the field initializer, during construction, from the app-wide Checkout; it is
     * started in onCreate and stopped in onDestroy.
     */
    private org.solovyev.android.checkout.ActivityCheckout checkout = Checkout.forActivity(this, App.getInstance().getCheckout());

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the billing screen's result to the purchase flow created in onCreate, which then
        // calls onSuccess or onError.
        checkout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the views are bound before anything here can reach
        // updateUi.
        super.onCreate(savedInstanceState);

        // Starting must come before the purchase flow is created and the inventory is loaded; the
        // flow reports each purchase to this activity's onSuccess and onError.
        checkout.start();
        checkout.createPurchaseFlow(this);

        loadInventory();
    }

    @Override
    protected void onDestroy() {
        // Stops the billing connection opened in onCreate before super tears the activity down.
        checkout.stop();
        super.onDestroy();
    }

    public void onPurchaseDismissed() {
        updateUi();
    }

    /**
     * A purchase flow failure with any response code grants nothing; only the UI is refreshed.
     */
    @Override
    public void onError(int response, Exception e) {
        updateUi();
    }

    /**
     * Consumes the purchase only if its sku is one of the gem packs; any other sku runs through
     * the loop and nothing happens. The request waits for billing to be ready, and hints are added
     * only when the store confirms, in createConsumeListener.
     */
    private void consumeGemPurchase(final Purchase purchase) {
        for (int i = 0; i < CONSUMABLE_SKUS.length; i++) {
            String sku = CONSUMABLE_SKUS[i];
            final int gems = GEM_AMOUNTS[i];
            if (sku.equals(purchase.sku)) {
                checkout.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(BillingRequests request) {
                        request.consume(purchase.token, createConsumeListener(purchase.sku, gems));
                    }
                });
                // Each id appears once in the list, so the search stops at the first match.
                break;
            }
        }
    }

    /**
     * Picks the full-price VIP product for the remote A/B test group: version 3 gives "premium7",
     * and any version other than 2, 3 or 4 falls back to "premium".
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

    /**
     * Uses the same mapping as getPremiumSku but returns the half-price ids: version 4 gives
     * "premium15_50off", and unknown versions give "premium50off".
     */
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
     * Generic so it fits the consume request's listener type, and the result value is ignored. On
     * success it logs the consumption, adds the pack's hints and refreshes; on failure no hints
     * are added and only the UI is refreshed.
     */
    private <T> RequestListener<T> createConsumeListener(final String sku, final int gems) {
        return new RequestListener<T>() {
            @Override
            public void onSuccess(T t_) {
                AnalyticsHelper.logCategoryEvent("Purchases", "consumed_purchase_" + sku);
                GameManager.getInstance().addHints(gems);
                updateUi();
            }

            @Override
            public void onError(int i, Exception e) {
                updateUi();
            }
        };
    }

    private void loadInventory() {
        Inventory.Request request = Inventory.Request.create();
        // Asks for owned one-time purchases and for the details of every id in INAPP_SKUS; the
        // results arrive in onLoaded.
        request.loadPurchases("inapp");
        request.loadSkus("inapp", INAPP_SKUS);

        checkout.loadInventory(request, this);
    }

    @Override
    public void onLoaded(Inventory.Products inventory) {
        // Caches each product's display price string by id as JSON, so getSkuPrice can show prices
        // later without querying the store.
        final List<Sku> skusPurchaseInfo = inventory.get("inapp").getSkus();
        final Map<String, String> purchaseInfoMap = new HashMap<>();
        for (Sku skuDetail : skusPurchaseInfo) {
            purchaseInfoMap.put(skuDetail.id.code, skuDetail.price);
        }
        String purchaseInfoJson = new Gson().toJson(purchaseInfoMap);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("skuDetailsInfo", purchaseInfoJson).apply();

        final List<Purchase> purchases = inventory.get("inapp").getPurchases();

        // Snapshots the stored flags before the loop so that only real changes cause a write and a
        // UI refresh.
        User user = GameManager.getInstance().getUser();
        boolean wasAdsRemoved = user.isAdsRemoved();
        boolean hadBoughtVip = user.isVip();
        boolean wasAllGamesUnlocked = GameManager.getInstance().isAllGamesUnlocked();

        boolean isUpdated = false;
        boolean areAdsRemovedBought = false;
        boolean isVip = false;
        boolean isAllGamesUnlocked = false;
        // Each branch checks both the sku and the PURCHASED state. A purchase that matches no
        // branch, including a known id in another state, goes to consumeGemPurchase, which acts
        // only on the five gem packs.
        for (Purchase purchase : purchases) {
            if ("removeads".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)
                    || "removeallads_hints".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)) {
                areAdsRemovedBought = true;
            } else if ("premium".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)
                    || "premiumdiscount".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)
                    || "premium50off".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)
                    || "premium5".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)
                    || "premium5_50off".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)
                    || "premium7".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)
                    || "premium7_50off".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)
                    || "premium15".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)
                    || "premium15_50off".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)) {
                isVip = true;
            } else if ("unlockallgames".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)) {
                GameManager.getInstance().unlockAllGames();
                isAllGamesUnlocked = true;
            } else if ("unlockallgames_hints".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)) {
                GameManager.getInstance().unlockAllGames();
                isAllGamesUnlocked = true;
            } else {
                consumeGemPurchase(purchase);
            }
        }
        // Ad removal and VIP are set to exactly what the store reports, so they are switched off
        // when no matching purchase is found. Unlock-all is only ever granted here, and a
        // difference just marks the UI for a refresh.
        if (wasAdsRemoved != areAdsRemovedBought) {
            GameManager.getInstance().setAdsRemoved(areAdsRemovedBought);
            isUpdated = true;
        }
        if (hadBoughtVip != isVip) {
            GameManager.getInstance().setVip(isVip);
            isUpdated = true;
        }
        if (wasAllGamesUnlocked != isAllGamesUnlocked) {
            isUpdated = true;
        }
        // A VIP purchase also unlocks all games.
        if (isVip || isAllGamesUnlocked) {
            GameManager.getInstance().unlockAllGames();
        }
        if (isUpdated) {
            updateUi();
        }
    }

    public String getSkuPrice(String sku) {
        // Reads the JSON cached by onLoaded on every call; before any inventory load the map stays
        // empty.
        String purchaseInfoJson = PreferenceManager.getDefaultSharedPreferences(this).getString("skuDetailsInfo", "");
        Map<String, String> purchaseInfoMap = new HashMap<>();
        if (!TextUtils.isEmpty(purchaseInfoJson)) {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            purchaseInfoMap = new Gson().fromJson(purchaseInfoJson, type);
        }
        // Falls back to the buy_text string when the id has no cached price.
        return purchaseInfoMap.get(sku) != null ? purchaseInfoMap.get(sku) : App.getInstance().getString(R.string.buy_text);
    }

    @Override
    public void onSuccess(Purchase purchase) {
        // Only completed purchases are handled; any other state returns with no analytics and no
        // reward.
        if (Purchase.State.PURCHASED != purchase.state) {
            return;
        }
        AnalyticsHelper.logCategoryEvent("Purchases", "success_purchase_" + purchase.sku);
        try {
            String priceString = getSkuPrice(purchase.sku);
            // Splits the cached price text on whitespace into amount then currency, turning a
            // decimal comma into a point: "1,99 €" gives 1.99 and "€". Text without whitespace
            // fails on the second element and lands in the catch.
            String[] priceAndSign = priceString.split("\\s+");
            Double price_log = Double.parseDouble(priceAndSign[0].replace(",", "."));
            String currency = priceAndSign[1];
            Log.d("Test", "mylog price_log: " + price_log + " currency: " + currency);
            trackTransaction(purchase, price_log, currency);
        } catch (Exception e) {
            // price text could not be parsed; the transaction is not tracked
        }
        // Grants the reward for the bought sku. The bundle ids add 20 or 40 hints,
        // "premiumdiscount" gives VIP plus 299 hints, and every other premium id gives VIP plus
        // 100. The remaining ids go to consumeGemPurchase.
        switch (purchase.sku) {
            case "removeads":
                GameManager.getInstance().setAdsRemoved(true);
                updateUi();
                break;
            case "unlockallgames":
                GameManager.getInstance().unlockAllGames();
                updateUi();
                break;
            case "removeallads_hints":
                GameManager.getInstance().setAdsRemoved(true);
                GameManager.getInstance().addHints(20);
                updateUi();
                break;
            case "unlockallgames_hints":
                GameManager.getInstance().unlockAllGames();
                GameManager.getInstance().addHints(40);
                updateUi();
                break;
            case "premiumdiscount":
                GameManager.getInstance().setVip(true);
                GameManager.getInstance().addHints(299);
                updateUi();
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
                updateUi();
                break;
            default:
                consumeGemPurchase(purchase);
                break;
        }
    }

    public void startPurchase(final String sku) {
        // Waits until billing is ready, then logs the attempt and starts a one-time purchase with
        // no developer payload through this activity's flow; the outcome arrives in onSuccess or
        // onError.
        checkout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests request) {
                AnalyticsHelper.logCategoryEvent("Purchases", "init_purchase_" + sku);
                request.purchase("inapp", sku, null, checkout.getPurchaseFlow());
            }
        });
    }

    /**
     * Reports the sale to Tenjin as a Google Play purchase of quantity one. The purchase data
     * serves as the transaction id and its signature as the receipt, and it connects on every call
     * before sending.
     */
    public void trackTransaction(Purchase purchase, Double moneySpent, String currency) {
        String productId = purchase.sku;
        String transactionId = purchase.data;
        String receiptData = purchase.signature;
        TenjinSDK tenjin = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");
        tenjin.setAppStore(TenjinSDK.AppStoreType.googleplay);
        tenjin.connect();
        tenjin.transaction(productId, currency, 1, moneySpent.doubleValue(), transactionId, receiptData);
    }


    /**
     * Redraws the subclass's views. It is called after purchase results, consumptions, errors and
     * inventory changes, so it must cope with repeated calls.
     */
    protected abstract void updateUi();
}
