/*
 * Keeps a millisecond offset between server time and the device clock so that callers can stamp
 * events with corrected time. init registers a receiver for time, date and connectivity
 * broadcasts, and these trigger proofTime. proofTime asks the server for its time asynchronously;
 * on success, resetProofTime stores the difference and notifies the listener. mState moves from
 * unproofed to proofing, then to proofed on success or back to unproofed on failure.
 * currentProofedTimeMillis returns corrected time only in the proofed state and returns 0
 * otherwise.
 */
package com.ralsatro.statis.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralsatro.statis.http.AsyncHttpCallback;
import com.ralsatro.statis.http.AsyncHttpRequest;
import com.ralsatro.statis.http.AsyncHttpResponse;
import com.ralsatro.statis.http.AsyncHttpRunner;
import com.ralsatro.statis.util.Common;
import com.ralsatro.statis.util.Logger;
import com.ralsatro.statis.util.NetworkUtil;

public final class TimeManager {

    public interface TimeProofListener {
        /**
         * @param diff is server-time minus device-time
         */
        void onTimeProofed(long diff);
    }

    /**
     * Holds one of the three STATE_ constants below. It is written by proofTime and its callback,
     * and read by the receiver and by currentProofedTimeMillis.
     */
    int mState = STATE_TIME_UNPROOFED;
    private BroadcastReceiver mTimeReceiver;
    /**
     * Offset added to device time. It stays 0 while no proof has succeeded, and also when the gap
     * was under 30 minutes.
     */
    private long mProofedDiff = 0;

    private static final int STATE_TIME_UNPROOFED = 0x00;
    private static final int STATE_TIME_PROOFING = 0x01;
    private static final int STATE_TIME_PROOFED = 0x02;

    private TimeProofListener mProofListener;
    /**
     * Eager singleton: every caller shares the same state, receiver and listener through get().
     */
    private static final TimeManager sInstance = new TimeManager();
    private TimeManager() {}
    public static TimeManager get() {
        return sInstance;
    }

    public final void init(Context appContext) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The receiver is kept in a field so that deinit can unregister it later.
        mTimeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A manual clock or date change makes the stored offset stale, so proofing runs
                // again even if it already succeeded.
                if (action.equals(Intent.ACTION_TIME_CHANGED)
                        || action.equals(Intent.ACTION_DATE_CHANGED)) {
                    if (NetworkUtil.isConnected()) {
                        proofTime();
                    }
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Connectivity changes only start a proof while unproofed, so a request in
                    // flight or an earlier success is not repeated on every network change.
                    if (mState == STATE_TIME_UNPROOFED && NetworkUtil.isConnected()) {
                        proofTime();
                    }
                }
            }
        };
        try {
            // If registration fails, the error is only logged, and automatic proofing never
            // happens.
            appContext.registerReceiver(mTimeReceiver, intentFilter);
        } catch (Exception e) {
            Logger.e("register time receiver failed: " + e);
        }
    }

    public final void deinit(Context appContext) {
        if (appContext != null && mTimeReceiver != null) {
            appContext.unregisterReceiver(mTimeReceiver);
            // Cleared so that a second deinit does not try to unregister the same receiver again.
            mTimeReceiver = null;
        }
    }

    public final void setTimeProofListener(TimeProofListener l) {
        mProofListener = l;
    }

    final void proofTime() {
        // Set before the request starts, so connectivity broadcasts that arrive during the request
        // do not start a second one.
        mState = STATE_TIME_PROOFING;

        AsyncHttpRequest request = RequestHelper.getProofTimeRequest(Common.common_macAdd, Common.common_sessionId);
        AsyncHttpRunner.getInstance().run(request, new AsyncHttpCallback() {
            @Override
            public void onRequestCompleted(AsyncHttpResponse response) {
                // A null response or any status other than OKAY returns the state to unproofed, so
                // the next connectivity broadcast retries.
                if (response != null && response.getStatus() == AsyncHttpResponse.Status.OKAY) {
                    ProofTimeModel model = (ProofTimeModel) response.getEntity();
                    Long currentTime = model != null ? model.getCurrentTime() : null;
                    // If the entity carries no time, no reset happens, yet the state still becomes
                    // proofed and keeps the previous offset (0 the first time).
                    if (currentTime != null) {
                        // The device time is read when the response arrives, so request latency
                        // becomes part of the difference.
                        resetProofTime(currentTime, System.currentTimeMillis());
                    }

                    Logger.i("时间校准成功");
                    mState = STATE_TIME_PROOFED;

                } else {
                    Logger.i("时间校准失败");
                    mState = STATE_TIME_UNPROOFED;

                }
            }
        });
    }

    final void resetProofTime(long serverCalibrated, long deviceActual) {
        long diff = serverCalibrated - deviceActual;
        // The threshold is 1,800,000 ms. Server 1,000,000,000 against device 998,000,000 gives
        // 2,000,000, which is stored. A difference of 600,000 (10 minutes) is stored as 0.
        if (Math.abs(diff) < 1000 * 60 * 30) {
            mProofedDiff = 0;
        } else {
            mProofedDiff = diff;
        }

        // The listener receives the stored, possibly zeroed, offset rather than the raw
        // difference, and it hears about every reset.
        if (mProofListener != null) {
            mProofListener.onTimeProofed(mProofedDiff);
        }
    }

    public final long proofedTimeDiff() {
        return mProofedDiff;
    }

    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public final long currentProofedTimeMillis() {
        // In the proofing state this returns 0, even if an earlier proof succeeded. Callers must
        // treat 0 as "no calibrated time".
        if (mState == STATE_TIME_PROOFED) {
            return currentTimeMillis() + proofedTimeDiff();
        }
        return 0;
    }
}
