package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

/** Stand-in for PictureSelector 2.x's PictureFileUtils (not the real library). */
public class PictureFileUtils {

    /** Deletes the files (not folders) in the app's external cache folder, where picks are cached. */
    public static void deleteCacheDirFile(Context context) {
        File cacheDir = context.getExternalCacheDir();
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
