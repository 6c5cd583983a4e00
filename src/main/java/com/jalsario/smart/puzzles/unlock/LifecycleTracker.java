/*
 * Watches activity lifecycles across the app to tell when it leaves the foreground, then stops
 * music and schedules return reminders. register installs one instance on the Application.
 * onActivityResumed and onActivityPaused keep a running count of resumed activities, ignoring ad
 * activities, and onActivityStopped uses that count to decide that none remain in front. At that
 * point it stops music, may schedule a return-reward notification for a random locked game, and
 * refreshes the notifications and unlock offers of three timed games.
 */
package com.jalsario.smart.puzzles.unlock;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.google.android.gms.ads.AdActivity;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.utils.NotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds the single registered tracker; the null check in register stops repeated calls from
     * adding a second callback.
     */
    private static LifecycleTracker instance;

    /**
     * Counts resumed minus paused non-ad activities. Counting resume and pause rather than start
     * and stop matters: switching from A to B pauses A (0), resumes B (1) and only then stops A,
     * so that stop sees 1 and does nothing.
     */
    private int activeCount = 0;

    private LifecycleTracker() {
    }

    public static void register(Application application) {
        if (instance == null) {
            instance = new LifecycleTracker();

            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Ad activities are skipped here and in pause and stop, so showing an ad neither changes
        // the count nor triggers the background work.
        if (activity instanceof AdActivity) {
            return;
        }
        // Music is restarted on every counted resume, which balances the stopMusic call made when
        // the app goes to the background.
        activeCount++;
        SoundManager.playMusic();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof AdActivity) {
            return;
        }
        activeCount--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof AdActivity) {
            return;
        }
        // A count of zero or below at a stop means no non-ad activity is resumed, so the app is
        // treated as leaving the foreground.
        if (activeCount <= 0) {
            SoundManager.stopMusic();
            grantTimedUnlock();
            refreshTimedGames();
        }

    }

    /**
     * For each of games 11, 15 and 14 that exists, cancels its unlocked-game notification and,
     * when UnlockTimers reports the game still locked, shows its unlock offer.
     */
    private void refreshTimedGames() {
        Game game11 = GameManager.getInstance().getGame(11); // Loop
        Game game15 = GameManager.getInstance().getGame(15); // Maze
        Game game14 = GameManager.getInstance().getGame(14); // Rope
        if (game11 != null) {
            boolean isUnlocked = UnlockTimers.isUnlocked(game11);
            NotificationHelper.getInstance().cancelNotification(NotificationHelper.getInstance()
                    .buildGameNotification(GameManager.getInstance().getGame(11), NotificationManager.UNLOCKED_LOOP_GAME_NOTIFICATION_ID), NotificationManager.UNLOCKED_LOOP_GAME_NOTIFICATION_ID);

            if (!isUnlocked) {
                UnlockTimers.showUnlockOffer(game11);
            }
        }

        if (game15 != null) {
            boolean isUnlocked = UnlockTimers.isUnlocked(game15);
            NotificationHelper.getInstance().cancelNotification(NotificationHelper.getInstance()
                    .buildGameNotification(GameManager.getInstance().getGame(15), NotificationManager.UNLOCKED_MAZE_GAME_NOTIFICATION_ID), NotificationManager.UNLOCKED_MAZE_GAME_NOTIFICATION_ID);

            if (!isUnlocked) {
                UnlockTimers.showUnlockOffer(game15);
            }
        }

        if (game14 != null) {
            boolean isUnlocked = UnlockTimers.isUnlocked(game14);
            NotificationHelper.getInstance().cancelNotification(NotificationHelper.getInstance()
                    .buildGameNotification(GameManager.getInstance().getGame(14), NotificationManager.UNLOCKED_ROPE_GAME_NOTIFICATION_ID), NotificationManager.UNLOCKED_ROPE_GAME_NOTIFICATION_ID);

            if (!isUnlocked) {
                UnlockTimers.showUnlockOffer(game14);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Picks one random game that the user has not unlocked, that is not time-unlocked and that is
     * neither id 10 nor id 19, and schedules a return-reward notification for it
     * returnIntervalDays from now. Scheduling is skipped for a VIP user, when all games are
     * unlocked, when no candidate remains, or when the remote interval is not positive.
     */
    private void grantTimedUnlock() {
        User user = GameManager.getInstance().getUser();
        if (user.isVip() || GameManager.getInstance().isAllGamesUnlocked()) {
            return;
        }
        List<Integer> unlockedGames = user.getUnlockedGameIds();
        List<Game> games = GameManager.getInstance().getGames();
        List<Game> freeLockedGames = new ArrayList<>();
        for (Game game : games) {
            if (!unlockedGames.contains(game.getId())
                    && !game.isTimeUnlock()
                    && game.getId() != 10 // Lasers
                    && game.getId() != 19 /* Brush */) {
                freeLockedGames.add(game);
            }
        }
        Collections.shuffle(freeLockedGames);

        int returnIntervalDays = RemoteConfigManager.getInstance().getReturnNotificationInterval();
        if (freeLockedGames.size() > 0 && returnIntervalDays > 0) {
            // The interval is multiplied by DAY_IN_MILLIS, a long, so 3 days gives now +
            // 259,200,000 ms with no int overflow.
            Game game = freeLockedGames.get(new Random(System.currentTimeMillis()).nextInt(freeLockedGames.size()));
            NotificationHelper.getInstance().scheduleUnlockedGameNotification(NotificationHelper.getInstance()
                    .buildUnlockedGameNotification(game), game,
                    System.currentTimeMillis() + returnIntervalDays * DateUtils.DAY_IN_MILLIS,
                    NotificationManager.RETURN_REWARD_NOTIFICATION_ID);
        }
    }
}
