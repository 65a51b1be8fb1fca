/*
 * Holds one payment record (invoice uid, amount, payment method id, paid date and note) on top of
 * the inherited SyncBean fields, and moves it through Android Parcels. writeToParcel lets the
 * superclass write its part first, then appends the five own fields, and the Parcel constructor
 * reads them back in that same order. CREATOR sends Parcel reads to that constructor. Equality and
 * hashing look at uid alone.
 */
package com.dormevo.timesheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormevo.finance.library.bean.SyncBean;

import java.util.Objects;

public class Payment extends SyncBean implements Parcelable {

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    public static String prefPaymentMethodId = "prefPaymentMethodId";
    private String invoiceUid;
    private double amount;
    private int paymentMethodId;
    private String paidDate;
    private String note;

    public Payment() {
    }

    /**
     * Two payments with the same uid are equal even when amount, note or any other field differs;
     * two with a null uid are equal as well, since Objects.equals(null, null) is true.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Payment payment = (Payment) o;
        return Objects.equals(uid, payment.uid);
    }

    public double getAmount() {
        return amount;
    }

    public String getInvoiceUid() {
        return invoiceUid;
    }

    public String getNote() {
        return note;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public int getPaymentMethodId() {
        return paymentMethodId;
    }

    /**
     * Hashes uid only, matching equals, so a payment stays in its HashSet bucket when amount or
     * note changes, but not when uid changes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uid);
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setInvoiceUid(String invoiceUid) {
        this.invoiceUid = invoiceUid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public void setPaymentMethodId(int paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    @Override
    public String toString() {
        return "Payment{" +
                "invoiceUid='" + invoiceUid + '\'' +
                ", amount=" + amount +
                ", paymentMethodId=" + paymentMethodId +
                ", paidDate='" + paidDate + '\'' +
                ", note='" + note + '\'' +
                ", accountId=" + accountId +
                ", uid='" + uid + '\'' +
                ", updateVersion=" + updateVersion +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The five writes must keep the same order and types as the reads in Payment(Parcel); a new
     * field has to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.invoiceUid);
        dest.writeDouble(this.amount);
        dest.writeInt(this.paymentMethodId);
        dest.writeString(this.paidDate);
        dest.writeString(this.note);
    }

    /**
     * super(in) must run first because the superclass data sits at the front of the Parcel, ahead
     * of invoiceUid.
     */
    public Payment(Parcel in) {
        super(in);
        this.invoiceUid = in.readString();
        this.amount = in.readDouble();
        this.paymentMethodId = in.readInt();
        this.paidDate = in.readString();
        this.note = in.readString();
    }
}
