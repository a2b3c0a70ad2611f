package com.yanzhenjie.andserver;

import com.yanzhenjie.andserver.website.AssetsWebsite;

/**
 * Stand-in for AndServer 1.x (not the real library): a small HTTP server that serves the given
 * assets website with GET/HEAD on the chosen port (see {@link AssetsServer}).
 */
public class AndServer {

    private final int port;
    private final int timeout;
    private final AssetsWebsite website;

    private AndServer(Build build) {
        this.port = build.port;
        this.timeout = build.timeout;
        this.website = build.website;
    }

    public Server createServer() {
        return new AssetsServer(port, timeout, website);
    }

    public static class Build {
        private int port = 8080;
        private int timeout = 10 * 1000;
        private AssetsWebsite website;

        public Build port(int port) {
            this.port = port;
            return this;
        }

        /** Socket read timeout in milliseconds. */
        public Build timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Build website(AssetsWebsite website) {
            this.website = website;
            return this;
        }

        public AndServer build() {
            return new AndServer(this);
        }
    }
}
