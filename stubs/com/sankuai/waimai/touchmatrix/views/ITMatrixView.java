// Stand-in for the touch-matrix SDK's view contract: the SDK shows, dismisses or cancels a message's view.
package com.sankuai.waimai.touchmatrix.views;

import android.app.Dialog;

public interface ITMatrixView {
    void show();

    void dismiss();

    void cancel();

    boolean isShowing();

    Dialog getDialog();
}
