package com.meituan.sankuai.map.unity.lib;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileProvidersTest {
    @Test
    public void mallAndNifflerProvidersServeAppFilesFromTheManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "share/pic.png");
        // The share directory is created before the file, since createNewFile cannot create
        // missing parent directories.
        file.getParentFile().mkdirs();
        file.createNewFile();
        for (String authority : new String[]{"com.meituan.sankuai.map.unity.lib.mtmall.fileprovider",
                "com.meituan.sankuai.map.unity.lib.niffler.fileprovider"}) {
            Uri uri = FileProvider.getUriForFile(app, authority, file);
            // The "files" segment is the path name the provider uses for getFilesDir(), followed
            // by the file's relative path.
            assertEquals("content://" + authority + "/files/share/pic.png", uri.toString());
        }
    }
}
