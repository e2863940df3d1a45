// Stands in for the mini-program engine's map-location module base.
package com.meituan.mmp.lib.api.location;

public abstract class AbsMapLocationModule {
}
