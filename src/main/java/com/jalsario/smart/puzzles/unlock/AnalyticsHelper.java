/*
 * Sends events to Firebase Analytics and maps numeric game and difficulty ids to readable names.
 * Each logging method builds a Bundle and passes it to the FirebaseAnalytics instance obtained
 * from the App singleton. logCategoryEvent turns its varargs into a list and delegates to
 * logEventWithParamList, while logEventWithParams and logCompletedLevel build their bundles
 * directly. No state is kept between calls.
 */
package com.jalsario.smart.puzzles.unlock;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalsario.smart.puzzles.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsHelper {
    /**
     * The Firebase event is logged under eventName. Only String and Integer values reach the bundle; any
     * other value type or a null value is dropped. A null list logs the event with an empty
     * bundle.
     */
    public static void logEventWithParamList(String eventCategory, String eventName, List<Pair<String, Object>> list) {
        Bundle bundle = new Bundle();
        if (list != null) {
            for (Pair<String, Object> param : list) {
                if (param.second instanceof String) {
                    bundle.putString(param.first, (String) param.second);
                } else if (param.second instanceof Integer) {
                    bundle.putInt(param.first, (Integer) param.second);
                }
            }
        }
        FirebaseAnalytics.getInstance(App.getInstance()).logEvent(eventName, bundle);
    }


    /**
     * A null or zero-length varargs array becomes an empty list, so the event is still logged with
     * an empty bundle. Otherwise the array is wrapped with Arrays.asList and every pair goes
     * through the same String/Integer filter.
     */
    @SafeVarargs
    public static void logCategoryEvent(String eventCategory, String eventName, Pair<String, Object>... params) {
        if (params == null || params.length == 0) {
            logEventWithParamList(eventCategory, eventName, new ArrayList<>());
        } else {
            logEventWithParamList(eventCategory, eventName, Arrays.asList(params));
        }
    }


    /**
     * Applies the same String/Integer filter as logEventWithParamList, but straight over the
     * varargs array with a raw Pair, so each key is cast to String here. It takes no category
     * argument.
     */
    @SafeVarargs
    public static void logEventWithParams(String eventName, Pair<String, Object>... params) {
        Bundle bundle = new Bundle();

        for (Pair object : params) {
            String paramName = (String) object.first;
            Object value = object.second;
            if (value instanceof String) {
                bundle.putString(paramName, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(paramName, (Integer) value);
            }
        }

        FirebaseAnalytics.getInstance(App.getInstance()).logEvent(eventName, bundle);
    }


    /**
     * Logs a fixed CompletedLevels event whose only parameter is item_id, set to the given id.
     */
    public static void logCompletedLevel(String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        FirebaseAnalytics.getInstance(App.getInstance()).logEvent("CompletedLevels", bundle);
    }

    /**
     * Maps game ids 0 to 19 to the names used in analytics; for example, 7 gives Pipes and 18
     * gives Unblock. Any other id, including a negative one, yields an empty string.
     */
    public static String getGameTypeName(int gameId) {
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
            default:
                return "";
        }
    }

    /**
     * Maps difficulty levels 0 to 6 to display names; for example, 4 gives Very Hard. An
     * out-of-range level returns an empty string.
     */
    public static String getDifficultyName(int level) {
        switch (level) {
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

            default:
                return "";
        }
    }
}
