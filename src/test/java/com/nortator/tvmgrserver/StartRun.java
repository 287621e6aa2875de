package com.nortator.tvmgrserver;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.tvmgrserver.phone.VendorServices;
import com.nortator.tvmgrserver.ui.AppStartActivity;
import com.nortator.tvmgrserver.update.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the app from its launcher activity until -Dstart.seconds have passed: the main looper runs
 * in step with the clock, started activities and services are created as Android would, and the
 * activity on screen is printed as it changes. Run by StartMain (not a test: surefire skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// start.seconds defaults to 60. The loop ends on wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 60);
		// stack mirrors the back stack with the top last. stopped holds the controllers already
		// paused and stopped, so no lifecycle step runs twice.
		List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
		Set<ActivityController<? extends Activity>> stopped = new HashSet<ActivityController<? extends Activity>>();
		Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
		VendorServices.register(app);
		// the TV's storage is the host's: StatFs gives a path's sizes once they are registered
		for (File path : new File[] {Environment.getDataDirectory(), Environment.getExternalStorageDirectory(), app.getFilesDir()}) {
			// StatFs counts in BLOCK_SIZE blocks, so the host's byte sizes are divided down.
			ShadowStatFs.registerStats(path, (int) (path.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
					(int) (path.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (path.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
		}
		// the TV's player plays whatever stream it is given: each lasts three minutes
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		// Callbacks already told, so each hears surfaceCreated only once, although the windows are
		// walked on every pass.
		Set<SurfaceHolder.Callback> surfacesTold = new HashSet<SurfaceHolder.Callback>();
		stack.add(Robolectric.buildActivity(AppStartActivity.class).setup());
		String shown = null;
		long shownSince = 0;
		int serviceStarts = 0;
		long last = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			String onScreen = stack.isEmpty() ? "(none: the app has closed)"
					: stack.get(stack.size() - 1).get().getClass().getName();
			if (!onScreen.equals(shown)) {
				System.out.println("start: on screen: " + onScreen);
				shown = onScreen;
				shownSince = System.currentTimeMillis();
			} else if (onScreen.equals(UpdateActivity.class.getName()) && System.currentTimeMillis() - shownSince > 5000) {
				// Nobody sits at this TV: after 5 s the viewer answers the update offer with "later".
				System.out.println("start: the viewer presses \"later\" on the update screen");
				stack.get(stack.size() - 1).get().findViewById(R.id.bt_not_updata).performClick();
				// MAX_VALUE keeps the press from repeating while the update screen stays on top. A
				// change of screen resets it.
				shownSince = Long.MAX_VALUE;
			}
			if (!stack.isEmpty()) {
				surfacesReady(stack.get(stack.size() - 1).get().getWindow().getDecorView(), surfacesTold);
			}
			for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
				surfacesReady(window, surfacesTold);
			}
			long now = System.currentTimeMillis();
			// The looper moves by the real time since the last pass, so posted delays fire as they
			// would on the device.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			// One started activity and one started service are taken per pass. Any more wait for
			// later passes.
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				Class<?> cls = componentClass(intent);
				if (cls != null && Activity.class.isAssignableFrom(cls)) {
					if (!stack.isEmpty()) {
						ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
						// Only a top not yet stopped is paused and stopped; add returns false when
						// it already was.
						if (stopped.add(top)) {
							top.pause().stop();
						}
					}
					stack.add(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup());
				} else {
					// Intents without a loadable Activity class are only logged.
					System.out.println("start: intent for another app: " + intent);
				}
			}
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				Class<?> cls = componentClass(service);
				if (cls != null && Service.class.isAssignableFrom(cls)) {
					// One controller per service class, so a second start reuses it. startId
					// counts up across all starts.
					if (!services.containsKey(cls)) {
						services.put(cls, Robolectric.buildService(cls.asSubclass(Service.class), service).create());
					}
					services.get(cls).withIntent(service).startCommand(0, ++serviceStarts);
				}
			}
			// Walked from the top down, so a removal doesn't shift indexes still to be visited.
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing()) {
					stack.remove(i);
					// A controller already stopped skips pause and stop and goes straight to
					// destroy.
					if (!stopped.remove(c)) {
						c.pause().stop();
					}
					c.destroy();
					// i == stack.size() means the finished activity was on top. Only then is the
					// new top restarted and resumed, and only if it had been stopped.
					if (i == stack.size() && i > 0 && stopped.remove(stack.get(i - 1))) {
						stack.get(i - 1).restart().resume();
					}
				}
			}
			// The sleep lets the app's background threads run between passes.
			Thread.sleep(10);
		}
	}

	/** As Android does once a surface is ready: each SurfaceView's holder callbacks hear surfaceCreated, then surfaceChanged. */
	private static void surfacesReady(View view, Set<SurfaceHolder.Callback> told) {
		if (view instanceof SurfaceView) {
			SurfaceView surface = (SurfaceView) view;
			// Each callback is told once: surfaceCreated first, then surfaceChanged with the
			// view's current size.
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				if (told.add(callback)) {
					callback.surfaceCreated(surface.getHolder());
					callback.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				surfacesReady(((ViewGroup) view).getChildAt(i), told);
			}
		}
	}

	/**
	 * Returns null for an intent without a component, or whose class can't be loaded here.
	 */
	private static Class<?> componentClass(Intent intent) {
		try {
			return intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
