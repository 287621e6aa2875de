package com.nortator.tvmgrserver.uninst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.fragment.AppUninstallFragment;
import com.nortator.tvmgrserver.server.ServerJobsTest;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.views.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/** The paged uninstall grid (MainActivity's choice below API 21) and the upgrade/uninstall dialog. */
@RunWith(RobolectricTestRunner.class)
public class UninstallGridTest {

	@Before
	public void setUp() throws Exception {
		ServerJobsTest.startServer();
	}

	@After
	public void tearDown() {
		ServerJobsTest.stopServer();
	}

	@Test
	public void gridPagesByDpadAndUninstallsTheClickedPackage() throws Exception {
		for (int i = 0; i < 9; i++) {
			UninstallFragmentTest.installApp("com.example.app" + i, "App" + i);
		}
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AppUninstallFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		UninstallFragmentTest.idleUntilLoaded(activity.findViewById(R.id.lin_loading));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.myviewpager);
		GridView first = (GridView) pager.findViewWithTag(0);
		assertEquals(8, first.getAdapter().getCount());
		first.requestFocus();
		first.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		GridView second = (GridView) pager.findViewWithTag(1);
		assertEquals(1, second.getAdapter().getCount());
		String label = ((TextView) second.getAdapter().getView(0, null, second).findViewById(R.id.tvAppName)).getText().toString();
		second.performItemClick(null, 0, 0);
		Intent delete = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example." + label.toLowerCase(), delete.getDataString());
	}

	@Test
	public void dialogShowsLabelVersionAndApkSizeAndUninstallsThePackage() throws Exception {
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chess.apk");
		try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
			file.setLength(1572864);
		}
		UninstallFragmentTest.installApp("com.example.chess", "Chess");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.example.chess")
				.applicationInfo.publicSourceDir = apk.getPath();
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AppInfo app = new AppManager(activity).getAllUserApps().get(0);
		CustomDialog dialog = new CustomDialog(activity, R.style.custom_dialog, app, null);
		dialog.show();
		assertEquals("Chess", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(activity.getString(R.string.dialog_current_version_name, "1.0"),
				((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
		assertEquals(activity.getString(R.string.dialog_app_size, "1.50MB"),
				((TextView) dialog.findViewById(R.id.tv_size)).getText().toString());
		dialog.findViewById(R.id.btn_uninstall).performClick();
		assertEquals("package:com.example.chess", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
