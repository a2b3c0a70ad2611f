package com.hg.tv.manage;

/**
 * File helper; StartView only declares a field of it.
 */
public class FileUtils {
}
