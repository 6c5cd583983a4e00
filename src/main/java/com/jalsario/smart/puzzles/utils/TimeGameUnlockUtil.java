/*
 * Keeps one unlock deadline, in epoch milliseconds, in default SharedPreferences for each of the
 * three timed games (ids 11, 14 and 15). The first call of isGameUnlocked, getUnlockTime or
 * scheduleUnlockedGameNotification for such a game fixes its deadline at now plus the hour count
 * from RemoteConfigManager. Later remote config changes therefore no longer move it. skipHours
 * pulls a stored deadline earlier and cancels that game's pending notification, and VIP users
 * count as unlocked whatever the deadline.
 */
package com.jalsario.smart.puzzles.utils;

import android.app.Notification;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.model.Game;

public class TimeGameUnlockUtil {

    private static final String LOOP_UNLOCK_TIME = "loop_unlockTime";
    private static final String ROPE_UNLOCK_TIME = "rope_unlockTime";
    private static final String MAZE_UNLOCK_TIME = "maze_unlockTime";

    /**
     * Created lazily from the application instance by initPrefs, which each public method calls
     * first, so the class needs no setup call.
     */
    private static SharedPreferences prefs;

    private static void initPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        }
    }

    /**
     * A stored value of 0 means no deadline yet. For example, with 24 configured hours and a first
     * call at time T, T + 86,400,000 is stored, and the game stays locked until the clock passes
     * it.
     */
    public static boolean isGameUnlocked(Game game) {
        initPrefs();

        long unlockTime = 0;
        switch (game.getId()) {
            case 11: {
                unlockTime = prefs.getLong(LOOP_UNLOCK_TIME, 0);
                if (unlockTime == 0) {
                    // Multiplying by the long 3600000L turns hours into milliseconds in long
                    // arithmetic, so large hour counts do not overflow int.
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getLoopUnlockTime() * 3600000L;
                    prefs.edit().putLong(LOOP_UNLOCK_TIME, unlockTime).apply();
                }
                break;
            }
            case 14: {
                unlockTime = prefs.getLong(ROPE_UNLOCK_TIME, 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getRopeUnlockTime() * 3600000L;
                    prefs.edit().putLong(ROPE_UNLOCK_TIME, unlockTime).apply();
                }
                break;
            }
            case 15: {
                unlockTime = prefs.getLong(MAZE_UNLOCK_TIME, 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getMazeUnlockTime() * 3600000L;
                    prefs.edit().putLong(MAZE_UNLOCK_TIME, unlockTime).apply();
                }
                break;
            }
        }
        // VIP users are always unlocked. Any game id outside the three cases leaves unlockTime at
        // 0, which is below the current time, so such games report unlocked.
        return GameManager.getInstance().getUser().isVip() || unlockTime < System.currentTimeMillis();
    }

    /**
     * Schedules a notification for the moment the deadline passes, using notification id 32, 35 or
     * 36 for the three games. It first fixes the deadline if one is missing. It then returns
     * without scheduling for VIP users or when the deadline has already passed, and other game ids
     * do nothing.
     */
    public static void scheduleUnlockedGameNotification(Game game) {
        initPrefs();

        switch (game.getId()) {
            case 11: {
                long unlockTime = prefs.getLong(LOOP_UNLOCK_TIME, 0);
                if (unlockTime == 0) {
                    long passedTime = System.currentTimeMillis();
                    unlockTime = passedTime + RemoteConfigManager.getInstance().getLoopUnlockTime() * 3600000L;
                    prefs.edit().putLong(LOOP_UNLOCK_TIME, unlockTime).apply();
                }
                if (GameManager.getInstance().getUser().isVip()) {
                    return;
                }
                if (unlockTime < System.currentTimeMillis()) {
                    return;
                }

                Notification unlockedGameNotification = NotificationManager.get().getUnlockedGameNotification(game, 32);
                NotificationManager.get().scheduleGameNotification(unlockedGameNotification, unlockTime, 32);
                break;
            }
            case 14: {
                long unlockTime = prefs.getLong(ROPE_UNLOCK_TIME, 0);
                if (unlockTime == 0) {
                    long passedTime = System.currentTimeMillis();
                    unlockTime = passedTime + RemoteConfigManager.getInstance().getRopeUnlockTime() * 3600000L;
                    prefs.edit().putLong(ROPE_UNLOCK_TIME, unlockTime).apply();
                }
                if (GameManager.getInstance().getUser().isVip()) {
                    return;
                }
                if (unlockTime < System.currentTimeMillis()) {
                    return;
                }

                Notification unlockedGameNotification = NotificationManager.get().getUnlockedGameNotification(game, 35);
                NotificationManager.get().scheduleGameNotification(unlockedGameNotification, unlockTime, 35);
                break;
            }

            case 15: {
                long unlockTime = prefs.getLong(MAZE_UNLOCK_TIME, 0);
                if (unlockTime == 0) {
                    long passedTime = System.currentTimeMillis();
                    unlockTime = passedTime + RemoteConfigManager.getInstance().getMazeUnlockTime() * 3600000L;
                    prefs.edit().putLong(MAZE_UNLOCK_TIME, unlockTime).apply();
                }
                if (GameManager.getInstance().getUser().isVip()) {
                    return;
                }
                if (unlockTime < System.currentTimeMillis()) {
                    return;
                }

                Notification unlockedGameNotification = NotificationManager.get().getUnlockedGameNotification(game, 36);
                NotificationManager.get().scheduleGameNotification(unlockedGameNotification, unlockTime, 36);
                break;
            }
        }
    }

    /**
     * Returns the deadline, creating and storing it on first use exactly as isGameUnlocked does,
     * so both agree whichever is called first; other game ids get 0.
     */
    public static long getUnlockTime(Game game) {
        initPrefs();

        long unlockTime = 0;
        switch (game.getId()) {
            case 11: {
                unlockTime = prefs.getLong(LOOP_UNLOCK_TIME, 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getLoopUnlockTime() * 3600000L;
                    prefs.edit().putLong(LOOP_UNLOCK_TIME, unlockTime).apply();
                }
                break;
            }

            case 14: {
                unlockTime = prefs.getLong(ROPE_UNLOCK_TIME, 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getRopeUnlockTime() * 3600000L;
                    prefs.edit().putLong(ROPE_UNLOCK_TIME, unlockTime).apply();
                }
                break;
            }

            case 15: {
                unlockTime = prefs.getLong(MAZE_UNLOCK_TIME, 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getMazeUnlockTime() * 3600000L;
                    prefs.edit().putLong(MAZE_UNLOCK_TIME, unlockTime).apply();
                }
                break;
            }
        }
        return unlockTime;
    }

    /**
     * Moves a deadline earlier by the given hours (5 hours subtracts 18,000,000 ms), then cancels
     * the pending notification under the same id used when scheduling. Nothing is rescheduled for
     * the new time. Unlike the other methods it does not create a missing deadline: from a base of
     * 0 it stores a negative value, which is nonzero, so later calls keep it and report the game
     * unlocked.
     */
    public static void skipHours(Game game, int hours) {
        initPrefs();

        switch (game.getId()) {

            case 11: {
                long unlockTime = prefs.getLong(LOOP_UNLOCK_TIME, 0);
                unlockTime = unlockTime - hours * 3600000L;
                prefs.edit().putLong(LOOP_UNLOCK_TIME, unlockTime).apply();
                NotificationManager.get().cancelNotification(NotificationManager.get().getUnlockedGameNotification(game, 32), 32);
                break;
            }

            case 14: {
                long unlockTime = prefs.getLong(ROPE_UNLOCK_TIME, 0);
                unlockTime = unlockTime - hours * 3600000L;
                prefs.edit().putLong(ROPE_UNLOCK_TIME, unlockTime).apply();
                NotificationManager.get().cancelNotification(NotificationManager.get().getUnlockedGameNotification(game, 35), 35);
                break;
            }

            case 15: {
                long unlockTime = prefs.getLong(MAZE_UNLOCK_TIME, 0);
                unlockTime = unlockTime - hours * 3600000L;
                prefs.edit().putLong(MAZE_UNLOCK_TIME, unlockTime).apply();
                NotificationManager.get().cancelNotification(NotificationManager.get().getUnlockedGameNotification(game, 36), 36);
                break;
            }
        }
    }

    private static void scheduleNotification(Game game, long unlockTime, int notificationId) {
        if (GameManager.getInstance().getUser().isVip()) {
            return;
        }

        Notification unlockedGameNotification = NotificationManager.get().getUnlockedGameNotification(game, notificationId);
        NotificationManager.get().scheduleGameNotification(unlockedGameNotification, unlockTime, notificationId);
    }
}
