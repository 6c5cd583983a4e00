/* Stand-in for Google Mobile Ads (not served here): ads load at once, show nothing, and report their callbacks. */
// A banner is an empty view; the caller sizes it to the ad size's height.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
