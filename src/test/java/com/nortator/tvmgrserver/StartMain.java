package com.nortator.tvmgrserver;

import java.io.IOException;

import com.nortator.stubserver.StoreServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: the replacement server for the store, download and report hosts, then the app under
 * Robolectric (StartRun) for -Dstart.seconds.
 * mvn -q test-compile exec:exec@start -Dstart.seconds=60
 */
public class StartMain {
	public static void main(String[] args) throws Exception {
		// The replacement server answers on port 80 of 127.0.0.1, where the JVM's hosts file sends the
		// code's host names; where port 80 can't be had, on a free port behind the JVM's HTTP proxy.
		try {
			// stub.port overrides 80. An IOException, such as being refused port 80, switches to
			// proxy mode.
			StoreServer.start(Integer.getInteger("stub.port", 80));
		} catch (IOException e) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			// Port 0 makes the server pick a free port, and start returns that port's number for
			// the proxy setting.
			System.setProperty("http.proxyPort", String.valueOf(StoreServer.start(0)));
		}
		Result result = JUnitCore.runClasses(StartRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit code 1 on any failure, so the exec step fails too.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
