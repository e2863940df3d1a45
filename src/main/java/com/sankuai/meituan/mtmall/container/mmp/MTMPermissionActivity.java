/*
 * Headless activity that asks for READ_PHONE_STATE at most once every two days. onCreate reads two
 * preference entries: a flag that stops all further prompting once it is cleared, and the time of
 * the last request. Requests are sent with code 100. onRequestPermissionsResult clears the flag
 * when a denial comes with no rationale to show.
 */
package com.sankuai.meituan.mtmall.container.mmp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.sankuai.meituan.mtmall.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 授权Activity
 */
public class MTMPermissionActivity extends FragmentActivity {

    private static final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!shouldAskPermission()) {
            finish();
            return;
        }

        List<String> permissionsToRequest = new ArrayList<String>();

        if (!hasReadPhoneStatePermission()) {
            permissionsToRequest.addAll(Arrays.asList(permissions));
        }
        long lastRequestTime = getPermissionRequestTime();
        if (permissionsToRequest.isEmpty()) {
            // 都已授权
            finish();
        } else if (isRequestExpired(lastRequestTime) || lastRequestTime == -1) {
            // The time is saved before the request is made, so the two-day window starts even if
            // no result ever arrives.
            setPermissionRequestTime(System.currentTimeMillis());
            requestMissingPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    100);
        } else {
            // 两天内，不再引导弹框
            finish();
        }
    }

    private boolean hasReadPhoneStatePermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void requestMissingPermissions(String[] permissions, int requestCode) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        if (requestCode != 100) {
            return;
        }

        if (grantResults.length == 0) {
            return;
        }


        boolean grantedAll = true;
        // 检查是否全部获得授权
        for (int i = 0; i < grantResults.length && grantedAll; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // 某项未授权，再检查一下是否需要提示授权
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // 不再提示
                    setShouldAskPermission(false);
                }
                grantedAll = false;
            }
        }

        // 关闭页
        finish();
    }

    private boolean shouldAskPermission() {
        return AppPreferences.getInstance().getBoolean("permission_read_phone_state", true);
    }

    private void setShouldAskPermission(boolean shouldAskPermission) {
        AppPreferences.getInstance().putBoolean("permission_read_phone_state",
                shouldAskPermission);
    }

    /**
     * Returns true only when the last request lies more than two days (172,800,000 ms) in the
     * past; non-positive or future times give false. Example: a request made three days ago gives
     * 259,200,000 ms, so it counts as expired.
     */
    private boolean isRequestExpired(long lastRequestTime) {
        if (lastRequestTime <= 0) {
            return false;
        }
        long period = System.currentTimeMillis() - lastRequestTime;
        if (period <= 0) {
            return false;
        }
        return TimeUnit.DAYS.toMillis(2) < period;
    }

    private long getPermissionRequestTime() {
        return AppPreferences.getInstance().getLong("permissionRequestTime", -1L);
    }

    private void setPermissionRequestTime(long permissionRequestTime) {
        AppPreferences.getInstance().putLong("permissionRequestTime", permissionRequestTime);
    }
}
