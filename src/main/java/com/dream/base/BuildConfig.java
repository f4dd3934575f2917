package com.dream.base;

/**
 * Build configuration constants.
 */
public final class BuildConfig {
  /**
   * DEBUG is false here, which matches the release BUILD_TYPE below.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dream.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.0.7";
}
