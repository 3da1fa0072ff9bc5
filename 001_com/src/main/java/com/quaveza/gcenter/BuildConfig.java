package com.quaveza.gcenter;

public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.quaveza.gcenter";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "online";
  public static final String LIBRARY_PACKAGE_NAME = "com.quaveza.gcenter";
  public static final String MARKET = "qtt";
  public static final int VERSION_CODE = 40014000;
  public static final String VERSION_NAME = "4.1.4.000";
}
