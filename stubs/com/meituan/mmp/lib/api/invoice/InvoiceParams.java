// Stands in for the mini-program engine's chooseInvoiceTitle arguments.
package com.meituan.mmp.lib.api.invoice;

public class InvoiceParams {
    public String env;
    public String type;
}
