/*
 * Runs Google Play in-app billing for the activities that extend this class and turns owned
 * purchases into user state kept by DataManager. On creation it connects a BillingClient, then
 * loads product details and owned purchases. Prices are cached as JSON in preferences for
 * getPrice, and purchases are handled by handlePurchases. Subclasses start a purchase through
 * purchase(sku) and redraw in updateUi, which runs after prices load, after purchase changes and
 * after each consume. The listener paths run in whatever order the billing library calls back, and
 * each query is skipped until the client reports ready.
 */
package com.jalsario.smart.puzzles.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.DataManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfig;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.utils.Analytics;
import com.jalsario.smart.puzzles.utils.purchases.Security;
import com.tenjin.android.TenjinSDK;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue"})
public abstract class PurchaseActivity extends BaseActivity implements PurchasesUpdatedListener {

    private static final String TAG = "PurchaseActivity";
    // Preference key for the cached formatted prices by SKU
    public static final String PREF_SKU_DETAILS = "skuDetailsInfo";

    // Constants for in app billing

    public static final int PACK_REMOVE_ADS_HINTS_COUNT = 20;
    // Bonus hints for the two combined packs, added once with a new, not yet acknowledged purchase
    // of the matching pack SKU, on top of unlocking games or removing ads.
    public static final int PACK_UNLOCK_ALL_GAMES_HINTS_COUNT = 40;

    // Purchases whose IDs are in this set pass isPurchaseValid without any signature check; these
    // are the billing library's reserved static test product IDs.
    private static final Set<String> TEST_SKUS = new HashSet<>(Arrays.asList("android.test.purchased",
            "android.test.canceled",
            "android.test.refunded",
            "android.test.item_unavailable"));

    // SKUs for our in-app products
    private static final String[] IN_APP_SKUS = {
            Sku.SKU_REMOVE_ADS,
            Sku.SKU_UNLOCK_ALL_GAMES,
            // pro versions
            Sku.SKU_PRO_VERSION,
            Sku.SKU_PRO_VERSION_DISCOUNT,
            Sku.SKU_PRO_VERSION_50_OFF,
            // A-B test pro versions
            Sku.SKU_PRO_VERSION_5,
            Sku.SKU_PRO_VERSION_5_50_OFF,
            Sku.SKU_PRO_VERSION_7,
            Sku.SKU_PRO_VERSION_7_50_OFF,
            Sku.SKU_PRO_VERSION_15,
            Sku.SKU_PRO_VERSION_15_50_OFF,
            // hints packs
            Sku.SKU_HINTS_10,
            Sku.SKU_HINTS_25,
            Sku.SKU_HINTS_50,
            Sku.SKU_HINTS_150,
            Sku.SKU_HINTS_500,
            // single packs
            Sku.SKU_PACK_UNLOCK_ALL_GAMES,
            Sku.SKU_PACK_REMOVE_ADS,
    };

    // Parallel to SKUS_HINTS_COUNT by index, so both arrays must keep the same length and order.
    private static final String[] SKUS_HINTS = {
            Sku.SKU_HINTS_10,
            Sku.SKU_HINTS_25,
            Sku.SKU_HINTS_50,
            Sku.SKU_HINTS_150,
            Sku.SKU_HINTS_500,
    };

    // Hint amount for the SKU at the same index in SKUS_HINTS, read by getHintsForSku.
    private static final int[] SKUS_HINTS_COUNT = {
            10,
            25,
            50,
            150,
            500,
    };

