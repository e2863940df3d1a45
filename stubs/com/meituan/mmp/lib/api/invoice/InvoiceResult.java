// Stands in for the mini-program engine's chooseInvoiceTitle answer.
package com.meituan.mmp.lib.api.invoice;

public class InvoiceResult {
    public String type;
    public String title;
    public String taxNumber;
    public String companyAddress;
    public String telephone;
    public String bankName;
    public String bankAccount;
}
