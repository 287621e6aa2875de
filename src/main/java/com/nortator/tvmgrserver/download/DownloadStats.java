package com.nortator.tvmgrserver.download;

/**
 * Progress of one speed-test download; speed in bytes per second.
 */
public class DownloadStats {
	/**
	 * Public fields with no setters; each starts at 0.
	 */
	public long totalLength;
	public long downloadedLength;
	public long speed;
}
