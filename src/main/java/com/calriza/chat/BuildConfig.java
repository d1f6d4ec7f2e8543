package com.calriza.chat;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calriza.chat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "com";
  public static final String GOOGLE_APP_ID = "YOUR_GOOGLE_APP_ID";
  public static final String MAIN_URL = "https://app.example/";
  public static final String API_URL = "https://api.app.example/";
  public static final String AUTH_API_URL = "https://auth.app.example/";
  public static final String WS_URL = "https://api.app.example/ws";
  public static final String SENDBIRD_APP_ID = "YOUR_SENDBIRD_APP_ID";
  public static final long WS_RECONNECT_INTERVAL = 5L;
  public static final long WS_PING_INTERVAL = 30L;
  public static final long WS_RESPONSE_TIMEOUT = 60L;
  public static final int NOTIFICATIONS_LOAD_SIZE = 100;
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "1.3.1";
}
