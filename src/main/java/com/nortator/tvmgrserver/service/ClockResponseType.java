/*
 * Captures the full generic type IResponse<ClockModel> through a TypeToken subclass, so
 * ClockRequestCallback can parse the clock response into that type.
 */
package com.nortator.tvmgrserver.service;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.entity.ClockModel;
import com.google.gson.reflect.TypeToken;

final class ClockResponseType extends TypeToken<IResponse<ClockModel>> {
    final ShowBoxService service;

    ClockResponseType(ShowBoxService service) {
        this.service = service;
    }
}
