/*
 * Loads the ad keyword records from the local database and decrypts each non-empty name with the
 * fragment's jniMessage. It appends each name to featureClasses and then sends 30004 to the
 * fragment's handler.
 */
package com.nortator.tvmgrserver.fragment;

import android.text.TextUtils;

import com.nortator.tvmgrserver.database.AdInfoDbHelper;
import com.nortator.tvmgrserver.entity.ADInfo;
import com.nortator.tvmgrserver.tools.AesUtil;
import com.nortator.tvmgrserver.utils.Logger;

import java.util.List;

/**
 * <b>类描述：</b>加载本地广告关键字任务<br>
 */
final class ScanAdNameLoader implements Runnable {
    final ScanFragment fragment;

    ScanAdNameLoader(ScanFragment scanFragment) {
        this.fragment = scanFragment;
    }

    @Override
    public final void run() {
        // getInstance runs first, and its result is not used, so that the helper is set up before
        // the static queryAll.
        AdInfoDbHelper.getInstance(fragment.getActivity());
        List<ADInfo> list = AdInfoDbHelper.queryAll();
        if (list != null) {
            Logger.eLog(ScanFragment.TAG, "list.size() = " + list.size());
            for (int i = 0; i < list.size(); i++) {
                ADInfo adInfo = list.get(i);
                // A null record ends the task at once: later records are skipped and 30004 is not
                // sent.
                if (adInfo == null) {
                    return;
                }
                String name = adInfo.getName();
                // If decryption throws, the stored name is added as read; a null or empty name is
                // added without decrypting.
                try {
                    if (!TextUtils.isEmpty(name)) {
                        name = AesUtil.decrypt(fragment.jniMessage, name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.eLog(ScanFragment.TAG, "adInfo.getName() = " + name);
                fragment.featureClasses.add(name);
            }
            fragment.handler.sendEmptyMessage(30004);
        }
    }
}
