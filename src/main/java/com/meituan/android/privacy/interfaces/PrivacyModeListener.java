package com.meituan.android.privacy.interfaces;

/**
 * Named by IPermissionGuard; told when the privacy mode changes.
 */
public interface PrivacyModeListener {
}
