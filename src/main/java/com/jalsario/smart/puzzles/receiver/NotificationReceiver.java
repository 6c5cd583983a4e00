/*
 * Receives a broadcast carrying a notification id, builds a matching notification and posts it
 * under that same id, unless the user has switched notifications off in the default shared
 * preferences. One id unlocks the game named by a key-id extra and builds an unlocked-game
 * notification; three other ids each fetch a fixed game index and build a game notification. Both
 * branches log an analytics event. Ids below 32, and ids that match no case, post nothing.
 */
package com.jalsario.smart.puzzles.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;
import com.jalsario.smart.puzzles.unlock.NotificationHelper;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Key under which senders put the int id that onReceive reads.
     */
    public static String EXTRA_NOTIFICATION_ID = "notification_id";
    public static String EXTRA_NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference reads as true, so notifications show until the user turns them off.
        boolean enableNotification = sharedPreferences.getBoolean("show_notifications", true);
        if (!enableNotification) {
            return;
        }

        // A missing id extra reads as 0, which the check below rejects.
        int id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        if (id < 32) {
            return;
        }

        Notification notification = null;

        if (id == com.jalsario.smart.puzzles.utils.NotificationManager.RETURN_REWARD_NOTIFICATION_ID) {
            AnalyticsHelper.logCategoryEvent("Notifications", "ReturnRewardNotificationShown");

            // Reads -1 if the extra is absent; when getGame returns null, no notification is built
            // and no game is unlocked, so nothing is posted.
            int keyId = intent.getIntExtra(
                    "unlocked_game_reward_notification_key_id", -1);
            Game unlockedGame = GameManager.getInstance().getGame(keyId);
            if (unlockedGame != null) {
                notification = NotificationHelper.getInstance().buildUnlockedGameNotification(unlockedGame);

                GameManager.getInstance().unlockGameIfAbsent(unlockedGame);
            }
        } else {
            if (id == com.jalsario.smart.puzzles.utils.NotificationManager.UNLOCKED_LOOP_GAME_NOTIFICATION_ID) {
                Game unlockedGame32 = GameManager.getInstance().getGame(11);
                notification = NotificationHelper.getInstance().buildGameNotification(unlockedGame32, com.jalsario.smart.puzzles.utils.NotificationManager.UNLOCKED_LOOP_GAME_NOTIFICATION_ID);
            } else if (id == com.jalsario.smart.puzzles.utils.NotificationManager.UNLOCKED_ROPE_GAME_NOTIFICATION_ID) {
                Game unlockedGame35 = GameManager.getInstance().getGame(14);
                notification = NotificationHelper.getInstance().buildGameNotification(unlockedGame35, com.jalsario.smart.puzzles.utils.NotificationManager.UNLOCKED_ROPE_GAME_NOTIFICATION_ID);
            } else if (id == com.jalsario.smart.puzzles.utils.NotificationManager.UNLOCKED_MAZE_GAME_NOTIFICATION_ID) {
                Game unlockedGame36 = GameManager.getInstance().getGame(15);
                notification = NotificationHelper.getInstance().buildGameNotification(unlockedGame36, com.jalsario.smart.puzzles.utils.NotificationManager.UNLOCKED_MAZE_GAME_NOTIFICATION_ID);
            }

            // Logged for every id that reaches this branch, including an id that matched none of
            // the three cases and left notification null.
            AnalyticsHelper.logCategoryEvent("Notifications", "UnlockedGameNnotificationShown");
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null. Posting under the broadcast's id means a later
        // broadcast with the same id replaces the shown notification instead of adding a second
        // one.
        if (notificationManager != null && notification != null) {
            notificationManager.notify(id, notification);
        }
    }

}
