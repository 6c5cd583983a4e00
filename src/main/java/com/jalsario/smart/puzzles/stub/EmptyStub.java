/*
 * Declares another public class that has no members beyond the implicit default constructor.
 */
package com.jalsario.smart.puzzles.stub;

public class EmptyStub {
}
