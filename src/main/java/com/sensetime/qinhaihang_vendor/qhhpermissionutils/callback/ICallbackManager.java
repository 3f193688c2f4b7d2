/*
 * Declares the callback types of a permission helper. One reports whether every requested
 * permission was granted, one receives the denied permission names, and one receives
 * per-permission results plus the names still not granted after a check.
 */
package com.sensetime.qinhaihang_vendor.qhhpermissionutils.callback;

import com.sensetime.qinhaihang_vendor.qhhpermissionutils.bean.Permission;

import java.util.List;

public interface ICallbackManager {

    /**
     * 是否全部允许
     */
    public interface IRequestCallback {

        void onAllPermissonGranted(boolean isAllGranted);

    }
    /**
     * 申请权限后获取已拒绝权限(全部已拒绝权限)
     */
    public interface IDenyPermissionCallback{
        void onDenyPermissions(List<String> deniedPermissions);
    }

    /**
     * 每个申请权限的结果
     */
    public interface IPermissionListCallback{
        void onResultCallback(List<Permission> permissionList);

        void onCheckResultCallback(List<String> notGrantedPermissionList);
    }
}
