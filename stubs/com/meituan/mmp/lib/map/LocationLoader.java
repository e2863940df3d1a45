// Stands in for the mini-program engine's location loader base.
package com.meituan.mmp.lib.map;

public abstract class LocationLoader {
}
