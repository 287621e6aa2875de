/*
 * Shows device details and the build's channel name, and reacts to the remote's MENU key. A
 * MyDeviceHandler and a DeviceInfoLoader runnable share this fragment. setUserVisibleHint posts
 * the loader when the page is shown and removes it when hidden, and onStop and onDestroy remove it
 * as well. handleMenuKey counts MENU presses that arrive in quick succession and schedules a
 * DeviceRefreshTask after each one. formatSize and getCpuCoreName turn raw numbers into display
 * text.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.XmlMetaDataUtil;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MyDeviceFragment extends Fragment {

    private final String TAG = MyDeviceFragment.class.getSimpleName();

    String deviceModel;
    String osVersion;
    String memoryInfo;
    String cpuInfo;
    String storageInfo;
    int cpuCores;

    TextView nameView = null;
    TextView versionView = null;
    TextView spaceView = null;
    TextView memoryView = null;
    TextView cpuView = null;
    RelativeLayout channelLayout = null;
    private TextView channelView = null;
    private String channelName;

    /**
     * Presses in the current burst of MENU presses; resetMenuPressCount sets it back to 0.
     */
    int menuPressCount = 0;
    private long lastMenuPressTime = 0;
    /**
     * In milliseconds; used both as the gap that keeps a burst going and as the delay before the
     * scheduled task runs.
     */
    private long menuPressWindow = 500;
    private TimerTask menuTimerTask;
    Timer menuTimer;

    /**
     * Static access point that zeroes the press count for code holding the fragment; it always
     * returns 0.
     */
    static int resetMenuPressCount(MyDeviceFragment fragment) {
        fragment.menuPressCount = 0;
        return 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mydevice, null);
        nameView = (TextView) view.findViewById(R.id.devinfo_tv_name);
        versionView = (TextView) view.findViewById(R.id.devinfo_tv_version);
        spaceView = (TextView) view.findViewById(R.id.devinfo_tv_space);
        memoryView = (TextView) view.findViewById(R.id.devinfo_tv_memory);
        cpuView = (TextView) view.findViewById(R.id.devinfo_tv_cpu);
        channelLayout= (RelativeLayout)view.findViewById(R.id.rel_channel_info);
        channelView = (TextView)view.findViewById(R.id.tv_channel);
        // The channel name comes from the manifest metadata; when it is empty the label keeps its
        // layout text.
        channelName = XmlMetaDataUtil.getMetaDataValue(getActivity(), "UMENG_CHANNEL");

        if (!TextUtils.isEmpty(channelName)) {
            channelView.setText(channelName);
        }


        return view;
    }

    /**
     * Maps a core count to a localized label. Counts not listed, such as 0 or 9, give an empty
     * string. It calls getActivity, so it needs the fragment to be attached.
     */
    public final String getCpuCoreName(int cores) {
        String coresName = "";
        switch (cores) {
            case 1:
                coresName = getActivity().getResources().getString(R.string.single_core);
                break;
            case 2:
                coresName = getActivity().getResources().getString(R.string.dual_core);
                break;
            case 3:
                coresName = getActivity().getResources().getString(R.string.three_core);
                break;
            case 4:
                coresName = getActivity().getResources().getString(R.string.four_core);
                break;
            case 5:
                coresName = getActivity().getResources().getString(R.string.five_core);
                break;
            case 6:
                coresName = getActivity().getResources().getString(R.string.six_core);
                break;
            case 7:
                coresName = getActivity().getResources().getString(R.string.seven_core);
                break;
            case 8:
                coresName = getActivity().getResources().getString(R.string.eight_core);
                break;
            case 10:
                coresName = getActivity().getResources().getString(R.string.ten_core);
                break;
            case 12:
                coresName = getActivity().getResources().getString(R.string.twelve_core);
                break;
            case 16:
                coresName = getActivity().getResources().getString(R.string.sixteen_core);
                break;
        }
        return coresName;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible posts the loader once; becoming hidden removes any run still pending.
        if (isVisibleToUser) {
            if (refreshHandler != null) {
                refreshHandler.post(refreshRunnable);
            }
        } else {
            if (refreshHandler != null) {
                refreshHandler.removeCallbacks(refreshRunnable);
            }
        }
    }

    Handler refreshHandler = new MyDeviceHandler(this);

    Runnable refreshRunnable = new DeviceInfoLoader(this);

    /**
     * Always consumes the key, whatever its code. Presses at 0, 300 and 900 ms give counts 1, 2
     * and 1, because 900 - 300 exceeds the 500 ms window. Each press cancels the previous task and
     * schedules a new one 500 ms later, so the task runs once, after the last press of a burst.
     */
    public final boolean handleMenuKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                LogUtil.DebugLog("keycode", "press menu");
                long currentTime = System.currentTimeMillis();
                // Count presses that follow each other within the window
                if (currentTime - lastMenuPressTime <= menuPressWindow) {
                    menuPressCount++;
                } else {
                    menuPressCount = 1;
                }

                if (menuTimerTask != null) {
                    menuTimerTask.cancel();
                }

                menuTimerTask = new DeviceRefreshTask(this);
                menuTimer = new Timer();
                menuTimer.schedule(menuTimerTask, menuPressWindow);

                lastMenuPressTime = currentTime;

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Divides by 1024 until the value fits below 1024. Bytes keep the raw double, so 512 gives
     * "512.0B". KB and MB are rounded to whole numbers, so 1536 gives 1.5 KB, then "2KB". GB uses
     * two decimals, so 3221225472 gives "3.00GB". Sizes of 1024 GB or more return null.
     */
    public static String formatSize(double size) {
        String unit = "B";
        String result = null;
        if (size < 1024) {
            result = size + unit;
        } else if (size / 1024 < 1024) {
            size = size / 1024;
            unit = "KB";
            long v = Math.round(size);
            result = v + unit;
        } else if (size / 1024 / 1024 < 1024) {
            size = size / 1024 / 1024;
            unit = "MB";
            long v = Math.round(size);
            result = v + unit;
        } else if (size / 1024 / 1024 / 1024 < 1024) {
            size = size / 1024 / 1024 / 1024;
            unit = "GB";
            DecimalFormat fnum = new DecimalFormat(".00");
            result = fnum.format(size) + unit;
        }
        return result;
    }

    @Override
    public final void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(TAG);
    }


    @Override
    public final void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(TAG);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }


}
