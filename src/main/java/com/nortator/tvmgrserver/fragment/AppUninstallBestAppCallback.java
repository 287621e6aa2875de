/*
 * HTTP callback for the recommended-app list. On success it appends to the fragment's
 * recommendApps each entry whose package is not installed on the device; failures are ignored.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.entity.BestApp;
import com.nortator.tvmgrserver.utils.Tools;

import java.lang.reflect.Type;
import java.util.List;

final class AppUninstallBestAppCallback extends RequestHttpCallback<List<BestApp>> {
    final AppUninstallFragment fragment;

    AppUninstallBestAppCallback(AppUninstallFragment appUninstallFragment, Type type) {
        super(type);
        this.fragment = appUninstallFragment;
    }

    @Override
    public final void onFailure(int errcode, String errmsg) {
    }

    @Override
    public final void responseSuccess(IResponse<List<BestApp>> response) {
        // A null response, entity or recommendApps leaves the list unchanged; entries are appended
        // with no clearing or de-duplication first.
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
