/*
 * Stores the single player row. getUser returns null until insert has run once, and updateUser
 * matches rows by uid.
 */
package com.jalsario.smart.puzzles.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.jalsario.smart.puzzles.database.model.User;

@Dao
public interface UserDao {

    @Insert
    void insert(User user);

    @Update
    void updateUser(User user);

    @Query("SELECT * FROM user LIMIT 1")
    User getUser();
}
