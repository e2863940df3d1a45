// Stands in for the mini-program engine's location-service module base.
package com.meituan.mmp.lib.api.location;

public abstract class AbsLbsModule {
}
