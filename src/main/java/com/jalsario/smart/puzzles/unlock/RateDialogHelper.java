/*
 * Decides after each completed level whether to ask for a rating, and hands control back through
 * the caller's click listener. requestRating counts completions in the app_rater preferences and
 * shows DialogRateUs on the 20th completion and every 25th after it, unless dontshowagain has been
 * set. The dialog callbacks log analytics and call the listener, and a rating also opens the app's
 * store page.
 */
package com.jalsario.smart.puzzles.unlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.dialog.DialogRateUs;

import java.util.Random;

public class RateDialogHelper {


    @SuppressLint("ApplySharedPref")
    public static void requestRating(Context context, int gameId, View.OnClickListener listener) {
        // The global level count rises on every call, even when rating prompts are turned off
        // below.
        GameManager.getInstance().incrementLevelsCompleted();
        SharedPreferences pref = context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);

        if (pref.getBoolean("dontshowagain", false)) {
            listener.onClick(null);
            return;
        }

        int gameCounter = pref.getInt("game_counter", 0);
        gameCounter++;
        pref.edit().putInt("game_counter", gameCounter).apply();


        // The dialog shows on counts 20, 45, 70 and so on; for 45, (45 - 20) % 25 is 0. Counts
        // below 20 give a negative, non-zero remainder and go straight to the listener.
        if (gameCounter != 20 && (gameCounter - 20) % 25 != 0) {
            listener.onClick(null);
        } else {
            showRateDialog(context, pref, listener);
        }
    }


    private static void showRateDialog(Context context, SharedPreferences pref, View.OnClickListener listener) {
        new Random().nextInt(2);

        Dialog dialog = new DialogRateUs(context, new DialogRateUs.RatingListener() {
            @Override
            public void onRated(int starCount) {
                AnalyticsHelper.logCategoryEvent("RateUs", "DialogRateUsYesClick_Stars_" + starCount);

                // A rating passes a new non-null View to the listener, whereas every other path
                // passes null.
                listener.onClick(new View(context));
                // Only a rating above three stars sets dontshowagain and so stops future prompts.
                if (pref != null && starCount > 3) {
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putBoolean("dontshowagain", true);
                    edit.apply();
                }

                // Tries the Play Store app first and falls back to the store web page. If neither
                // can be opened, nothing further happens.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException e2) {
                    }
                }
            }

            @Override
            public void onLowRating() {
                AnalyticsHelper.logCategoryEvent("RateUs", "DialogRateUsNoClick");
                listener.onClick(null);
            }
        });

        // The context is cast to Activity, so it must be one. If that activity is finishing,
        // neither the dialog nor the listener runs from this path.
        if (!((Activity) context).isFinishing()) {
            AnalyticsHelper.logCategoryEvent("RateUs", "RateUsDialogShow");
            dialog.show();
        }
    }
}
