// Stand-in for the platform's obfuscated AppInfo accessor `a`: b() gives the version name.
package com.meituan.android.base;

public class a {
    public static String b() {
        return AppInfo.getVersionName();
    }
}
