package com.iceteck.silicompressorr;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for SiliCompressor (not the real library): does not transcode. compressVideo copies
 * the video into the destination folder and returns the copy's path.
 */
public class SiliCompressor {

    private static final String TAG = "SiliCompressor";
    private static volatile SiliCompressor singleton;

    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        if (singleton == null) {
            synchronized (SiliCompressor.class) {
                if (singleton == null) {
                    singleton = new SiliCompressor();
                }
            }
        }
        return singleton;
    }

    /**
     * Blocking; call it off the main thread. When the copy fails the original path is returned.
     * URISyntaxException is part of the library's signature; the copy never throws it.
     */
    public String compressVideo(String videoFilePath, String destinationDir) throws URISyntaxException {
        String name = "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        File dest = new File(destinationDir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(videoFilePath);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "copy failed: " + videoFilePath, e);
            return videoFilePath;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
