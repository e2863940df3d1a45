package com.meituan.sankuai.map.unity.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsFromManifestResourcesAndApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MapChannelApplication);
        assertEquals("com.meituan.sankuai.map.unity.lib", app.getPackageName());
        assertEquals("Map Channel", app.getString(R.string.app_name));
    }
}
