/*
 * Captures the generic type IResponse<List<ExitPicModel>> for Gson, so the exit-picture response
 * keeps its element type when parsed.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.entity.ExitPicModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ExitPicTypeToken extends TypeToken<IResponse<List<ExitPicModel>>> {
    final MainActivity activity;

    ExitPicTypeToken(MainActivity mainactivity) {
        activity = mainactivity;
    }
}
