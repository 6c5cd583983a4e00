/*
 * Tracks whether any app screen is in front by counting resumes against pauses across all
 * activities, leaving out ad activities. Music starts on every counted resume; when an activity
 * stops and the count is zero or below, music stops and two kinds of reminder notifications are
 * queued for the time the user is away. The singleton holds the count, so it must be the instance
 * registered with the Application.
 */
package com.jalsario.smart.puzzles.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdActivity;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.unlock.SoundManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AppBackgroundHelper implements Application.ActivityLifecycleCallbacks {

    private static AppBackgroundHelper instance;

    private int activitiesCount = 0;

    private AppBackgroundHelper() {
    }

    public static AppBackgroundHelper getInstance() {
        if (instance == null) {
            instance = new AppBackgroundHelper();
        }
        return instance;
    }

    /**
     * Registration happens only when this call creates the instance, so init has to run before any
     * getInstance call, or the callbacks are never attached.
     */
    public static void init(Application application) {
        if (instance == null) {
            instance = new AppBackgroundHelper();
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
        // Ad activities are left out of the count and of the music start.
        if (activity instanceof AdActivity) {
            return;
        }

        activitiesCount++;

        SoundManager.playMusic();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof AdActivity) {
            return;
        }

        activitiesCount--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof AdActivity) {
            return;
        }

        // Checked on stop rather than pause: when switching screens the next one resumes before
        // the previous one stops, so the count is back above zero and nothing is scheduled.
        if (activitiesCount <= 0) {
            SoundManager.stopMusic();

            scheduleReturnNotification();
            scheduleGameUnlockedNotification();
        }
    }

    /**
     * For each of the three game ids, the existing notification with its id is cancelled first,
     * and a new one is scheduled only while the game's time unlock has not yet happened; a game
     * the manager does not return is skipped.
     */
    private void scheduleGameUnlockedNotification() {
        Game loopGame = GameManager.getInstance().getGame(11);
        Game mazeGame = GameManager.getInstance().getGame(15);
        Game ropeGame = GameManager.getInstance().getGame(14);

        if (loopGame != null) {
            boolean timeIsUnlocked = TimeGameUnlockUtil.isGameUnlocked(loopGame);
            NotificationManager.get().cancelNotification(
                NotificationManager.get().getUnlockedGameNotification(
                    GameManager.getInstance().getGame(11), 32), 32);

            if (!timeIsUnlocked) {
                TimeGameUnlockUtil.scheduleUnlockedGameNotification(loopGame);
            }
        }

        if (mazeGame != null) {
            boolean timeIsUnlocked = TimeGameUnlockUtil.isGameUnlocked(mazeGame);

            NotificationManager.get().cancelNotification(NotificationManager.get().getUnlockedGameNotification(
                GameManager.getInstance().getGame(15), 36), 36);
            if (!timeIsUnlocked) {
                TimeGameUnlockUtil.scheduleUnlockedGameNotification(mazeGame);
            }
        }

        if (ropeGame != null) {
            boolean timeIsUnlocked = TimeGameUnlockUtil.isGameUnlocked(ropeGame);
            NotificationManager.get().cancelNotification(NotificationManager.get().getUnlockedGameNotification(
                GameManager.getInstance().getGame(14), 35), 35);
            if (!timeIsUnlocked) {
                TimeGameUnlockUtil.scheduleUnlockedGameNotification(ropeGame);
            }
        }
    }

    private void scheduleReturnNotification() {
        User user = GameManager.getInstance().getUser();
        boolean isVip = user.isVip();
        boolean isAllGamesUnlocked = GameManager.getInstance().isAllGamesUnlocked();

        if (isVip || isAllGamesUnlocked) {
            return;
        }

        List<Integer> unlockedIds = user.getUnlockedGameIds();

        List<Game> games = GameManager.getInstance().getGames();
        List<Game> locked = new ArrayList<>();
        for (Game game : games) {
            // Lasers (10) and Brush (19) are never offered
            if (!unlockedIds.contains(game.getId()) && !game.isTimeUnlock() && game.getId() != 10 && game.getId() != 19) {
                locked.add(game);
            }
        }

        Collections.shuffle(locked);

        int intervalByServer = RemoteConfigManager.getInstance().getReturnNotificationInterval();

        // One locked game is picked at random as the subject of the reminder; with an empty list
        // or a non-positive server interval nothing is scheduled.
        if (locked.size() > 0 && intervalByServer > 0) {
            Random random = new Random(System.currentTimeMillis());
            Game game = locked.get(random.nextInt(locked.size()));

            // The interval is in days; the 24L keeps the product in long arithmetic, so 3 days
            // adds 259,200,000 ms to the current time.
            NotificationManager.get().scheduleReturnNotification(NotificationManager.get().getReturnRewardNotification(game), game,
                System.currentTimeMillis() + intervalByServer * 24L * 60 * 60 * 1000, 34);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
