// Stands in for the mini-program engine's task switcher (page-host slot bookkeeping); kept by MMPEnvHelper.
package com.meituan.mmp.lib.router;

public class AppBrandTaskSwitcherImpl {
}
