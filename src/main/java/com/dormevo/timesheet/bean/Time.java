/*
 * Holds one time record: client and project objects plus their cached uids, names and colors;
 * hourly rate, bonus rate and computed amounts for time, expenses and mileage; two date/time
 * string pairs; int durations; and preformatted PDF strings. It sits on top of SyncBean's uid,
 * accountId and updateVersion. Parcelable support lets the record move between Android components.
 * writeToParcel and the Parcel constructor must stay in lockstep, with the SyncBean part first.
 * clone() reuses that parcel round trip to build a copy, and equals and hashCode compare the uid
 * alone.
 */
package com.dormevo.timesheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormevo.finance.library.bean.SyncBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Bean for time.
 */
public class Time extends SyncBean implements Parcelable {

    /**
     * preference key.
     */
    public static String prefFlatRate = "prefFlatRate";
    /**
     * Each key's value spells its own field name. These fields are not final, so assigning one
     * anywhere changes that key for every other user of the class.
     */
    public static String prefClientUid = "prefClientUid";
    public static String prefProjectUid = "prefProjectUid";
    public static String prefAmountPerhour = "prefAmountPerhour";
    public static String prefBonusRate = "prefBonusRate";
    public static String prefStartTime = "prefStartTime";
    public static String prefNotes = "prefNotes";
    public static String prefBreaks = "prefBreaks";
    public static String prefEndTime = "prefEndTime";
    public static String prefAmount = "prefAmount";

    /**
     * data type.
     */
    private int dataType;
    /**
     * client object.
     */
    private Client client;
    /**
     * project object.
     */
    private Project project;
    /**
     * expense list.
     */
    private List<TimeExpense> expenseList;
    /**
     * mileage list.
     */
    private List<TimeMileage> mileageList;

    /**
     * client uid.
     */
    private String clientUid;
    /**
     * client name.
     */
    private String clientName;
    /**
     * project uid.
     */
    private String projectUid;
    /**
     * project name.
     */
    private String projectName;

    /**
     * project color.
     */
    private int projectColor;
    /**
     * client color.
     */
    private int clientColor;
    /**
     * amount per hour.
     */
    private double amountPerhour;
    /**
     * amount.
     */
    private double amount;
    /**
     * expense amount.
     */
    private double expenseAmount;
    /**
     * expense tax amount.
     */
    private double expenseTaxAmount;
    /**
     * mileage amount.
     */
    private double mileageAmount;
    /**
     * mileage tax amount.
     */
    private double mileageTaxAmount;
    /**
     * bonus rate.
     */
    private double bonusRate;

    /**
     * Nothing in this class parses or checks these four strings. They travel in the parcel in the
     * order date1, time1, date2, time2.
     */
    private String date1;
    private String time1;
    private String date2;
    private String time2;
    /**
     * notes.
     */
    private String notes;
    /**
     * working time.
     */
    private int working;
    /**
     * over time.
     */
    private int overTime;
    /**
     * break time.
     */
    private int breaks;
    /**
     * method id.
     */
    private int methodId;
    /**
     * status.
     */
    private int status;
    /**
     * tag uids.
     */
    private String tagUids;

    /**
     * rowId is printed by toString but is neither written to nor read from the parcel, so an
     * unparcelled instance or a clone() result holds 0.
     */
    private long rowId;

    /**
     * used to determine if this time were picked to invoice.
     */
    private boolean isPicked;

    /**
     * used to determine if this time record has expense.
     */
    private boolean hasExpense;

    /**
     * used to determine if this time record has mileage.
     */
    private boolean hasMileage;

    /**
     * PDF output working hour.
     */
    private String pdfWorking;
    /**
     * PDF output break hour.
     */
    private String pdfBreaks;
    /**
     * PDF output overtime hour.
     */
    private String pdfOverTime;
    /**
     * PDF output rate.
     */
    private String pdfRate;
    /**
     * PDF output amount.
     */
    private String pdfAmount;

    /**
     * PDF output From Time.
     */
    private String pdfFromTime;

    /**
     * PDF output to time.
     */
    private String pdfToTime;

