/*
 * Resolves the launcher activity through the package manager, builds it with Robolectric and idles
 * the main looper, then prints the decor view tree and renders it at 1080 by 1920 into a PNG.
 * print() walks the tree depth first, two spaces per level, writing each view's class, resource
 * entry name or raw id, the text of TextViews and a hidden mark for views that are not visible.
 * Nothing is asserted beyond the existence of a launcher activity.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.sankuai.map.unity.lib.MapServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: launches the launcher activity as the launcher would, prints the view tree it
 * shows and saves a PNG of it to target/map-home.png (drawn by Robolectric's native graphics).
 * Run: mvn -B test -Dtest=MapHomeStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapHomeStart {
    // The home's own requests go to a local server that answers nothing.
    @Rule
    public final MapServerRule host = new MapServerRule(request -> null).ioAsIs();

    @Test
    public void start() throws Exception {
        // setPackage limits the query to this app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is the one the manifest names for MAIN/LAUNCHER, as the launcher
        // finds it.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("the manifest declares no launcher activity");
        }
        // When several activities declare MAIN/LAUNCHER, the first match is used.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // The component is set explicitly, so the built activity gets the launcher intent with the
        // resolved class in it.
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Laid out to the same 1080 by 1920 as the bitmap, so the drawing fills it exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, so target must already exist
        // there or FileOutputStream throws.
        File out = new File("target/map-home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        String id = "";
        try {
            // getResourceEntryName throws for an id that has no resource entry, and the raw number
            // is printed instead.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = " #" + view.getId();
        }
        // TextView and its subclasses print their text, quoted, exactly as it is.
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
