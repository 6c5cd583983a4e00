/*
 * Grid coordinate pair used as a HashMap key for cells: two keys are equal when both x and y
 * match, and the hash is 31 * x + y.
 */
package com.jalsario.smart.puzzles.pipe;

public class CellKey {

  private int x;
  private int y;

  public CellKey() {
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;
    CellKey other = (CellKey) obj;
    if (x != other.x)
      return false;
    if (y != other.y)
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    // For example, (1, 2) hashes to 31 + 2 = 33.
    return 31 * x + y;
  }

  public CellKey(int x, int y) {
    this.x = x;
    this.y = y;
  }

}
