package com.baidu.hi.wireless;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.baidu.hi.wireless";
  public static final String BUILD_TYPE = "release";
}
