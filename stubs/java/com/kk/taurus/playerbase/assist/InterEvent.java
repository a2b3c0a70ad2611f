package com.kk.taurus.playerbase.assist;

/**
 * Stand-in for PlayerBase's request codes (not the real library): receivers send these; the
 * base OnVideoViewEventHandler carries them out on the video view.
 */
public interface InterEvent {
    int CODE_REQUEST_PAUSE = -66001;
    int CODE_REQUEST_RESUME = -66003;
    /** bundle: EventKey.INT_DATA = position in ms. */
    int CODE_REQUEST_SEEK = -66005;
    int CODE_REQUEST_STOP = -66007;
    int CODE_REQUEST_REPLAY = -66013;
}
