// Stand-in for the touch-matrix SDK's dialog gesture: it watches a view and acts on its dialog host.
package com.sankuai.waimai.touchmatrix.dialog.gesture;

public interface GestureHandler {
    /** Stops watching the view. */
    void release();
}
