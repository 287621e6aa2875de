package com.nortator.tvmgrserver.utils;

/**
 * 执行命令: turns on adbd over TCP (port 5555) for the local adb installs.
 */
public class ExecUtil {
	private static final String TAG = ExecUtil.class.getSimpleName();

	public void openADBSer() {
		try {
			// Each command is waited for, so the port is set before the connect is tried.
			Runtime.getRuntime().exec(new String[]{"setprop", "service.adb.tcp.port", "5555"}).waitFor();
			Runtime.getRuntime().exec(new String[]{"adb", "connect", "127.0.0.1:5555"}).waitFor();
		} catch (Exception e) {
			LogUtil.ErrorLog(TAG, "openADBSer: " + e);
		}
	}
}
