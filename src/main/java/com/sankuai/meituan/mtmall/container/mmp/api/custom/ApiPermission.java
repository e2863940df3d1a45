/*
 * For the checkPermission function only, launches MTMPermissionActivity, which decides by itself
 * whether to prompt; the callback is not invoked.
 */
package com.sankuai.meituan.mtmall.container.mmp.api.custom;

import android.content.Context;
import android.content.Intent;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;
import com.sankuai.meituan.mtmall.container.mmp.MTMPermissionActivity;

public class ApiPermission extends ApiFunction<Empty,Empty>{
    @Override
    protected void a(String funcName, Empty empty, IApiCallback callback) {
        if("checkPermission".equals(funcName)){
            Context context = getContext();
            Intent intent = new Intent(context, MTMPermissionActivity.class);
            // Needed because the context may not be an Activity, and starting an activity from
            // such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
