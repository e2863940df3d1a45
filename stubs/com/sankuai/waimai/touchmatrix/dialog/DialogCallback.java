// Stand-in for the touch-matrix SDK's dialog render callback: told when the modules are done.
package com.sankuai.waimai.touchmatrix.dialog;

public interface DialogCallback {
    void onComplete();
}