    /**
     * Builds the copy by writing this record to a Parcel and reading it back. Client, project and
     * the list entries are therefore rebuilt from the parcel rather than shared, and only fields
     * in the parcel layout survive.
     */
    public com.dormevo.timesheet.bean.Time clone() {
        // Parcel.obtain takes an instance from a pool, and the recycle call below returns it, so
        // the read must not skip that call.
        Parcel parcel = Parcel.obtain();
        // writeValue tags the data as a Parcelable with its class name and then calls
        // writeToParcel; the tag is what lets readValue find CREATOR.
        parcel.writeValue(this);
        // Writing leaves the position at the end, so the parcel must be rewound before it is read.
        parcel.setDataPosition(0);
        // The class loader resolves Time's CREATOR. dataType, projectColor, clientColor and rowId
        // are outside the parcel layout, so they come back as 0 in the copy.
        com.dormevo.timesheet.bean.Time clone = (com.dormevo.timesheet.bean.Time) parcel.readValue(Time.class.getClassLoader());
        parcel.recycle();
        return clone;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Pre-fills client, project and both lists so that a new record can be filled in without null
     * checks. The Parcel constructor can instead leave the lists null when the writer's list was
     * null.
     */
    public Time() {
        client = new Client();
        project = new Project();
        expenseList = new ArrayList<>();
        mileageList = new ArrayList<>();
    }

    // -------------------------------------------------------- begin of hashcode,
    // equals
    //--------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain Time, even with the same uid.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Time time = (Time) o;
        // Only uid counts. Two records with different amounts but the same uid are equal, and two
        // records whose uid is null are also equal.
        return Objects.equals(uid, time.uid);
    }

    @Override
    public int hashCode() {
        // This stays consistent with equals: a null uid hashes to 0, the same as every other Time
        // whose uid is null.
        return uid != null ? uid.hashCode() : 0;
    }
    // -------------------------------------------------------- end of hashcode,
    // equals --------------------------------------------------------------

    // -------------------------------------------------------- getter, setter ----------------------------------------

    public double getAmount() {
        return amount;
    }

    public double getAmountPerhour() {
        return amountPerhour;
    }

    public double getBonusRate() {
        return bonusRate;
    }

    public int getBreaks() {
        return breaks;
    }

    public Client getClient() {
        return client;
    }

