package com.google.zxing.k.b;

/**
 * Error correction levels with their encoded values.
 */
public enum a_2 {

  /**
   * Encoded values do not follow declaration order (L is 0x01, M is 0x00), so use c(), not
   * ordinal().
   */
  L(0x01),
  M(0x00),
  Q(0x03),
  H(0x02);

  private final int k;

  a_2(int k) {
    this.k = k;
  }

  public int c() {
    return k;
  }

}
