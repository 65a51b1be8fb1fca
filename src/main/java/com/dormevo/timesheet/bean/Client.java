/*
 * Carries a client between screens and the data layer as a Parcelable SyncBean. The Parcel
 * constructor and writeToParcel must keep the same field order, with SyncBean's part first, so
 * that a client sent in an Intent or Bundle comes back with each value in its own field. CREATOR
 * is what Android calls to rebuild one client or an array of them. The remaining methods are plain
 * getters and setters, plus toString for logging.
 */
package com.dormevo.timesheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormevo.finance.library.bean.SyncBean;

/**
 * A client (CLIENT table): name, address lines, contact data, reference number and colour.
 * amount is the client's total worked out for lists and is not stored; invoiceUid is set only on
 * the copy kept with an invoice (INVOICE_CLIENT).
 */
public class Client extends SyncBean implements Parcelable {

    /**
     * Parcelable requires this static CREATOR; createFromParcel hands the Parcel to the Parcel
     * constructor, and newArray only allocates a Client array of the given size with every slot
     * null.
     */
    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    private String name;
    private String address1;
    private String address2;
    private String address3;
    private String phone;
    private String fax;
    private String web;
    private String email;
    private String referenceNum;
    private int color;
    /**
     * Is written to and read from the Parcel like the stored fields, so a client passed to another
     * screen keeps the total worked out for lists.
     */
    private double amount;
    /**
     * Null on a client that is not an invoice copy; writeString and readString carry null, so null
     * survives a Parcel round trip.
     */
    private String invoiceUid;

    public Client() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after SyncBean's part.
     */
    public Client(Parcel in) {
        super(in);
        this.name = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.address3 = in.readString();
        this.phone = in.readString();
        this.fax = in.readString();
        this.web = in.readString();
        this.email = in.readString();
        this.referenceNum = in.readString();
        // The int and double reads must stay at these positions, between the strings they sit
        // among in writeToParcel; reading them anywhere else would shift every later field.
        this.color = in.readInt();
        this.amount = in.readDouble();
        this.invoiceUid = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getWeb() {
        return web;
    }

    public String getEmail() {
        return email;
    }

    public String getReferenceNum() {
        return referenceNum;
    }

    public int getColor() {
        return color;
    }

    public double getAmount() {
        return amount;
    }

    public String getInvoiceUid() {
        return invoiceUid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setReferenceNum(String referenceNum) {
        this.referenceNum = referenceNum;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setInvoiceUid(String invoiceUid) {
        this.invoiceUid = invoiceUid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // SyncBean's fields go first, to pair with super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.address3);
        dest.writeString(this.phone);
        dest.writeString(this.fax);
        dest.writeString(this.web);
        dest.writeString(this.email);
        dest.writeString(this.referenceNum);
        // A new field must be written here and read in the Parcel constructor at the same
        // position, or every field after it is read from the wrong place.
        dest.writeInt(this.color);
        dest.writeDouble(this.amount);
        dest.writeString(this.invoiceUid);
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors; only strings and numbers are written.
        return 0;
    }

    @Override
    public String toString() {
        // Includes accountId, uid and updateVersion inherited from SyncBean, so log output shows
        // which synced row the client is.
        return "Client{" +
                "name='" + name + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", address3='" + address3 + '\'' +
                ", phone='" + phone + '\'' +
                ", fax='" + fax + '\'' +
                ", web='" + web + '\'' +
                ", email='" + email + '\'' +
                ", referenceNum='" + referenceNum + '\'' +
                ", color=" + color +
                ", amount=" + amount +
                ", invoiceUid='" + invoiceUid + '\'' +
                ", accountId=" + accountId +
                ", uid='" + uid + '\'' +
                ", updateVersion=" + updateVersion +
                '}';
    }
}
