/*
 * Checks runtime permissions through ContextCompat and ActivityCompat, either for explicit
 * permission lists or for the camera, storage and location categories. The list check
 * hasPermissions backs the single-category and album/camera checks. The denial checks combine
 * grant state with shouldShowRequestPermissionRationale to tell a first refusal from a permanent
 * one.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限查询
 */
public final class PermissionUtils {

    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * The Location category maps to the coarse permission only, so hasPermission never checks fine
     * location.
     */
    private static final String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    private PermissionUtils() {
    }

    /**
     * 全部已授予时为 true；context 为空时为 false
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        // A null list counts as granted, and an empty array also passes because the loop never
        // runs.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /**
     * 按类别名("Camera"、"Storage"、"Location")查询；token 是隐私合规的业务标识，只随调用带入
     */
    public static boolean hasPermission(Context context, String type, String token) {
        String permission;
        if ("Camera".equalsIgnoreCase(type)) {
            permission = CAMERA;
        } else if ("Storage".equalsIgnoreCase(type)) {
            permission = STORAGE;
        } else if ("Location".equalsIgnoreCase(type)) {
            permission = LOCATION;
        } else {
            // Any other type is used as a raw permission string, such as
            // android.permission.RECORD_AUDIO; the category names match case-insensitively.
            permission = type;
        }
        return hasPermissions(context, new String[]{permission});
    }

    /**
     * 有未授予的权限，且系统不再给出申请说明(用户已选择"不再询问"或被策略禁止)
     */
    public static boolean isPermissionDenied(Activity activity, String[] permissions) {
        if (activity == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            // The first permission that is ungranted and has no rationale to show returns true. A
            // granted permission, or one still eligible for a rationale, is skipped.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAlbumPermissionDenied(Activity activity) {
        // Unlike isPermissionDenied, this is true for any ungranted storage permission, including
        // one that was never requested.
        return activity != null && !hasPermissions(activity, new String[]{STORAGE});
    }

    public static boolean isCameraPermissionDenied(Activity activity) {
        return activity != null && !hasPermissions(activity, new String[]{CAMERA});
    }

    /**
     * 相册或相机权限被拒过一次(系统仍会给出申请说明)
     */
    public static boolean isFirstDenied(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Storage is checked before camera, and the first match returns.
        for (String permission : new String[]{STORAGE, CAMERA}) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 相册或相机权限被永久拒绝
     */
    public static boolean isAlwaysDenied(Activity activity) {
        return isPermissionDenied(activity, new String[]{STORAGE, CAMERA});
    }
}
