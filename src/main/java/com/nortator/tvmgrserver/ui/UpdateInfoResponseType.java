/*
 * Captures the full generic type IResponse of UpdateInfoModel for Gson, so the update reply can be
 * parsed with its entity type.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.update.model.UpdateInfoModel;
import com.google.gson.reflect.TypeToken;

final class UpdateInfoResponseType extends TypeToken<IResponse<UpdateInfoModel>> {
    final AppStartActivity activity;
    UpdateInfoResponseType(AppStartActivity activity) {
        super();
        this.activity = activity;
    }
}
