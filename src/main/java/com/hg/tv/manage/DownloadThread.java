/*
 * Downloads one byte range of a remote file on its own thread and writes it into the local file at
 * that range's start offset. Progress goes to an optional OnCallBack: one call with 0, then the
 * byte count of each chunk written, then a finish call when the stream ends. Calling interrupt,
 * destroy or showdown sets a stop flag. After that, incoming data is read but no longer written,
 * and later errors go unreported.
 */
package com.hg.tv.manage;

import com.hg.tv.util.Logi;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载线程
 */

public class DownloadThread extends Thread {
	InputStream is;
	private String localUrl;
	private String remoteUrl;
	private long startPos;
	private long endPos;
	long  readSize = 0L;
	/**
	 * Only used in the constructor's log line.
	 */
	private int threadId; // 当前线程的下载标识
	// 用于下载文件的网络链接对象
	HttpURLConnection httpConnection;
	// 操作下载文件的对象
	RandomAccessFile randomAccessFile;
	// 线程创建时间
	long timeline = 0l;

	public DownloadThread(int threadId, long startPos, long endPos, String remoteUrl, String localUrl) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.remoteUrl = remoteUrl;
		this.localUrl = localUrl;
		timeline = System.currentTimeMillis();
		Logi.i(" threadId" + threadId + " startPos:" + startPos + "endPos:" + endPos + "  remoteUrl" + remoteUrl + " localUrl: " + localUrl + " \t" + timeline);
	}

	@Override
	public void interrupt() {
		super.interrupt();
		
		Logi.i("interrupt timeline"+timeline);
		showdown();
	}

	public void destroy() {
		showdown();
	}

	
	public void showdown() {
		try {
			// Only the flag changes here; the stream stays open, so run keeps reading until it
			// ends.
			showdown = true;
			
			if (httpConnection != null) {
				httpConnection = null;
			}
		} catch (Exception e) {
			try {
				httpConnection = null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	boolean showdown = false;

	@Override
	public void run() {
		showdown = false;
		  readSize = 0l;
		// 创建URL实例
		URL url = null;
		try {
			url = new URL(remoteUrl);
			// 创建一个随机访问类，以"rw"模式进行操作
			randomAccessFile = new RandomAccessFile(localUrl, "rw");
			// 从文件的哪个位置开始存储
			randomAccessFile.seek(startPos);
			try {
				httpConnection = (HttpURLConnection) url.openConnection();

				// 设置浏览器标识
				httpConnection.setRequestProperty("User-Agent", "NetFox");
				// 设置该线程下载东西独有的起始位置和结束位置
				httpConnection.setRequestProperty("RANGE", "bytes=" + startPos + "-" + endPos);
				is = httpConnection.getInputStream();
			} catch (FileNotFoundException e) {
				// Raised for a not-found response. The thread waits 300 ms and retries once; a
				// second failure goes to the outer catch.
				Thread.sleep(300);
				httpConnection = (HttpURLConnection) url.openConnection();

				// 设置浏览器标识

				httpConnection.setRequestProperty("User-Agent", "NetFox");
				// 设置该线程下载东西独有的起始位置和结束位置
				httpConnection.setRequestProperty("RANGE", "bytes=" + startPos + "-" + endPos);
				Logi.i("再次获取网址" + remoteUrl);
				is = httpConnection.getInputStream();
			}

			// The Range header end is inclusive, so bytes=0-9999 asks for 10000 bytes, read here
			// in chunks of up to 4096.
			byte[] temps = new byte[1024 * 4];

			if (onCallBack != null) {
				// readSize was reset to 0 at the start of run, so listeners first get a
				// zero-progress call before any data.
				onCallBack.download(readSize);
			}
			int temp = 0;
			// 读到输入流末尾为止；停止后只读不写

			while ((((temp = is.read(temps)) != -1))) {
				if (!showdown) {
					// 把下载的temp数据写入文件
					randomAccessFile.write(temps, 0, temp);

					if (onCallBack != null) {
						// Each call passes this chunk's size, not a running total. For 10000 bytes
						// the calls might be 4096, 4096, 1808, and the listener must add them up.
						onCallBack.download(temp);
					}
				}

			}

			if (onCallBack != null) {
				// Also called when the download was stopped part-way, since the loop still drains
				// the stream.
				onCallBack.downloadfinsh();
			}

		} catch (Exception e) {
			// Errors that happen after a stop request reach no callback.
			if (!showdown) {

				Logi.e(e);
				if (onCallBack != null) {
					onCallBack.downloaderror(e);
				}
			}
			try {
				httpConnection = null;
				is.close();
			} catch (Exception exception) {
				;
			}
		}finally{
			try {

				if (is != null) {
					httpConnection = null;
					is.close();
				}
			} catch (Exception exception) {
				;
			}
			try {
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
			} catch (Exception exception) {
				;
			}
		}

	}

	OnCallBack onCallBack;

	public OnCallBack getOnCallBack() {
		return onCallBack;
	}

	public void setOnCallBack(OnCallBack onCallBack) {
		this.onCallBack = onCallBack;
	}

	/**
	 * Receives per-chunk progress, a failure, or completion. Exactly one of downloaderror or
	 * downloadfinsh follows a normal run.
	 */
	public interface OnCallBack {
		public void download(long progress);

		public void downloaderror(Exception e);

		public void downloadfinsh();

	}

}
