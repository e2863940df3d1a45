// Stand-in for the yoda SDK's ActivityResultHandler.
package com.meituan.android.yoda.interfaces;

import android.content.Intent;

public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
