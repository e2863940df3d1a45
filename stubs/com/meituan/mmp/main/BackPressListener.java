// Stands in for the mini-program engine's marker type for API results that the engine turns into JSON.
package com.meituan.mmp.main;

public interface BackPressListener {
}
