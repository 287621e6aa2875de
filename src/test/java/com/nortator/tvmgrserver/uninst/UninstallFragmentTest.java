package com.nortator.tvmgrserver.uninst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.fragment.UninstallFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UninstallFragmentTest {

    /** Installs a user app with the given label into the shadow package manager. */
    static void installApp(String packageName, String label) {
        // versionName "1.0" is what the dialog test expects as the shown version.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel makes the label resolve without any string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        // No file exists at this path, so anything reading the APK finds nothing unless a test
        // repoints it.
        info.applicationInfo.publicSourceDir = "/nonexistent/" + packageName + ".apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the loading view hides, as the app loads its list on a thread. */
    static void idleUntilLoaded(View loading) throws InterruptedException {
        // Polls up to 100 rounds of 20 ms (about 2 s). It returns without asserting if loading
        // never ends, so the caller's asserts report the failure.
        for (int i = 0; i < 100 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsUserAppsByLabelAndUninstallsByPackage() throws Exception {
        installApp("com.example.chess", "Chess");
        installApp("com.example.weather", "Weather");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UninstallFragment fragment = new UninstallFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.id_recyclerview_horizontal);
        idleUntilLoaded(activity.findViewById(R.id.lin_loading));

        // Both installed apps are listed. Their order is not fixed, which is why the package is
        // derived from the shown label below.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        String label = ((TextView) row.itemView.findViewById(R.id.appmanager_name)).getText().toString();
        // Maps the first row's label back to its package so the delete intent can be checked.
        String pkg = label.equals("Chess") ? "com.example.chess" : "com.example.weather";

        // Clicking a row asks the system to uninstall that package, not to remove it from the list
        // directly.
        row.itemView.performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + pkg, delete.getDataString());

        // The data string of a PACKAGE_REMOVED broadcast, as ui/PackageChangeReceiver hands it on.
        fragment.removeAppForPackage("package:" + pkg);
        // Idling lets the removal reach the adapter before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder left = list.findViewHolderForAdapterPosition(0);
        assertEquals(label.equals("Chess") ? "Weather" : "Chess",
                ((TextView) left.itemView.findViewById(R.id.appmanager_name)).getText().toString());
    }
}
