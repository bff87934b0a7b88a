package com.calvetro.iischool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calvetro.hxy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hlj";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.3.50.87";
}
