/*
 * Holds shared string constants for project identifiers and SDK channel names. Other code passes
 * them as plain strings; for example, the update check sends BAIDU as its request type.
 */
package com.pridarel.wszw.config;

/**
 * 描述：Configure
 */
public class Configure {

    /**
     * 不同项目，不同代码
     */
    public static final String PRIDAREL = "pridarel";
    public static final String PROJECT_WSZW = "wszw";
    public static final String PROJECT_MRZ = "mrz";

    /**
     * sdk渠道
     */
    public static final String BAIDU = "baidu";//百度
    public static final String BAIDUWY = "baiduwy";
    public static final String HUAWEI = "huawei";//华为
    public static final String OPPO = "oppo";//oppo
    public static final String VIVO = "vivo";//vivo
    public static final String XIAOMI = "xiaomi";//小米
    public static final String OVERSEAS = "overseas";//海外
    public static final String YSDK = "yyb";//应用宝

}
