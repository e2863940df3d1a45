/*
 * Checks TelephonyWorker.phoneNumber against Robolectric's telephony shadow: without the
 * phone-state permission it answers "unknown", with it the line number with its = and & removed.
 */
package com.meituan.android.common.dfingerprint.collection.workers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.meituan.android.common.dfingerprint.interfaces.IDFPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelephonyWorkerTest {
    private Application app;
    private TelephonyWorker worker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The separators in "138=00&1" are what the second check expects stripped, leaving
        // "138001".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("138=00&1");
        // The worker gets the test application as its context from this manager.
        worker = new TelephonyWorker(new IDFPManager() {
            @Override
            public Context getContext() {
                return app;
            }
        });
    }

    @Test
    public void phoneNumberNeedsThePhoneStatePermissionAndLosesSeparators() {
        // Nothing is granted yet, so the number is withheld.
        assertEquals("unknown", worker.phoneNumber());

        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");

        assertEquals("138001", worker.phoneNumber());
    }
}
