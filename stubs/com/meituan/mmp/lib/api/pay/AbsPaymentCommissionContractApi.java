// Stands in for the mini-program engine's payment-commission-contract module base.
package com.meituan.mmp.lib.api.pay;

public abstract class AbsPaymentCommissionContractApi {
}
