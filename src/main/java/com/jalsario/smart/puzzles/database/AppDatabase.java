/*
 * Room database holding the User and SavedGame tables and handing out the three DAOs over them.
 * getInstance builds one shared instance that callers use for every query. The schema is version 1
 * and not exported, so changing an entity without raising the version and adding a migration makes
 * Room refuse to open the existing file.
 */
package com.jalsario.smart.puzzles.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.database.dao.ProgressDao;
import com.jalsario.smart.puzzles.database.dao.SavedGameDao;
import com.jalsario.smart.puzzles.database.dao.UserDao;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.database.model.User;

/**
 * The app's database, built on first use from the Application. GameManager queries it on the
 * calling thread, so main-thread queries are allowed.
 */
@Database(entities = {User.class, SavedGame.class}, version = 1, exportSchema = false)
@TypeConverters(AppTypeConverter.class)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    // Synchronized so that two threads calling it first at the same time still build a single
    // database.
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = Room.databaseBuilder(App.getInstance(), AppDatabase.class, "app_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract UserDao userDao();

    public abstract SavedGameDao savedGameDao();

    public abstract ProgressDao progressDao();
}
