/*
 * Pairs a new RollTheBallGameCell built from the given cell with a visited flag that the solver
 * sets as the walk passes over it.
 */
package com.jalsario.smart.puzzles.rollTheBall;

import com.jalsario.smart.puzzles.model.roll_the_ball.RollTheBallGameCell;

public class SolverCell {


    public SolverCell(RollTheBallGameCell cell, boolean visited) {
        this.cell = new RollTheBallGameCell(cell);
        this.visited = visited;
    }

    private RollTheBallGameCell cell;
    /**
     * Each solve builds fresh SolverCells, so visited flags never carry over between runs.
     */
    private boolean visited;

    public RollTheBallGameCell getCell() {
        return cell;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }


}
