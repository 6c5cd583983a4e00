package com.jalsario.smart.puzzles.model.roll_the_ball;

/**
 * A roll-the-ball level as read from levels/roll_the_ball: start and solved boards ([column][row])
 * and the moves allowed.
 */
public class JsonRollTheBallLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private RollTheBallGameCell[][] startState;
    private RollTheBallGameCell[][] correctState;
    private int movesCount;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public RollTheBallGameCell[][] getStartState() {
        return startState;
    }

    public RollTheBallGameCell[][] getCorrectState() {
        return correctState;
    }

    public int getMovesCount() {
        return movesCount;
    }
}
