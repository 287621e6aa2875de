package com.nortator.tvmgrserver.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.view.View;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.fragment.CleanFragment;
import com.nortator.tvmgrserver.fragment.CleanScanFragment;
import com.nortator.tvmgrserver.tools.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The clean tab: scan of files, thumbnails and app caches on the host, then the clean deletes them. */
@RunWith(RobolectricTestRunner.class)
public class CleanTabTest {

	/**
	 * Advances the paused main looper by ms of fake time and runs the tasks that fall due.
	 * Background threads get no time from this, so the waits below also sleep for real.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Writes bytes zero bytes and creates missing parent folders. The scan totals these sizes.
	 */
	static File file(File dir, String name, int bytes) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[bytes]);
		}
		return f;
	}

	/** Installs an app whose cache holds the given bytes, as the package manager reports it. */
	static void installWithCache(long bytes) {
		PackageInfo withCache = new PackageInfo();
		withCache.packageName = "com.example.cached";
		withCache.applicationInfo = new ApplicationInfo();
		withCache.applicationInfo.packageName = withCache.packageName;
		PackageStats stats = new PackageStats(withCache.packageName);
		stats.cacheSize = bytes;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(withCache, stats);
	}

	/**
	 * Drains the looper first, so a child swap posted by a click or a broadcast is committed
	 * before the lookup. Returns null if no child is in the container.
	 */
	static Fragment childShowing(FragmentActivity activity, Fragment tab) {
		idle(0);
		return tab.getChildFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void scanFindsFilesAndCachesThenCleanDeletesThem() throws Exception {
		// Loaded here too, because this test hosts the tab in a plain FragmentActivity.
		System.loadLibrary("duoleclean"); // as ui/MainActivity, the tab's host, does
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		File apk = file(sd, "Download/old.apk", 3000);
		// Only the apk is backdated, by one hour (3600000 ms). The other files keep the current
		// time.
		apk.setLastModified(System.currentTimeMillis() - 3600000L);
		File log = file(sd, "app/run.log", 2000);
		File cached = file(sd, "app/img.cache/part1", 1000);
		File thumb = file(sd, "DCIM/.thumbnails/t1.jpg", 4000);
		installWithCache(5000);

		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		CleanScanFragment tab = new CleanScanFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// The child fragment is looked up only after the tab has been marked visible to the user.
		tab.setUserVisibleHint(true);
		View clean = childShowing(activity, tab).getView();
		clean.findViewById(R.id.rel_btn_start).performClick();
		// Scan and clean finish off the main thread. Each pass sleeps 50 ms for real and then
		// drains 200 ms of looper time, for at most 80 passes.
		for (int i = 0; i < 80 && clean.findViewById(R.id.rel_clean_result).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			idle(200);
		}
		assertEquals(View.VISIBLE, clean.findViewById(R.id.rel_clean_result).getVisibility());
		assertFalse(apk.exists() || log.exists() || cached.exists() || thumb.exists());
		long saved = (Long) PrefsUtil.getPreference(activity, "nortator_clean_size", 0L);
		// Lower bound: 10000 file bytes plus the 5000-byte app cache is 15000. ">=" allows for
		// anything else the scan finds on the host.
		assertTrue("saved " + saved, saved >= 3000 + 2000 + 1000 + 4000 + 5000);

		// a second clean within five minutes is refused
		idle(2000);
		// Only 2 s of looper time have passed, well inside the window, so the result view's button
		// must give the refusal.
		clean.findViewById(R.id.rel_btn_start_last).performClick();
		// The toast text is matched exactly, so any change to its wording breaks this assertion.
		assertEquals("\u5df2\u6e05\u7406\u5e72\u51c0 \u53ef\u653e\u5fc3\u4f7f\u7528", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dangerScanRunsOverInstalledAppsAndBackReturnsToClean() throws Exception {
		System.loadLibrary("duoleclean");
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.game";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		// Counted after the install, so the expected total includes the added package.
		int installed = RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0).size();

		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		CleanScanFragment tab = new CleanScanFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		tab.setUserVisibleHint(true);
		childShowing(activity, tab).getView().findViewById(R.id.rel_btn_ad_scan).performClick();
		Fragment scan = childShowing(activity, tab);
		// At most 40 passes, each with 20 ms of real sleep and 200 ms of looper time.
		for (int i = 0; i < 40 && scan.getView().findViewById(R.id.rl_result_safe).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			idle(200);
		}
		assertEquals(View.VISIBLE, scan.getView().findViewById(R.id.rl_result_safe).getVisibility());
		assertEquals("\u5171\u626b\u63cf" + installed + "\u6b3e\u5e94\u7528",
				((TextView) scan.getView().findViewById(R.id.tv_result_num)).getText().toString());

		// This action swaps the tab back to the clean child. childShowing idles first, so the
		// receiver runs before the check.
		activity.sendBroadcast(new Intent("com.nortator.tvmgrserver.ScanFragment"));
		assertTrue(childShowing(activity, tab) instanceof CleanFragment);
	}
}
