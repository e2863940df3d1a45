// Stands in for the mini-program engine's getSelectedCityInfo API base.
package com.meituan.mmp.lib.api.location;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;

public abstract class AbsGetSelectedCityInfo extends ApiFunction<Empty, SelectedCityInfo> {
}
