/*
 * Reads and writes SavedGame rows by game, pack and level, and sums gems or counts starred rows
 * per pack or game.
 */
package com.jalsario.smart.puzzles.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jalsario.smart.puzzles.database.model.SavedGame;

import java.util.List;

/**
 * "Starred" rows are those with stars, i.e. completed levels.
 */
@Dao
public interface SavedGameDao {

    @Query("SELECT * FROM SavedGame WHERE gameId = :gameId AND packNumber = :packNumber")
    List<SavedGame> findGamesInPack(int gameId, int packNumber);

    /**
     * Returns null when the level has no saved row.
     */
    @Query("SELECT * FROM SavedGame WHERE gameId = :gameId AND packNumber = :packNumber AND levelNumber = :levelNumber")
    SavedGame findGame(int gameId, int packNumber, int levelNumber);

    /**
     * REPLACE overwrites the row with the same game, pack and level, so replaying a level keeps
     * one row holding its latest result.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGames(SavedGame... savedGames);

    @Delete
    void deleteGames(SavedGame... savedGames);

    /**
     * SUM over no rows is NULL, so IFNULL makes an unplayed pack give 0 instead.
     */
    @Query("SELECT IFNULL(SUM(gems), 0) FROM SavedGame WHERE gameId = :gameId AND packNumber = :packNumber")
    int sumGemsInPack(int gameId, int packNumber);

    @Query("SELECT COUNT(*) FROM SavedGame WHERE gameId = :gameId AND packNumber = :packNumber AND stars > 0")
    int countStarredInPack(int gameId, int packNumber);

    @Query("SELECT COUNT(*) FROM SavedGame WHERE gameId = :gameId AND stars > 0")
    int countStarredInGame(int gameId);
}
