// Stands in for the mini-program engine's third page-host slot.
package com.meituan.mmp.lib;

public class HeraActivity3 extends AppBrandHeraActivity {
}
