package com.priviren.oceanfishery;

/**
 * Application related BuildConfig
 */
public final class BuildConfig {
    public static final String AUTH_SECRET = "YOUR_AUTH_SECRET";
    public static final String APPLICATION_ID = "com.priviren.oceanfishery";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 760;
    public static final String VERSION_NAME = "7.6.0";
    public static final String BuglyId = "YOUR_BUGLY_APP_ID";
}
