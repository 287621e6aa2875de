/*
 * Downloads a URL over HTTP GET to measure throughput, writing total length, bytes received and
 * speed in bytes per second into the caller's DownloadStats as it reads. Data is read into a
 * scratch buffer and discarded; reading stops at end of stream or after about 15 seconds. An
 * optional IDownLoadFile listener set by setIDownLoadFile gets downSuccess when the byte count
 * reaches the declared length and downFaile on an exception.
 */
package com.nortator.tvmgrserver.utils;

import com.nortator.tvmgrserver.download.DownloadStats;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReadFile {
	/**
	 * Read and connect timeouts are both 20,000 ms.
	 */
	private static final int READ_TIME_OUT = 1000 * 20;
	private static final int CONNECT_TIME_OUT = 1000 * 20;
	
	public void getFileFromUrl(String path, DownloadStats stats) {
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			conn.connect();
			
			// Any other status leaves totalLength and downloadedLength untouched and sets speed to
			// 0 without notifying the listener.
			if (conn.getResponseCode() == 200) {
				// getContentLength returns -1 when the length is unknown, in which case the
				// completion check below is skipped.
				int fileLength = conn.getContentLength();
				inputStream = conn.getInputStream();
				stats.totalLength = fileLength;
				LogUtil.DebugLog("speed", "file length:" + fileLength);

				long beginTime = System.currentTimeMillis();
				byte[] buffer = new byte[1024];
				int len;
				// superTime is tested after read, so once 15 s have passed one more chunk is read
				// but not counted before the loop ends.
				boolean superTime = false;
				// measure the download speed for at most 15 seconds
				while ((len = inputStream.read(buffer)) != -1 && !superTime) {
					stats.downloadedLength += len;
					long currentTimeMillis = System.currentTimeMillis();
					
					// Clamps the count to the declared length and notifies success.
					if (fileLength >= 0 && stats.downloadedLength >= fileLength) {
						stats.downloadedLength = fileLength;
						if (mDownLoadFile != null) {
							mDownLoadFile.downSuccess();
						}
					}
					
					if (currentTimeMillis - beginTime < 15000) {
						superTime = false;
					} else {
						superTime = true;
					}
					
					if (currentTimeMillis - beginTime == 0) {
						stats.speed = 0;
					} else {
						// Bytes per millisecond times 1000 gives bytes per second, with the
						// division done first; e.g. 200,000 bytes after 2,000 ms give 100, then
						// 100,000.
						stats.speed = (stats.downloadedLength / (currentTimeMillis - beginTime) * 1000);
					}
				}
			} else {
				stats.speed = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.DebugLog("exception : ", "" + e.getMessage());
			stats.speed = 0;
			if (mDownLoadFile != null) {
				mDownLoadFile.downFaile();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					LogUtil.DebugLog("exception : ", e.getMessage());
					if (mDownLoadFile != null) {
						mDownLoadFile.downFaile();
					}
				}
			}
		}
	}
    
    /**
     * Optional listener; every callback site checks it for null.
     */
    public IDownLoadFile mDownLoadFile;
	
	public void setIDownLoadFile(IDownLoadFile downLoadFileTemp) {
		mDownLoadFile = downLoadFileTemp;
	}

	public interface IDownLoadFile {
		public void downFaile();
		public void downSuccess();
	}
}
