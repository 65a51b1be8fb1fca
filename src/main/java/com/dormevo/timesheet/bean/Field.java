/*
 * One entry of a choice list: the two-argument constructor sets uid and name, and setChecked later
 * changes the checked state on the same object.
 */
package com.dormevo.timesheet.bean;

/**
 * An item of a choice list: a uid, its display name and whether it is checked.
 */
public class Field {

    private String uid;
    private String name;
    private boolean checked;

    public Field() {
    }

    /**
     * Leaves checked false, so an item starts unchecked; the no-argument constructor also leaves
     * uid and name null.
     */
    public Field(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "Field{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", checked=" + checked +
                '}';
    }
}
