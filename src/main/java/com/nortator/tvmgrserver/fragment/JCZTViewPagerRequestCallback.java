/*
 * Receives the pager fragment's app request. A non-null response stores its entity in apps and
 * posts 200. A failure also posts 200, so the page setup runs with the earlier apps value.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.entity.BestApp;

import java.lang.reflect.Type;
import java.util.List;

final class JCZTViewPagerRequestCallback extends RequestHttpCallback<List<BestApp>> {

    final JCZTViewPagerFragment fragment;

    JCZTViewPagerRequestCallback(JCZTViewPagerFragment fragment, Type type) {
        super(type);

        this.fragment = fragment;
    }

    @Override
    public final void responseSuccess(IResponse<List<BestApp>> response) {
        // A null response sends no message, so page setup is not started from this path.
        if (response != null) {
            List<BestApp> entity = response.getEntity();
            fragment.apps = entity;
            fragment.resultHandler.sendEmptyMessage(200);
        }
    }

    @Override
    public final void onFailure(int code, String resultStr) {
        fragment.resultHandler.sendEmptyMessage(200);
    }
}
