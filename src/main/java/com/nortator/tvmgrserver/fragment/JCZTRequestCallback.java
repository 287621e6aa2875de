/*
 * Receives the best-app request result. A non-null response stores its entity in bestApps and
 * posts 100. A failure posts 100 too, so the list step still runs with whatever bestApps held
 * before.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.entity.BestApp;

import java.lang.reflect.Type;
import java.util.List;

final class JCZTRequestCallback extends RequestHttpCallback<List<BestApp>> {

    final JCZTFragment fragment;

    JCZTRequestCallback(JCZTFragment fragment, Type type) {
        super(type);

        this.fragment = fragment;
    }

    @Override
    public final void responseSuccess(IResponse<List<BestApp>> response) {
        // A null response posts nothing, so on that path the list step is not triggered.
        if(response!=null) {
            List<BestApp> entity = response.getEntity();
            fragment.bestApps = entity;
            fragment.handler.sendEmptyMessage(100);
        }
    }

    @Override
    public final void onFailure(int code, String resultStr) {
        fragment.handler.sendEmptyMessage(100);
    }
}
