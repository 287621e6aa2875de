/*
 * Shows the release details of an UpdateInfoModel read from the fragment arguments: version name,
 * release date, size and release notes, each set through a format string resource. Both buttons
 * use the fragment itself as click listener, and onClickEvent2 hands the clicked view to the host
 * activity's onClickEvent, where UpdateActivity acts on the view id. For a forced update the
 * "later" button is hidden, leaving only the update button. onCreateView reads the "data"
 * argument, so instances are expected to come from newInstance.
 */
package com.nortator.tvmgrserver.update;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.ui.BaseActivity;
import com.nortator.tvmgrserver.ui.BaseFragment;
import com.nortator.tvmgrserver.update.model.UpdateInfoModel;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.DateUtil;
import com.nortator.tvmgrserver.views.MetroView;

public class UpdateInforFragment extends BaseFragment {

    private TextView versionView, timeView, sizeView, releaseNoteView;
    private UpdateInfoModel updateInfo;
    private BaseActivity activity;
    private MetroView updateButton,laterButton;

    /**
     * Stores the model under "data", the key onCreateView reads back; the model must be
     * Serializable for the Bundle.
     */
    public static UpdateInforFragment newInstance(UpdateInfoModel data) {
        UpdateInforFragment fm = new UpdateInforFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fm.setArguments(args);
        return fm;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the layout root's layout_ parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_updata_infor, null);

        versionView = (TextView) view.findViewById(R.id.tv_update_versioncode);
        timeView = (TextView) view.findViewById(R.id.tv_updata_time);
        sizeView = (TextView) view.findViewById(R.id.tv_updata_appsize);

        releaseNoteView = (TextView) view.findViewById(R.id.tv_updata_detial_infor);

        updateButton = (MetroView) view.findViewById(R.id.bt_updata_now);
        laterButton = (MetroView) view.findViewById(R.id.bt_not_updata);
        // The fragment itself is registered as listener, so clicks reach the host activity through
        // onClickEvent2.
        laterButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        updateInfo = (UpdateInfoModel) getArguments().getSerializable("data");

        // With no model, the views keep their layout defaults and both buttons stay visible.
        if (updateInfo != null) {
            releaseNoteView.setText(updateInfo.releaseNote);

            versionView.setText(String.format(getActivity().getResources().
                            getString(R.string.storeupdate_versionname),
                    updateInfo.versionName));

            timeView.setText(String.format(getActivity().getResources().
                            getString(R.string.storeupdate_time),
                    DateUtil.getStringDateyyyyMMddFromMilli(updateInfo.releaseDate)));

            sizeView.setText(String.format(getActivity().getResources().
                            getString(R.string.storeupdate_appsize),
                    CommonUtil.formatSize(updateInfo.size)));
            // INVISIBLE hides the "later" button but keeps its space, so the layout does not
            // shift.
            if (updateInfo.force) {
                laterButton.setVisibility(View.INVISIBLE);
            }
            return view;
        } else {
            return view;
        }

    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public final void onClickEvent2(View view) {
        // Before onAttach, or if the host is not yet set, clicks are ignored.
        if (activity != null) {
            activity.onClickEvent(view);
        }
    }
}
