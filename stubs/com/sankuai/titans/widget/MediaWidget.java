// Stands in for the web container's media picker: opens the system content picker for the requested media type,
// with the request's code, so the result comes back to the activity.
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
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(builder.getMediaType() + "/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, builder.maxCount > 1);
        activity.startActivityForResult(intent, builder.getRequestCode());
    }

    /**
     * The picker's result: the picked items' uris under "SELECTED_PHOTOS", or null when nothing
     * was picked (cancelled or no data).
     */
    public static Bundle onActivityResult(Context context, int requestCode, int resultCode, Intent data, String token) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ArrayList<String> photos = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                if (data.getClipData().getItemAt(i).getUri() != null) {
                    photos.add(data.getClipData().getItemAt(i).getUri().toString());
                }
            }
        } else if (data.getData() != null) {
            photos.add(data.getData().toString());
        }
        if (photos.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("SELECTED_PHOTOS", photos);
        return bundle;
    }
}
