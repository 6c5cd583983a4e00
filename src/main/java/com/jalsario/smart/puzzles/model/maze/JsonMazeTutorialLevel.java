package com.jalsario.smart.puzzles.model.maze;

/**
 * The fixed walls of the maze tutorial, as read from levels/maze/mazeTutorialLevel.json
 * ([column][row]).
 */
public class JsonMazeTutorialLevel {

    private MazeGameCell[][] cells;

    public MazeGameCell[][] getCells() {
        return cells;
    }
}
