package com.dormevo.finance.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag that time entries carry (TAG table): name and colour. checked only marks the tag as
 * selected in a choice list and is not stored.
 */
public class Tag extends SyncBean implements Parcelable, Cloneable {

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    private String name;
    private int color;
    private boolean checked;

    public Tag() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after SyncBean's part.
     */
    public Tag(Parcel in) {
        super(in);
        this.name = in.readString();
        this.color = in.readInt();
        this.checked = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // SyncBean's fields go first, to pair with super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeInt(this.color);
        dest.writeByte((byte) (this.checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies by writing this object to a Parcel and reading it back.
     */
    @Override
    public Tag clone() {
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(this);
        parcel.setDataPosition(0);
        Tag copy = (Tag) parcel.readValue(Tag.class.getClassLoader());
        parcel.recycle();
        return copy;
    }

    @Override
    public String toString() {
        return "Tag{" +
                "name='" + name + '\'' +
                ", color=" + color +
                ", checked=" + checked +
                ", accountId=" + accountId +
                ", uid='" + uid + '\'' +
                ", updateVersion=" + updateVersion +
                '}';
    }
}
