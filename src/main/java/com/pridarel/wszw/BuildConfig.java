package com.pridarel.wszw;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.weiyou.mrz";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "baidu_mrz";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.1";
        public static final boolean LOG_DEBUG = false;
        public static final String HOMEURL = "debug~https://cdn.example/client/game/web-mobile/index_test.html@release~https://cdn.example/client/game/web-mobile/index.html";
        public static final String APPID = "APP_ID_PLACEHOLDER";
        public static final String RELEASE_BASE_URL = "https://api.example/";
        public static final String PROJEC_NAME = "mrz";
        public static final String FROMCHANNEL = "baidu";
        public static final String FLAVOR_NAME = "baiduwy";
        public static final String CHANNELTYPE = "";
        public static final String SOURCECHANNEL = "normal";
        public static final String CHANNELID = "pridarel";
        public static final String WX_APPID = "WX_APP_ID_PLACEHOLDER";
        }
