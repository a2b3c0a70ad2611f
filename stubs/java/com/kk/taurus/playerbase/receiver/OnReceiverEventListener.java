package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

/** Stand-in for PlayerBase's receiver event listener (not the real library). */
public interface OnReceiverEventListener {

    void onReceiverEvent(int eventCode, Bundle bundle);
}
