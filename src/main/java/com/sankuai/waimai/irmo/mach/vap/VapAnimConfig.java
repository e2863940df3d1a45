package com.sankuai.waimai.irmo.mach.vap;

/**
 * A Mach template's settings for a VAP view: how many times to play (0: not at all, negative:
 * forever), the content mode (0 fit-xy, 1 fit-center, 2 center-crop), whether the view clears
 * itself at the end, and the template's JS method that hears the playback events.
 */
public class VapAnimConfig {

    public int playCount = 1;
    public int contentMode;
    public boolean autoDismiss = true;
    public JsCallback jsCallback;

    public static class JsCallback {
        private final String methodName;

        public JsCallback(String methodName) {
            this.methodName = methodName;
        }

        public String getMethodName() {
            return methodName;
        }
    }
}
