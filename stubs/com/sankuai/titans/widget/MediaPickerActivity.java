// Stands in for the web container's media picker screen: the user picks from the system content picker, each
// picked item is copied into the app's cache (the container hands its callers local files), and the screen
// answers its caller with RESULT_OK and the files' paths under "SELECTED_PHOTOS" (at most the requested count),
// or RESULT_CANCELED when nothing was picked.
package com.sankuai.titans.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MediaPickerActivity extends Activity {
    public static final String SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MEDIA_TYPE = "media_type";
    static final String EXTRA_MAX_COUNT = "max_count";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType(getIntent().getStringExtra(EXTRA_MEDIA_TYPE) + "/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                picked.add(data.getData());
            }
        }
        ArrayList<String> paths = new ArrayList<>();
        int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        for (int i = 0; i < picked.size() && paths.size() < max; i++) {
            String path = copyToCache(picked.get(i), i);
            if (path != null) {
                paths.add(path);
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(SELECTED_PHOTOS, paths));
        }
        finish();
    }

    private String copyToCache(Uri uri, int index) {
        if (uri == null) {
            return null;
        }
        File dir = new File(getCacheDir(), "media-picker");
        File file = new File(dir, System.currentTimeMillis() + "_" + index);
        dir.mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
