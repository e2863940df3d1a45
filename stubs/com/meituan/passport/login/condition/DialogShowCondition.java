// Stand-in for the sign-in SDK's DialogShowCondition: which sign-in page asks for the other-login sheet.
package com.meituan.passport.login.condition;

public class DialogShowCondition {
    private final String fragmentType;

    public DialogShowCondition(String fragmentType) {
        this.fragmentType = fragmentType;
    }

    public String getFragmentType() {
        return fragmentType;
    }
}
