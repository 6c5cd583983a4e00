/*
 * The four grid directions that Inlet maps to entry sides.
 */
package com.jalsario.smart.puzzles.pipe.model;

public enum  Side {
    LEFT, RIGHT, UP, DOWN
}
