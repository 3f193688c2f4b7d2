/*
 * Replacement for the permission library's result bean (not served by any registry). Only
 * ICallbackManager names it, and nothing reads a member of it.
 */
package com.sensetime.qinhaihang_vendor.qhhpermissionutils.bean;

public class Permission {
}
