// Stands in for the web container's activity-result callback.
package com.sankuai.titans.widget.getresult;

import android.content.Intent;

public interface IGetResultCallback {
    void handleResult(Intent data);
}
