// Stand-in for React Native's DefaultHardwareBackBtnHandler: takes a back press that JS did not handle.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
