// Stands in for the web container's media picker: opens its picker screen (MediaPickerActivity) for the requested
// media type and count, with the request's code, so the picked files come back to the activity under
// "SELECTED_PHOTOS".
package com.sankuai.titans.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class MediaWidget {
    private static final MediaWidget INSTANCE = new MediaWidget();

    public static MediaWidget getInstance() {
        return INSTANCE;
    }

    public void openMediaPicker(Activity activity, PickerBuilder builder) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra(MediaPickerActivity.EXTRA_MEDIA_TYPE, builder.getMediaType());
        intent.putExtra(MediaPickerActivity.EXTRA_MAX_COUNT, builder.maxCount);
        activity.startActivityForResult(intent, builder.getRequestCode());
    }

    /**
     * The picker's result: the picked files' paths under "SELECTED_PHOTOS", or null when nothing
     * was picked (cancelled or no data).
     */
    public static Bundle onActivityResult(Context context, int requestCode, int resultCode, Intent data, String token) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ArrayList<String> photos = data.getStringArrayListExtra(MediaPickerActivity.SELECTED_PHOTOS);
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(MediaPickerActivity.SELECTED_PHOTOS, photos);
        return bundle;
    }
}
