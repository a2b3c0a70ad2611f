package com.kk.taurus.playerbase.event;

import android.os.Bundle;

/** Stand-in for PlayerBase's error event listener and code (not the real library). */
public interface OnErrorEventListener {

    /** The player failed (bad address, decoder error, ...); bundle EventKey.INT_DATA = extra. */
    int ERROR_EVENT_COMMON = -88011;

    void onErrorEvent(int eventCode, Bundle bundle);
}
