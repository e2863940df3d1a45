// Stand-in for the touch-matrix SDK's swipe callback: told when the view was swiped away.
package com.sankuai.waimai.touchmatrix.dialog.gesture;

public interface SwipeCallback {
    void onSwipe();
}
