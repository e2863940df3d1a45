/*
 * Handles the "checkPermission" action from the mini-program API bridge by opening
 * MTMPermissionActivity, which decides for itself whether to prompt. Other actions do nothing, and
 * the callback is not called on any path here.
 */
package com.sankuai.meituan.mtmall.platform.container.mmp.api.custom;

import android.content.Context;
import android.content.Intent;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;
import com.sankuai.meituan.mtmall.platform.container.mmp.MTMPermissionActivity;

public class ApiPermission extends ApiFunction<Empty, Empty> {

    @Override
    protected void a(String action, Empty data, IApiCallback callback) {
        if ("checkPermission".equals(action)) {
            // 拉起获取读取手机状态权限的界面
            Context context = getContext();
            Intent intent = new Intent(context, MTMPermissionActivity.class);
            // This flag lets startActivity work when the API context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
