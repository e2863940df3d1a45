// Stands in for the mini-program engine's invoice module base.
package com.meituan.mmp.lib.api.invoice;

public abstract class AbsInvoiceApi {
}
