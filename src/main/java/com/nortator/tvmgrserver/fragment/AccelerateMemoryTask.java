/*
 * Walks the tasks from memoryUtils. For each task it adds that task's memory to the fragment's
 * pendingBytes and sends a 10031 message with the app name, package and running total, pausing 100
 * ms between items. After the loop it posts checkRunnable. The messages and the final post are
 * dropped while the fragment is hidden or stopped, but the loop and the sum still go on.
 */
package com.nortator.tvmgrserver.fragment;

import android.os.Bundle;
import android.os.Message;

import com.nortator.tvmgrserver.entity.TaskInfo;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.util.List;

final class AccelerateMemoryTask implements Runnable {
    final AccelerateFragment fragment;

    AccelerateMemoryTask(AccelerateFragment accelerateFragment) {
        this.fragment = accelerateFragment;
    }

    @Override
    public final void run() {
        List allTask = this.fragment.memoryUtils.getAllTask();
        for (int i = 0; i < allTask.size(); i++) {
            TaskInfo taskInfo = (TaskInfo) allTask.get(i);
            Message message = new Message();
            Bundle bundle = new Bundle();
            // getMemory is multiplied by 1024 and added to whatever pendingBytes already holds;
            // from 0, tasks of 2048 and 1024 give 2097152 and then 3145728.
            this.fragment.pendingBytes = (taskInfo.getMemory() * 1024) + this.fragment.pendingBytes;
            bundle.putString("appname", taskInfo.getName());
            bundle.putLong("memorysize", this.fragment.pendingBytes);
            bundle.putString("packagename", taskInfo.getPackageName());
            message.setData(bundle);
            message.what = 10031;
            LogUtil.DebugLog(this.fragment.tag, "mRunnableStartMemory()----------");
            try {
                // The sleep spaces out the messages; an interrupt only prints the trace and the
                // loop continues.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (this.fragment.userVisible && !this.fragment.stopped) {
                this.fragment.handler.sendMessage(message);
            }
        }
        if (this.fragment.userVisible && !this.fragment.stopped) {
            this.fragment.handler.post(this.fragment.checkRunnable);
        }
    }
}
