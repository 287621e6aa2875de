package com.nortator.tvmgrserver.update;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nortator.net.IResponse;
import com.nortator.net.RequestHttpCallback;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.network.RequestDao;
import com.nortator.tvmgrserver.update.model.UpdateInfoModel;
import com.nortator.tvmgrserver.utils.Tools;

/**
 * Asks the store server for a newer version of this app; a newer one opens UpdateActivity.
 */
public class ConnectionHelper {
    private final Context context;

    public ConnectionHelper(Context context) {
        this.context = context;
    }

    /**
     * @param mode 0 when the user asked, so "no update" and failures are told by a toast
     */
    public void checkUpdate(final int mode) {
        RequestDao.checkUpgradeRequest(Tools.getVersionCode(context),
                new RequestHttpCallback<UpdateInfoModel>(new TypeToken<IResponse<UpdateInfoModel>>() {
                }.getType()) {
                    @Override
                    public void responseSuccess(IResponse<UpdateInfoModel> response) {
                        // A null response or a null entity counts as "no update".
                        UpdateInfoModel info = response == null ? null : response.getEntity();
                        // For any other mode the check is silent: no toast for "no update" or for
                        // failure.
                        if (info != null && info.success) {
                            context.startActivity(UpdateActivity.createIntent(context, info));
                        } else if (mode == 0) {
                            Toast.makeText(context, R.string.already_newest_version, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failures are only shown to a user who asked for the check.
                        if (mode == 0) {
                            Toast.makeText(context, R.string.network_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
