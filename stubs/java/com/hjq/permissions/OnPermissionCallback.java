// Replacement for XXPermissions (com.hjq.permissions): the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

@FunctionalInterface
public interface OnPermissionCallback {

    /**
     * @param permissions 已授予的权限
     * @param allGranted  请求的是否全部授予
     */
    void onGranted(List<String> permissions, boolean allGranted);
}
