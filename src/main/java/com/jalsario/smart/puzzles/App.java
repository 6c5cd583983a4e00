package com.jalsario.smart.puzzles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import b.p.b_2;

import com.jalsario.smart.puzzles.ads.AppOpenManager;
import com.jalsario.smart.puzzles.billing.SignatureFilter;
import com.jalsario.smart.puzzles.unlock.LifecycleTracker;

import org.solovyev.android.checkout.d_2;
import org.solovyev.android.checkout.f0;

public class App extends b_2 {

    /**
     * Null until onCreate runs; getInstance() callers rely on the Application having been created
     * first.
     */
    private static App instance;
    private final d_2 checkout = new d_2(
            this,
            new d_2.j() {
                @Override
                public String d() {
                    return "YOUR_PLAY_LICENSE_PUBLIC_KEY";
                }

                @Override
                public f0 c() {
                    return new SignatureFilter(d());
                }
            }
    );

    public static App getInstance() {
        return instance;
    }

    public d_2 getCheckout() {
        return checkout;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service the app is treated as offline.
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, so everything started below can already call App.getInstance().
        instance = this;

        LifecycleTracker.register(this);

        // Builds a fresh RemoteConfigManager on every process start instead of reusing the lazily
        // created one.
        RemoteConfigManager.reset();

        new AppOpenManager(this);
    }
}
