package com.nortator.tvmgrserver;

/**
 * Loads and sorts the user apps, then posts 100 so the list is refreshed through the handler.
 */
final class UninstallListLoader implements Runnable {
	private final LetvUninstallActivity _this;

	UninstallListLoader(LetvUninstallActivity receiver) {
		_this = receiver;
	}

	public final void run() {
		_this.apps = _this.appLoader.getAllUserApps();
		_this.appLoader.sortApps(_this.apps);
		// Message 100 is handled as a list refresh by UninstallHandler.
		_this.handler.sendEmptyMessage(100);
	}
}
