package com.pelvania.analysis.sdk;

/**
 * Player states recorded by CCTVPlayerTracker.setStatus.
 */
public enum CCTVPlayerStatus {
	/** 准备 */
	PREPARE,

	/** 播放 */
	PLAYING,

	/** 暂停 */
	PAUSE,

	/** 快进 */
	FAST,

	/** 缓冲 */
	BUFFERING,

	/** 失败 */
	ERROR,

	/** 完成 */
	COMPLETE

}
