// Stand-in for the touch-matrix SDK's Mach load listener.
package com.sankuai.waimai.touchmatrix.mach;

public interface MachListener {
    void onLoadSuccess(MachView view);

    void onLoadFailed(MachView view, int errorCode, Throwable error);
}
