/*
 * Gson TypeToken subclass that captures the full generic type IResponse<LoadingModel>, so a
 * response can be deserialised into that parameterised type despite type erasure.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.entity.LoadingModel;
import com.google.gson.reflect.TypeToken;

	final class LoadingModelResponseType extends TypeToken<IResponse<LoadingModel>> {
		final AppStartActivity activity;
         LoadingModelResponseType(AppStartActivity paramAppStartActivity)
         {
        	 this.activity=paramAppStartActivity;
         }
	}
