package com.nortator.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The code's own URLs reach the stub through the JVM proxy setting. */
public class StoreServerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		int port = StoreServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@AfterClass
	public static void stopServer() {
		StoreServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void detailIsLookedUpByPackageAndUnknownPackageFails() throws Exception {
		String found = new String(get("http://api.server.example/store-api/api/app/detail?deviceExactName=10&&storeCode=cn-nortator&pkg=com.example.tvweather", null), StandardCharsets.UTF_8);
		assertTrue(found, found.contains("\"status\":200") && found.contains("\"name\":\"TV Weather\""));
		String missing = new String(get("http://api.server.example/store-api/api/app/detail?pkg=com.example.none", null), StandardCharsets.UTF_8);
		assertTrue(missing, missing.contains("\"status\":404"));
	}

	@Test
	public void updateIsOfferedOnlyToOlderVersions() throws Exception {
		String older = new String(get("http://api.server.example/store-api/api/dlassist/upgrade?versionCode=1", null), StandardCharsets.UTF_8);
		String same = new String(get("http://api.server.example/store-api/api/dlassist/upgrade?versionCode=2", null), StandardCharsets.UTF_8);
		assertTrue(older, older.contains("\"success\":true"));
		assertTrue(same, same.contains("\"success\":false"));
	}

	@Test
	public void downloadsCarryTheirLength() throws Exception {
		HttpURLConnection[] conn = new HttpURLConnection[1];
		byte[] speed = get("http://api.tv.example/pangea/api/market/filemgr_apk.apk", conn);
		assertEquals(4194304, speed.length);
		assertEquals(4194304, conn[0].getContentLength());
		byte[] store = get("http://api.tv.appmarket.example/pangea/api/market/market_zhushou_apk.apk", conn);
		assertEquals(conn[0].getContentLength(), store.length);
		assertEquals('P', store[0]);
	}

	@Test
	public void postedGzipReportIsStoredAndAnsweredInGzip() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://sdk-report.example/log/batch").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = new GZIPOutputStream(c.getOutputStream())) {
			out.write("{\"sessionId\":\"s1\",\"cevents\":[{\"name\":\"u_test\"}]}".getBytes(StandardCharsets.UTF_8));
		}
		String reply = new String(read(new GZIPInputStream(c.getInputStream())), StandardCharsets.UTF_8);
		assertTrue(reply, reply.contains("\"code\":0"));
		List<String> stored = StoreServer.reports("/log/batch");
		assertTrue(stored.toString(), stored.get(stored.size() - 1).contains("u_test"));
		String readBack = new String(get("http://sdk-report.example/stub/reports?path=/log/batch", null), StandardCharsets.UTF_8);
		assertTrue(readBack, readBack.contains("u_test"));
	}

	private static byte[] get(String url, HttpURLConnection[] out) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (out != null) out[0] = c;
		assertEquals(200, c.getResponseCode());
		return read(c.getInputStream());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
