package com.zalroria.pirates;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalroria.pirates";
  public static final String BUILD_TYPE = "submissionobb_unsigned";
  public static final String FLAVOR = "fat";
  public static final int VERSION_CODE = 265612;
  public static final String VERSION_NAME = "2.6.5";
}
