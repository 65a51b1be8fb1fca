/*
 * Holds one mileage entry, with start, end and total readings, a rate and an amount, as a plain
 * data object on top of SyncBean, and lets Android pass it between components through a Parcel.
 * writeToParcel writes SyncBean's part and then twelve own fields in a fixed sequence; the Parcel
 * constructor, reached through CREATOR, must read the same twelve in the same sequence. clone
 * reuses this path, so a copy carries exactly the fields these two methods move. No method derives
 * one value from another; each number and string is stored exactly as set.
 */
package com.dormevo.timesheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormevo.finance.library.bean.SyncBean;

public class TimeMileage extends SyncBean implements Parcelable {
    /**
     * Android finds this field by the exact name CREATOR when unparceling, including in clone's
     * readValue; createFromParcel expects the Parcel at the start of SyncBean's part, and newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<TimeMileage> CREATOR = new Creator<TimeMileage>() {
        public TimeMileage createFromParcel(Parcel source) {
            return new TimeMileage(source);
        }

        public TimeMileage[] newArray(int size) {
            return new TimeMileage[size];
        }
    };
    /**
     * Key strings equal to their own field names; public and not final, and no code in this class
     * reads them.
     */
    public static String prefStartMileage = "prefStartMileage";
    public static String prefMileageRate = "prefMileageRate";
    public static String prefMileageTaxable = "prefMileageTaxable";
    private String timeUid;
    private String mileageDate;
    private String mileageTime;
    private String tagIds;
    private int status;
    private String clientName;
    private String projectName;
    private String notes;
    /**
     * Text copies of the numeric fields kept apart from them; setting a number never updates its
     * matching string, so callers must set both when both are needed.
     */
    private String pdfMileage;
    private String pdfStartMileage;
    private String pdfEndMileage;
    private String pdfRate;
    private String pdfAmount;
    /**
     * Readings and rate are floats while amount is a double, so parceling mixes writeFloat and
     * writeDouble and the read side must use the same width for each slot or every later field
     * misreads.
     */
    private float startMileage;
    private float endMileage;
    /**
     * Not computed from startMileage and endMileage anywhere here; for start 100.0 and end 142.5
     * it stays 0 unless setMileage(42.5) is called.
     */
    private float mileage;
    private float rate;
    private double amount;
    private boolean taxable;

    /**
     * Leaves every field at its Java default: null strings, zero numbers and false for taxable.
     */
    public TimeMileage() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes, after SyncBean's part; note that mileage
     * comes before startMileage and endMileage here, so reordering the reads to match the field
     * declarations would swap values.
     */
    public TimeMileage(Parcel in) {
        super(in);
        this.timeUid = in.readString();
        this.mileageDate = in.readString();
        this.mileageTime = in.readString();
        this.mileage = in.readFloat();
        this.startMileage = in.readFloat();
        this.endMileage = in.readFloat();
        this.rate = in.readFloat();
        this.notes = in.readString();
        // Read as a double because writeToParcel writes amount with writeDouble; reading a float
        // here would consume four of its eight bytes and shift clientName and everything after it.
        this.amount = in.readDouble();
        this.clientName = in.readString();
        this.projectName = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        this.taxable = in.readByte() != 0;
    }

    public double getAmount() {
        return amount;
    }

    public String getClientName() {
        return clientName;
    }

    public float getEndMileage() {
        return endMileage;
    }

    public float getMileage() {
        return mileage;
    }

    public String getMileageDate() {
        return mileageDate;
    }

    public String getMileageTime() {
        return mileageTime;
    }

    public String getNotes() {
        return notes;
    }

    public String getPdfAmount() {
        return pdfAmount;
    }

    public String getPdfEndMileage() {
        return pdfEndMileage;
    }

    public String getPdfMileage() {
        return pdfMileage;
    }

    public String getPdfRate() {
        return pdfRate;
    }

    public String getPdfStartMileage() {
        return pdfStartMileage;
    }

    public String getProjectName() {
        return projectName;
    }

    public float getRate() {
        return rate;
    }

    public float getStartMileage() {
        return startMileage;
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

    public boolean isTaxable() {
        return taxable;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setEndMileage(float endMileage) {
        this.endMileage = endMileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public void setMileageDate(String mileageDate) {
        this.mileageDate = mileageDate;
    }

    public void setMileageTime(String mileageTime) {
        this.mileageTime = mileageTime;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPdfAmount(String pdfAmount) {
        this.pdfAmount = pdfAmount;
    }

    public void setPdfEndMileage(String pdfEndMileage) {
        this.pdfEndMileage = pdfEndMileage;
    }

    public void setPdfMileage(String pdfMileage) {
        this.pdfMileage = pdfMileage;
    }

    public void setPdfRate(String pdfRate) {
        this.pdfRate = pdfRate;
    }

    public void setPdfStartMileage(String pdfStartMileage) {
        this.pdfStartMileage = pdfStartMileage;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setStartMileage(float startMileage) {
        this.startMileage = startMileage;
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

    @Override
    public String toString() {
        // Builds a debug string of the own fields, the inherited accountId, uid and updateVersion,
        // and then SyncBean's own toString output nested at the end.
        return "TimeMileage{"
                + ", timeUid='"
                + timeUid
                + '\''
                + ", mileageDate='"
                + mileageDate
                + '\''
                + ", mileageTime='"
                + mileageTime
                + '\''
                + ", startMileage="
                + startMileage
                + ", endMileage="
                + endMileage
                + ", mileage="
                + mileage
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
                + ", rate="
                + rate
                + ", notes='"
                + notes
                + '\''
                + ", amount="
                + amount
                + ", pdfMileage='"
                + pdfMileage
                + '\''
                + ", pdfStartMileage='"
                + pdfStartMileage
                + '\''
                + ", pdfEndMileage='"
                + pdfEndMileage
                + '\''
                + ", pdfRate='"
                + pdfRate
                + '\''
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
                + ", syncBean="
                + super.toString()
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // SyncBean's part goes first because the Parcel constructor calls super(in) before reading
        // anything of this class.
        super.writeToParcel(dest, flags);
        dest.writeString(this.timeUid);
        dest.writeString(this.mileageDate);
        dest.writeString(this.mileageTime);
        dest.writeFloat(this.mileage);
        dest.writeFloat(this.startMileage);
        dest.writeFloat(this.endMileage);
        dest.writeFloat(this.rate);
        dest.writeString(this.notes);
        dest.writeDouble(this.amount);
        dest.writeString(this.clientName);
        dest.writeString(this.projectName);
        // The boolean travels as one byte, 1 or 0, matching the byte read in the constructor.
        dest.writeByte((byte) (this.taxable ? 1 : 0));
    }

    @Override
    public TimeMileage clone() {
        // Copies by writing this object into a pooled Parcel with writeValue, which records a
        // Parcelable tag and the class name before writeToParcel runs, then rewinding to position
        // 0 so readValue can find CREATOR through the class loader and rebuild a fresh instance.
        // Without the rewind readValue would start past the written data.
        Parcel obj = Parcel.obtain();
        obj.writeValue(this);
        obj.setDataPosition(0);
        TimeMileage copy = (TimeMileage) obj.readValue(TimeMileage.class.getClassLoader());
        // Hands the Parcel back to the pool; obj must not be used after this, and the returned
        // copy does not depend on it.
        obj.recycle();
        return copy;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, the only content this flag reports.
        return 0;
    }
}
