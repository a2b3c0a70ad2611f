package com.hg.tv.bean;

/**
 * One "show" block of a channel layout: rid is the block's group id ("-1" = use the channel's
 * gid).
 */
public class Layout {

    private String rid;
    private long gid;

    public String getRid() {
        return rid;
    }

    public long getGid() {
        return gid;
    }
}
