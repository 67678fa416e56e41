package com.belsalia.parent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belsalia.parent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "A360";
  public static final int VERSION_CODE = 608;
  public static final String VERSION_NAME = "2.2.608";
}
