package com.alrobex.dating;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dating.justmen";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "justmen";
    public static final int VERSION_CODE = 134;
    public static final String VERSION_NAME = "6.8.3";
    public static final String VERSION_NAME_FULL = "6.8.3";

    public static final String CLIENT_ID = "android.justmen.def";

    public static final String SOCKET_URL = "https://wss.dating.example:3443";

    public static final String BASE_API_URL = "https://api.dating.example";

    public static final String BASE_URL = "https://dating.example";

    public static final boolean TRACK_ANALYTICS = true;

    public static final boolean BUILD_PRODUCTION = true;

    public static final boolean ENABLE_IRREVERSIBLE_ACTIONS = true;

    public static final String DEBUG_EMAIL = "";

    public static final String DEBUG_PASSWORD = "";
}
