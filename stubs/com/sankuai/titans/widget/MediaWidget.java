// Stands in for the web container's media picker: opens the system content picker for the requested media type,
// with the request's code, so the result comes back to the activity.
package com.sankuai.titans.widget;

import android.app.Activity;
import android.content.Intent;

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
}
