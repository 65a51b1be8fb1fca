package com.dormevo.timesheet.bean;

/**
 * The copy of a mileage kept with an invoice (INVOICE_MILEAGE table); invoiceUid ties it to the invoice.
 */
public class InvoiceMileage extends TimeMileage {

    private String invoiceUid;

    public InvoiceMileage() {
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
        return "InvoiceMileage{" +
                "invoiceUid='" + getInvoiceUid() + '\'' +
                ", " + super.toString() +
                '}';
    }
}
