/*
 * Carries one suggestion comment between Android components as a Parcelable. writeToParcel
 * flattens the three ids and four strings, and CREATOR rebuilds an instance through the Parcel
 * constructor, which must read the same values in the same order and with the same types. The
 * no-argument constructor and the setters build an instance by hand, and the getters read it back.
 * createDate is kept as a string, with no date parsing.
 */
package com.dormevo.timesheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment on a suggestion of the suggestion board.
 */
public class SuggestionComment implements Parcelable {

    /**
     * The Parcelable contract looks up this static CREATOR field to recreate instances; newArray
     * only allocates an array of nulls of the asked size.
     */
    public static final Creator<SuggestionComment> CREATOR = new Creator<SuggestionComment>() {
        @Override
        public SuggestionComment createFromParcel(Parcel in) {
            return new SuggestionComment(in);
        }

        @Override
        public SuggestionComment[] newArray(int size) {
            return new SuggestionComment[size];
        }
    };

    private long id;
    private long applicationId;
    private long suggestionId;
    private String content;
    private String userName;
    private String userEmail;
    private String createDate;

    public SuggestionComment() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public SuggestionComment(Parcel in) {
        this.id = in.readLong();
        this.applicationId = in.readLong();
        this.suggestionId = in.readLong();
        this.content = in.readString();
        this.userName = in.readString();
        this.userEmail = in.readString();
        this.createDate = in.readString();
    }

    public long getId() {
        return id;
    }

    public long getApplicationId() {
        return applicationId;
    }

    public long getSuggestionId() {
        return suggestionId;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    public void setSuggestionId(long suggestionId) {
        this.suggestionId = suggestionId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Longs come first, then strings; adding or reordering a field here without the same
        // change in the Parcel constructor would shift every later value on read.
        dest.writeLong(this.id);
        dest.writeLong(this.applicationId);
        dest.writeLong(this.suggestionId);
        // writeString also carries null, so a string that was never set comes back as null after
        // unparcelling.
        dest.writeString(this.content);
        dest.writeString(this.userName);
        dest.writeString(this.userEmail);
        dest.writeString(this.createDate);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public String toString() {
        return "SuggestionComment{" +
                "id=" + id +
                ", applicationId=" + applicationId +
                ", suggestionId=" + suggestionId +
                ", content='" + content + '\'' +
                ", userName='" + userName + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", createDate='" + createDate + '\'' +
                '}';
    }
}
