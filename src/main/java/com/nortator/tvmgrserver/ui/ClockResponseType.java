/*
 * Gson TypeToken subclass whose generic superclass records IResponse<ClockModel>, giving the full
 * parameterized type needed to parse the clock reply.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.entity.ClockModel;
import com.google.gson.reflect.TypeToken;

final class ClockResponseType extends TypeToken<IResponse<ClockModel>> {
    final MainActivity activity;

    ClockResponseType(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
