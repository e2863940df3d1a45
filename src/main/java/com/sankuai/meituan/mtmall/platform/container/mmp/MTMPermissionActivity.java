/*
 * Asks the user for the read-phone-state permission and records in preferences whether to keep
 * asking and when it last asked. onCreate reads a boolean flag (default true) and a request time
 * (default -1), then requests the permission on the first run or when more than two days have
 * passed since the last request; in every other case it finishes at once.
 * onRequestPermissionsResult clears the flag when a denial comes with no rationale to show, so
 * later launches close immediately. After a result for request code 100 with at least one entry,
 * the activity finishes.
 */
package com.sankuai.meituan.mtmall.platform.container.mmp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.sankuai.meituan.mtmall.platform.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 获取电话状态权限
 */
public class MTMPermissionActivity extends FragmentActivity {

    /**
     * The only permission handled; onCreate copies it into the request list only while it is not
     * yet granted.
     */
    private static final String[] phonePermissions = { Manifest.permission.READ_PHONE_STATE };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false flag is written only by onRequestPermissionsResult after a "don't ask again"
        // denial, so the screen closes without prompting.
        if (!shouldAskPhonePermission()) {
            finish();
            return;
        }
        List<String> permissions = new ArrayList<>();
        if (!hasPhoneStatePermission()) {
            permissions.addAll(Arrays.asList(phonePermissions));
        }
        // -1 means no request was ever stored; any other value is a System.currentTimeMillis()
        // stamp.
        long requestTime = getPermissionRequestTime();
        // Permission already granted, so there is nothing to ask.
        if (permissions.isEmpty()) {
            finish();
        } else if (isRequestTimeExpired(requestTime)) {
            // 请求超时，重新请求权限
            setPermissionRequestTime(System.currentTimeMillis());
            // The expiry branch is tested first, but it never matches -1 because
            // isRequestTimeExpired rejects non-positive times, so a first run falls through to the
            // next branch. Code 100 must match the check in onRequestPermissionsResult.
            askPermissions(permissions.toArray(new String[permissions.size()]), 100);
        } else if (requestTime == -1) {
            // 首次请求
            setPermissionRequestTime(System.currentTimeMillis());
            // The time is stamped before asking, so the two-day window starts from this prompt
            // whatever the user answers.
            askPermissions(permissions.toArray(new String[permissions.size()]), 100);
        } else {
            // The last request is under two days old, so the prompt shows at most once per window.
            finish();
        }
    }

    private boolean hasPhoneStatePermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 去请求传入的权限。
     */
    private void askPermissions(String[] permissions, int requestCode) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // The system shows the dialog and delivers the answer to onRequestPermissionsResult with
        // this same code.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for any other request code are ignored and the activity stays open.
        if (requestCode != 100) {
            return;
        }
        // An empty result means the request was interrupted; the method returns without finishing.
        if (grantResults.length == 0) {
            return;
        }
        boolean accept = true;
        // The loop stops at the first denied entry, because accept turns false.
        for (int i = 0; i < grantResults.length && accept; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // 用户拒绝了权限申请
                accept = false;
                // A false rationale right after a denial is read as the user having chosen "don't
                // ask again".
                boolean showDialog = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                if (!showDialog) {
                    // 用户点选了不再询问
                    setPhonePermissionAsked(false);
                }
            }
        }
        // Reached on both grant and denial.
        finish();
    }

    /**
     * 是否需要询问电话状态权限
     */
    private boolean shouldAskPhonePermission() {
        // Defaults to true, so the screen keeps asking until the flag is cleared.
        return PreferenceHelper.getInstance().getBoolean("permission_read_phone_state", true);
    }

    private void setPhonePermissionAsked(boolean asked) {
        PreferenceHelper.getInstance().putBoolean("permission_read_phone_state", asked);
    }

    /**
     * 根据请求时间，判断请求是否超时
     * @param requestTime 请求时间
     * @return true 如果已经超过两天
     */
    private boolean isRequestTimeExpired(long requestTime) {
        // Non-positive times, including the -1 default, never count as expired.
        if (requestTime <= 0) {
            return false;
        }
        long elapse = System.currentTimeMillis() - requestTime;
        // A clock set back below the stored time gives a non-positive elapse, which is treated as
        // not expired.
        if (elapse <= 0) {
            return false;
        }
        // The limit is 172,800,000 ms and the comparison is strict. A request made 49 hours ago
        // gives 176,400,000 ms, which is expired; one made exactly 48 hours ago is not.
        return TimeUnit.DAYS.toMillis(2) < elapse;
    }

    /**
     * 获取当前权限的请求时间
     * @return 请求时间 如果没有请求过权限，那么返回-1
     */
    private long getPermissionRequestTime() {
        return PreferenceHelper.getInstance().getLong("permissionRequestTime", -1L);
    }

    private void setPermissionRequestTime(long requestTime) {
        PreferenceHelper.getInstance().putLong("permissionRequestTime", requestTime);
    }
}
