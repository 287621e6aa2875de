package com.nortator.tvmgrserver.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nortator.stubserver.StoreServer;
import com.nortator.tvmgrserver.TVManagerService;
import com.nortator.tvmgrserver.download.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/** A push app of the store's silent-install list is downloaded and its install started. */
@RunWith(RobolectricTestRunner.class)
public class PushInstallTest {

	@Test
	public void pushAppIsDownloadedAndInstallStarted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(StoreServer.start(0)));
		// Creating TVManagerService is all it takes to fetch the push list. This polls for up to 5
		// s for a DownloadService start and skips other services.
		ServiceController<TVManagerService> tv = Robolectric.buildService(TVManagerService.class).create();
		try {
			Intent download = null;
			for (int i = 0; i < 100 && download == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				Intent started = shadowOf(app).getNextStartedService();
				if (started != null && started.getComponent() != null
						&& started.getComponent().getClassName().equals(DownloadService.class.getName())) {
					download = started;
				}
			}
			assertTrue(download.getStringExtra("download_url").endsWith(".apk"));
			// Robolectric does not run started services, so the download is built from the
			// recorded intent and run by hand.
			Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
			Intent install = null;
			for (int i = 0; i < 100 && install == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				install = shadowOf(app).getNextStartedActivity();
			}
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			// The service is destroyed before the server stops. The proxy properties are cleared
			// because they are global to the JVM.
			tv.destroy();
			StoreServer.stop();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
