package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

/**
 * Stand-in for PlayerBase's IReceiver (not the real library): a member of a ReceiverGroup that
 * hears the player's events and can send events to the video view.
 */
public interface IReceiver {

    /** Called by ReceiverGroup.addReceiver. */
    void bindGroup(String key, ReceiverGroup group);

    /** Called by the video view the group is set on; events sent through it reach the view. */
    void bindReceiverEventListener(OnReceiverEventListener listener);

    void onPlayerEvent(int eventCode, Bundle bundle);

    void onErrorEvent(int eventCode, Bundle bundle);
}
