/*
 * Holds one vote record that links a userEmail to a suggestionId within an applicationId, with its
 * own id and a createDate string. It has plain getters and setters only and does not implement
 * Parcelable.
 */
package com.dormevo.timesheet.bean;

/**
 * Bean for suggestion votes.
 */
public class SuggestionVote {

    private long id;
    private long applicationId;
    private long suggestionId;
    private String userEmail;
    private String createDate;

    public long getApplicationId() {
        return applicationId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getId() {
        return id;
    }

    public long getSuggestionId() {
        return suggestionId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSuggestionId(long suggestionId) {
        this.suggestionId = suggestionId;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    @Override
    public String toString() {
        // For a bean with only the ids set, this prints "SuggestionVote [id=1, applicationId=2,
        // suggestionId=3, userEmail=null, createDate=null]".
        return "SuggestionVote [id=" + id
            + ", applicationId=" + applicationId
            + ", suggestionId=" + suggestionId
            + ", userEmail=" + userEmail
            + ", createDate=" + createDate + "]";
    }
}
