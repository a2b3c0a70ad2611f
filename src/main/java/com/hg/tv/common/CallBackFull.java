/*
 * Listener interface with a single no-argument click method for callers.
 */
package com.hg.tv.common;

public interface CallBackFull {

	void click();
}
