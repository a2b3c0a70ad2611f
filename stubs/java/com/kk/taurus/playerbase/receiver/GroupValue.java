package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for PlayerBase's GroupValue (not the real library): values shared by the receivers of
 * a group; listeners hear each put.
 */
public class GroupValue {

    private final Map<String, Object> values = new HashMap<>();
    private final List<OnValueUpdateListener> listeners = new ArrayList<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
        for (OnValueUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onValueUpdate(key, value);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void addOnValueUpdateListener(OnValueUpdateListener listener) {
        listeners.add(listener);
    }

    public interface OnValueUpdateListener {
        void onValueUpdate(String key, Object value);
    }
}
