package com.android.bc;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.camviewer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CamViewer";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.3.14.3";
  public static final int VALUE = 1;
}
