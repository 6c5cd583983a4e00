package com.jalsario.smart.puzzles;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jalsario.smart.puzzles";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 761;
  public static final String VERSION_NAME = "2.7.36";
}
