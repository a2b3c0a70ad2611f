/*
 * Keeps play positions in a static access-ordered map keyed by the data source's address, and
 * drops the least recently used entry once the map holds more than maxRecordCount entries.
 */
package com.kk.taurus.playerbase.record;

import com.kk.taurus.playerbase.entity.DataSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for PlayerBase's PlayRecordManager (not the real library): in-memory play positions
 * per data source, dropping the oldest beyond the configured count.
 */
public class PlayRecordManager {

    private static int maxRecordCount = 200;

    private static final Map<String, Integer> RECORDS = new LinkedHashMap<String, Integer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return size() > maxRecordCount;
        }
    };

    public static void setRecordConfig(RecordConfig config) {
        maxRecordCount = config.maxRecordCount;
    }

    public static synchronized void record(DataSource dataSource, int position) {
        if (dataSource != null && dataSource.getData() != null) {
            RECORDS.put(dataSource.getData(), position);
        }
    }

    /** The recorded position in ms, or 0. */
    public static synchronized int getRecord(DataSource dataSource) {
        Integer position = dataSource == null ? null : RECORDS.get(dataSource.getData());
        return position == null ? 0 : position;
    }

    public static synchronized void reset(DataSource dataSource) {
        if (dataSource != null) {
            RECORDS.remove(dataSource.getData());
        }
    }

    public static class RecordConfig {
        private final int maxRecordCount;

        private RecordConfig(int maxRecordCount) {
            this.maxRecordCount = maxRecordCount;
        }

        public static class Builder {
            private int maxRecordCount = 200;

            public Builder setMaxRecordCount(int maxRecordCount) {
                this.maxRecordCount = maxRecordCount;
                return this;
            }

            public RecordConfig build() {
                return new RecordConfig(maxRecordCount);
            }
        }
    }
}
