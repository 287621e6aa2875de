package com.nortator.tvmgrserver.cleargarbage;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.entity.GarbageInfo;
import com.nortator.tvmgrserver.network.RequestDao;
import com.nortator.tvmgrserver.utils.LogUtil;

import java.util.List;

/**
 * 垃圾清理库更新: asks the store API for the garbage_info rows newer than the last one held
 * (their clearPath comes encrypted, as FileScanTask reads it) and inserts or updates them by id.
 */
public class RequestUpdateDb {
    private static final String TAG = RequestUpdateDb.class.getSimpleName();
    private final DatabaseHelper databaseHelper;

    public RequestUpdateDb(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    public void init() {
        // Sends the timestamp of the newest row held, so only newer rows come back. A failure only
        // logs, so the table stays as it was.
        RequestDao.getGarbageUpdate(databaseHelper.getLastDataTimeStamp(), new RequestHttpCallback<List<GarbageInfo>>(
                new TypeToken<IResponse<List<GarbageInfo>>>() {}.getType()) {
            @Override
            public void onFailure(int code, String msg) {
                LogUtil.DebugLog(TAG, "garbage db update failed: " + code + " " + msg);
            }

            @Override
            public void responseSuccess(IResponse<List<GarbageInfo>> response) {
                // A reply with no entity changes nothing.
                if (response != null && response.getEntity() != null) {
                    save(response.getEntity());
                }
            }
        });
    }

    /**
     * Rows whose id is already stored are updated and the rest are inserted, so a row sent twice
     * still leaves one copy.
     */
    final void save(List<GarbageInfo> list) {
        for (GarbageInfo info : list) {
            if (databaseHelper.queryGarbageInfoByID(info.getId()).isEmpty()) {
                databaseHelper.insertGarbageInfo(info);
            } else {
                databaseHelper.updateGarbageInfo(info);
            }
        }
    }
}
