// Stands in for the mini-program engine's second page-host slot.
package com.meituan.mmp.lib;

public class HeraActivity2 extends AppBrandHeraActivity {
}
