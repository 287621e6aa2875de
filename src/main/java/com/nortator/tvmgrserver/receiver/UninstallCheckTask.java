/*
 * One-shot timer task that checks whether the store package is still installed. If it is gone, the
 * task logs the removed package name and sends a statistics event.
 */
package com.nortator.tvmgrserver.receiver;

import android.content.Context;

import com.nortator.tvmgrserver.utils.Logger;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;

import java.util.TimerTask;

final class UninstallCheckTask extends TimerTask {
	final BootCompletedReceiver receiver;
	final Context context;
	final String packageName;

	UninstallCheckTask(BootCompletedReceiver bootCompletedReceiver,
			Context context, String pkgName) {
		this.receiver = bootCompletedReceiver;
		this.context = context;
		this.packageName = pkgName;
	}

	@Override
	public final void run() {
		// This is true only if the package is still absent when the timer fires, so a package that
		// is back within the delay is not counted.
		boolean flag = !Tools.isAppInstalled(context,
				"com.nortator.tvos.appstore");
		if (flag) {
			Logger.eLog("uninstall:" + packageName);
			StatisticsUtil.onEvent(context, "U_uninstall_nortator_store");
		}

	}
}
