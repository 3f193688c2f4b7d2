/*
 * thirdid has no setter, so it is null unless set by reflection.
 */
package com.belvenor.entity;

/**
 * 第三方登录的附加信息
 */
public class ThirdResultExt {
    private String thirdid;

    public String getThirdid() {
        return thirdid;
    }
}
