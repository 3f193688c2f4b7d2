package com.belvenor.entity;

/**
 * 游客登录结果
 */
public class UkUser extends User {
}
