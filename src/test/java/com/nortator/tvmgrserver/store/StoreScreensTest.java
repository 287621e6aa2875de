package com.nortator.tvmgrserver.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.stubserver.StoreServer;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.fragment.JCZTFragment;
import com.nortator.tvmgrserver.ui.AppDetailActivity;
import com.nortator.tvmgrserver.ui.DetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.Callable;

/** The store screens against the replacement store server. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

	@Before
	public void startServer() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(StoreServer.start(0)));
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		StoreServer.stop();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	/** Shows the app from the server, downloads its APK on "download" and hands it to the installer. */
	static void downloadsAndInstalls(Activity activity, String apkName) throws Exception {
		TextView name = (TextView) activity.findViewById(R.id.tv_appname);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("TV Player", name.getText().toString());
		assertEquals(activity.getString(R.string.app_version_name, "1.2"),
				((TextView) activity.findViewById(R.id.tv_versionname)).getText().toString());
		Button button = (Button) activity.findViewById(R.id.btn_download);
		assertEquals(activity.getString(R.string.app_detail_btn_download), button.getText().toString());
		button.performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(apkName, apk.getName());
		assertTrue(apk.length() > 0);
		assertEquals(activity.getString(R.string.app_detail_btn_installing), button.getText().toString());
	}

	@Test
	public void detailShowsTheServersAppAndInstallsItsDownload() throws Exception {
		Intent in = new Intent().putExtra("pkg", "com.example.tvplayer");
		downloadsAndInstalls(Robolectric.buildActivity(DetailActivity.class, in).setup().get(), "com.example.tvplayer.apk");
	}

	@Test
	public void detailHandsItsDownloadToTheInstallerOnce() throws Exception {
		Intent in = new Intent().putExtra("pkg", "com.example.tvplayer");
		Activity activity = Robolectric.buildActivity(DetailActivity.class, in).setup().get();
		downloadsAndInstalls(activity, "com.example.tvplayer.apk");
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void oldDetailShowsTheServersAppAndInstallsItsDownload() throws Exception {
		Intent in = new Intent().putExtra("appurl", "http://store.example/api/interface?mod=detail&pkg=com.example.tvplayer");
		downloadsAndInstalls(Robolectric.buildActivity(AppDetailActivity.class, in).setup().get(), "com.example.tvplayer.apk");
	}

	@Test
	public void essentialAppsListTheCatalogue() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JCZTFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		RecyclerView list = (RecyclerView) host.findViewById(R.id.id_recyclerview_horizontal);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getItemCount());
		list.measure(0, 0);
		list.layout(0, 0, 1280, 240);
		assertEquals("TV Player", ((TextView) list.getChildAt(0).findViewById(R.id.appmanager_name)).getText().toString());
	}
}
