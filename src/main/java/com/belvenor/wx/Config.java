/*
 * Static mutable state shared across the SDK; Http reads appid, WL_OPENID and WL_TOKEN to sign
 * requests. Strings start empty and type_login starts at 0.
 */
package com.belvenor.wx;

/**
 * 渠道 SDK 的运行状态，BaseChannel 读写
 */
public class Config {
    public static String appid = "";
    public static String channelid = "";
    public static String fromChannel = "";
    public static String sourceChannel = "";
    public static String UID = "";
    public static String WL_OPENID = "";
    public static String WL_TOKEN = "";
    public static int type_login = 0;
    public static String login_info = "";
    public static String WX_APPID = "";
    public static String thirdid = "";
}
