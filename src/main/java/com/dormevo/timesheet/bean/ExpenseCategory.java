/*
 * Carries an expense category as a Parcelable SyncBean, sent between screens the same way as
 * Client: the Parcel constructor reads back, field by field and after SyncBean's part, what
 * writeToParcel wrote, and CREATOR rebuilds objects for Android. The rest is getters, setters and
 * toString.
 */
package com.dormevo.timesheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormevo.finance.library.bean.SyncBean;

/**
 * An expense category (EXPENSE_CATEGORY table) with its default amount, the amount type and
 * whether it is taxable.
 */
public class ExpenseCategory extends SyncBean implements Parcelable {

    public static final Creator<ExpenseCategory> CREATOR = new Creator<ExpenseCategory>() {
        @Override
        public ExpenseCategory createFromParcel(Parcel in) {
            return new ExpenseCategory(in);
        }

        @Override
        public ExpenseCategory[] newArray(int size) {
            return new ExpenseCategory[size];
        }
    };

    private String name;
    private int type;
    private int amountType;
    /**
     * Held as a float, so it goes through writeFloat and readFloat; changing its type means
     * changing both sides together.
     */
    private float amount;
    /**
     * A new category starts taxable; the Parcel constructor overwrites this with the value read,
     * so a parcelled false stays false.
     */
    private boolean taxable = true;

    public ExpenseCategory() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after SyncBean's part.
     */
    public ExpenseCategory(Parcel in) {
        super(in);
        this.name = in.readString();
        this.type = in.readInt();
        this.amountType = in.readInt();
        this.amount = in.readFloat();
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        this.taxable = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getAmountType() {
        return amountType;
    }

    public float getAmount() {
        return amount;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // SyncBean's fields go first, to pair with super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.amountType);
        dest.writeFloat(this.amount);
        dest.writeByte((byte) (this.taxable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because only strings, ints, a float and a byte are written, with no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Appends SyncBean's accountId, uid and updateVersion after the category's own fields.
        return "ExpenseCategory{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", amountType=" + amountType +
                ", amount=" + amount +
                ", taxable=" + taxable +
                ", accountId=" + accountId +
                ", uid='" + uid + '\'' +
                ", updateVersion=" + updateVersion +
                '}';
    }
}
