// Stands in for the mini-program engine's openPOILocation API base.
package com.meituan.mmp.lib.api.location;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;

public abstract class AbsOpenPOILocation extends ApiFunction<OpenPOILocationParams, Empty> {
}
