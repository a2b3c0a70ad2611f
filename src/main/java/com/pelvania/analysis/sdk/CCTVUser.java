package com.pelvania.analysis.sdk;

/**
 * The signed-in user, given to CCTVAgent.setUserInfo; its id goes into every recorded event. An
 * unset id reads as an empty string.
 */
public class CCTVUser {

    private String id;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
