package com.belvenor.entity;

/**
 * 微信登录结果
 */
public class WxUser extends User {
}
