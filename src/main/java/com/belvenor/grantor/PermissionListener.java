package com.belvenor.grantor;

import androidx.annotation.NonNull;

/**
 * 权限申请结果
 */
public interface PermissionListener {
    /**
     * 全部已允许
     */
    void permissionGranted(@NonNull String[] permissions);

    /**
     * 有权限被拒绝，参数为被拒绝的权限
     */
    void permissionDenied(@NonNull String[] permissions);
}
