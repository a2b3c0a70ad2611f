package com.hg.tv.view.cover;

import android.content.Context;

import com.kk.taurus.playerbase.receiver.ReceiverGroup;

/**
 * Makes the receiver groups set on the PlayerBase video views of the app.
 */
public class ReceiverGroupManager {

    private static ReceiverGroupManager instance;

    public static synchronized ReceiverGroupManager get() {
        if (instance == null) {
            instance = new ReceiverGroupManager();
        }
        return instance;
    }

    /**
     * A new group holding only the controller cover (loading, play/pause, progress, full screen,
     * and the back button when the group value ControllerCover.KEY_TOP_ENABLE is true).
     */
    public ReceiverGroup getLiteReceiverGroup(Context context) {
        ReceiverGroup group = new ReceiverGroup();
        group.addReceiver(ControllerCover.KEY, new ControllerCover(context));
        return group;
    }
}
