package com.gartaza.mi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.gartaza.mi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "QHDMX_20210803_unity";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "189.1.0.3018";
}
