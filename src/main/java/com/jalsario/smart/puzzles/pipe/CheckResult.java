/*
 * Outcome of PathChecker.check: passed, passed with holes flagged, or failed.
 */
package com.jalsario.smart.puzzles.pipe;

public enum CheckResult {
  RESULT_OK,
  HOLES_AVAILABLE,
  WRONG_PATH
}
