package com.nortator.tvmgrserver.uninst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.fragment.MyDeviceFragment;
import com.nortator.tvmgrserver.utils.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceFragmentTest {

    /**
     * Reads the host's first /proc/meminfo line and keeps only its digits, then converts kB to
     * bytes. For example, "MemTotal: 16318540 kB" gives 16318540 × 1024. This only works on a
     * Linux host.
     */
    private static long hostMemTotalBytes() throws Exception {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
        try {
            return Long.parseLong(reader.readLine().replaceAll("\\D+", "")) * 1024;
        } finally {
            reader.close();
        }
    }

    @Test
    public void showsHostCoresAndMemoryAndChannelAfterThreeMenuPresses() throws Exception {
        // The "4MB" expected below derives from these block counts. Changing them changes that
        // string.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 400);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyDeviceFragment fragment = new MyDeviceFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Marks the fragment visible, as a pager would when showing it.
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();

        int cores = Runtime.getRuntime().availableProcessors();
        String cpu = ((TextView) activity.findViewById(R.id.devinfo_tv_cpu)).getText().toString();
        // The core-count suffix is appended only when there is more than one core.
        assertEquals(DeviceUtil.getCpuABI() + (cores > 1 ? fragment.getCpuCoreName(cores) : ""), cpu);
        assertEquals("4MB", ((TextView) activity.findViewById(R.id.devinfo_tv_space)).getText().toString());
        assertEquals(MyDeviceFragment.formatSize(hostMemTotalBytes()),
                ((TextView) activity.findViewById(R.id.devinfo_tv_memory)).getText().toString());

        View channel = activity.findViewById(R.id.rel_channel_info);
        assertEquals(View.GONE, channel.getVisibility());
        // Three MENU presses reveal the channel row, which starts hidden.
        for (int i = 0; i < 3; i++)
            fragment.handleMenuKey(KeyEvent.KEYCODE_MENU);
        // The sleep gives any time-based key handling a chance to come due before the looper is
        // idled.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, channel.getVisibility());
        assertEquals("nortator", ((TextView) activity.findViewById(R.id.tv_channel)).getText().toString());
    }
}
