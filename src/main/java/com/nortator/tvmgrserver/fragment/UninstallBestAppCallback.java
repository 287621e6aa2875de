/*
 * HTTP callback for the recommended-app list of the uninstall screen. On success it appends to
 * recommendApps each entry whose package is not installed; failures are ignored.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.entity.BestApp;
import com.nortator.tvmgrserver.utils.Tools;

import java.lang.reflect.Type;
import java.util.List;

final class UninstallBestAppCallback extends RequestHttpCallback<List<BestApp>> {
    final UninstallFragment fragment;

    UninstallBestAppCallback(UninstallFragment uninstallFragment, Type type) {
        super(type);
        this.fragment = uninstallFragment;
    }

    @Override
    public final void onFailure(int errcode, String errmsg) {
    }

    @Override
    public final void responseSuccess(IResponse<List<BestApp>> response) {
        // A null response, entity or recommendApps leaves the list unchanged; entries are appended
        // with no clearing or de-duplication.
        if (response != null) {
            List<BestApp> entity = response.getEntity();
            if (entity != null) {
                for (BestApp bestApp : entity) {
                    if (!Tools.isAppInstalled(this.fragment.getActivity(), bestApp.getPkg()) && this.fragment.recommendApps != null) {
                        this.fragment.recommendApps.add(bestApp);
                    }
                }
            }
        }
    }
}
