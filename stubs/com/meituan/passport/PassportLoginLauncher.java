// Stand-in for the sign-in SDK's login launcher (a sign-in service: plain stand-in): keeps the last request
// to show the account-lock dialog.
package com.meituan.passport;

import android.app.Activity;

public class PassportLoginLauncher {
    private static final PassportLoginLauncher INSTANCE = new PassportLoginLauncher();
    private volatile int lastLockCode;
    private volatile String lastLockMessage;

    public static PassportLoginLauncher getInstance() {
        return INSTANCE;
    }

    public void showUserLockDialog(Activity activity, int code, String message) {
        lastLockCode = code;
        lastLockMessage = message;
    }

    public int getLastLockCode() {
        return lastLockCode;
    }

    public String getLastLockMessage() {
        return lastLockMessage;
    }
}
