package com.belravex.player.third.sohuplayer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.belravex.player.third.sohuplayer";
  @Deprecated
  public static final String APPLICATION_ID = "com.belravex.player.third.sohuplayer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sohu";
  public static final int VERSION_CODE = 827;
  public static final String VERSION_NAME = "8.2.7.1";
}
