// Stands in for the mini-program engine's chooseInvoiceTitle API base.
package com.meituan.mmp.lib.api.invoice;

import com.meituan.mmp.lib.api.ApiFunction;

public abstract class AbsChooseInvoiceTitle extends ApiFunction<InvoiceParams, InvoiceResult> {
}
