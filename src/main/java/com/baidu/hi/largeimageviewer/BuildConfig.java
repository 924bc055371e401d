package com.baidu.hi.largeimageviewer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.baidu.hi.largeimageviewer";
  public static final String BUILD_TYPE = "release";
}
