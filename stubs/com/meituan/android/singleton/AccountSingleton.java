// Stand-in for the platform's account singleton: the current account's login type as the host set it ("" until set).
package com.meituan.android.singleton;

public final class AccountSingleton {
    private static final AccountSingleton INSTANCE = new AccountSingleton();
    private volatile String loginType = "";

    public static AccountSingleton getInstance() {
        return INSTANCE;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
