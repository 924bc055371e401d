package com.baidu.hi.txtreader;

public final class BuildConfig {
  /**
   * Whether running development version of app.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.baidu.hi.txtreader";
  public static final String BUILD_TYPE = "release";
}
