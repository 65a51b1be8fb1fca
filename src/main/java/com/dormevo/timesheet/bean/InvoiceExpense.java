package com.dormevo.timesheet.bean;

/**
 * The copy of a expense kept with an invoice (INVOICE_EXPENSE table); invoiceUid ties it to the invoice.
 */
public class InvoiceExpense extends TimeExpense {

    private String invoiceUid;

    public InvoiceExpense() {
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
        return "InvoiceExpense{" +
                "invoiceUid='" + getInvoiceUid() + '\'' +
                ", " + super.toString() +
                '}';
    }
}
