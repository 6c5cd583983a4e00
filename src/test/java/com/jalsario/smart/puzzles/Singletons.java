package com.jalsario.smart.puzzles;

import com.jalsario.smart.puzzles.ads.AdsManager;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.unlock.LifecycleTracker;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.unlock.UnlockTimers;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test helper: Robolectric keeps static fields between tests while each test gets a new
 * Application and data folder, so tests drop the process-wide singletons first, as a new process
 * would have none.
 */
public final class Singletons {

    private Singletons() {
    }

    public static void reset() throws Exception {
        // A task that the last test left running would use the new singletons beside this test.
        MenuTest.awaitBackgroundTasks();
        Field db = AppDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((AppDatabase) db.get(null)).close();
            db.set(null, null);
        }
        Field manager = GameManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        clear(UnlockTimers.class, "prefs");
        clear(SoundManager.class, "soundPool", "sounds", "musicPlayer", "soundEnabled", "musicEnabled");
        clear(AdsManager.class, "instance");
        // App.onCreate registered nothing with this test's Application while the old tracker was kept.
        clear(LifecycleTracker.class, "instance");
        LifecycleTracker.register(RuntimeEnvironment.getApplication());
        MenuTest.countBackgroundTasks();
    }

    private static void clear(Class<?> owner, String... names) throws Exception {
        for (String name : names) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
