/*
 * Walks the running tasks and posts one 10002 message per task with its name, package and the
 * running byte total, then calls startScanning once the list is done.
 */
package com.nortator.tvmgrserver;

import android.os.Bundle;
import android.os.Message;

import com.nortator.tvmgrserver.entity.TaskInfo;

import java.util.List;

final class AppScanTask implements Runnable {
	private final LetvAccelerateActivity activity;

	AppScanTask(LetvAccelerateActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		List<TaskInfo> tasks = activity.memoryUtils.getAllTask();

		for (int i = 0; i < tasks.size(); ++i) {
			TaskInfo t = tasks.get(i);
			// A sent Message stays queued until it is handled, so each task gets its own Message
			// and Bundle.
			Message msg = new Message();
			Bundle bundle = new Bundle();

			// This is a running total that is not reset here: tasks of 2048 KB and 1024 KB post
			// 2097152 and then 3145728.
			activity.scannedBytes += t.getMemory() * 1024; // 内存（这里是以KB为单位）转字节
			bundle.putString("appname", t.getName());
			bundle.putLong("memorysize", activity.scannedBytes);
			bundle.putString("packagename", t.getPackageName());
			msg.setData(bundle);

			msg.what = 10002;
			activity.handler.sendMessage(msg);
			try {
				// The 100 ms pause paces the display, so 20 tasks take about 2 s; an interrupt is
				// logged and the loop continues.
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		activity.startScanning();
	}
}
