/*
 * Application subclass that publishes itself through a static reference, owns the in-app billing
 * object and reports network connectivity. onCreate sets the static reference first and then
 * registers the lifecycle tracker, rebuilds the remote config manager and creates the app-open ad
 * manager. getInstance returns null until onCreate has run.
 */
package com.jalsario.smart.puzzles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.multidex.MultiDexApplication;

import com.jalsario.smart.puzzles.ads.AppOpenManager;
import com.jalsario.smart.puzzles.billing.SignatureFilter;
import com.jalsario.smart.puzzles.unlock.LifecycleTracker;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.PurchaseVerifier;

public class App extends MultiDexApplication {

    private static App instance;
    /**
     * Built during field initialization, before onCreate. Purchases are verified by a
     * SignatureFilter that uses the same key getPublicKey returns.
     */
    private final Billing checkout = new Billing(
            this,
            new Billing.DefaultConfiguration() {
                @Override
                public String getPublicKey() {
                    return "YOUR_PLAY_LICENSE_PUBLIC_KEY";
                }

                @Override
                public PurchaseVerifier getPurchaseVerifier() {
                    return new SignatureFilter(getPublicKey());
                }
            }
    );

    public static App getInstance() {
        return instance;
    }

    public Billing getCheckout() {
        return checkout;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // False when there is no active network, or when it exists but is not connected yet.
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        LifecycleTracker.register(this);

        // reset rather than getInstance, so each onCreate builds a new manager, and that starts a
        // new fetchAndActivate.
        RemoteConfigManager.reset();

        new AppOpenManager(this);
    }
}
