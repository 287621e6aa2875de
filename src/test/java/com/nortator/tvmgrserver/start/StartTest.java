package com.nortator.tvmgrserver.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.nortator.stubserver.StoreServer;
import com.nortator.tvmgrserver.AccelerateBoxActivity;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.adapter.FragmentListAdapter;
import com.nortator.tvmgrserver.fragment.AccelerateFragment;
import com.nortator.tvmgrserver.fragment.CleanScanFragment;
import com.nortator.tvmgrserver.fragment.MyDeviceFragment;
import com.nortator.tvmgrserver.fragment.NetworkFragment;
import com.nortator.tvmgrserver.fragment.UninstallFragment;
import com.nortator.tvmgrserver.service.ShowBoxService;
import com.nortator.tvmgrserver.ui.AppStartActivity;
import com.nortator.tvmgrserver.ui.MainActivity;
import com.nortator.tvmgrserver.update.UpdateActivity;
import com.nortator.tvmgrserver.views.VerticalViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;

/** The start (splash, home, exit pop-up) and the screens behind the store server: update, box. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		StoreServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void startServer() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(StoreServer.start(0)));
	}

	/** Runs the main looper in step with the clock until an activity is started (at most 20 s). */
	private Intent nextActivity() throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}

	@Test
	public void launcherReachesHomeWhoseTabsCreateTheirPages() throws Exception {
		Robolectric.buildActivity(AppStartActivity.class).setup();
		Intent home = nextActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		VerticalViewPager pager = main.findViewById(R.id.main_viewpager);
		FragmentListAdapter adapter = (FragmentListAdapter) pager.getAdapter();
		int[] tabs = {R.id.fl_accelerate, R.id.fl_clean, R.id.fl_network, R.id.fl_uninstall, R.id.fl_mydevice};
		Class<?>[] pages = {AccelerateFragment.class, CleanScanFragment.class, NetworkFragment.class,
				UninstallFragment.class, MyDeviceFragment.class};
		assertEquals(5, adapter.getCount());
		for (int i = 4; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(i, pager.getCurrentItem());
			assertEquals(pages[i], adapter.getItem(i).getClass());
			assertTrue(adapter.getItem(i).getView() != null);
		}
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void exitPopupOpensTheStoreAtTheServersFirstExitApp() throws Exception {
		startServer();
		PackageInfo store = new PackageInfo();
		store.packageName = "com.nortator.tvos.appstore";
		shadowOf(app.getPackageManager()).installPackage(store);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 100 && exitPicList(main) == null; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PopupWindow exit = shadowOf(app).getLatestPopupWindow();
		exit.getContentView().findViewById(R.id.btn_immediate_experience).performClick();
		Intent detail = nextActivity();
		assertEquals("com.nortator.tvos.appstore.intentdispatch", detail.getAction());
		assertEquals("com.example.tvplayer", detail.getStringExtra("package_name"));
		assertTrue(!exit.isShowing());
	}

	private static Object exitPicList(MainActivity main) throws Exception {
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField("exitPicList");
		field.setAccessible(true);
		return field.get(main);
	}

	@Test
	public void serversUpdateIsDownloadedThenInstallAsked() throws Exception {
		startServer();
		Robolectric.buildActivity(AppStartActivity.class).setup();
		Intent offer = nextActivity();
		assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
		update.findViewById(R.id.bt_updata_now).performClick();
		Intent install = nextActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("com.android.packageinstaller", install.getPackage());   // the only one given the secret key
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertTrue(update.isFinishing());
	}

	@Test
	public void boxServiceShowsTheBoxThenClosesIt() throws Exception {
		startServer();
		ServiceController<ShowBoxService> box = Robolectric.buildService(ShowBoxService.class).create().startCommand(0, 1);
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(20));
		Intent show = nextActivity();
		assertEquals(AccelerateBoxActivity.class.getName(), show.getComponent().getClassName());
		AccelerateBoxActivity activity = Robolectric.buildActivity(AccelerateBoxActivity.class, show).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(box.get()).isStoppedBySelf());
	}
}
