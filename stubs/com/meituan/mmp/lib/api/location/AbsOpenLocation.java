// Stands in for the mini-program engine's openLocation API base.
package com.meituan.mmp.lib.api.location;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;

public abstract class AbsOpenLocation extends ApiFunction<OpenLocationParams, Empty> {
}
