/*
 * Covers when the phone-state permission screen asks. Creating the activity either requests
 * READ_PHONE_STATE and stays open, or finishes at once without asking. Which one happens depends
 * on the last request time saved in app preferences, the saved don't-ask flag and whether the
 * permission is already granted. The preferences are a process-wide singleton, so the steps within
 * a test build on each other's saved values.
 */
package com.sankuai.meituan.mtmall.container.mmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.mtmall.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MTMPermissionActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // The shared context singleton is initialised before any activity or preference access
        // runs.
        ContextSingleton.init(RuntimeEnvironment.getApplication());
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void asksOnceThenWaitsTwoDaysAndStopsAfterDontAskAgain() {
        // Only create() is run: the ask-or-finish decision happens there, and a first run with no
        // saved request time asks.
        MTMPermissionActivity first = Robolectric.buildActivity(MTMPermissionActivity.class).create().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(first).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        assertFalse(first.isFinishing());

        // asked within two days: closes without asking
        MTMPermissionActivity soon = Robolectric.buildActivity(MTMPermissionActivity.class).create().get();
        assertTrue(soon.isFinishing());
        assertNull(Shadows.shadowOf(soon).getLastRequestedPermission());

        // more than two days later it asks again; a denial without rationale ends all asking
        AppPreferences.getInstance().putLong("permissionRequestTime",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2) - 1000);
        MTMPermissionActivity later = Robolectric.buildActivity(MTMPermissionActivity.class).create().get();
        assertFalse(later.isFinishing());
        // A denial for request code 100; the assertion below shows it ends the screen and stores
        // the don't-ask flag as false.
        later.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(later.isFinishing());
        // The default passed to getBoolean is true, so the assertion only passes if false was
        // actually written.
        assertFalse(AppPreferences.getInstance().getBoolean("permission_read_phone_state", true));

        // A saved time of -1 is far outside the window, yet the screen still closes because the
        // don't-ask flag is now set.
        AppPreferences.getInstance().putLong("permissionRequestTime", -1L);
        MTMPermissionActivity never = Robolectric.buildActivity(MTMPermissionActivity.class).create().get();
        assertTrue(never.isFinishing());
        assertNull(Shadows.shadowOf(never).getLastRequestedPermission());
    }

    @Test
    public void grantedPermissionClosesAtOnce() {
        // With the permission already granted, the screen finishes without requesting anything.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MTMPermissionActivity activity = Robolectric.buildActivity(MTMPermissionActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getLastRequestedPermission());
    }
}
