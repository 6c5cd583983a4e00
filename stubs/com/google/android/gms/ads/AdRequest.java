/* Stand-in for Google Mobile Ads (not served here): ads load at once, show nothing, and report their callbacks. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
