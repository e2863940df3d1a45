// Stands in for the mini-program engine's source of personalization switches, which the host supplies.
package com.meituan.mmp.lib.api.auth;

public interface PersonalizationInfoProvider {
    PersonalizationInfo getPersonalizationInfo();
}
