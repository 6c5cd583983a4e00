package com.jalsario.smart.puzzles.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks for the user's ads consent and tells whether ads may be requested.
 */
public class AdsManager {
    private static AdsManager instance;

    private final ConsentInformation consentInformation;

    private AdsManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    /**
     * Updates the consent information and shows the consent form when one is required. The
     * listener gets the form's error, or null, in either case.
     */
    public void requestConsent(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener),
                listener::onConsentFormDismissed);
    }

    public boolean canShowAds() {
        return consentInformation.canRequestAds();
    }
}
