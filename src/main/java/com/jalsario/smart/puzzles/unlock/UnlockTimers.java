/*
 * Keeps an unlock deadline in epoch milliseconds for game ids 11, 14 and 15, each under its own
 * key in the default SharedPreferences. The first read of a missing key (0) sets the deadline to
 * now plus the hours from RemoteConfigManager and saves it. The countdown therefore starts at the
 * first call to isUnlocked, showUnlockOffer or getUnlockTime for that game. isUnlocked compares
 * the deadline with the clock, showUnlockOffer schedules a notification for it, and
 * reduceUnlockTime moves it earlier and cancels that notification. Every public method calls
 * ensurePrefs first, because prefs starts out null.
 */
package com.jalsario.smart.puzzles.unlock;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.utils.NotificationManager;

public class UnlockTimers {
    /**
     * Loaded lazily from the application instance and kept in this static field for all later
     * calls.
     */
    private static SharedPreferences prefs;

    private static void ensurePrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        }
    }

    /**
     * Any other game id leaves unlockTime at 0, which is always before the current time, so those
     * games always count as unlocked. With 24 configured hours, a first call at time T stores T +
     * 86,400,000 and returns false until the clock passes it, unless the user is VIP.
     */
    public static boolean isUnlocked(Game game) {
        ensurePrefs();
        long unlockTime = 0;
        switch (game.getId()) {
            case 11:
                unlockTime = prefs.getLong("loop_unlockTime", 0);
                // getLong returns the default 0 when the key is absent, so 0 marks a deadline not
                // yet started. apply() writes to disk in the background but updates the in-memory
                // values at once, so the next read sees the new deadline.
                if (unlockTime == 0) {
                    // HOUR_IN_MILLIS is a long, so the multiplication is done in long arithmetic.
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getLoopUnlockTime() * DateUtils.HOUR_IN_MILLIS;
                    prefs.edit().putLong("loop_unlockTime", unlockTime).apply();
                }
                break;
            case 14:
                unlockTime = prefs.getLong("rope_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getRopeUnlockTime() * DateUtils.HOUR_IN_MILLIS;
                    prefs.edit().putLong("rope_unlockTime", unlockTime).apply();
                }
                break;
            case 15:
                unlockTime = prefs.getLong("maze_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getMazeUnlockTime() * DateUtils.HOUR_IN_MILLIS;
                    prefs.edit().putLong("maze_unlockTime", unlockTime).apply();
                }
                break;
        }

        // A VIP user counts as unlocked at once, although the deadline is still created and stored
        // above.
        return GameManager.getInstance().getUser().isVip() || unlockTime < System.currentTimeMillis();
    }

    /**
     * Other ids do nothing. For 11, 14 and 15, the deadline is started if needed. The notification
     * is scheduled only while the deadline lies in the future and the user is not VIP; the return
     * inside the switch leaves the method without scheduling.
     */
    public static void showUnlockOffer(final Game game) {
        ensurePrefs();
        long unlockTime = 0;
        switch (game.getId()) {
            case 11:
                unlockTime = prefs.getLong("loop_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getLoopUnlockTime() * DateUtils.HOUR_IN_MILLIS;
                    prefs.edit().putLong("loop_unlockTime", unlockTime).apply();
                }

                if (GameManager.getInstance().getUser().isVip() || unlockTime < System.currentTimeMillis()) {
                    return;
                }

                // The same notification id is used to build and to schedule, and reduceUnlockTime
                // cancels with that id.
                NotificationHelper.getInstance().scheduleNotification(
                        NotificationHelper.getInstance().buildGameNotification(game, NotificationManager.UNLOCKED_LOOP_GAME_NOTIFICATION_ID),
                        unlockTime,
                        NotificationManager.UNLOCKED_LOOP_GAME_NOTIFICATION_ID);
                break;
            case 14:
                unlockTime = prefs.getLong("rope_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getRopeUnlockTime() * DateUtils.HOUR_IN_MILLIS;
                    prefs.edit().putLong("rope_unlockTime", unlockTime).apply();
                }

                if (GameManager.getInstance().getUser().isVip() || unlockTime < System.currentTimeMillis()) {
                    return;
                }

                NotificationHelper.getInstance().scheduleNotification(
                        NotificationHelper.getInstance().buildGameNotification(game, NotificationManager.UNLOCKED_ROPE_GAME_NOTIFICATION_ID),
                        unlockTime,
                        NotificationManager.UNLOCKED_ROPE_GAME_NOTIFICATION_ID);
                break;
            case 15:
                unlockTime = prefs.getLong("maze_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getMazeUnlockTime() * DateUtils.HOUR_IN_MILLIS;
                    prefs.edit().putLong("maze_unlockTime", unlockTime).apply();
                }

                if (GameManager.getInstance().getUser().isVip() || unlockTime < System.currentTimeMillis()) {
                    return;
                }

                NotificationHelper.getInstance().scheduleNotification(
                        NotificationHelper.getInstance().buildGameNotification(game, NotificationManager.UNLOCKED_MAZE_GAME_NOTIFICATION_ID),
                        unlockTime,
                        NotificationManager.UNLOCKED_MAZE_GAME_NOTIFICATION_ID);
                break;
        }


    }

    /**
     * Unlike the other methods, this one does not start a missing deadline. With nothing stored, 0
     * minus 2 hours gives -7,200,000. That value is non-zero, so later reads keep it and the game
     * counts as unlocked. A negative hours value moves the deadline later.
     */
    public static void reduceUnlockTime(Game game, int hours) {
        ensurePrefs();
        long unlockTime = 0;

        switch (game.getId()) {
            case 11:
                unlockTime = prefs.getLong("loop_unlockTime", 0);
                unlockTime -= hours * DateUtils.HOUR_IN_MILLIS;
                prefs.edit().putLong("loop_unlockTime", unlockTime).apply();
                // The pending notification is cancelled and not rescheduled here, even when the
                // reduced deadline is still in the future.
                NotificationHelper.getInstance().cancelNotification(
                        NotificationHelper.getInstance().buildGameNotification(game, NotificationManager.UNLOCKED_LOOP_GAME_NOTIFICATION_ID),
                        NotificationManager.UNLOCKED_LOOP_GAME_NOTIFICATION_ID);
                break;
            case 14:
                unlockTime = prefs.getLong("rope_unlockTime", 0);
                unlockTime -= hours * DateUtils.HOUR_IN_MILLIS;
                prefs.edit().putLong("rope_unlockTime", unlockTime).apply();
                NotificationHelper.getInstance().cancelNotification(
                        NotificationHelper.getInstance().buildGameNotification(game, NotificationManager.UNLOCKED_ROPE_GAME_NOTIFICATION_ID),
                        NotificationManager.UNLOCKED_ROPE_GAME_NOTIFICATION_ID);
                break;
            case 15:
                unlockTime = prefs.getLong("maze_unlockTime", 0);
                unlockTime -= hours * DateUtils.HOUR_IN_MILLIS;
                prefs.edit().putLong("maze_unlockTime", unlockTime).apply();
                NotificationHelper.getInstance().cancelNotification(
                        NotificationHelper.getInstance().buildGameNotification(game, NotificationManager.UNLOCKED_MAZE_GAME_NOTIFICATION_ID),
                        NotificationManager.UNLOCKED_MAZE_GAME_NOTIFICATION_ID);
                break;
        }
    }

    /**
     * Returns the deadline in epoch milliseconds, starting it first if missing, so the remaining
     * time is this value minus the current time; other ids give 0.
     */
    public static long getUnlockTime(Game game) {
        ensurePrefs();
        long unlockTime = 0;
        switch (game.getId()) {
            case 11:
                unlockTime = prefs.getLong("loop_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getLoopUnlockTime() * DateUtils.HOUR_IN_MILLIS;
                    prefs.edit().putLong("loop_unlockTime", unlockTime).apply();
                }
                break;
            case 14:
                unlockTime = prefs.getLong("rope_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getRopeUnlockTime() * DateUtils.HOUR_IN_MILLIS;
                    prefs.edit().putLong("rope_unlockTime", unlockTime).apply();
                }
                break;
            case 15:
                unlockTime = prefs.getLong("maze_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getMazeUnlockTime() * DateUtils.HOUR_IN_MILLIS;
                    prefs.edit().putLong("maze_unlockTime", unlockTime).apply();
                }
                break;
        }

        return unlockTime;
    }


}
