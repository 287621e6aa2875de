/*
 * Gson TypeToken subclass recording IResponse<List<BestApp>> in its generic superclass, so the
 * callback can parse with the full generic Type.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.entity.BestApp;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class UninstallBestAppTypeToken extends TypeToken<IResponse<List<BestApp>>> {
    final UninstallFragment fragment;

    UninstallBestAppTypeToken(UninstallFragment uninstallFragment) {
        this.fragment = uninstallFragment;
    }
}
