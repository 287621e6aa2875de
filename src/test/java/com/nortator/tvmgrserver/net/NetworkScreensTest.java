package com.nortator.tvmgrserver.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.stubserver.StoreServer;
import com.nortator.tvmgrserver.ConnectWifiActivity;
import com.nortator.tvmgrserver.IntentDispatchActivity;
import com.nortator.tvmgrserver.LetvNetworkUpActivity;
import com.nortator.tvmgrserver.LetvSpeedTestActivity;
import com.nortator.tvmgrserver.NetworkTestActivity;
import com.nortator.tvmgrserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** The network screens reached from outside, and the Wi-Fi screen. */
@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Intent dispatch(String typeId) {
		Intent in = new Intent().putExtra("from", "launcher").putExtra("typeId", typeId);
		Activity dispatcher = Robolectric.buildActivity(IntentDispatchActivity.class, in).setup().get();
		Intent next = shadowOf(dispatcher).getNextStartedActivity();
		assertEquals("launcher", next.getStringExtra("type"));
		return next;
	}

	@Test
	public void typeId104RunsTheSpeedTestToItsBandwidth() throws Exception {
		Intent next = dispatch("104");
		assertEquals(LetvSpeedTestActivity.class.getName(), next.getComponent().getClassName());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(StoreServer.start(0)));
		try {
			Activity test = Robolectric.buildActivity(LetvSpeedTestActivity.class, next).setup().get();
			for (int i = 0; i < 32; i++) {
				Thread.sleep(60);
				idle(500);
			}
			assertEquals(View.VISIBLE, test.findViewById(R.id.rel_result).getVisibility());
			assertTrue(((TextView) test.findViewById(R.id.tv_bandwidth)).getText().toString().endsWith("M"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			StoreServer.stop();
		}
	}

	@Test
	public void typeId105RunsTheSpeedUpToItsResult() throws Exception {
		Intent next = dispatch("105");
		assertEquals(LetvNetworkUpActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<LetvNetworkUpActivity> controller = Robolectric.buildActivity(LetvNetworkUpActivity.class, next).setup();
		controller.windowFocusChanged(true);
		idle(5000);
		LetvNetworkUpActivity up = controller.get();
		assertFalse(((TextView) up.findViewById(R.id.textview_network_center_title)).getText().toString().isEmpty());
		assertEquals(View.VISIBLE, up.findViewById(R.id.rel_center_layresult).getVisibility());
	}

	@Test
	public void networkTestPingsItsHostsToAnAverageAndVerdicts() throws Exception {
		NetworkTestActivity test = Robolectric.buildActivity(NetworkTestActivity.class).setup().get();
		View decor = test.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		View result = test.findViewById(R.id.lin_result);
		// The page-in animation, which starts the test, runs only while frames are drawn.
		for (int i = 0; i < 400 && result.getVisibility() != View.VISIBLE; i++) {
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(canvas);
			idle(200);
			Thread.sleep(50);
		}
		assertEquals(View.VISIBLE, result.getVisibility());
		assertFalse(((TextView) test.findViewById(R.id.tv_avgspeed)).getText().toString().isEmpty());
		assertEquals("MB/S", ((TextView) test.findViewById(R.id.tv_unit)).getText().toString());
		assertEquals(test.getString(R.string.super_definition), ((TextView) test.findViewById(R.id.tv_video_result)).getText().toString());
		for (int id : new int[] { R.id.tv_app_result, R.id.tv_chat_result, R.id.tv_music_result, R.id.tv_news_result }) {
			assertEquals(test.getString(R.string.fluent), ((TextView) test.findViewById(id)).getText().toString());
		}
	}

	@Test
	public void wifiCloseButtonTurnsWifiOff() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		ConnectWifiActivity activity = Robolectric.buildActivity(ConnectWifiActivity.class).setup().get();
		activity.findViewById(R.id.btn_wifi_cancel).performClick();
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void networkTestFinishingBeforeItsTimerStillShowsTheAverage() throws Exception {
		NetworkTestActivity test = Robolectric.buildActivity(NetworkTestActivity.class).setup().get();
		View decor = test.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		TextView time = (TextView) test.findViewById(R.id.tv_time);
		for (int i = 0; i < 400 && time.getText().length() == 0; i++) {
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(canvas);
			idle(200);
			Thread.sleep(50);
		}
		// The pings have begun; the clock stands still from here, so every host ends before the 15 s timer.
		View result = test.findViewById(R.id.lin_result);
		for (int i = 0; i < 800 && result.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			idle(0);
		}
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals(View.VISIBLE, test.findViewById(R.id.tv_avgspeed).getVisibility());
		assertFalse(((TextView) test.findViewById(R.id.tv_avgspeed)).getText().toString().isEmpty());
	}

	@Test
	public void wifiScreenListsScanResultsAndConnects() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		ScanResult home = new ScanResult();
		home.SSID = "HomeNet";
		home.capabilities = "[ESS]";
		home.level = -45;
		shadowOf(wifi).setScanResults(Collections.singletonList(home));

		ConnectWifiActivity activity = Robolectric.buildActivity(ConnectWifiActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_wifi);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Dialog connecting = ShadowDialog.getLatestDialog();
		assertTrue(connecting.isShowing());

		for (int i = 0; i < 50 && shadowOf(wifi).getLastEnabledNetwork() == null; i++) {
			Thread.sleep(50);
		}
		int id = shadowOf(wifi).getLastEnabledNetwork().first;
		assertEquals("\"HomeNet\"", wifi.getConfiguredNetworks().get(0).SSID);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setNetworkId(id);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		for (int i = 0; i < 50 && connecting.isShowing(); i++) {
			activity.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
			Thread.sleep(50);
			idle(0);
		}
		assertFalse(connecting.isShowing());
	}
}
