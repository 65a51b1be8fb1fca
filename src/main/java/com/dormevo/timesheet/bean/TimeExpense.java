/*
 * Holds one expense entry as a plain data object on top of SyncBean and lets Android pass it
 * between components through a Parcel. Parceling runs in two mirrored halves: writeToParcel writes
 * SyncBean's part and then all fifteen own fields in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. clone reuses this path instead
 * of copying fields by hand, so whatever the two halves move is exactly what a copy holds. The
 * getters and setters store and return fields with no checks or conversions.
 */
package com.dormevo.timesheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormevo.finance.library.bean.SyncBean;

public class TimeExpense extends SyncBean implements Parcelable {
    /**
     * Android looks this field up by the exact name CREATOR when it unparcels the class, including
     * inside clone's readValue; createFromParcel expects the Parcel to sit at the start of
     * SyncBean's part. newArray only allocates, so every slot of the returned array is null.
     */
    public static final Creator<TimeExpense> CREATOR = new Creator<TimeExpense>() {
        public TimeExpense createFromParcel(Parcel source) {
            return new TimeExpense(source);
        }

        public TimeExpense[] newArray(int size) {
            return new TimeExpense[size];
        }
    };
    /**
     * Key strings whose value equals the field's own name; they are public and not final, and
     * nothing in this class reads them.
     */
    public static String prefExpenseAmount = "prefExpenseAmount";
    public static String prefExpenseAmountType = "prefExpenseAmountType";
    public static String prefExpenseName = "prefExpenseName";
    public static String prefExpensePercent = "prefExpensePercent";
    public static String prefExpenseNote = "prefExpenseNote";
    public static String prefExpenseType = "prefExpenseType";
    private String timeUid;
    private String categoryName;
    private String expenseDate;
    private String expenseTime;
    private String tagIds;
    private int status;
    private String clientName;
    private String projectName;

    private String notes;

    /**
     * Kept as float, so an amount keeps only about seven significant digits; parceling and clone
     * carry the float bits unchanged.
     */
    private float amount;
    private float percent;
    private int type;
    private int amountType;

    /**
     * Stored apart from amount; setAmount does not refresh it, so the two can disagree until a
     * caller sets both.
     */
    private String pdfAmount;

    private boolean taxable;

    /**
     * Reads fields in exactly the order writeToParcel writes them, after SyncBean's part. Adding,
     * removing or reordering a field on one side only shifts every later read.
     */
    public TimeExpense(Parcel in) {
        super(in);
        this.timeUid = in.readString();
        this.categoryName = in.readString();
        this.expenseDate = in.readString();
        this.expenseTime = in.readString();
        this.notes = in.readString();
        this.amount = in.readFloat();
        this.percent = in.readFloat();
        this.type = in.readInt();
        this.amountType = in.readInt();
        this.pdfAmount = in.readString();
        this.clientName = in.readString();
        this.projectName = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.taxable = in.readByte() != 0;
        this.tagIds = in.readString();
        this.status = in.readInt();
    }

    /**
     * Leaves every field at its Java default: null strings, zero numbers and false for taxable.
     */
    public TimeExpense() {
        super();
    }

    public float getAmount() {
        return amount;
    }

    public int getAmountType() {
        return amountType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getClientName() {
        return clientName;
    }

    public String getExpenseDate() {
        return expenseDate;
    }

    public String getExpenseTime() {
        return expenseTime;
    }

    public String getNotes() {
        return notes;
    }

    public String getPdfAmount() {
        return pdfAmount;
    }

    public float getPercent() {
        return percent;
    }

    public String getProjectName() {
        return projectName;
    }

    public int getStatus() {
        return status;
    }

    public String getTagIds() {
        return tagIds;
    }

    public String getTimeUid() {
        return timeUid;
    }

    public int getType() {
        return type;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setExpenseDate(String expenseDate) {
        this.expenseDate = expenseDate;
    }

    public void setExpenseTime(String expenseTime) {
        this.expenseTime = expenseTime;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPdfAmount(String pdfAmount) {
        this.pdfAmount = pdfAmount;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    public void setTimeUid(String timeUid) {
        this.timeUid = timeUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Builds a debug string of every own field plus the inherited accountId, uid and
        // updateVersion read straight from SyncBean; a null string prints as the word null inside
        // its quotes.
        return "TimeExpense{"
                + ", timeUid='"
                + timeUid
                + '\''
                + ", categoryName='"
                + categoryName
                + '\''
                + ", expenseDate='"
                + expenseDate
                + '\''
                + ", expenseTime='"
                + expenseTime
                + '\''
                + ", tagIds='"
                + tagIds
                + '\''
                + ", status='"
                + status
                + '\''
                + ", clientName='"
                + clientName
                + '\''
                + ", projectName='"
                + projectName
                + '\''
                + ", notes='"
                + notes
                + '\''
                + ", amount="
                + amount
                + ", percent="
                + percent
                + ", type="
                + type
                + ", amountType="
                + amountType
                + ", pdfAmount='"
                + pdfAmount
                + '\''
                + ", taxable="
                + taxable
                + ", accountId="
                + accountId
                + ", uid='"
                + uid
                + '\''
                + ", updateVersion="
                + updateVersion
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // SyncBean's part must go first because the Parcel constructor calls super(in) before
        // reading any field of this class.
        super.writeToParcel(dest, flags);
        dest.writeString(this.timeUid);
        dest.writeString(this.categoryName);
        dest.writeString(this.expenseDate);
        dest.writeString(this.expenseTime);
        dest.writeString(this.notes);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.percent);
        dest.writeInt(this.type);
        dest.writeInt(this.amountType);
        dest.writeString(this.pdfAmount);
        dest.writeString(this.clientName);
        dest.writeString(this.projectName);
        // The boolean travels as one byte, 1 for true and 0 for false, matching the byte read in
        // the constructor.
        dest.writeByte((byte) (this.taxable ? 1 : 0));
        dest.writeString(this.tagIds);
        dest.writeInt(this.status);
    }

    @Override
    public TimeExpense clone() {
        // Copies by a round trip through a pooled Parcel: writeValue records a Parcelable tag and
        // the class name before calling writeToParcel, setDataPosition(0) rewinds so readValue
        // starts at that tag, and readValue uses the class loader to find CREATOR and build a
        // fresh instance. Skipping the rewind would make readValue start after the written data.
        Parcel obj = Parcel.obtain();
        obj.writeValue(this);
        obj.setDataPosition(0);
        TimeExpense copy = (TimeExpense) obj.readValue(TimeExpense.class.getClassLoader());
        // Returns the Parcel to the pool, so obj must not be touched after this line; the copy no
        // longer depends on it.
        obj.recycle();
        return copy;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, the one kind of content this flag
        // reports.
        return 0;
    }
}
