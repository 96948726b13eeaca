package com.garretia.jx.cn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garretia.jx.cn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "channel_hjha";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.0.0";
  // Field from product flavor: channel_hjha
  public static final int checkVersionPackLx = 10007;
  // Field from product flavor: channel_hjha
  public static final String Store = "hjha";
}
