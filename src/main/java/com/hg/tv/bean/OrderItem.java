package com.hg.tv.bean;

/**
 * An official account of the group lists, read with Gson (gid, name, thumbnails). checked
 * (subscribed) and type (3 government, 2 media, 1 personal, -1 subscribed) are set on the client.
 */
public class OrderItem {

    private long gid;
    private String name;
    private String thumbnails;
    private boolean checked;
    private int type;

    public long getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
