/*
 * Feeds one preload entity through the singleton config and checks three effects. The entity is
 * written to storage and can be read back with its serializer. Its items can be looked up by level
 * name. Its launch items are queued once with the preload web view manager, even when handled
 * twice.
 */
package com.sankuai.meituan.android.knb.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.meituan.android.cipstorage.StorageCenter;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preload config kept in storage and its launch items. */
@RunWith(RobolectricTestRunner.class)
public class PreloadConfigTest {
    @Test
    public void syncedConfigIsStoredAndLaunchItemsPreloadOnce() {
        Context app = RuntimeEnvironment.getApplication();
        PreloadConfig config = PreloadConfig.getInstance();
        // The singleton is given the application context before any result is handled.
        config.init(app);

        PreloadEntity entity = new PreloadEntity();
        PreloadEntity.PreloadConfigItem item = new PreloadEntity.PreloadConfigItem();
        item.name = "home";
        entity.level1 = Collections.singletonList(item);
        PreloadEntity.PreloadLaunchItem launch = new PreloadEntity.PreloadLaunchItem();
        launch.level = 1;
        launch.name = "launch-page";
        entity.launch = Collections.singletonList(launch);
        config.handlePreloadResult(entity);

        // The stored entity is read back through the same serializer type, using one name for both
        // the storage channel and the key.
        PreloadEntity stored = StorageCenter.instance(app, "titans_preload")
                .getObject("titans_preload", new PreloadEntitySerializer());
        assertEquals("home", stored.level1.get(0).name);
        assertEquals("home", config.getConfigItem(PreloadConfig.LEVEL1).get(0).name);
        // An unknown level name gives null, not an empty list.
        assertNull(config.getConfigItem("level9"));

        // The manager is a singleton that may already hold items, so the test measures the change;
        // two calls adding only one item show that the second call adds nothing.
        int before = PreloadWebViewManager.getInstance().getItems().size();
        config.handleLaunchItems(app);
        config.handleLaunchItems(app);
        List<PreloadTask> items = PreloadWebViewManager.getInstance().getItems();
        assertEquals(before + 1, items.size());
        assertEquals("launch-page", items.get(items.size() - 1).name);
    }
}
