// Stands in for the mini-program engine's empty parameter/result type.
package com.meituan.mmp.lib.api;

public class Empty {
}
