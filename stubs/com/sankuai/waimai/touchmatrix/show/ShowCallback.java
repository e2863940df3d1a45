// Stand-in for the touch-matrix SDK's show callback of an in-page view: told when the view's module has rendered.
package com.sankuai.waimai.touchmatrix.show;

import android.content.Context;
import android.view.View;

public class ShowCallback {
    private final View view;
    private final Context context;
    private boolean shown;

    public ShowCallback(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void onShow() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }

    public View getView() {
        return view;
    }
}
