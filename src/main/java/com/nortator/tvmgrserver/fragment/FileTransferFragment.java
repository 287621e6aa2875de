/*
 * Shows the files held by this fragment as a vertical list, along with the address of the local
 * server, and switches between a help layout when there are no files and the list layout when
 * there are. Work leaves the UI thread at two points. loadFiles starts FileTransferIpThread, which
 * runs on view creation and on every network change. refreshFileList starts
 * FileTransferListRunnable, which runs on every resume and on every REMOTE_SHARE broadcast. The
 * fileList, selectedIndex and serverAddress fields are package-private, so other classes in this
 * package can reach them, and the show and update methods render whatever they hold.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.adapter.FileListAdapter;
import com.nortator.tvmgrserver.adapter.SelectionListener;
import com.nortator.tvmgrserver.receiver.ConnectivityReceiver;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.Constants;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.views.DeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileTransferFragment extends Fragment implements SelectionListener,
        ConnectivityReceiver.NetworkChangeListener {
    private final static String TAG = FileTransferFragment.class.getSimpleName();

    /**
     * Built in the constructor with a reference to this fragment, so it exists before any view or
     * worker thread does.
     */
    Handler handler;

    FileListAdapter adapter;

    LinearLayout methodLayout = null;

    RelativeLayout resultLayout = null;

    LinearLayout loadingLayout = null;

    TextView ipText = null;

    TextView ipTipText = null;

    RecyclerView recyclerView = null;

    File[] files;

    List<File> fileList = new ArrayList<File>();

    /**
     * Set by onItemSelected, clamped to the last index by showFileList and updateFileList, and
     * reset to 0 in onDestroyView.
     */
    int selectedIndex = 0;
    /**
     * Set in onCreateView and never cleared; showServerAddress relies on it because the text views
     * are null before then.
     */
    boolean viewCreated = false;

    String serverAddress = null;

    private ShareReceiver shareReceiver;

    DeleteDialog deleteDialog;

    public FileTransferFragment() {
        handler = new FileTransferHandler(this);
    }

    private void loadFiles() {
        // Each call starts a new thread, so several network changes in a row can leave several of
        // these running at once.
        new FileTransferIpThread(this).start();
    }

    void refreshFileList() {
        // The view must already exist, because loadingLayout is null before onCreateView. The
        // spinner is hidden again only by showFileList.
        loadingLayout.setVisibility(View.VISIBLE);
        final Thread t = new Thread(new FileTransferListRunnable(this));
        t.start();
    }

    void showFileList() {
        if (fileList != null && fileList.size() > 0) {
            // Keeps the selection in range when the list shrinks: with 3 files and selectedIndex
            // 4, the index becomes 2.
            if (selectedIndex >= fileList.size()) {
                selectedIndex = fileList.size() - 1;
            }
            methodLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            // A new adapter is built on every call instead of reusing the existing one, which also
            // drops any scroll state the old adapter held.
            adapter = new FileListAdapter(getActivity(), fileList);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
            adapter.setSelectedPosition(selectedIndex);
            loadingLayout.setVisibility(View.GONE);
        } else {
            methodLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized on the fragment, so two callers cannot run sorts through this method at the
     * same time.
     */
    synchronized void sortFiles(List<File> fileList) {

        if (fileList != null) {
            try {
                // the comparator may violate the general contract, so fall back to the legacy sort
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(fileList, new FileTimeComparator(this));
            } catch (Exception e) {
                // Comparator failures are printed and swallowed, so the caller goes on with a list
                // that may not be sorted.
                e.printStackTrace();
            }
        }
    }

    void showServerAddress() {
        if (viewCreated) {
            if (serverAddress == null) {
                ipText.setText(R.string.network_anomaly);
                ipTipText.setText(R.string.network_anomaly);
            } else {
                String address = "http://" + serverAddress + ":" + TVMgrApplication.port + "/";
                ipText.setText(address);
                ipTipText.setText(String.format(getActivity().getString(R.string.filetransfer_ip),
                        address));
            }
        }
    }

    void updateFileList() {
        // The adapter is null until showFileList has built one, and in that case only the layout
        // visibility below is updated.
        if (adapter != null) {
            // If fileList is empty, this clamp sets selectedIndex to -1 before it is passed to the
            // adapter.
            if (selectedIndex >= fileList.size()) {
                selectedIndex = fileList.size() - 1;
            }
            adapter.notifyDataSetChanged();
            adapter.setSelectedPosition(selectedIndex);
        }
        // Unlike showFileList, this method leaves loadingLayout as it is.
        if (fileList != null && fileList.size() > 0) {
            methodLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        } else {
            methodLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkAvailable() {
        // Losing the network and regaining it both reload, so the address text is redone in either
        // case.
        loadFiles();
    }

    @Override
    public void onNetworkLost() {
        loadFiles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater minflater = LayoutInflater.from(getActivity());
        View rootView = minflater.inflate(R.layout.fragment_filetransfer,
                null);
        // Set before the view lookups and before loadFiles, so a reply that arrives early can
        // already write to the views.
        viewCreated = true;
        methodLayout = (LinearLayout) rootView.findViewById(R.id.lin_method);
        resultLayout = (RelativeLayout) rootView.findViewById(R.id.rel_result);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.lin_loading);
        ipText = (TextView) rootView.findViewById(R.id.tv_ip);
        ipTipText = (TextView) rootView.findViewById(R.id.tv_tip_ip);

        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.recyclerview_filetransfer);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadFiles();

        shareReceiver = new ShareReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.REMOTE_SHARE);
        // Registered each time the view is created and unregistered in onDestroyView, so register
        // and unregister calls stay paired.
        getActivity().registerReceiver(shareReceiver, filter);

        return rootView;
    }

    @Override
    public void onSelectionChanged(int index, final boolean boxModle) {
        // Indexes out of range and files that no longer exist on disk are ignored without any
        // message.
        if (fileList != null && index < fileList.size()) {
            final File file = fileList.get(index);
            if (file != null && file.exists()) {
                // A true flag opens the file with a viewer; a false flag asks the user to confirm
                // deleting it.
                if (boxModle) {
                    CommonUtil.viewFile(getActivity(), file.getPath());
                } else {
                    // Any open dialog is closed first, so at most one delete dialog is on screen.
                    if (deleteDialog != null && deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                    deleteDialog = new DeleteDialog(getActivity(), file, R.style.custom_dialog,
                            new FileDeleteCallback(this, file, index));
                    deleteDialog.show();
                }
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        selectedIndex = position;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shareReceiver != null) {
            getActivity().unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
        // Resets the selection and empties the list, so a recreated view starts at the first
        // entry.
        selectedIndex = 0;
        if (fileList != null) {
            fileList.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(TAG);
        // Also runs on the first resume after onCreateView, so the list load and the address load
        // run side by side.
        refreshFileList();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareReceiver != null)
            getActivity().unregisterReceiver(shareReceiver);

        // Closes a dialog that is still open, so it does not outlive the fragment.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    final class ShareReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            // Only REMOTE_SHARE broadcasts cause a refresh.
            if (data != null
                    && data.getAction().equals(Constants.REMOTE_SHARE)) {
                refreshFileList();
            }
        }
    }
}
