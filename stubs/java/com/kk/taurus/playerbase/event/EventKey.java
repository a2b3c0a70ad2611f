package com.kk.taurus.playerbase.event;

/** Stand-in for PlayerBase's event bundle keys (not the real library). */
public interface EventKey {
    /** int payload of a request or event (seek position, error extra, ...). */
    String INT_DATA = "int_data";
    /** Timer update: current position in ms. */
    String INT_ARG1 = "int_arg1";
    /** Timer update: duration in ms. */
    String INT_ARG2 = "int_arg2";
}
