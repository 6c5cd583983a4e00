package com.jalsario.smart.puzzles.model;

import java.util.Map;

/**
 * The workout of one UTC day ("dd:MM:yyyy"), its games keyed 0 to 3. Stored with Gson.
 */
public class WorkoutDay {

    private String date;
    private Map<Integer, WorkoutGame> games;

    public WorkoutDay(String date, Map<Integer, WorkoutGame> games) {
        this.date = date;
        this.games = games;
    }

    public String getDate() {
        return date;
    }

    public Map<Integer, WorkoutGame> getGames() {
        return games;
    }
}
