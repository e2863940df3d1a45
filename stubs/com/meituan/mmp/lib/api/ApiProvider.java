// Stands in for the mini-program engine's API provider contract: API name to implementing class.
package com.meituan.mmp.lib.api;

import java.util.Map;

public interface ApiProvider {
    Map<String, Class<? extends AbsApi>> getApis();
}
