package com.nortator.tvmgrserver.clean;

import static com.nortator.tvmgrserver.clean.CleanTabTest.file;
import static com.nortator.tvmgrserver.clean.CleanTabTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortator.tvmgrserver.IntentDispatchActivity;
import com.nortator.tvmgrserver.LetvCleanActivity;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.RubbishCleanActivity;
import com.nortator.tvmgrserver.TVManagerService;
import com.nortator.tvmgrserver.messaging.HandlerRegistry;
import com.nortator.tvmgrserver.phone.PhoneServerTest;
import com.nortator.tvmgrserver.phone.VendorServices;
import com.nortator.tvmgrserver.service.AKeyCleanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.net.Socket;

/** The clean jobs started from outside the home screen: the phone's one-key clean, typeId 103, the old clean screen. */
@RunWith(RobolectricTestRunner.class)
public class OutsideCleanTest {

	@Test
	public void phoneOneKeyCleanShowsCleansAndSendsPercent() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Placed in HandlerRegistry.apkDir under external storage and backdated one day (86400000
		// ms).
		File oldDownload = file(new File(Environment.getExternalStorageDirectory(), HandlerRegistry.apkDir), "old.apk", 1000);
		oldDownload.setLastModified(System.currentTimeMillis() - 86400000L);
		Application app = RuntimeEnvironment.getApplication();
		VendorServices.register(app);
		ServiceController<TVManagerService> server = Robolectric.buildService(TVManagerService.class).create();
		// Lets the service's posted startup work run before the phone connects.
		idle(0);
		try (Socket phone = PhoneServerTest.connect()) {
			// A type-9 frame with empty fields. The rest of the test requires that this leads to
			// AKeyCleanService being started.
			phone.getOutputStream().write(PhoneServerTest.frame(9, "", "".getBytes()));
			Intent start = new Intent();
			// getNextStartedService pops one intent per call, so other services are skipped and
			// the last non-null intent is kept. At most 50 polls of 20 ms.
			for (int i = 0; i < 50 && !AKeyCleanService.class.getName().equals(start.getComponent() == null ? null : start.getComponent().getClassName()); i++) {
				Thread.sleep(20);
				Intent next = shadowOf(app).getNextStartedService();
				start = next == null ? start : next;
			}
			assertEquals(AKeyCleanService.class.getName(), start.getComponent().getClassName());
			// Built from the captured intent, so the service sees the same extras. The start id is
			// 1.
			ServiceController<AKeyCleanService> clean = Robolectric.buildService(AKeyCleanService.class, start).create().startCommand(0, 1);
			WindowManager windows = (WindowManager) app.getSystemService("window");
			// The first view added to the window manager is taken as the service's SurfaceView.
			SurfaceView circle = (SurfaceView) ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().get(0);
			// Robolectric never creates the surface, so its callbacks are called by hand.
			for (SurfaceHolder.Callback callback : shadowOf(circle).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(circle.getHolder());
			}
			// Up to 100 passes of 500 ms, which is 50 s of looper time.
			for (int i = 0; i < 100 && !shadowOf(clean.get()).isStoppedBySelf(); i++) {
				idle(500);
			}
			// The overlay must be removed from the window manager by the time the service stops
			// itself.
			assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().isEmpty());
			assertFalse(oldDownload.exists());
			assertTrue(shadowOf(clean.get()).isStoppedBySelf());
			// parseInt only checks that the reply body is an integer. It throws
			// NumberFormatException otherwise.
			Integer.parseInt(PhoneServerTest.assertReply(phone.getInputStream(), "50", null));
		} finally {
			server.destroy();
		}
	}

	@Test
	public void typeId103ScansCleansAndShowsSize() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		File apk = file(sd, "Download/old.apk", 3000);
		apk.setLastModified(System.currentTimeMillis() - 3600000L);
		// With 1024-based megabytes, the 2 MiB log plus the 1 MiB cache shows as 3.00MB. Adding
		// the 3000-byte apk gives 3148728 bytes, which still rounds to 3.00.
		File log = file(sd, "app/run.log", 2048 * 1024);
		CleanTabTest.installWithCache(1024 * 1024);

		Intent outside = new Intent().putExtra("from", "launcher").putExtra("typeId", "103");
		IntentDispatchActivity dispatch = Robolectric.buildActivity(IntentDispatchActivity.class, outside).setup().get();
		Intent next = shadowOf(dispatch).getNextStartedActivity();
		assertEquals(LetvCleanActivity.class.getName(), next.getComponent().getClassName());
		LetvCleanActivity screen = Robolectric.buildActivity(LetvCleanActivity.class, next).setup().get();
		View result = screen.findViewById(R.id.rela_clean_bottom);
		View circle = screen.findViewById(R.id.letv_cleanview);
		// The canvas matches the view's laid-out size. Drawing into it each pass stands in for
		// real frames.
		Canvas display = new Canvas(Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 100 && result.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			idle(200);
			circle.draw(display); // the host draws no frames
		}
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals("3.00MB", ((TextView) screen.findViewById(R.id.clean_size)).getText().toString());
		assertFalse(apk.exists() || log.exists());
	}

	@Test
	public void oldCleanScreenScansToItsResultAndLeaves() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		file(sd, "Download/old.apk", 3000).setLastModified(System.currentTimeMillis() - 3600000L);
		file(sd, "app/run.log", 2000);

		RubbishCleanActivity screen = Robolectric.buildActivity(RubbishCleanActivity.class).setup().get();
		// The scan fills these fields off the main thread, so only real time is waited here, for
		// at most 50 passes of 20 ms.
		for (int i = 0; i < 50 && (screen.apkSize == 0 || screen.cacheFileSize == 0); i++) {
			Thread.sleep(20);
		}
		// Runs the UI updates posted by the scan.
		idle(0);
		assertEquals(3000, screen.apkSize);
		assertEquals(2000, screen.cacheFileSize);
		// 10.5 s of looper time. The screen must have finished itself by then.
		idle(10500);
		assertTrue(screen.isFinishing());
	}
}
