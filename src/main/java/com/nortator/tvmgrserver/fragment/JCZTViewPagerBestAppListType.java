/*
 * Subclasses Gson's TypeToken so that getType() keeps the full generic type
 * IResponse<List<BestApp>>. The pager fragment's request callback parses the reply with it.
 */
package com.nortator.tvmgrserver.fragment;

import com.nortator.net.IResponse;
import com.nortator.tvmgrserver.entity.BestApp;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JCZTViewPagerBestAppListType extends TypeToken<IResponse<List<BestApp>>> {

    final JCZTViewPagerFragment fragment;

    JCZTViewPagerBestAppListType(JCZTViewPagerFragment fragment) {
        super();

        this.fragment = fragment;
    }
}
