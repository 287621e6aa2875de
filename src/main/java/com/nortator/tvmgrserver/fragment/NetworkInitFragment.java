/*
 * Shows the last stored network speed test result with a quality label, plus buttons to start a
 * test, run an update and open network details. onCreateView reads a float from private
 * preferences. A missing value yields the sentinel default and shows the no-result layout;
 * otherwise the value is shown as KB/S or MB/S. A handler and a speed ticker runnable hold this
 * fragment, and the ticker is removed on pause, on destroy and when the page is hidden.
 * takeRxBytesDelta measures traffic with TrafficStats counters.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;

import java.text.DecimalFormat;
import java.util.HashMap;

public class NetworkInitFragment extends Fragment {

    private String TAG = NetworkInitFragment.class.getSimpleName();

    TextView speedValueView = null;
    TextView speedUnitView = null;
    private TextView statusView = null;

    private Button startTestButton = null;
    Button updateButton = null;
    HashMap<String, String> statsParams;

    RelativeLayout networkInfoLayout = null;
    ImageView focusIcon = null;

    private RelativeLayout startLayout = null;
    private RelativeLayout noNetworkLayout = null;
    // Marks that no speed test result has been stored yet
    private float noSpeedValue = 10000000000000f;

    /**
     * Always shows two decimals, so 1.5 gives "1.50"; the default DecimalFormat also groups
     * thousands.
     */
    private static String formatSpeed(float speed) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        return df.format(speed);
    }

    // Bytes received since the previous call
    static int takeRxBytesDelta(NetworkInitFragment fragment) {
        // With lastRxBytes at 1000 and a current total of 5000, it returns 4000 and stores the new
        // total as the next baseline.
        long received = TrafficStats.getTotalRxBytes() - fragment.lastRxBytes;
        fragment.lastRxBytes = TrafficStats.getTotalRxBytes();
        return (int) received;
    }

    View.OnClickListener testClickListener = new NetworkInitSpeedTestClickListener(this);

    View.OnClickListener updateClickListener = new NetworkInitUpClickListener(this);

    View.OnClickListener infoClickListener = new NetworkInitDetailClickListener(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_init, null);
        speedValueView = (TextView) view.findViewById(R.id.tv_network_optimize_size);
        speedUnitView = (TextView) view.findViewById(R.id.tv_network_optimize_size_iu);
        startTestButton = (Button) view.findViewById(R.id.btn_start_networktest);
        updateButton = (Button) view.findViewById(R.id.btn_start_networkupdate);
        networkInfoLayout = (RelativeLayout) view.findViewById(R.id.rel_app_networkinfo);
        focusIcon = (ImageView) view.findViewById(R.id.iv_text_focus);
        statusView = (TextView) view.findViewById(R.id.tv_testspeed_status);
        startLayout = (RelativeLayout) view.findViewById(R.id.rel_network_start);
        noNetworkLayout = (RelativeLayout) view.findViewById(R.id.rel_network_no);

        startTestButton.setOnClickListener(testClickListener);
        updateButton.setOnClickListener(updateClickListener);
        networkInfoLayout.setOnClickListener(infoClickListener);

        startTestButton.setOnKeyListener(new NetworkInitRightKeyListener(this));
        updateButton.setOnKeyListener(new NetworkInitSecondKeyListener(this));
        networkInfoLayout.setOnFocusChangeListener(new NetworkInitFocusListener(this));

        statsParams = new HashMap<String, String>();
        statsParams.put("from", this.getClass().getName());

        SharedPreferences preferences = getActivity().getSharedPreferences("testspeed_data", Context.MODE_PRIVATE);

        float speedValue = preferences.getFloat("speed_data", noSpeedValue);

        // Exact float comparison works here because getFloat returns this same default when the
        // key is absent.
        if (speedValue == noSpeedValue) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.GONE);
        } else {
            noNetworkLayout.setVisibility(View.GONE);
            startLayout.setVisibility(View.VISIBLE);

            // Values of 1024 or more are divided by 1024, so 2048 shows "2.00" MB/S and 300 shows
            // "300.00" KB/S.
            if (speedValue >= 1024) {
                float speedString = speedValue / 1024;
                String result = formatSpeed(speedString);
                speedValueView.setText(result);
                speedUnitView.setText("MB/S");
            } else {
                String result = formatSpeed(speedValue);
                speedValueView.setText(result);
                speedUnitView.setText("KB/S");
            }


            // Bands are checked in order on the raw value: exactly 0 is an error in red, and 300
            // falls into the standard-definition band because it is not below 256 but is below
            // 512.
            if (speedValue == 0) {
                statusView.setText(getString(R.string.network_error));
                statusView.setTextColor(getResources().getColor(R.color.red));
            } else if (speedValue < 256) {
                statusView.setText(getString(R.string.fluent));
                statusView.setTextColor(Color.parseColor("#ffb10a"));
            } else if (speedValue < 512) {
                statusView.setText(getString(R.string.standard_definition));
                statusView.setTextColor(Color.parseColor("#ffb10a"));
            } else if (speedValue < 1024) {
                statusView.setText(getString(R.string.high_definition));
                statusView.setTextColor(Color.parseColor("#37ffef"));
            } else {
                statusView.setText(getString(R.string.super_definition));
                statusView.setTextColor(Color.parseColor("#9cff1f"));
            }
        }


        return view;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            refreshHandler.removeCallbacks(speedUpdater);
        }
    }

    /**
     * Captured when the fragment is constructed, so the first delta covers all traffic since then.
     */
    long lastRxBytes = TrafficStats.getTotalRxBytes();
    Handler refreshHandler = new NetworkSpeedTextHandler(this);

    Runnable speedUpdater = new NetworkInitSpeedTicker(this);

    @Override
    public final void onResume() {
        super.onResume();
        // Puts the remote's focus on the start-test button each time the page resumes.
        startTestButton.setFocusable(true);
        startTestButton.setFocusableInTouchMode(true);
        startTestButton.requestFocus();
    }

    @Override
    public final void onPause() {
        super.onPause();
        refreshHandler.removeCallbacks(speedUpdater);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        refreshHandler.removeCallbacks(speedUpdater);
    }

}
