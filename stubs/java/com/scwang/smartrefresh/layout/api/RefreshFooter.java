package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.1's RefreshFooter (not the real library): a footer marker. */
public interface RefreshFooter {
}
