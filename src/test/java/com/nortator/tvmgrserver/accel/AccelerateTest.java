package com.nortator.tvmgrserver.accel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.nortator.tvmgrserver.AKeyAccelerateActivity;
import com.nortator.tvmgrserver.AccelerateBallActivity;
import com.nortator.tvmgrserver.IntentDispatchActivity;
import com.nortator.tvmgrserver.LetvAccelerateActivity;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.server.ServerJobsTest;
import com.nortator.tvmgrserver.applistener.AppService;
import com.nortator.tvmgrserver.fragment.AccelerateFragment;
import com.nortator.tvmgrserver.service.AccelerateService;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** Speed-up jobs against the host's running processes: a background one is killed, a visible one kept. */
@RunWith(RobolectricTestRunner.class)
public class AccelerateTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static RunningAppProcessInfo process(String name, int pid, int importance) {
        RunningAppProcessInfo info = new RunningAppProcessInfo(name, pid, new String[] {name});
        info.importance = importance;
        return info;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    private Intent dispatch(String typeId) {
        Intent intent = new Intent().putExtra("from", "launcher").putExtra("typeId", typeId);
        Activity dispatcher = Robolectric.buildActivity(IntentDispatchActivity.class, intent).create().get();
        assertTrue(dispatcher.isFinishing());
        return shadowOf(dispatcher).getNextStartedActivity();
    }

    @Before
    public void runningProcesses() {
        ShadowProcess.clearKilledProcesses();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                process("com.example.background", 4001, RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.visible", 4002, RunningAppProcessInfo.IMPORTANCE_VISIBLE)));
    }

    private void assertOnlyBackgroundKilled() {
        assertEquals("com.example.background",
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertFalse(ShadowProcess.wasKilled(4002));
    }

    @Test
    public void tabStartButtonScansCleansAndShowsResult() throws Exception {
        final FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        AccelerateFragment fragment = new AccelerateFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        fragment.setUserVisibleHint(true);
        host.findViewById(R.id.rel_btn_start).performClick();
        waitFor(() -> host.findViewById(R.id.rel_result).getVisibility() == View.VISIBLE);
        assertOnlyBackgroundKilled();
        assertEquals(View.GONE, host.findViewById(R.id.rel_test).getVisibility());
        assertEquals(app.getString(R.string.reach_best_state),
                ((TextView) host.findViewById(R.id.tv_result_up)).getText().toString());
    }

    @Test
    public void openStoreLaunchesInstalledStoreElseDownloadsAndInstallsIt() throws Exception {
        final FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AccelerateFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ServerJobsTest.startServer();
        try {
            host.findViewById(R.id.rel_btn_open_store).performClick();
            Intent[] install = new Intent[1];
            waitFor(() -> install[0] != null || (install[0] = shadowOf(host).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertTrue(new File(install[0].getData().getPath()).length() > 0);
        } finally {
            ServerJobsTest.stopServer();
        }
        PackageInfo store = new PackageInfo();
        store.packageName = "com.nortator.tvos.appstore";
        store.versionCode = 5001;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName main = new ComponentName(store.packageName, store.packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        host.findViewById(R.id.rel_btn_open_store).performClick();
        assertEquals(main, shadowOf(host).getNextStartedActivity().getComponent());
    }

    @Test
    public void dispatchTypeId101OpensBallWhichCleansAndClosesItself() throws Exception {
        Intent started = dispatch("101");
        assertEquals(AccelerateBallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("launcher", started.getStringExtra("type"));
        final Activity ball = Robolectric.buildActivity(AccelerateBallActivity.class, started).setup().get();
        waitFor(ball::isFinishing);
        assertOnlyBackgroundKilled();
        assertEquals(View.VISIBLE, ball.findViewById(R.id.tv_best_state).getVisibility());
    }

    @Test
    public void dispatchTypeId102OpensLetvAccelerateWhichCleansAndOffersButtons() throws Exception {
        Intent started = dispatch("102");
        assertEquals(LetvAccelerateActivity.class.getName(), started.getComponent().getClassName());
        final Activity screen = Robolectric.buildActivity(LetvAccelerateActivity.class, started).setup().get();
        waitFor(() -> screen.findViewById(R.id.rel_btn).getVisibility() == View.VISIBLE);
        assertOnlyBackgroundKilled();
        screen.findViewById(R.id.button_exit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dispatchWithoutTypeIdStartsNothing() {
        Activity dispatcher = Robolectric.buildActivity(IntentDispatchActivity.class,
                new Intent().putExtra("from", "launcher")).create().get();
        assertTrue(dispatcher.isFinishing());
        assertEquals(null, shadowOf(dispatcher).getNextStartedActivity());
    }

    @Test
    public void akeyAccelerateRunsItsThreeStepsToTheResult() throws Exception {
        final Activity screen = Robolectric.buildActivity(AKeyAccelerateActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.lin_result).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(app.getString(R.string.reset_system),
                ((TextView) screen.findViewById(R.id.textview_pro_name)).getText().toString());
        assertOnlyBackgroundKilled();
    }

    @Test
    public void akeyAccelerateLeftAndReopenedNearTheEndStillShowsTheResult() throws Exception {
        ActivityController<AKeyAccelerateActivity> controller = Robolectric.buildActivity(AKeyAccelerateActivity.class).setup();
        final Activity screen = controller.get();
        waitFor(() -> screen.findViewById(R.id.img_network_over_yuan).getVisibility() == View.VISIBLE);
        Thread.sleep(300);   // the full progress stops its timer on the next tick
        controller.pause().stop().restart().start().resume();
        waitFor(() -> screen.findViewById(R.id.lin_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void floatingWindowIsAddedCleansAndRemovedOnItsBroadcast() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        ServiceController<AccelerateService> service = Robolectric.buildService(AccelerateService.class).create();
        final ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        service.get().onStartCommand(new Intent(), 0, 1);   // the looper runs after: the window is there first
        assertEquals(1, wm.getViews().size());
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals("com.nortator.tvmgrserver.accelerate.closewindow",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(wm.getViews().isEmpty());
        assertOnlyBackgroundKilled();
    }

    @Test
    public void appComingToFrontIsAcceleratedWithToast() throws Exception {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        RunningTaskInfo top = new RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已为您自动加速"));
        assertOnlyBackgroundKilled();
        service.destroy();
    }

    @Test
    public void appComingToFrontAfterTicksWithNoTaskIsStillAccelerated() throws Exception {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        Thread.sleep(700);   // the ticks at 0 and 500 ms see no task
        RunningTaskInfo top = new RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        service.destroy();
    }
}
