/*
 * Counts the levels of one pack that have stars, with the same query as
 * SavedGameDao.countStarredInPack.
 */
package com.jalsario.smart.puzzles.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface ProgressDao {

    @Query("SELECT COUNT(*) FROM SavedGame WHERE gameId = :gameId AND packNumber = :packNumber AND stars > 0")
    int countCompleted(int gameId, int packNumber);
}
