/*
 * Holds the label text used for each printed invoice field, one string per field, as a plain
 * mutable object. Every label starts null after the no-argument constructor, so a getter returns
 * null for any label not yet set. toString lists all thirteen labels for logging.
 */
package com.dormevo.timesheet.bean;

/**
 * The labels printed for the invoice fields; each can be renamed in the settings.
 */
public class InvoiceFieldName {

    private String title;
    private String invoiceNum;
    private String invoiceDate;
    private String dueDate;
    /**
     * client holds the label text for the client block, not a Client object.
     */
    private String client;
    /**
     * subtotal through totalDue hold the caption strings for the amount rows, not the amounts
     * themselves.
     */
    private String subtotal;
    private String discount;
    private String total;
    /**
     * paid is a label string here, unlike Filter's boolean flag of the same name.
     */
    private String paid;
    private String totalDue;
    private String taxNum;
    private String paymentDetail;
    private String comment;

    /**
     * No defaults are set here, unlike Filter and Profile, which give some fields initial values.
     */
    public InvoiceFieldName() {
    }

    /**
     * Getters return the stored string as is, null included.
     */
    public String getTitle() {
        return title;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getClient() {
        return client;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTotal() {
        return total;
    }

    public String getPaid() {
        return paid;
    }

    public String getTotalDue() {
        return totalDue;
    }

    public String getTaxNum() {
        return taxNum;
    }

    public String getPaymentDetail() {
        return paymentDetail;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Setters only store the given string; nothing checks for null or empty input.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public void setTotalDue(String totalDue) {
        this.totalDue = totalDue;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }

    public void setPaymentDetail(String paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        // Quotes each label, so a null label shows as 'null' and an empty one as ''.
        return "InvoiceFieldName{" +
                "title='" + title + '\'' +
                ", invoiceNum='" + invoiceNum + '\'' +
                ", invoiceDate='" + invoiceDate + '\'' +
                ", dueDate='" + dueDate + '\'' +
                ", client='" + client + '\'' +
                ", subtotal='" + subtotal + '\'' +
                ", discount='" + discount + '\'' +
                ", total='" + total + '\'' +
                ", paid='" + paid + '\'' +
                ", totalDue='" + totalDue + '\'' +
                ", taxNum='" + taxNum + '\'' +
                ", paymentDetail='" + paymentDetail + '\'' +
                ", comment='" + comment + '\'' +
                '}';
    }
}
