/*
 * Hosts the update flow by placing either the info fragment or the progress fragment in one
 * container, chosen by the "update_arg" extra. createIntent always sets that extra to false, so
 * intents built there open the info screen first. The info fragment forwards its button clicks to
 * onClickEvent, which either returns to MainActivity or swaps in the progress fragment. Back is
 * ignored while a download runs, as set through setUpdating, or when the update is forced.
 */
package com.nortator.tvmgrserver.update;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.ui.BaseActivity;
import com.nortator.tvmgrserver.ui.MainActivity;
import com.nortator.tvmgrserver.update.model.UpdateInfoModel;

public class UpdateActivity extends BaseActivity {
    private UpdateInfoModel updateInfo;
    private boolean updating = false;

    public static Intent createIntent(Context context, UpdateInfoModel data) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("update_arg", false);
        return intent;
    }

    /**
     * Called with true by the progress fragment and the retry listener when a download thread
     * starts.
     */
    public final void setUpdating(boolean flag) {
        updating = flag;
    }

    @Override
    protected final void initView() {
        // 1 is Window.FEATURE_NO_TITLE and 0x400 is WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // the feature request has to come before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(0x400, 0x400);
        setContentView(R.layout.activity_update);
    }

    @Override
    protected final void initData() {
        updateInfo = (UpdateInfoModel) getIntent().getSerializableExtra("data");
        // finish() only schedules closing, so execution continues and a fragment is still created
        // with a null model.
        if (updateInfo == null) {
            finish();
        }
        if (getIntent().getBooleanExtra("update_arg", false)) {
            FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
            ft2.replace(R.id.fl_updata_fragment_container,
                    UpdateProgressFragment.newInstance(updateInfo));
            ft2.commit();

        } else {

            FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
            ft1.replace(R.id.fl_updata_fragment_container, UpdateInforFragment.newInstance(updateInfo));
            ft1.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back works only when no download is running and the update is optional; otherwise the
        // key press is swallowed.
        if (!updating && !updateInfo.force) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_not_updata: {
                // The "later" button returns to MainActivity and removes this activity from the
                // back stack.
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            break;
            case R.id.bt_updata_now: {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fl_updata_fragment_container,
                        UpdateProgressFragment.newInstance(updateInfo));
                // A failed commit is only logged and the info screen stays in place.
                try {
                    ft.commit();
                } catch (Exception e) {
                    Log.e("TAG", e.toString());
                }
            }
            break;
        }
    }
}
