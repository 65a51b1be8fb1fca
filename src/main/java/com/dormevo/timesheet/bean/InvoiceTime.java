package com.dormevo.timesheet.bean;

/**
 * The copy of a time entry kept with an invoice (INVOICE_TIME table); invoiceUid ties it to the invoice.
 */
public class InvoiceTime extends Time {

    private String invoiceUid;

    public InvoiceTime() {
        super();
    }

    public String getInvoiceUid() {
        return invoiceUid;
    }

    public void setInvoiceUid(String invoiceUid) {
        this.invoiceUid = invoiceUid;
    }

    @Override
    public String toString() {
        return "InvoiceTime{" +
                "invoiceUid='" + getInvoiceUid() + '\'' +
                ", " + super.toString() +
                '}';
    }
}
