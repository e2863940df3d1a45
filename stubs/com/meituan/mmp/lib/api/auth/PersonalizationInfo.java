// Stands in for the mini-program engine's personalization switches (content and ad recommendation).
package com.meituan.mmp.lib.api.auth;

public class PersonalizationInfo {
    public final Boolean contentSwitch;
    public final Boolean adSwitch;

    public PersonalizationInfo(Boolean contentSwitch, Boolean adSwitch) {
        this.contentSwitch = contentSwitch;
        this.adSwitch = adSwitch;
    }
}
