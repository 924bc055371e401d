package com.baidu.hi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.baidu.hi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 573;
  public static final String VERSION_NAME = "8.47.3.0";
  public static final String BUILD_ID = "106028761687648256101p";
  public static final String BUILD_TIME = "2024042914";
  public static final boolean BUILTIN = false;
  public static final boolean DAILY_BUILD = false;
  public static final int EDITION = 0;
  public static final boolean RELEASE = true;
  public static final boolean RELEASE_CANDIDATE = false;
  public static final boolean RELEASE_TEST = false;
  public static final String SVN_BRANCH_NAME = "release/24_04_sp2";
  public static final boolean SVN_COMMIT_FILE = true;
  public static final boolean SVN_COMMIT_FILES = false;
  public static final int SVN_REVISION_CODE = 573;
  public static final String SVN_REVISION_NAME = "8.47.3.0";
  public static final boolean TESTING_VERSION = false;
}
