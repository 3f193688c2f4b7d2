/*
 * Read-only version check result; with no setters or constructor, the fields keep their defaults
 * (0 or null) unless set by reflection, such as Gson.
 */
package com.belvenor.entity;

/**
 * 版本检查结果
 */
public class Check {
    private int version;
    private String content;
    private String url;
    private int forced;

    public int getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getForced() {
        return forced;
    }
}
