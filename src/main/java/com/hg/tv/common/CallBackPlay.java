/*
 * Playback listener covering preparation, download, cache error and cache completion events.
 */
package com.hg.tv.common;

public interface CallBackPlay {

	void onPrepared(long position,int index);

	void download(String url,long err);
	
	void cach_error();
	
	void cach_finsh(long pos);
	
}
