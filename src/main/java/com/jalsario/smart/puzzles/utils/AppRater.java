/*
 * Decides after each completed level whether to show the rate dialog, counting completions in its
 * own preferences file. When the dialog is not due or has been turned off the listener runs at
 * once; otherwise it runs from the dialog's callbacks. A rating above 3 turns the dialog off for
 * good, and any rating then opens the store page.
 */
package com.jalsario.smart.puzzles.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.dialog.DialogRateUs;

import java.util.Random;

public class AppRater {
    private static final String APP_RATER = "app_rater";
    private static final String GAME_COUNTER = "game_counter";
    private static final String LAUNCH_COUNT = "launch_count";

    private static final int SHOW_RATE_US_INTERVAL = 25;
    private static final int SHOW_RATE_US_FIRST_TIME_TYPE_LAUNCH = 20;

    public static void levelCompleted(final Context context, int id, final View.OnClickListener onFinishListener) {
        GameManager.getInstance().incrementLevelsCompleted();
        final SharedPreferences prefs = context.getSharedPreferences(APP_RATER, 0);

        if (prefs.getBoolean("dontshowagain", false)) {
            onFinishListener.onClick(null);
            return;
        }

        int count = prefs.getInt(GAME_COUNTER, 0) + 1;
        prefs.edit().putInt(GAME_COUNTER, count).apply();

        // The first prompt comes at 20 completions, then every 25 after: 20, 45 and 70 pass, 44
        // does not.
        if (count == SHOW_RATE_US_FIRST_TIME_TYPE_LAUNCH || (count - SHOW_RATE_US_FIRST_TIME_TYPE_LAUNCH) % SHOW_RATE_US_INTERVAL == 0) {
            showLevelRateDialog(context, prefs, onFinishListener);
        } else {
            onFinishListener.onClick(null);
        }
    }

    /**
     * context must be an Activity, since it is cast to one before the dialog is shown.
     */
    private static void showLevelRateDialog(final Context context, final SharedPreferences prefs, final View.OnClickListener listener) {
        Random random = new Random();
        random.nextInt(2);

        DialogRateUs dialog = new DialogRateUs(context, new DialogRateUs.RatingListener() {
            @Override
            public void onRated(int rate) {
                Analytics.logEvent(Analytics.Category.RATE_US, "DialogRateUsYesClick_Stars_" + rate);
                // A rating passes a new non-null View to the listener, while every other path
                // passes null, so the listener can tell the two outcomes apart.
                listener.onClick(new View(context));

                if (prefs != null && rate > 3) {
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                }

                try {
                    // The store app is tried first; if nothing handles it, the web page is tried,
                    // and a second failure is ignored.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }

            @Override
            public void onLowRating() {
                Analytics.logEvent(Analytics.Category.RATE_US, "DialogRateUsNoClick");
                listener.onClick(null);
            }
        });

        Activity activity = (Activity) context;

        if (!activity.isFinishing()) {
            Analytics.logEvent(Analytics.Category.RATE_US, "RateUsDialogShow");

            dialog.show();
        }
    }
}
