package com.baidu.hi.widget;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.baidu.hi.widget";
  public static final String BUILD_TYPE = "release";
}
