package com.selvivex.aigou;

/**
 * Build configuration constants.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selvivex.aigou";
  public static final String BUILD_TYPE = "release";
  /**
   * Unlike the base library config, this build sets a non-empty product flavor.
   */
  public static final String FLAVOR = "mumayi";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.0.7";
}
