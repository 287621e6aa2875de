/*
 * Runs registered BaseTask countdowns on one shared scheduler obtained through get. start creates
 * the task queue and a two-thread ScheduledThreadPoolExecutor that calls run at once and again
 * 5000 ms after each run finishes. Every run subtracts SCHEDULE_PERIOD from each task, so task
 * periods are in milliseconds but can only fire on 5-second ticks. stop shuts the executor down
 * and drops the queue, so registrations must happen after start and are lost across a restart.
 */
package com.ralsatro.statis.task;

import com.ralsatro.statis.util.Logger;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager implements Runnable {

    public final static int SCHEDULE_PERIOD = 5000;

    private static TaskManager sInstance = null;

    private ScheduledThreadPoolExecutor mExecutor;
    private ConcurrentLinkedQueue<BaseTask> mTaskQueue;

    private Timer mTimer;

    private TaskManager() {
    }

    public static synchronized TaskManager get() {
        if (sInstance == null) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }

    public BaseTask registerTask(long timeLeftToRun, long period, Runnable task) {
        BaseTask baseTask = new BaseTask(timeLeftToRun, period, task);
        // Requires start to have run, since the queue is created there and set to null by stop.
        mTaskQueue.add(baseTask);
        return baseTask;
    }

    public BaseTask registerTask(long period, Runnable task) {
        BaseTask baseTask = new BaseTask(period, task);
        mTaskQueue.add(baseTask);
        return baseTask;
    }

    @Override
    public void run() {
        Logger.d("taskList: " + mTaskQueue.size());
        // ConcurrentLinkedQueue lets other threads register or unregister tasks while this loop
        // iterates, without a ConcurrentModificationException.
        for (BaseTask task : mTaskQueue) {
            try {
                // Each tick passes the full 5000 ms, so a task with period 12000 counts 7000,
                // 2000, -3000 and runs on the third tick, about every 15 seconds. A
                // RuntimeException is caught so one failing task neither skips the rest nor
                // escapes run, which would stop scheduleWithFixedDelay from scheduling it again.
                task.breathe(SCHEDULE_PERIOD);
            } catch (RuntimeException e) {
                Logger.d("task failed: " + e);
            }
        }

    }

    public synchronized void start() {
        Logger.i("Task Manager started");
        // Repeated start calls keep the existing queue and schedule.
        if (mExecutor == null) {
            mTaskQueue = new ConcurrentLinkedQueue<BaseTask>();
            mExecutor = new ScheduledThreadPoolExecutor(2);
            mExecutor.scheduleWithFixedDelay(this, 0, SCHEDULE_PERIOD, TimeUnit.MILLISECONDS);
        }

    }

    public synchronized void stop() {
        Logger.i("Task Manager stopped");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mExecutor != null) {
            // shutdownNow interrupts a tick in progress and cancels future ones.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        if (mTaskQueue != null) {
            mTaskQueue.clear();
            mTaskQueue = null;
        }
    }

    public void unregisterTask(BaseTask task) {
        mTaskQueue.remove(task);
    }
}
