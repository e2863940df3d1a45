/*
 * Binds a VapAnimView to a Mach instance with a JS callback name, then drives one successful start
 * and one failed load, checking the calls the JS engine recorded and the reporter's entries.
 */
package com.sankuai.waimai.irmo.mach.vap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sankuai.waimai.irmo.mach.MachReporter;
import com.sankuai.waimai.irmo.vapcore.textureview.InnerTextureView;
import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.manager.cache.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VapAnimViewTest {

    @Test
    public void playbackEventsReachTheTemplateJsCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Mach mach = new Mach();
        mach.initWithBundle(activity, new FrameLayout(activity), new c("vap-template", "1"));
        VapAnimConfig config = new VapAnimConfig();
        // This name is what every recorded JS call must carry as its first element.
        config.jsCallback = new VapAnimConfig.JsCallback("onVapEvent");
        VapAnimView view = new VapAnimView(activity);
        view.bind(mach, config);

        File file = new File(activity.getCacheDir(), "effect.mp4");
        // An empty file is created so startFile is given a file that exists.
        new FileOutputStream(file).close();
        view.startFile(file);
        // Running the posted main-looper work sets up the player before the test fires its start
        // event.
        shadowOf(Looper.getMainLooper()).idle();
        // The decoder reports its first loop through the texture view's player.
        ((InnerTextureView) view.getTextureView()).getPlayer().getAnimListener().onVideoStart(1);

        List<Object[]> calls = mach.getV8JSEngine().getCalls();
        // Each recorded call is name then arguments; the first is start with a count of 1, from
        // onVideoStart(1).
        assertEquals("onVapEvent", calls.get(0)[0]);
        assertEquals("[start, {count=1}]", calls.get(0)[1].toString());
        assertTrue(MachReporter.getReports().contains("EffectRenderSuccess=1"));

        // A file that can't be read fails with 10007 and JS hears "failed".
        view.playVapFile(new File(activity.getCacheDir(), "missing.mp4"));
        // The failure becomes the second call, with a count of 0 since nothing played.
        assertEquals("[failed, {count=0}]", mach.getV8JSEngine().getCalls().get(1)[1].toString());
        assertTrue(MachReporter.getReports().contains("EffectRenderSuccess=0,code=10007"));
    }
}