    // Created lazily on the first startBillingConnection, reused after that, and disconnected in
    // onDestroy.
    private BillingClient billingClient;
    // Filled only by a successful queryProductDetails; purchase() needs an entry here to launch
    // the flow, and maybeSendPurchaseEvent reads prices from it.
    private final Map<String, ProductDetails> productDetailsBySku = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startBillingConnection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every resume so purchases that finished or changed while the activity was
        // hidden are applied; this does nothing until the client is ready.
        queryPurchases();
    }

    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    private void startBillingConnection() {
        if (billingClient == null) {
            // With pending one-time purchases enabled, a purchase can arrive in a state other than
            // PURCHASED, and handlePurchases skips it until a later query reports it as purchased.
            PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build();

            billingClient = BillingClient.newBuilder(this)
                    .setListener(this)
                    .enablePendingPurchases(pendingPurchasesParams)
                    .build();
        }

        // An already connected client (for example when purchase() calls this again) reloads
        // directly instead of reconnecting.
        if (billingClient.isReady()) {
            reloadInventory();
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    reloadInventory();
                } else {
                    Log.w(TAG, "Billing setup failed: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect is tried here; the next purchase() call sees isReady false and
                // calls startBillingConnection again.
                Log.w(TAG, "Billing service disconnected");
            }
        });
    }

    private void reloadInventory() {
        // Both queries are asynchronous and independent, so their callbacks may arrive in either
        // order.
        queryProductDetails();
        queryPurchases();
    }

    private void queryProductDetails() {
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String skuId : IN_APP_SKUS) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        billingClient.queryProductDetailsAsync(queryParams, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || productDetailsList == null) {
                Log.w(TAG, "queryProductDetailsAsync failed: " + billingResult.getDebugMessage());
                return;
            }

            // Cleared only after a successful query, so a failed query keeps the details from the
            // previous load.
            productDetailsBySku.clear();
            // Only formatted prices are stored; products with no one-time offer or an empty price
            // get no entry, and getPrice falls back to the buy text for them.
            Map<String, String> priceBySku = new HashMap<>();
            for (ProductDetails pd : productDetailsList) {
                if (pd == null) {
                    continue;
                }
                productDetailsBySku.put(pd.getProductId(), pd);
                ProductDetails.OneTimePurchaseOfferDetails oneTime = pd.getOneTimePurchaseOfferDetails();
                if (oneTime != null && !TextUtils.isEmpty(oneTime.getFormattedPrice())) {
                    priceBySku.put(pd.getProductId(), oneTime.getFormattedPrice());
                }
            }

            String json = new Gson().toJson(priceBySku);
            // The preference survives restarts, so getPrice can show cached prices before the
            // billing connection is up.
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putString(PREF_SKU_DETAILS, json)
                    .apply();

            forceUpdateUi();
        });
    }

    private void queryPurchases() {
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || purchases == null) {
                Log.w(TAG, "queryPurchasesAsync failed: " + billingResult.getDebugMessage());
                return;
            }

            // false means restore mode: no analytics events and no bonus hints, but outstanding
            // purchases are still acknowledged or consumed.
            handlePurchases(purchases, false);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases, true);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The store says the item is owned, so owned purchases are re-queried to bring the
            // local state into line.
            queryPurchases();
        } else {
            // Cancellations and errors change nothing; the UI is only refreshed.
            updateUi();
        }
    }

    // Applies a list of purchases. Pro, remove-ads and unlock flags are rebuilt from what this
    // list grants, then compared with the stored flags, and only the differing flags are written.
    // Hint packs are consumed; every other valid purchase is acknowledged.
    private void handlePurchases(List<Purchase> purchases, boolean isPurchaseProcess) {
        User user = DataManager.get().getUser();
        // Snapshot of the stored flags, taken before the loop, so the changes can be detected
        // afterwards.
        boolean beforeAdsRemoved = user.isAdsRemoved();
        boolean beforeVip = user.isVip();
        boolean beforeUnlockAllGames = DataManager.get().isAllGamesUnlocked();

        boolean changed;
        boolean changedAdsRemoved = false;
        boolean changedVip = false;
        boolean changedUnlockAllGames = false;

        for (Purchase purchase : purchases) {
            // Skips pending and other non-purchased states as well as null entries.
            if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (!isPurchaseValid(purchase)) {
                continue;
            }

            // Falls back to getSkus when getProducts is empty.
            List<String> skuIds = purchase.getProducts();
            if (skuIds == null || skuIds.isEmpty()) {
                skuIds = purchase.getSkus();
            }
            if (skuIds == null || skuIds.isEmpty()) {
                continue;
            }

            boolean consumed = false;
            for (String sku : skuIds) {
                if (isPurchaseProcess) {
                    // Analytics and the purchase event are sent only for a purchase made in this
                    // session, never on restore.
                    Analytics.logEvent("Purchases", "success_purchase_" + sku);
                    maybeSendPurchaseEvent(purchase, sku);
                }
                if (Sku.SKU_REMOVE_ADS.equals(sku)) {
                    changedAdsRemoved = true;
                } else if (isProVersionSku(sku)) {
                    changedVip = true;
                    // bonus hints are granted only for a new, not yet acknowledged purchase
                    if (isPurchaseProcess && !purchase.isAcknowledged()) {
                        // add extra hints for discount purchase
                        if (Sku.SKU_PRO_VERSION_DISCOUNT.equals(sku)) {
                            // Example: a new premiumdiscount purchase adds 299 hints, while any
                            // other pro SKU, such as premium7, adds 100.
                            DataManager.get().addHints(299);
                        } else {
                            DataManager.get().addHints(100);
                        }
                    }
                } else if (Sku.SKU_UNLOCK_ALL_GAMES.equals(sku)) {
                    changedUnlockAllGames = true;
                    // The unlock is applied at once; it is applied again after the loop when the
                    // flag is set.
                    DataManager.get().unlockAllGames();
                } else if (Sku.SKU_PACK_UNLOCK_ALL_GAMES.equals(sku)) {
                    changedUnlockAllGames = true;
                    DataManager.get().unlockAllGames();
                    if (isPurchaseProcess && !purchase.isAcknowledged()) {
                        DataManager.get().addHints(PACK_UNLOCK_ALL_GAMES_HINTS_COUNT);
                    }
                } else if (Sku.SKU_PACK_REMOVE_ADS.equals(sku)) {
                    changedAdsRemoved = true;
                    if (isPurchaseProcess && !purchase.isAcknowledged()) {
                        DataManager.get().addHints(PACK_REMOVE_ADS_HINTS_COUNT);
                    }
                } else {
                    // Example: "5dollar" is at index 2 of SKUS_HINTS, so it yields 50. Unknown
                    // SKUs yield -1, grant nothing and are acknowledged rather than consumed.
                    int hintCount = getHintsForSku(sku);
                    if (hintCount > 0) {
                        consumeHints(purchase, sku, hintCount);
                        consumed = true;
                        // Consuming ends the processing of this purchase, so any later SKU in the
                        // same purchase is ignored.
                        break;
                    }
                }
            }

            // consumable hint packs are consumed instead of acknowledged
            if (!consumed) {
                maybeAcknowledgePurchase(purchase);
            }
        }

        // Example: if ads were stored as removed and this list contains no remove-ads or pack SKU,
        // changedAdsRemoved stays false and the stored flag is written as false.
        changed = beforeAdsRemoved != changedAdsRemoved
                || beforeVip != changedVip
                || beforeUnlockAllGames != changedUnlockAllGames;

        if (beforeAdsRemoved != changedAdsRemoved) {
            DataManager.get().setAdsRemoved(changedAdsRemoved);
        }
        if (beforeVip != changedVip) {
            DataManager.get().setVip(changedVip);
        }
        // Games are unlocked whenever pro or an unlock SKU was seen, even if nothing changed,
        // because pro also includes all games.
        if (changedVip || changedUnlockAllGames) {
            DataManager.get().unlockAllGames();
        }

        // A live purchase always refreshes; a restore refreshes only when a flag changed.
        if (isPurchaseProcess || changed) {
            updateUi();
        }
    }

    // Sends the event only when product details for the SKU are already loaded; any exception is
    // swallowed so that tracking never interrupts purchase handling.
    private void maybeSendPurchaseEvent(Purchase purchase, String sku) {
        try {
            ProductDetails impressionPdObj = productDetailsBySku.get(sku);
            if (impressionPdObj != null && impressionPdObj.getOneTimePurchaseOfferDetails() != null) {
                ProductDetails.OneTimePurchaseOfferDetails offer = impressionPdObj.getOneTimePurchaseOfferDetails();
                // Prices come in micros: 1_990_000 micros divided by 1_000_000 gives 1.99 in the
                // currency below.
                double price = offer.getPriceAmountMicros() / 1_000_000d;
                String currency = offer.getPriceCurrencyCode();
                sendPurchaseEvent(sku, purchase.getOriginalJson(), purchase.getSignature(), price, currency);
            }
        } catch (Exception e) {
            // no-op
        }
    }

    private void sendPurchaseEvent(String sku, String data, String signature, Double price, String priceCurrencyCode) {
        // Gets the attribution SDK instance, connects it on every call, and records one unit at
        // the given price, together with the purchase's raw JSON and signature.
        TenjinSDK instance = TenjinSDK.getInstance(PurchaseActivity.this, "YOUR_TENJIN_API_KEY");
        instance.setAppStore(TenjinSDK.AppStoreType.googleplay);
        instance.connect();

        instance.transaction(sku,
                priceCurrencyCode,
                1,
                price,
                data,
                signature);
    }

    // Consumes the purchase so the hint pack can be bought again, and adds the hints only after
    // the store confirms the consume.
    private void consumeHints(Purchase purchase, String sku, int hints) {
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Analytics.logEvent("Purchases", "consumed_purchase_" + sku);
                // If the consume fails, no hints are added and the purchase stays owned, so the
                // next queryPurchases finds it and tries the consume again.
                DataManager.get().addHints(hints);
            }
            // The UI is refreshed whether or not the consume succeeded.
            updateUi();
        });
    }

    private void maybeAcknowledgePurchase(Purchase purchase) {
        // A purchase that is already acknowledged is left alone, so restore queries make no repeat
        // calls.
        if (billingClient == null || !billingClient.isReady() || purchase.isAcknowledged()) {
            return;
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // A failure is only logged; the purchase stays unacknowledged and is retried on the next
        // query.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.w(TAG, "Acknowledge failed: " + billingResult.getDebugMessage());
            }
        });
    }

    // Test SKUs pass at once. Otherwise the purchase needs a non-empty signature that
    // Security.verifyPurchase accepts for the app's billing public key. Each rejection is logged
    // to analytics with the first SKU.
    private boolean isPurchaseValid(Purchase purchase) {
        List<String> skuIds = purchase.getProducts();
        if (skuIds == null || skuIds.isEmpty()) {
            skuIds = purchase.getSkus();
        }

        if (skuIds != null) {
            for (String sku : skuIds) {
                // A single test SKU anywhere in the purchase is enough to accept the whole
                // purchase.
                if (TEST_SKUS.contains(sku)) {
                    return true;
                }
            }
        }

        if (TextUtils.isEmpty(purchase.getSignature())) {
            if (skuIds != null && !skuIds.isEmpty()) {
                Analytics.logEvent("Purchases", "EmptySignature_" + skuIds.get(0));
            }
            return false;
        }

        // Checks the signature over the exact original JSON string, so that string must be passed
        // unchanged.
        boolean isValid = Security.verifyPurchase(App.getBillingPublicKey(), purchase.getOriginalJson(), purchase.getSignature());

        if (!isValid && skuIds != null && !skuIds.isEmpty()) {
            Analytics.logEvent("Purchases", "WrongSignature_" + skuIds.get(0));
        }
        return isValid;
    }

    // Lists every pro variant, the discount SKU included; a new pro SKU must be added here as
    // well, or it grants nothing.
    private static boolean isProVersionSku(String sku) {
        return Sku.SKU_PRO_VERSION.equals(sku)
                || Sku.SKU_PRO_VERSION_5.equals(sku)
                || Sku.SKU_PRO_VERSION_7.equals(sku)
                || Sku.SKU_PRO_VERSION_15.equals(sku)
                || Sku.SKU_PRO_VERSION_50_OFF.equals(sku)
                || Sku.SKU_PRO_VERSION_5_50_OFF.equals(sku)
                || Sku.SKU_PRO_VERSION_7_50_OFF.equals(sku)
                || Sku.SKU_PRO_VERSION_15_50_OFF.equals(sku)
                || Sku.SKU_PRO_VERSION_DISCOUNT.equals(sku);
    }

    // Linear search over the parallel arrays; it returns -1 when the SKU is not a hint pack.
    private static int getHintsForSku(String sku) {
        for (int i = 0; i < SKUS_HINTS.length; i++) {
            if (sku.equals(SKUS_HINTS[i])) {
                return SKUS_HINTS_COUNT[i];
            }
        }
        return -1;
    }

    @SuppressWarnings("SameParameterValue")
    public void purchase(final String sku) {
        if (billingClient == null || !billingClient.isReady()) {
            // When the client is not connected, this only reconnects; the caller has to request
            // the purchase again once it is ready.
            startBillingConnection();
            return;
        }

        ProductDetails productDetails = productDetailsBySku.get(sku);
        if (productDetails == null) {
            // When details are missing, this only reloads them, so a first tap before prices have
            // loaded does not open the flow.
            queryProductDetails();
            return;
        }

        Analytics.logEvent("Purchases", "init_purchase_" + sku);
        try {
            BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build();

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Arrays.asList(productDetailsParams))
                    .build();

            // A non-OK launch result is only logged; any purchase result is delivered to
            // onPurchasesUpdated.
            BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.w(TAG, "launchBillingFlow failed: " + billingResult.getDebugMessage());
            }
        } catch (NoClassDefFoundError e) {
            // Class-loading errors from the billing library and any other throwable show the same
            // unavailable toast, with separate analytics events.
            Log.e(TAG, "BillingFlowParams build failed (NoClassDefFoundError) for sku=" + sku, e);
            Analytics.logEvent("Purchases", "billingflow_noclassdef_" + sku);
            Toast.makeText(this, R.string.purchase_unavailable, Toast.LENGTH_LONG).show();
        } catch (Throwable t) {
            // Fail-safe: never crash the app due to Billing flow initialization issues.
            Log.e(TAG, "Billing flow failed for sku=" + sku, t);
            Analytics.logEvent("Purchases", "billingflow_exception_" + sku);
            Toast.makeText(this, R.string.purchase_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    // Parses the price map cached by queryProductDetails on every call; before the first
    // successful load, or for an unknown SKU, it returns the localized buy text.
    public String getPrice(String sku) {
        String info = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_SKU_DETAILS, "");
        Map<String, String> details = new HashMap<>();
        if (!TextUtils.isEmpty(info)) {
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            details = new Gson().fromJson(info, type);
        }

        return details.get(sku) != null ? details.get(sku) : App.get().getString(R.string.buy_text);
    }

    // Public entry point to the subclass's updateUi, used by the product-details callback.
    public void forceUpdateUi() {
        updateUi();
    }

    public static String getProVersionSku() {
        // Remote config picks the pro variant: 1 gives premium, 2 gives premium5, 3 gives premium7
        // and 4 gives premium15, and any other value falls back to premium.
        switch (RemoteConfig.get().getProVersionAbTestVersion()) {
            case 1:
                return Sku.SKU_PRO_VERSION;
            case 2:
                return Sku.SKU_PRO_VERSION_5;
            case 3:
                return Sku.SKU_PRO_VERSION_7;
            case 4:
                return Sku.SKU_PRO_VERSION_15;
            default:
                return Sku.SKU_PRO_VERSION;
        }
    }

    // Same mapping as getProVersionSku, but to the 50-off variants; for example, 3 gives
    // premium7_50off.
    public static String getProVersionDiscountSku() {
        switch (RemoteConfig.get().getProVersionAbTestVersion()) {
            case 1:
                return Sku.SKU_PRO_VERSION_50_OFF;
            case 2:
                return Sku.SKU_PRO_VERSION_5_50_OFF;
            case 3:
                return Sku.SKU_PRO_VERSION_7_50_OFF;
            case 4:
                return Sku.SKU_PRO_VERSION_15_50_OFF;
            default:
                return Sku.SKU_PRO_VERSION_50_OFF;
        }
    }

    // Called from billing callbacks as well as from the activity flow, whenever prices or
    // entitlements may have changed.
    protected abstract void updateUi();

    // Source-retained annotation that only holds the product ID constants; the IDs must match the
    // products set up in the store.
    @Retention(RetentionPolicy.SOURCE)
    public @interface Sku {
        String SKU_PRO_VERSION = "premium";
        String SKU_PRO_VERSION_5 = "premium5";
        String SKU_PRO_VERSION_7 = "premium7";
        String SKU_PRO_VERSION_15 = "premium15";
        // 50% off
        String SKU_PRO_VERSION_50_OFF = "premium50off";
        String SKU_PRO_VERSION_5_50_OFF = "premium5_50off";
        String SKU_PRO_VERSION_7_50_OFF = "premium7_50off";
        String SKU_PRO_VERSION_15_50_OFF = "premium15_50off";

        String SKU_PRO_VERSION_DISCOUNT = "premiumdiscount";
        String SKU_UNLOCK_ALL_GAMES = "unlockallgames";
        String SKU_REMOVE_ADS = "removeads";
        String SKU_HINTS_10 = "2dollar";
        String SKU_HINTS_25 = "3dollar";
        String SKU_HINTS_50 = "5dollar";
        String SKU_HINTS_150 = "10dollar";
        String SKU_HINTS_500 = "25dollar";

        String SKU_PACK_UNLOCK_ALL_GAMES = "unlockallgames_hints";
        String SKU_PACK_REMOVE_ADS = "removeallads_hints";
    }
}
