package com.kk.taurus.playerbase.entity;

import java.io.Serializable;

/** Stand-in for PlayerBase's DataSource (not the real library): a play address and its title. */
public class DataSource implements Serializable {

    private String data;
    private String title;

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
