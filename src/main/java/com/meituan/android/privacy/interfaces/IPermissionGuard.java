package com.meituan.android.privacy.interfaces;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

/**
 *检测权限
 */
public interface IPermissionGuard {

    /**
     * 检测权限（同步）
     * @param permData 权限方案的额外数据
     * @return permission check result
     * @see #checkPermissionAsync(Context, String, String, PermissionCallback)
     */
    @WorkerThread
    int checkPermission(@Nullable Context context, String operation, String permData);

    /**
     * 检测权限（异步）
     * @param permData 权限方案的额外数据
     * @param callback 结果回调
     */
    @AnyThread
    void checkPermissionAsync(@Nullable Context context, String operation, String permData, @NonNull PermissionCallback callback);

    /**
     * 请求权限,必须在主线程运行
     * @param permData 权限方案的额外数据
     * @param callback 结果回调
     */
    @UiThread
    void requestPermission(@NonNull Activity activity, String operation, String permData, final PermissionCallback callback);

    /**
     * for privacy-mode listener
     */
    @AnyThread
    boolean registerPrivacyModeListener(@NonNull Context executor, @NonNull PrivacyModeListener listener);

    /**
     * Counterpart of registerPrivacyModeListener. It takes the same non-null executor and listener
     * types and may be called from any thread.
     */
    @AnyThread
    void unregisterPrivacyModeListener(@NonNull Context executor, @NonNull PrivacyModeListener listener);

    /**
     * This setter may be called from any thread, while isPrivacyMode carries no thread annotation.
     * The executor must not be null.
     */
    @AnyThread
    void setPrivacyMode(@NonNull Context executor, boolean privacyMode);

    /**
     * 获取隐私模式状态
     */
    boolean isPrivacyMode(@NonNull Context executor);
}
