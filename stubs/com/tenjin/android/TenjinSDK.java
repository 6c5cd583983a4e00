/* Stand-in for the Tenjin SDK (not served here): calls are only logged. */
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

/**
 * Calls only reach logcat; real Tenjin sends them to its servers.
 */
public class TenjinSDK {
    public enum AppStoreType { googleplay }

    private static final TenjinSDK INSTANCE = new TenjinSDK();

    public static TenjinSDK getInstance(Context context, String apiKey) {
        return INSTANCE;
    }

    public void setAppStore(AppStoreType appStore) {
        Log.d("TenjinSDK", "store " + appStore);
    }

    public void connect() {
        Log.d("TenjinSDK", "connect");
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice, String purchaseData, String dataSignature) {
        Log.d("TenjinSDK", "transaction " + productId + " " + quantity + " x " + unitPrice + " " + currencyCode);
    }
}
