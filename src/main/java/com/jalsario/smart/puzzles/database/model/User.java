/*
 * Room entity for the player, read back through UserDao.getUser, which takes the first row. The
 * two collection fields go through AppTypeConverter and are stored as JSON text, so a change to
 * them must be saved with updateUser to reach the table.
 */
package com.jalsario.smart.puzzles.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;
import java.util.Map;

/**
 * The single player row: balance, flags and what is unlocked (pack ids per game id).
 */
@Entity
public class User {

    @PrimaryKey(autoGenerate = true)
    private int uid;

    private boolean vip;

    /**
     * Stored in a column named ads_removed, while the other flags keep their field names.
     */
    @ColumnInfo(name = "ads_removed")
    private boolean adsRemoved;

    private int hints;

    private int gems;

    private int points;

    /**
     * Stored in a column named unlockedGames, so raw queries must use that name, not the field's.
     * For example, [1, 3] is saved as the text "[1,3]".
     */
    @ColumnInfo(name = "unlockedGames")
    private List<Integer> unlockedGameIds;

    /**
     * Keyed by game id with the unlocked pack ids as values; game 2 with packs 0 and 1 is saved as
     * {"2":[0,1]}. Null until set, as the field has no initial value.
     */
    private Map<Integer, List<Integer>> unlockedPacks;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isAdsRemoved() {
        return adsRemoved;
    }

    public void setAdsRemoved(boolean adsRemoved) {
        this.adsRemoved = adsRemoved;
    }

    public int getHints() {
        return hints;
    }

    public void setHints(int hints) {
        this.hints = hints;
    }

    public int getGems() {
        return gems;
    }

    public void setGems(int gems) {
        this.gems = gems;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<Integer> getUnlockedGameIds() {
        return unlockedGameIds;
    }

    public void setUnlockedGameIds(List<Integer> unlockedGameIds) {
        this.unlockedGameIds = unlockedGameIds;
    }

    public Map<Integer, List<Integer>> getUnlockedPacks() {
        return unlockedPacks;
    }

    public void setUnlockedPacks(Map<Integer, List<Integer>> unlockedPacks) {
        this.unlockedPacks = unlockedPacks;
    }
}
