package com.zalritor.diff1;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalritor.diff2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "FiveDiff";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.4";
  public static final String KEY = "YOUR_BASE64_PUBLIC_KEY";
}
