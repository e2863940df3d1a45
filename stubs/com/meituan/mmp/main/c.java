// Stands in for the mini-program engine's marker type (obfuscated name) for API parameters read from JSON.
package com.meituan.mmp.main;

public interface c {
}
