// Stands in for the metrics base SDK's Internal: gives the app environment (channel and apk hash) that was set.
package com.meituan.android.common.metricx;

public class Internal {
    private static final AppEnvironment ENVIRONMENT = new AppEnvironment();

    public static AppEnvironment getAppEnvironment() {
        return ENVIRONMENT;
    }

    /** The app's install facts; empty until set. */
    public static class AppEnvironment {
        private volatile String channel = "";
        private volatile String apkHash = "";

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getApkHash() {
            return apkHash;
        }

        public void setApkHash(String apkHash) {
            this.apkHash = apkHash;
        }
    }
}
