package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.1's RefreshHeader (not the real library): a header marker. */
public interface RefreshHeader {
}
