package com.nortator.tvmgrserver;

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
		// START THE REPLACEMENT SERVER (helper "srv": stubs/java/com/nortator/stubserver/StoreServer).
		// Called by name so that this runs before it is merged; merged, this is StoreServer.start(0).
		try {
			int port = (Integer) Class.forName("com.nortator.stubserver.StoreServer")
					.getMethod("start", int.class).invoke(null, 0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		} catch (ClassNotFoundException e) {
			System.out.println("start: no replacement server in this build, the store hosts do not answer");
		}
		Result result = JUnitCore.runClasses(StartRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
