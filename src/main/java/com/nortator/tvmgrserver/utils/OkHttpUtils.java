package com.nortator.tvmgrserver.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpUtils {
	/** JSON POST; returns the raw reply body. */
	public static byte[] post2(String url, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s each for connecting and for reading, the same as Constants.TIMEOUT_TIME.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		// The body is sent as UTF-8, matching the Content-Type header.
		out.write(json.getBytes("UTF-8"));
		out.close();
		// An HTTP status of 400 or above throws IOException here, so only success bodies are
		// returned.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		conn.disconnect();
		return bos.toByteArray();
	}
}
