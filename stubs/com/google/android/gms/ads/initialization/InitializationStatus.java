/* Stand-in for Google Mobile Ads (not served here): ads load at once, show nothing, and report their callbacks. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
