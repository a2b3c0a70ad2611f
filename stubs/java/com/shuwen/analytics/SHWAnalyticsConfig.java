package com.shuwen.analytics;

/** Stand-in for the Shuwen analytics SDK's config (not the real library): holds the settings. */
public class SHWAnalyticsConfig {

    private final String logServer;
    private final boolean printLog;

    private SHWAnalyticsConfig(Builder builder) {
        this.logServer = builder.logServer;
        this.printLog = builder.printLog;
    }

    public String getLogServer() {
        return logServer;
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public static class Builder {
        private String logServer;
        private boolean printLog;

        public Builder logServer(String logServer) {
            this.logServer = logServer;
            return this;
        }

        public Builder printLog(boolean printLog) {
            this.printLog = printLog;
            return this;
        }

        public SHWAnalyticsConfig build() {
            return new SHWAnalyticsConfig(this);
        }
    }
}
