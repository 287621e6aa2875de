/*
 * Captures the full generic type IResponse of DetailsInfo for Gson, so the details reply can be
 * parsed with its entity type.
 */
package com.nortator.tvmgrserver.ui;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.entity.DetailsInfo;
import com.google.gson.reflect.TypeToken;

final class DetailsResponseType extends TypeToken<IResponse<DetailsInfo>> {
    final DetailActivity activity;
    DetailsResponseType(DetailActivity activity) {
        super();
        this.activity = activity;
    }
}