    public int getClientColor() {
        return clientColor;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientUid() {
        return clientUid;
    }

    public int getDataType() {
        return dataType;
    }

    public String getDate1() {
        return date1;
    }

    public String getDate2() {
        return date2;
    }

    public double getExpenseAmount() {
        return expenseAmount;
    }

    /**
     * Returns the field itself, so callers that add to it change this record. It can be null after
     * unparcelling.
     */
    public List<TimeExpense> getExpenseList() {
        return expenseList;
    }

    public double getExpenseTaxAmount() {
        return expenseTaxAmount;
    }

    public int getMethodId() {
        return methodId;
    }

    public double getMileageAmount() {
        return mileageAmount;
    }

    /**
     * Returns the field itself, like getExpenseList, and can likewise be null after unparcelling.
     */
    public List<TimeMileage> getMileageList() {
        return mileageList;
    }

    public double getMileageTaxAmount() {
        return mileageTaxAmount;
    }

    public String getNotes() {
        return notes;
    }

    public int getOverTime() {
        return overTime;
    }

    public String getPdfAmount() {
        return pdfAmount;
    }

    public String getPdfBreaks() {
        return pdfBreaks;
    }

    public String getPdfFromTime() {
        return pdfFromTime;
    }

    public String getPdfOverTime() {
        return pdfOverTime;
    }

    public String getPdfRate() {
        return pdfRate;
    }

    public String getPdfToTime() {
        return pdfToTime;
    }

    public String getPdfWorking() {
        return pdfWorking;
    }

    public Project getProject() {
        return project;
    }

    public int getProjectColor() {
        return projectColor;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectUid() {
        return projectUid;
    }

    public int getStatus() {
        return status;
    }

    public String getTagUids() {
        return tagUids;
    }

    public String getTime1() {
        return time1;
    }

    public String getTime2() {
        return time2;
    }

    public int getWorking() {
        return working;
    }

    public boolean isHasExpense() {
        return hasExpense;
    }

    public boolean isHasMileage() {
        return hasMileage;
    }

    public boolean isPicked() {
        return isPicked;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmountPerhour(double amountPerhour) {
        this.amountPerhour = amountPerhour;
    }

    public void setBonusRate(double bonusRate) {
        this.bonusRate = bonusRate;
    }

    public void setBreaks(int breaks) {
        this.breaks = breaks;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setClientColor(int clientColor) {
        this.clientColor = clientColor;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientUid(String clientUid) {
        this.clientUid = clientUid;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public void setExpenseAmount(double expenseAmount) {
        this.expenseAmount = expenseAmount;
    }

    /**
     * Stores the reference as given. A null list is accepted and is written to the parcel as a
     * 0x00 marker.
     */
    public void setExpenseList(List<TimeExpense> expenseList) {
        this.expenseList = expenseList;
    }

    public void setExpenseTaxAmount(double expenseTaxAmount) {
        this.expenseTaxAmount = expenseTaxAmount;
    }

    public void setHasExpense(boolean hasExpense) {
        this.hasExpense = hasExpense;
    }

    public void setHasMileage(boolean hasMileage) {
        this.hasMileage = hasMileage;
    }

    public void setMethodId(int methodId) {
        this.methodId = methodId;
    }

    public void setMileageAmount(double mileageAmount) {
        this.mileageAmount = mileageAmount;
    }

    public void setMileageList(List<TimeMileage> mileageList) {
        this.mileageList = mileageList;
    }

    public void setMileageTaxAmount(double mileageTaxAmount) {
        this.mileageTaxAmount = mileageTaxAmount;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    public void setPdfAmount(String pdfAmount) {
        this.pdfAmount = pdfAmount;
    }

    public void setPdfBreaks(String pdfBreaks) {
        this.pdfBreaks = pdfBreaks;
    }

    public void setPdfFromTime(String pdfFromTime) {
        this.pdfFromTime = pdfFromTime;
    }

    public void setPdfOverTime(String pdfOverTime) {
        this.pdfOverTime = pdfOverTime;
    }

    public void setPdfRate(String pdfRate) {
        this.pdfRate = pdfRate;
    }

    public void setPdfToTime(String pdfToTime) {
        this.pdfToTime = pdfToTime;
    }

    public void setPdfWorking(String pdfWorking) {
        this.pdfWorking = pdfWorking;
    }

    public void setPicked(boolean isPicked) {
        this.isPicked = isPicked;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setProjectColor(int projectColor) {
        this.projectColor = projectColor;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectUid(String projectUid) {
        this.projectUid = projectUid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTagUids(String tagUids) {
        this.tagUids = tagUids;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public void setWorking(int working) {
        this.working = working;
    }

    @Override
    public String toString() {
        // Client, project and the two lists are not printed. The inherited accountId, uid and
        // updateVersion appear at the end.
        return "Time{" +
            ", clientUid='" + clientUid + '\'' +
            ", clientName='" + clientName + '\'' +
            ", projectUid='" + projectUid + '\'' +
            ", projectName='" + projectName + '\'' +
            ", projectColor='" + projectColor + '\'' +
            ", clientColor='" + clientColor + '\'' +
            ", dataType='" + dataType + '\'' +
            ", amountPerhour=" + amountPerhour +
            ", bonusRate=" + bonusRate +
            ", date1='" + date1 + '\'' +
            ", time1='" + time1 + '\'' +
            ", date2='" + date2 + '\'' +
            ", time2='" + time2 + '\'' +
            ", notes='" + notes + '\'' +
            ", amount=" + amount +
            ", expenseAmount=" + expenseAmount +
            ", expenseTaxAmount=" + expenseTaxAmount +
            ", mileageAmount=" + mileageAmount +
            ", mileageTaxAmount=" + mileageTaxAmount +
            ", working=" + working +
            ", overTime=" + overTime +
            ", breaks=" + breaks +
            ", methodId=" + methodId +
            ", status=" + status +
            ", tagUids=" + tagUids +
            ", rowId=" + rowId +
            ", isPicked=" + isPicked +
            ", hasExpense=" + hasExpense +
            ", hasMileage=" + hasMileage +
            ", pdfWorking='" + pdfWorking + '\'' +
            ", pdfBreaks='" + pdfBreaks + '\'' +
            ", pdfOverTime='" + pdfOverTime + '\'' +
            ", pdfRate='" + pdfRate + '\'' +
            ", pdfAmount='" + pdfAmount + '\'' +
            ", pdfFromTime='" + pdfFromTime + '\'' +
            ", pdfToTime='" + pdfToTime + '\'' +
            ", accountId=" + accountId +
            ", uid='" + uid + '\'' +
            ", updateVersion=" + updateVersion +
            '}';
    }

    // -------------------------------------------------------- end of getter,
    // setter ----------------------------------------

    // -------------------------------------------------------- begin of
    // Parcelable----------------------------------------


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // SyncBean's fields go first because the Parcel constructor calls super(in) before reading
        // anything of its own; the two orders must match.
        super.writeToParcel(out, flags);
        out.writeString(clientUid);
        out.writeString(clientName);
        out.writeString(projectUid);
        out.writeString(projectName);
        // From here on, each write has a matching read at the same position in Time(Parcel), so
        // inserting a field here also needs a read inserted at the same point there.
        out.writeDouble(amountPerhour);

        out.writeDouble(bonusRate);
        out.writeString(date1);
        out.writeString(time1);
        out.writeString(date2);
        out.writeString(time2);
        out.writeString(notes);
        out.writeDouble(amount);
        out.writeDouble(expenseAmount);
        out.writeDouble(expenseTaxAmount);
        out.writeDouble(mileageAmount);
        out.writeDouble(mileageTaxAmount);
        // The four durations and status travel as ints. Their meaning and unit are whatever the
        // callers store.
        out.writeInt(working);
        out.writeInt(overTime);
        out.writeInt(breaks);
        out.writeInt(methodId);
        out.writeInt(status);
        out.writeString(tagUids);
        // Each boolean travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
        out.writeByte((byte) (isPicked ? 1 : 0));
        out.writeByte((byte) (hasExpense ? 1 : 0));
        out.writeByte((byte) (hasMileage ? 1 : 0));

        // The seven preformatted PDF strings follow the flags, in the same order they are read
        // back.
        out.writeString(pdfWorking);
        out.writeString(pdfBreaks);
        out.writeString(pdfOverTime);
        out.writeString(pdfRate);
        out.writeString(pdfAmount);
        out.writeString(pdfFromTime);
        out.writeString(pdfToTime);

        // writeValue tags each value with its type so that readValue can rebuild it. A null client
        // or project is written as a null value and read back as null.
        out.writeValue(client);
        out.writeValue(project);

        // The presence byte lets the reader tell null from empty. A null list writes only 0x00,
        // while an empty list writes 0x01 followed by a zero-length list.
        if (expenseList == null) {
            out.writeByte((byte) (0x00));
        } else {
            out.writeByte((byte) (0x01));
            out.writeList(expenseList);
        }
        // Write mileage
        if (mileageList == null) {
            // Mileage uses the same 0x00/0x01 marker scheme, after the expense list.
            out.writeByte((byte) (0x00));
        } else {
            out.writeByte((byte) (0x01));
            out.writeList(mileageList);
        }
    }

    public Time(Parcel in) {
        // This must run first, to consume SyncBean's fields before Time's own fields are read.
        super(in);
        // Each read mirrors writeToParcel field for field. For example, amountPerhour and
        // bonusRate are adjacent doubles, so swapping their reads would silently exchange the two
        // rates.
        clientUid = in.readString();
        clientName = in.readString();
        projectUid = in.readString();
        projectName = in.readString();
        amountPerhour = in.readDouble();
        bonusRate = in.readDouble();
        date1 = in.readString();
        time1 = in.readString();
        date2 = in.readString();
        time2 = in.readString();
        notes = in.readString();
        amount = in.readDouble();
        expenseAmount = in.readDouble();
        expenseTaxAmount = in.readDouble();
        mileageAmount = in.readDouble();
        mileageTaxAmount = in.readDouble();
        working = in.readInt();
        overTime = in.readInt();
        breaks = in.readInt();
        methodId = in.readInt();
        status = in.readInt();
        tagUids = in.readString();
        // Any nonzero byte reads as true, matching the 1/0 encoding used when writing.
        isPicked = (in.readByte() != 0);
        hasExpense = (in.readByte() != 0);
        hasMileage = (in.readByte() != 0);

        pdfWorking = in.readString();
        pdfBreaks = in.readString();
        pdfOverTime = in.readString();
        pdfRate = in.readString();
        pdfAmount = in.readString();
        pdfFromTime = in.readString();
        pdfToTime = in.readString();

        // The casts assume the writer stored a Client and then a Project in that order; the class
        // loaders let readValue resolve those classes.
        client = (Client) in.readValue(Client.class.getClassLoader());
        project = (Project) in.readValue(Project.class.getClassLoader());

        // Only the byte 0x01 means a list follows. Any other byte, including 0x00, yields null and
        // reads nothing further for this list.
        if (in.readByte() == 0x01) {
            expenseList = new ArrayList<>();
            // readList appends each stored element to the fresh list, resolving element classes
            // through TimeExpense's loader.
            in.readList(expenseList, TimeExpense.class.getClassLoader());
        } else {
            expenseList = null;
        }
        // Mileage
        if (in.readByte() == 0x01) {
            mileageList = new ArrayList<>();
            in.readList(mileageList, TimeMileage.class.getClassLoader());
        } else {
            // After unparcelling, a missing list is null rather than empty, unlike the no-arg
            // constructor's default.
            mileageList = null;
        }
    }

    /**
     * Get creator.
     *
     * @return creator
     */
    public static Parcelable.Creator<Time> getCreator() {
        // Returns the same shared CREATOR instance that Android uses.
        return CREATOR;
    }

    /**
     * Android looks up this static field by name when unparcelling a Time, as in clone();
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Time> CREATOR = new Parcelable.Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new Time[size];
        }
    };
    // -------------------------------------------------------- end of Parcelable----------------------------------------
}
