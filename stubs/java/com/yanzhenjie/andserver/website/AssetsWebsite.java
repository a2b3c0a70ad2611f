package com.yanzhenjie.andserver.website;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for AndServer 1.x's AssetsWebsite (not the real library): maps request paths to files
 * under a folder of the app's assets ("" = the assets root); a folder path serves its index.html.
 */
public class AssetsWebsite {

    private final AssetManager assetManager;
    private final String rootPath;

    public AssetsWebsite(AssetManager assetManager, String rootPath) {
        this.assetManager = assetManager;
        this.rootPath = trimSlashes(rootPath == null ? "" : rootPath);
    }

    /** The asset for a decoded request path, or null when there is none. */
    public InputStream open(String requestPath) {
        String path = trimSlashes(requestPath);
        if (path.contains("..")) {
            return null;
        }
        String assetPath = rootPath.isEmpty() ? path : path.isEmpty() ? rootPath : rootPath + "/" + path;
        InputStream in = tryOpen(assetPath);
        if (in == null) {
            in = tryOpen(assetPath.isEmpty() ? "index.html" : assetPath + "/index.html");
        }
        return in;
    }

    private InputStream tryOpen(String assetPath) {
        if (assetPath.isEmpty()) {
            return null;
        }
        try {
            return assetManager.open(assetPath);
        } catch (IOException e) {
            return null;
        }
    }

    private static String trimSlashes(String s) {
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == '/') {
            start++;
        }
        while (end > start && s.charAt(end - 1) == '/') {
            end--;
        }
        return s.substring(start, end);
    }
}
