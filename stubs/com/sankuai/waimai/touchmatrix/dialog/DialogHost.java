// Stand-in for the touch-matrix SDK's dialog host: what a gesture may do to the dialog it sits on.
package com.sankuai.waimai.touchmatrix.dialog;

public interface DialogHost {
    void dismiss();
}
