/*
 * Holds an image row as a SyncBean with an int type and the raw image bytes, kept as they are
 * given.
 */
package com.dormevo.timesheet.bean;

import com.dormevo.finance.library.bean.SyncBean;

/**
 * An image (PHOTO table), such as the account or profile logo.
 */
public class Photo extends SyncBean {

    private int type;
    private byte[] image;

    public Photo() {
        super();
    }

    public int getType() {
        return type;
    }

    public byte[] getImage() {
        return image;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the given array itself, so later changes to it show in this Photo; getImage returns
     * that same array.
     */
    public void setImage(byte[] image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "Photo{" +
                "type=" + type +
                ", image=" + (image == null ? 0 : image.length) +
                ", accountId=" + accountId +
                ", uid='" + uid + '\'' +
                ", updateVersion=" + updateVersion +
                '}';
    }
}
