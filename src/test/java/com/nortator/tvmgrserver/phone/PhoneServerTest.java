package com.nortator.tvmgrserver.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.nortator.tvmgrserver.TVManagerService;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.control.RemoteService;
import com.nortator.tvmgrserver.server.ServerJobsTest;
import com.nortator.tvmgrserver.launcher.applist.AppListManager;
import com.nortator.tvmgrserver.launcher.receiver.LauncherModel;
import com.nortator.tvmgrserver.messaging.HeartbeatMonitor;
import com.nortator.tvmgrserver.ui.PictureShowActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The phone's side: framed commands on 53719 (21 the download window, 25/22 typed text), UDP discovery on 13141, the heartbeat timeout. */
@RunWith(RobolectricTestRunner.class)
public class PhoneServerTest {
	private Application app;
	private ServiceController<TVManagerService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		VendorServices.register(app);
		service = Robolectric.buildService(TVManagerService.class).create();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() throws Exception {
		service.destroy();
		// the selector thread releases port 53719 on its next select: the next test binds it again
		for (int i = 0; i < 100; i++) {
			try (ServerSocket next = new ServerSocket()) {
				next.setReuseAddress(true);
				next.bind(new InetSocketAddress(53719));
				break;
			} catch (IOException busy) {
				Thread.sleep(20);
			}
		}
	}

