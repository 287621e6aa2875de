/*
 * TypeToken subclass whose generic superclass keeps IResponse<List<AppInfoModel>> at runtime, so
 * Gson can build that full type.
 */
package com.nortator.tvmgrserver;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.download.AppInfoModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AppInfoResponseType extends TypeToken<IResponse<List<AppInfoModel>>> {
	private final TVManagerService service;

	AppInfoResponseType(TVManagerService service) {
		super();
		this.service = service;
	}
}
