package com.yanzhenjie.andserver;

/** Stand-in for AndServer 1.x's Server (not the real library). */
public interface Server {

    /** Starts serving in the background; returns at once. */
    void start();

    void stop();

    boolean isRunning();
}
