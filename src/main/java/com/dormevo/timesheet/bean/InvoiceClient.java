package com.dormevo.timesheet.bean;

/**
 * The copy of a client kept with an invoice (INVOICE_CLIENT table); invoiceUid ties it to the invoice.
 */
public class InvoiceClient extends Client {

    public InvoiceClient() {
        super();
    }

    @Override
    public String toString() {
        return "InvoiceClient{" +
                "invoiceUid='" + getInvoiceUid() + '\'' +
                ", " + super.toString() +
                '}';
    }
}