	@Test
	public void commandsAreAnswered() throws Exception {
		PackageInfo player = new PackageInfo();
		player.packageName = "com.example.player";
		player.applicationInfo = new ApplicationInfo();
		player.applicationInfo.packageName = player.packageName;
		player.applicationInfo.publicSourceDir = "/data/app/player.apk";
		shadowOf(app.getPackageManager()).installPackage(player);
		try (Socket phone = connect()) {
			OutputStream out = phone.getOutputStream();
			InputStream in = phone.getInputStream();
			out.write(frame(60, "", "".getBytes()));
			assertReply(in, "61", String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode));

			out.write(frame(1, "", "".getBytes()));
			JSONObject apps = new JSONObject(assertReply(in, "1", null));
			assertTrue(apps.has("apps") && apps.getJSONObject("sdInfo").has("total"));

			out.write(frame(7, "", "com.example.player".getBytes()));
			assertReply(in, "7", "2010");
			assertEquals("key BACK", ShadowLog.getLogsForTag("CtrlService").get(0).msg);

			out.write(frame(90, "", "".getBytes()));
			assertReply(in, "91", "");

			byte[] picture = "a small picture".getBytes();
			out.write(frame(3, "p.jpg", picture));
			File saved = new File(TVMgrApplication.picDirPath, "p.jpg");
			for (int i = 0; i < 50 && saved.length() < picture.length; i++) {
				Thread.sleep(100);
			}
			assertEquals(new String(picture), new String(Files.readAllBytes(saved.toPath())));
			Intent show = shadowOf(app).getNextStartedActivity();
			assertEquals(PictureShowActivity.class.getName(), show.getComponent().getClassName());
			assertEquals(saved.getPath(), show.getStringExtra("filepath"));
		}
	}

	@Test
	public void installAndRemovalBroadcastsReachThePhone() throws Exception {
		try (Socket phone = connect()) {
			phone.getOutputStream().write(frame(60, "", new byte[0]));
			assertReply(phone.getInputStream(), "61", null);
			PackageInfo game = new PackageInfo();
			game.packageName = "com.example.game";
			game.applicationInfo = new ApplicationInfo();
			game.applicationInfo.packageName = game.packageName;
			game.applicationInfo.publicSourceDir = "/data/app/game.apk";
			shadowOf(app.getPackageManager()).installPackage(game);
			ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
			// Robolectric registers a manifest receiver with its actions only, so a broadcast with package data
			// reaches it only when addressed to it, as Android delivers to each manifest receiver that matches.
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
					.setClass(app, LauncherModel.class));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(assertReply(phone.getInputStream(), "15", null).contains("com.example.game"));
			// the install task stores the app after telling the phone
			for (int i = 0; i < 100 && new AppListManager().getUninstallInfo("com.example.game").length() == 0; i++) {
				Thread.sleep(20);
			}
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game"))
					.setClass(app, LauncherModel.class));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(assertReply(phone.getInputStream(), "16", null).contains("com.example.game"));
		}
	}

	@Test
	public void silentPhoneIsDropped() throws Exception {
		Field period = HeartbeatMonitor.class.getDeclaredField("heartbeatPeriodMs");
		period.setAccessible(true);
		int old = period.getInt(null);
		period.setInt(null, 300);
		try (Socket phone = connect()) {
			phone.setSoTimeout(5000);
			int got;
			try {
				got = phone.getInputStream().read();
			} catch (IOException reset) {
				got = -1;
			}
			assertEquals(-1, got);
		} finally {
			period.setInt(null, old);
		}
		// handler 30's message follows the drop: it closes the remote overlay
		Intent dismiss = null;
		for (int i = 0; i < 50 && (dismiss == null || dismiss.getComponent() == null); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			dismiss = shadowOf(app).getNextStartedService();
		}
		assertEquals(RemoteService.class.getName(), dismiss.getComponent().getClassName());
		assertEquals("dismiss", new JSONObject(dismiss.getStringExtra("content")).getString("type"));
	}

	@Test
	public void discoveryIsAnswered() throws Exception {
		try (DatagramSocket phone = new DatagramSocket(null)) {
			phone.setReuseAddress(true);
			phone.bind(new InetSocketAddress(13142));
			phone.setSoTimeout(5000);
			byte[] ask = "mgr_server".getBytes();
			phone.send(new DatagramPacket(ask, ask.length, InetAddress.getLoopbackAddress(), 13141));
			DatagramPacket answer = new DatagramPacket(new byte[256], 256);
			phone.receive(answer);
			assertEquals("mgr_server///" + Build.MODEL.toLowerCase(),
					new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
		}
	}

	private ShadowWindowManagerImpl windows() {
		return Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
	}

	private Intent started(Class<?> service) throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent != null && intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		throw new AssertionError("not started: " + service.getName());
	}

	@Test
	public void command21ShowsTheDownloadWindowAndInstallsTheFileManager() throws Exception {
		ServerJobsTest.startServer();
		try (Socket phone = connect()) {
			phone.getOutputStream().write(frame(21, "", new byte[0]));
			Intent show = started(TVManagerService.class);
			assertEquals("show", show.getStringExtra("download"));
			service.get().onStartCommand(show, 0, 2);
			assertEquals(1, windows().getViews().size());
			Intent install = null;
			for (int i = 0; i < 200 && install == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				install = shadowOf(app).getNextStartedActivity();
			}
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(4194304, new File(install.getData().getPath()).length());
			assertTrue(windows().getViews().isEmpty());
		} finally {
			ServerJobsTest.stopServer();
		}
	}

	@Test
	public void commands25ShowAndCloseTheTextAnd22BroadcastsIt() throws Exception {
		try (Socket phone = connect()) {
			OutputStream out = phone.getOutputStream();
			out.write(frame(25, "", "hello tv".getBytes()));
			ServiceController<RemoteService> remote = Robolectric.buildService(RemoteService.class,
					started(RemoteService.class)).create().startCommand(0, 1);
			assertEquals("hello tv", ((TextView) windows().getViews().get(0)).getText().toString());
			out.write(frame(25, "", "{\"type\":\"dismiss\"}".getBytes()));
			remote.withIntent(started(RemoteService.class)).startCommand(0, 2);
			assertTrue(windows().getViews().isEmpty());
			assertTrue(shadowOf(remote.get()).isStoppedBySelf());

			out.write(frame(22, "", "abc".getBytes()));
			Intent key = null;
			for (int i = 0; i < 100 && key == null; i++) {
				Thread.sleep(50);
				for (Intent sent : shadowOf(app).getBroadcastIntents()) {
					if ("com.example.input.ime.keyevent".equals(sent.getAction())) {
						key = sent;
					}
				}
			}
			assertEquals("abc", key.getStringExtra("content"));
		}
	}

	public static Socket connect() throws IOException {
		Socket phone = new Socket("127.0.0.1", 53719);
		phone.setSoTimeout(10000);
		return phone;
	}

	/** content-length counts the whole frame, its own digits included. */
	public static byte[] frame(int type, String self, byte[] body) {
		String rest = "content-type:" + type + "self-field:" + self + "\r\n\r\n";
		int base = "content-length:".length() + rest.length() + body.length;
		int length = base;
		while (base + String.valueOf(length).length() != length) {
			length = base + String.valueOf(length).length();
		}
		byte[] head = ("content-length:" + length + rest).getBytes();
		byte[] frame = new byte[head.length + body.length];
		System.arraycopy(head, 0, frame, 0, head.length);
		System.arraycopy(body, 0, frame, head.length, body.length);
		return frame;
	}

	/** Reads one reply, checks its type (and body when given), returns the body. */
	public static String assertReply(InputStream in, String type, String body) throws IOException {
		StringBuilder head = new StringBuilder();
		while (!head.toString().endsWith("\r\n\r\n")) {
			head.append((char) in.read());
		}
		int typePos = head.indexOf("content-type:");
		assertEquals(type, head.substring(typePos + 13, head.length() - 4));
		byte[] data = new byte[Integer.parseInt(head.substring(15, typePos)) - head.length()];
		new DataInputStream(in).readFully(data);
		String text = new String(data, StandardCharsets.UTF_8);
		if (body != null) {
			assertEquals(body, text);
		}
		return text;
	}
}
