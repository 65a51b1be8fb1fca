/*
 * A mutable pair of an export field name and a shown flag; a new instance has a null field and
 * show false until the setters run.
 */
package com.dormevo.timesheet.bean;

/**
 * An export field name and whether it is shown.
 */
public class Show {

    private String field;
    private boolean show;

    public Show() {
    }

    public String getField() {
        return field;
    }

    public boolean isShow() {
        return show;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public String toString() {
        return "Show{" +
                "field='" + field + '\'' +
                ", show=" + show +
                '}';
    }
}
