package com.hg.tv.manage;

import com.hg.tv.util.Logi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one ad file (e.g. an mp4) from remoteUrl to localUrl. A file already there is kept
 * and reported at once, so a preloaded ad is not fetched again. The callbacks run on this thread.
 */
public class DownloadThreadAd extends Thread {

	private String remoteUrl;
	private String localUrl;
	OnCallBack onCallBack;

	public DownloadThreadAd(String remoteUrl, String localUrl) {
		this.remoteUrl = remoteUrl;
		this.localUrl = localUrl;
	}

	public void setOnCallBack(OnCallBack onCallBack) {
		this.onCallBack = onCallBack;
	}

	@Override
	public void run() {
		File file = new File(localUrl);
		// Written to a temporary file first, so an interrupted download never looks complete.
		File tmp = new File(localUrl + "." + getId() + ".tmp");
		try {
			if (!file.exists() || file.length() == 0) {
				HttpURLConnection connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
				InputStream is = null;
				OutputStream os = null;
				try {
					is = connection.getInputStream();
					os = new FileOutputStream(tmp);
					byte[] buffer = new byte[1024 * 4];
					int read;
					while ((read = is.read(buffer)) != -1) {
						os.write(buffer, 0, read);
					}
				} finally {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
					connection.disconnect();
				}
				if (!tmp.renameTo(file)) {
					throw new IOException("cannot move download to " + localUrl);
				}
			}
		} catch (Exception e) {
			tmp.delete();
			Logi.e(e);
			if (onCallBack != null) {
				onCallBack.downloaderror(e);
			}
			return;
		}
		Logi.i("DownloadThreadAd done " + remoteUrl + " -> " + localUrl);
		if (onCallBack != null) {
			onCallBack.downloadfinsh(file.length());
		}
	}

	public interface OnCallBack {
		/** The file is complete; size is its length in bytes. */
		public void downloadfinsh(long size);

		public void downloaderror(Exception e);
	}
}
