/*
 * Carries one user suggestion with its title and content, author name and email, vote and comment
 * counters, creation and last-comment dates as strings, an int status, a hasVote flag, and a list
 * of comments. The getters and setters only store and return values; nothing here recomputes
 * commentCount from commentList or keeps the two in step. Parcelable support writes the twelve
 * scalar fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * commentList is not part of the parcel.
 */
package com.dormevo.timesheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion Bean.
 */
public class Suggestion implements Parcelable {

    private long id;
    private long applicationId;
    private String title;
    private String content;
    private String userName;
    private String userEmail;
    private int voteCount;
    private int commentCount;
    private String createDate;
    private String lastCommentDate;
    private int status;
    private boolean hasVote;

    public long getApplicationId() {
        return applicationId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * The no-arg constructor starts this as an empty list. An instance rebuilt from a Parcel
     * leaves it null, because that constructor never assigns it.
     */
    private List<SuggestionComment> commentList;

    /**
     * constructor.
     */
    public Suggestion() {
        commentList = new ArrayList<>();
    }

    public List<SuggestionComment> getCommentList() {
        return commentList;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getId() {
        return id;
    }

    public String getLastCommentDate() {
        return lastCommentDate;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isHasVote() {
        return hasVote;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getCommentList; null is accepted.
     */
    public void setCommentList(List<SuggestionComment> commentList) {
        this.commentList = commentList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setHasVote(boolean hasVote) {
        this.hasVote = hasVote;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastCommentDate(String lastCommentDate) {
        this.lastCommentDate = lastCommentDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    @Override
    public String toString() {
        // commentList is printed through the list's own toString, so each comment's toString
        // appears inline, or "null" when the list was never set.
        return "Suggestion{" +
            "id=" + id +
            ", applicationId=" + applicationId +
            ", title='" + title + '\'' +
            ", content='" + content + '\'' +
            ", userName='" + userName + '\'' +
            ", userEmail='" + userEmail + '\'' +
            ", voteCount=" + voteCount +
            ", commentCount=" + commentCount +
            ", createDate='" + createDate + '\'' +
            ", lastCommentDate='" + lastCommentDate + '\'' +
            ", status=" + status +
            ", hasVote=" + hasVote +
            ", commentList=" + commentList +
            '}';
    }

    /**
     * Android looks up this static field by name to rebuild a Suggestion from a parcel;
     * createFromParcel delegates to the Parcel constructor below.
     */
    public static final Parcelable.Creator<Suggestion> CREATOR = new Parcelable.Creator<Suggestion>() {
        @Override
        public Suggestion createFromParcel(Parcel in) {
            return new Suggestion(in);
        }

        @Override
        public Suggestion[] newArray(int size) {
            return new Suggestion[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This sequence is the parcel layout. Suggestion(Parcel) reads it back field for field, so
        // a new field must be added at the same position in both methods.
        out.writeLong(id);
        out.writeLong(applicationId);
        out.writeString(title);
        out.writeString(content);
        out.writeString(userName);
        out.writeString(userEmail);
        out.writeInt(voteCount);
        out.writeInt(commentCount);
        out.writeString(createDate);
        out.writeString(lastCommentDate);
        out.writeInt(status);
        // The boolean travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
        out.writeByte((byte) (hasVote ? 1 : 0));
    }

    /**
     * Reads must mirror writeToParcel exactly. For example, voteCount and commentCount are both
     * ints, so swapping their reads would exchange the two counts without raising any error.
     */
    public Suggestion(Parcel in) {
        id = in.readLong();
        applicationId = in.readLong();
        title = in.readString();
        content = in.readString();
        userName = in.readString();
        userEmail = in.readString();
        voteCount = in.readInt();
        commentCount = in.readInt();
        createDate = in.readString();
        lastCommentDate = in.readString();
        status = in.readInt();
        hasVote = (in.readByte() != 0);
    }
}
