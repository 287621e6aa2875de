/*
 * Gson TypeToken subclass whose generic superclass records IResponse<List<WhiteAppModel>>, the
 * parameterized type needed to parse the white-list reply.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.entity.WhiteAppModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class WhiteAppListType extends TypeToken<IResponse<List<WhiteAppModel>>> {
    final MainActivity activity;

    WhiteAppListType(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }
}
