// Stand-in for the touch-matrix SDK's display config of a business: how long a message stays (ms, 0 for
// until closed) and whether it may show over a dialog.
package com.sankuai.waimai.touchmatrix.show;

public class DisplayConfig {
    public long duration;
    public boolean showOverDialog;
}
