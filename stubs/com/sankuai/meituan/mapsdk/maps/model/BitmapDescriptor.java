// Stand-in for the map SDK's BitmapDescriptor: an icon given by a bitmap, or by a drawable resource decoded on first use.
package com.sankuai.meituan.mapsdk.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;
    private final String id;

    BitmapDescriptor(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
        this.resourceId = 0;
    }

    BitmapDescriptor(int resourceId) {
        this.id = "res_" + resourceId;
        this.resourceId = resourceId;
    }

    public String getId() {
        return id;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && resourceId != 0) {
            Context context = BitmapDescriptorFactory.context();
            if (context != null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            }
        }
        return bitmap;
    }

    public int getWidth() {
        Bitmap b = getBitmap();
        return b == null ? 0 : b.getWidth();
    }

    public int getHeight() {
        Bitmap b = getBitmap();
        return b == null ? 0 : b.getHeight();
    }
}
