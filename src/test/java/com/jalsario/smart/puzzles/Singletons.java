package com.jalsario.smart.puzzles;

import com.jalsario.smart.puzzles.database.AppDatabase;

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
        Field db = AppDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((AppDatabase) db.get(null)).close();
            db.set(null, null);
        }
        Field manager = GameManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }
}
