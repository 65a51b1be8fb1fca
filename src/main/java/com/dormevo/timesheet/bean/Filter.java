/*
 * Holds the time entry filter in memory and names the preference keys it is stored under, one key
 * for each field. A new Filter starts with empty lists and all four status flags set. isAll
 * reports whether the status part of the filter is inactive.
 */
package com.dormevo.timesheet.bean;

/**
 * The time entry filter: uid lists (comma separated) of clients, projects and tags, expense
 * names, and the four status flags. All four flags set means no status filter.
 */
public class Filter {

    /**
     * Preference keys the filter is saved under.
     */
    public static String prefClientUids = "prefClientUids";
    /**
     * Each key matches one field below by name, eight keys for eight fields; saving and loading
     * must use the same key for a stored value to be found again.
     */
    public static String prefProjectUids = "prefProjectUids";
    public static String prefExpenseNames = "prefExpenseNames";
    public static String prefTagUids = "prefTagUids";
    public static String prefOpen = "prefOpen";
    public static String prefFollowUp = "prefFollowUp";
    public static String prefInvoiced = "prefInvoiced";
    public static String prefPaid = "prefPaid";

    /**
     * The lists start as empty strings, not null; entries are comma separated uids, or names for
     * expenseNames.
     */
    private String clientUids = "";
    private String projectUids = "";
    private String expenseNames = "";
    private String tagUids = "";
    /**
     * All four flags start true, so isAll() returns true for a new Filter.
     */
    private boolean open = true;
    private boolean followUp = true;
    private boolean invoiced = true;
    private boolean paid = true;

    public Filter() {
    }

    public String getClientUids() {
        return clientUids;
    }

    public String getProjectUids() {
        return projectUids;
    }

    public String getExpenseNames() {
        return expenseNames;
    }

    public String getTagUids() {
        return tagUids;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isFollowUp() {
        return followUp;
    }

    public boolean isInvoiced() {
        return invoiced;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setClientUids(String clientUids) {
        this.clientUids = clientUids;
    }

    public void setProjectUids(String projectUids) {
        this.projectUids = projectUids;
    }

    public void setExpenseNames(String expenseNames) {
        this.expenseNames = expenseNames;
    }

    public void setTagUids(String tagUids) {
        this.tagUids = tagUids;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setFollowUp(boolean followUp) {
        this.followUp = followUp;
    }

    public void setInvoiced(boolean invoiced) {
        this.invoiced = invoiced;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * True when every status is let through, i.e. the status is not filtered.
     */
    public boolean isAll() {
        // With open, followUp and invoiced true but paid false, the result is false, so the status
        // filter applies.
        return open && followUp && invoiced && paid;
    }

    @Override
    public String toString() {
        return "Filter{" +
                "clientUids='" + clientUids + '\'' +
                ", projectUids='" + projectUids + '\'' +
                ", expenseNames='" + expenseNames + '\'' +
                ", tagUids='" + tagUids + '\'' +
                ", open=" + open +
                ", followUp=" + followUp +
                ", invoiced=" + invoiced +
                ", paid=" + paid +
                '}';
    }
}
