/*
 * Wraps one private SharedPreferences file, named "SHARE_DATA" unless another name is given. A
 * single Editor is made in the constructor and shared by every write. Each put, remove or clear
 * commits synchronously at once. The boolean methods return commit's success flag, and putLong
 * drops it.
 */
package com.hg.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareData {
    private SharedPreferences share;
    private SharedPreferences.Editor edit;
    private Context ctx;
    static String SHARE_DATA = "SHARE_DATA";

    public ShareData(Context ctx) {
        this(ctx, SHARE_DATA);
    }

    public ShareData(Context context, String file) {
        this.ctx = context;
        share = this.ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
        edit = share.edit();
    }

    public boolean putValue(String key, String value) {
        edit.putString(key, value);
        return edit.commit();
    }

    public boolean putInt(String key, int value) {
        edit.putInt(key, value);
        return edit.commit();
    }

    public int getInt(String key, int defaultValue) {
        return share.getInt(key, defaultValue);
    }

    /**
     * A missing key gives "", not null.
     */
    public String getValue(String key) {
        return share.getString(key, "");
    }

    public String getValue(String key, String defaultValue) {
        return share.getString(key, defaultValue);
    }

    /**
     * A missing key gives 0. StockNamesLoader reads that as never updated.
     */
    public long getLong(String key) {
        return share.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        edit.putLong(key, value);
        edit.commit();
    }

    public boolean removeValue(String key) {
        edit.remove(key);
        return edit.commit();
    }

    /**
     * Clears only the keys in this one preferences file.
     */
    public boolean clearAll() {
        edit.clear();
        return edit.commit();
    }
}
