/* Stand-in for Google Mobile Ads (not served here): ads load at once, show nothing, and report their callbacks. */
// The activity full-screen ads would run in; nothing starts it here.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
