package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for PlayerBase's ReceiverGroup (not the real library): the receivers of a video view by
 * key, in the order added (covers are stacked in that order), and their shared GroupValue.
 */
public class ReceiverGroup {

    private final Map<String, IReceiver> receivers = new LinkedHashMap<>();
    private final GroupValue groupValue = new GroupValue();

    public void addReceiver(String key, IReceiver receiver) {
        receivers.put(key, receiver);
        receiver.bindGroup(key, this);
    }

    public List<IReceiver> getReceivers() {
        return new ArrayList<>(receivers.values());
    }

    public GroupValue getGroupValue() {
        return groupValue;
    }
}
