/*
 * Countdown-driven periodic job: each breathe call subtracts the elapsed milliseconds from
 * mTimeLeftToRun, and once that reaches zero or below the Runnable runs (if not null) and the
 * countdown restarts at mPeriod. The period-only constructor starts the countdown at zero, so its
 * first breathe fires.
 */
package com.ralsatro.statis.task;

import com.ralsatro.statis.util.Logger;

public class BaseTask {

    public long mPeriod;

    /** 每次breathe时减去breatheTime，当<= 0时，运行任务 */
    public long mTimeLeftToRun;

    public Runnable mTask;

    public BaseTask(long timeLeftToRun, long period, Runnable task) {
        mPeriod = period;
        mTimeLeftToRun = timeLeftToRun;
        mTask = task;
    }

    public BaseTask(long period, Runnable task) {
        mPeriod = period;
        mTimeLeftToRun = 0;
        mTask = task;
    }

    public void breathe(int breatheTime) {
        Logger.d("timeLeftToRun=" + mTimeLeftToRun + "  breatheTime= " + breatheTime + " period=" + mPeriod
                + "  task=" + mTask);
        mTimeLeftToRun -= breatheTime;
        if (mTimeLeftToRun <= 0) {
            if (mTask != null) {
                Logger.d("task.run()");
                mTask.run();
            }
            // Resets to the full period and drops any overshoot: with 2000 left and a breathe of
            // 5000, the task runs at -3000 and restarts from mPeriod, so a period of 0 runs on
            // every breathe.
            mTimeLeftToRun = mPeriod;
        }
    }
}
