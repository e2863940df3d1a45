// Stand-in for the sign-in SDK's PassportLinkHelper: the movement method that lets links in agreement text be tapped.
package com.meituan.passport;

import android.text.method.LinkMovementMethod;

public class PassportLinkHelper extends LinkMovementMethod {
    private static final PassportLinkHelper INSTANCE = new PassportLinkHelper();

    public static PassportLinkHelper getInstance() {
        return INSTANCE;
    }
}
