// Stand-in for the CIP storage SDK's obfuscated storage-target type `s`: names the store a write went to.
package com.meituan.android.cipstorage;

public class s {
    public final String name;

    public s(String name) {
        this.name = name;
    }
}
