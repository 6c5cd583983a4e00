/*
 * Sends analytics events through FirebaseAnalytics for the shared App instance. Callers pass an
 * event name plus optional key/value pairs; each overload copies the String and Integer values
 * into a Bundle and logs it. The name lookups turn numeric game and pack ids into readable labels,
 * and Category lists the category strings callers pass.
 */
package com.jalsario.smart.puzzles.utils;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalsario.smart.puzzles.App;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Analytics {

    public static void sendFinishedLevel(String id) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        firebaseAnalytics.logEvent("CompletedLevels", params);
    }

    @SafeVarargs
    public static void logEvent(String category, String event, Pair<String, Object>... args) {
        if (args == null || args.length == 0) {
            logEvent(category, event, new ArrayList<>());
        } else {
            logEvent(category, event, Arrays.asList(args));
        }
    }

    @SafeVarargs
    public static void logEvent(String eventName, Pair<String, Object>... args) {
        Bundle bundle = new Bundle();

        for (Pair<String, Object> arg : args) {
            String key = arg.first;
            Object value = arg.second;

            // Values of any other type, such as Long or Boolean, are left out of the bundle
            // without notice.
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (int) value);
            }
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Only event becomes the logged event name; category is not written to the bundle. A null list
     * logs the event with an empty bundle.
     */
    public static void logEvent(String category, String event, List<Pair<String, Object>> args) {
        Bundle bundle = new Bundle();

        if (args != null) {
            for (Pair<String, Object> arg : args) {
                String key = arg.first;
                Object value = arg.second;

                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (int) value);
                }
            }
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        firebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Ids outside 0 to 19 return an empty string.
     */
    public static String getGameName(int gameId) {
        switch (gameId) {
            case 0:
                return "OneLine";
            case 1:
                return "Path";
            case 2:
                return "Matches";
            case 3:
                return "Hexagons";
            case 4:
                return "Blocks";
            case 5:
                return "Jewels";
            case 6:
                return "Symmetry";
            case 7:
                return "Pipes";
            case 8:
                return "Flow";
            case 9:
                return "Percents";
            case 10:
                return "Lasers";
            case 11:
                return "Loop";
            case 12:
                return "Cutter";
            case 13:
                return "Colors";
            case 14:
                return "Rope";
            case 15:
                return "Maze";
            case 16:
                return "Tangram";
            case 17:
                return "RollTheBall";
            case 18:
                return "Unblock";
            case 19:
                return "Brush";
        }

        return "";
    }

    /**
     * Ids outside 0 to 6 return an empty string.
     */
    public static String getPackName(int packId) {
        switch (packId) {
            case 0:
                return "Simple";
            case 1:
                return "Normal";
            case 2:
                return "Extra";
            case 3:
                return "Hard";
            case 4:
                return "Very Hard";
            case 5:
                return "Impossible";
            case 6:
                return "King";
        }

        return "";
    }

    /**
     * With SOURCE retention the annotation is absent at run time, so it only groups the constants;
     * nothing checks that callers pass one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {
        String TEST = "Test";
        String GENERAL = "General";
        String PURCHASES = "Purchases";
        String REMINDER = "Reminder";
        String ADS = "Ads";
        String RATE_US = "RateUs";
        String NOTIFICATIONS = "Notifications";
        String DIALOGS = "Dialogs";
        String PACK_SCREEN = "PackScreen";
        String MAIN_SCREEN = "MainScreen";
        String LEVELS_SCREEN = "LevelsScreen";
        String GAME = "Game";
        String PROMO = "Promo";
    }

}
