package com.nortator.tvmgrserver.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.nortator.stubserver.StoreServer;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.entity.AppNetworkInfo;
import com.nortator.tvmgrserver.fragment.NetworkFragment;
import com.nortator.tvmgrserver.fragment.NetworkUpSpeedFragment;
import com.nortator.tvmgrserver.ui.NetworkDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** The network tab: speed test against the replacement server, speed-up, per-app traffic. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTabTest {

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	static void installInternetApp(String pkg, int uid) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.uid = uid;
		info.requestedPermissions = new String[] {"android.permission.INTERNET"};
		info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void speedTestFromTheTabSavesAnAverage() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(StoreServer.start(0)));
		try {
			NetworkFragment tab = new NetworkFragment();
			FragmentActivity activity = host(tab);
			tab.setUserVisibleHint(true);
			idle(0);
			tab.getView().findViewById(R.id.btn_start_networktest).performClick();
			idle(0);
			for (int i = 0; i < 32; i++) {
				Thread.sleep(40);
				idle(500);
			}
			float saved = activity.getSharedPreferences("testspeed_data", Context.MODE_PRIVATE).getFloat("speed_data", 0f);
			assertTrue("average " + saved, saved > 0f);
			assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.lin_result).getVisibility());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			StoreServer.stop();
		}
	}

	@Test
	public void speedUpKillsABackgroundAppHoldingInternet() throws Exception {
		installInternetApp("com.example.player", 10070);
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo("com.example.player", 4242, null);
		proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(proc));

		NetworkUpSpeedFragment upSpeed = new NetworkUpSpeedFragment();
		host(upSpeed);
		for (int i = 0; i < 50 && !ShadowProcess.wasKilled(4242); i++) {
			Thread.sleep(50);
		}
		assertTrue(ShadowProcess.wasKilled(4242));
		assertEquals("com.example.player", shadowOf(am).getBackgroundPackage());
		idle(60000);
		assertEquals(View.VISIBLE, upSpeed.getView().findViewById(R.id.rel_result).getVisibility());
	}

	@Test
	public void speedUpShowsItsResultAfterTheScreenLeftAndCameBack() throws Exception {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		NetworkUpSpeedFragment upSpeed = new NetworkUpSpeedFragment();
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, upSpeed).commit();
		controller.get().getSupportFragmentManager().executePendingTransactions();
		controller.pause().stop().restart().start().resume();
		idle(60000);
		assertEquals(View.VISIBLE, upSpeed.getView().findViewById(R.id.rel_result).getVisibility());
	}

	@Test
	public void detailListShowsTheAppsWithTrafficInTheStatsFile() throws Exception {
		installInternetApp("com.example.radio", 10071);
		installInternetApp("com.example.quiet", 10072);
		File stats = File.createTempFile("stats", null); // the TV kernel's /proc/net/xt_qtaguid/stats
		Files.write(stats.toPath(), ("idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes tx_packets\n"
				+ "2 wlan0 0x0 10071 0 5000 10 3000 8\n").getBytes());
		NetworkFragment tab = new NetworkFragment();
		FragmentActivity activity = host(tab);
		tab.setUserVisibleHint(true);
		idle(0);
		tab.getView().findViewById(R.id.rel_app_networkinfo).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NetworkDetailActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<NetworkDetailActivity> controller = Robolectric.buildActivity(NetworkDetailActivity.class, next);
		ReflectionHelpers.setField(controller.get(), "statsPath", stats.getPath());
		NetworkDetailActivity detail = controller.setup().get();
		ListView list = (ListView) detail.findViewById(R.id.lv_data);
		for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			idle(0);
		}
		AppNetworkInfo radio = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AppNetworkInfo app = (AppNetworkInfo) list.getAdapter().getItem(i);
			radio = "com.example.radio".equals(app.getPackageName()) ? app : radio;
			assertNotEquals("com.example.quiet", app.getPackageName());
		}
		assertEquals(5000, radio.getDownload());
		assertEquals(3000, radio.getUpload());
	}
}
