package com.meituan.android.privacy.interfaces;

/**
 * Named by IPermissionGuard; told the result of a permission check or request.
 */
public interface PermissionCallback {
}
