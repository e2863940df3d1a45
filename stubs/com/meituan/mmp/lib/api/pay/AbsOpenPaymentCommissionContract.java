// Stands in for the mini-program engine's openPaymentCommissionContract API base (raw JSON arguments).
package com.meituan.mmp.lib.api.pay;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.Empty;

import org.json.JSONObject;

public abstract class AbsOpenPaymentCommissionContract extends ApiFunction<JSONObject, Empty> {
}
