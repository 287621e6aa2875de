/*
 * Receives the parsed app list reply for TVManagerService, stores its entity in service.appList,
 * and posts 101 so ServiceHandler refreshes the list; failures are dropped.
 */
package com.nortator.tvmgrserver;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.download.AppInfoModel;

import java.lang.reflect.Type;
import java.util.List;

final class AppInfoCallback extends RequestHttpCallback<List<AppInfoModel>> {
	private final TVManagerService service;

	AppInfoCallback(TVManagerService service, Type type) {
		super(type);
		this.service = service;
	}

	public final void onFailure(int errorCode, String msg) {
	}

	public final void responseSuccess(
			IResponse<List<AppInfoModel>> response) {
		if (response != null) {
			// The list is assigned before the message is sent, so the refresh sees the new list.
			service.appList = response.getEntity();
			service.handler.sendEmptyMessage(101);
		}

	}
}
