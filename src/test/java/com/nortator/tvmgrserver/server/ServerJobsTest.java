package com.nortator.tvmgrserver.server;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.nortator.stubserver.StoreServer;
import com.nortator.tvmgrserver.AboutActivity;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.entity.LoadingModel;
import com.nortator.tvmgrserver.ui.AppStartActivity;
import com.nortator.tvmgrserver.ui.MainActivity;
import com.nortator.tvmgrserver.update.UpdateActivity;
import com.nortator.tvmgrserver.update.model.UpdateInfoModel;
import com.nortator.tvmgrserver.utils.RSAUtil;
import com.nortator.tvmgrserver.utils.XmlMetaDataUtil;
import com.ralsatro.statis.Statis;
import com.ralsatro.statis.app.TimeManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.time.Duration;

/** Jobs that only talk to the store/report server: statistics batches, the splash's loading picture, About's update check. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private final String channel = XmlMetaDataUtil.channelName;

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@After
	public void tearDown() {
		stopServer();
		XmlMetaDataUtil.channelName = channel;
	}

	/** Points the app's hosts at the replacement server on a free port. */
	public static void startServer() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(StoreServer.start(0)));
	}

	public static void stopServer() {
		StoreServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void tabEventAndPageEndReachTheReportServerInABatch() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.fl_clean).performClick();
		controller.pause();
		boolean sent = false;
		for (int i = 0; i < 100 && !sent; i++, idle()) {
			String reports = StoreServer.reports("/log/batch").toString();
			sent = reports.contains("HomePage_Clean") && reports.contains("\"pgt\":\"1\"");
		}
		assertTrue(StoreServer.reports(null).toString(), sent);
	}

	@Test
	public void eventOfAFailedUploadReachesTheServerWithTheNextOne() throws Exception {
		StoreServer.stop();   // the report host is down
		Statis.onEvent("Sent_While_Down");
		Thread.sleep(1500);
		startServer();
		Statis.onEvent("Sent_After");
		boolean sent = false;
		for (int i = 0; i < 100 && !sent; i++, idle()) {
			sent = StoreServer.reports("/log/batch").toString().contains("Sent_While_Down");
		}
		assertTrue(StoreServer.reports(null).toString(), sent);
	}

	/** Once the clock is found two hours behind the server's, a batch's proofed time (pvt) is its device time plus that. */
	@Test
	public void batchOfACalibratedSkewedClockCarriesTheProofedTime() throws Exception {
		ReflectionHelpers.setField(TimeManager.get(), "mProofedDiff", 7200000L);
		try {
			Statis.onEvent("Sent_Calibrated");
			String body = null;
			for (int i = 0; i < 100 && body == null; i++, idle()) {
				for (String report : StoreServer.reports("/log/batch")) {
					body = report.contains("Sent_Calibrated") ? report : body;
				}
			}
			JSONObject batch = new JSONObject(body);
			assertEquals(7200000, batch.getLong("pvt") - batch.getLong("dvt"), 1000);
		} finally {
			ReflectionHelpers.setField(TimeManager.get(), "mProofedDiff", 0L);
		}
	}

	/** The home screen's ad loader asks with a key pair of the device's own, made on first use and kept in private files. */
	@Test
	public void adLoaderUsesAKeyPairMadeAndKeptOnTheDevice() throws Exception {
		ReflectionHelpers.setStaticField(RSAUtil.class, "mKeyPair", null);
		Robolectric.buildActivity(MainActivity.class).setup();
		KeyPair kept = null;   // read back from the private files once the loader has written it whole
		for (int i = 0; i < 100 && kept == null; i++, idle()) {
			kept = RSAUtil.getKeyPair();
		}
		assertEquals(RSAUtil.getInstance().getPublic(), kept.getPublic());
	}

	/** The "haixin" channel skips the update check (the server's update would win), so the picture decides. */
	@Test
	public void splashShowsTheServersLoadingPictureThenGoesHome() throws Exception {
		XmlMetaDataUtil.channelName = "haixin";
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		java.lang.reflect.Field field = AppStartActivity.class.getDeclaredField("loadingModel");
		field.setAccessible(true);
		for (int i = 0; i < 100 && field.get(splash) == null; i++) {
			idle();
		}
		assertEquals("http://api.server.example/store-api/img/loading.png", ((LoadingModel) field.get(splash)).getImgUrl());
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_loading_bg).getVisibility());
		Intent home = null;
		for (int i = 0; i < 150 && home == null; i++, idle()) {
			home = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aboutsCheckUpdateOffersTheServersVersion() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.btn_checkupdate).performClick();
		Intent offer = null;
		for (int i = 0; i < 100 && offer == null; i++, idle()) {
			offer = shadowOf(about).getNextStartedActivity();
		}
		assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals("1.1", ((UpdateInfoModel) offer.getSerializableExtra("data")).versionName);
	}
}
