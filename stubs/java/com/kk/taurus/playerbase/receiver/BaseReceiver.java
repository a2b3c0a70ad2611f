package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

import com.kk.taurus.playerbase.assist.InterEvent;
import com.kk.taurus.playerbase.event.EventKey;

/**
 * Stand-in for PlayerBase's BaseReceiver (not the real library): base for project receivers. It
 * knows its key and group, sends events to the video view, and has helpers for the InterEvent
 * requests. onPlayerEvent/onErrorEvent do nothing unless overridden.
 */
public abstract class BaseReceiver implements IReceiver {

    private final Context context;
    private String key;
    private ReceiverGroup group;
    private OnReceiverEventListener receiverEventListener;

    public BaseReceiver(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void bindGroup(String key, ReceiverGroup group) {
        this.key = key;
        this.group = group;
        onReceiverBind();
    }

    @Override
    public void bindReceiverEventListener(OnReceiverEventListener listener) {
        receiverEventListener = listener;
    }

    /** Called once the receiver has its key and group. */
    protected void onReceiverBind() {
    }

    public GroupValue getGroupValue() {
        return group == null ? null : group.getGroupValue();
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    /** Sends an event to the video view (its event handler and OnReceiverEventListener). */
    protected void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) {
            receiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    protected void requestPause() {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_PAUSE, null);
    }

    protected void requestResume() {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RESUME, null);
    }

    protected void requestSeek(int positionMs) {
        Bundle bundle = new Bundle();
        bundle.putInt(EventKey.INT_DATA, positionMs);
        notifyReceiverEvent(InterEvent.CODE_REQUEST_SEEK, bundle);
    }

    protected void requestReplay() {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_REPLAY, null);
    }
}
