// Stand-in for the React Native container's shell package provider: gives the packages a shell registers for an entry.
package com.meituan.android.mrn.shell;

import com.facebook.react.ReactPackage;

import java.util.List;

public interface c {
    List<ReactPackage> a();
}
