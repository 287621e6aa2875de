package com.nortator.tvmgrserver.clean.entity;

import android.graphics.drawable.Drawable;

/**
 * A running process as the old memory screens list it; memory in kB.
 */
public class TaskInfo {
	private int pid;
	private String processName;
	private Drawable icon;
	private String appName;
	private boolean systemApp;
	/**
	 * An int of kB, e.g. 2048 for 2 MB.
	 */
	private int memorySize;

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}

	public void setMemorySize(int memorySize) {
		this.memorySize = memorySize;
	}
}
