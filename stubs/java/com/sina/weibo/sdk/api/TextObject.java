package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK 3.x text object (not the real library). */
public class TextObject {
    public String text;
}
