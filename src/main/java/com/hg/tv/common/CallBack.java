/*
 * Single-method callback that hands a string result back to its caller.
 */
package com.hg.tv.common;

public interface CallBack {

	void call(String result);
	
}
