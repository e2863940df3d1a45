// Stands in for the mini-program engine's first page-host slot.
package com.meituan.mmp.lib;

public class HeraActivity1 extends AppBrandHeraActivity {
}
