/*
 * Gson TypeToken subclass whose generic superclass records IResponse<List<BestApp>>, so the
 * callback gets the full generic Type for parsing.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.entity.BestApp;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AppUninstallBestAppTypeToken extends TypeToken<IResponse<List<BestApp>>> {
    final AppUninstallFragment fragment;

    AppUninstallBestAppTypeToken(AppUninstallFragment appUninstallFragment) {
        this.fragment = appUninstallFragment;
    }
}
