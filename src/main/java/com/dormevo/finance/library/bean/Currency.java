/*
 * A Parcelable value bean for one currency. writeToParcel and the Parcel constructor move the four
 * fields through a Parcel in the same order, and CREATOR is what the platform calls to rebuild
 * single instances and arrays on the reading side. Outside of parceling, it is filled through its
 * setters after the no-argument constructor.
 */
package com.dormevo.finance.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A currency row of the currency table: code, sign, description and whether it is the default.
 */
public class Currency implements Parcelable {

    /**
     * Parcelable requires this exact public static name; createFromParcel hands each Parcel to the
     * Parcel constructor.
     */
    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };

    private String code;
    private String sign;
    private String desc;
    private boolean isDefault;

    public Currency() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Currency(Parcel in) {
        this.code = in.readString();
        this.sign = in.readString();
        this.desc = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        this.isDefault = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing the order or count of these writes also requires the same change in the Parcel
        // constructor, or every later field reads the wrong value.
        dest.writeString(this.code);
        dest.writeString(this.sign);
        dest.writeString(this.desc);
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getCode() {
        return code;
    }

    public String getSign() {
        return sign;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        return "Currency{" +
                "code='" + code + '\'' +
                ", sign='" + sign + '\'' +
                ", desc='" + desc + '\'' +
                ", isDefault=" + isDefault +
                '}';
    }
}
