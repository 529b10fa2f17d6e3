package com.ralbetec.jalnoren.bakery;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralbetec.jalnoren.bakery";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "productA004";
  public static final int VERSION_CODE = 9150020;
  public static final String VERSION_NAME = "9.15.00.20";
}
