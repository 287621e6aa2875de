/*
 * Downloads the update APK on a background thread and reports to the UI through
 * UpdateProgressHandler messages. onStart creates and starts one DownloadThread per fragment
 * instance. The thread writes the file into the device download path and updates the shared fields
 * downloadedBytes, totalBytes and apkFile, which the handler reads when messages arrive. Message 0
 * reports progress, 1 marks completion, and 2 marks failure from an unwritable directory or any
 * exception. RetryClickListener reuses downloadThread, statusText, progressBar and updateInfo from
 * this fragment to start a new attempt.
 */
package com.nortator.tvmgrserver.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.ui.BaseFragment;
import com.nortator.tvmgrserver.update.model.UpdateInfoModel;
import com.nortator.tvmgrserver.utils.DeviceUtil;
import com.nortator.tvmgrserver.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UpdateProgressFragment extends BaseFragment {
    private Handler handler = new UpdateProgressHandler(this);
    /**
     * Null until onStart, and kept so that a later onStart does not start a second download.
     */
    UpdateProgressFragment.DownloadThread downloadThread;
    UpdateActivity activity;
    ProgressBar progressBar;
    TextView statusText;
    UpdateInfoModel updateInfo;
    File apkFile;
    /**
     * Written by the download thread and read when handler messages arrive; totalBytes is -1 when
     * the server sends no content length.
     */
    int downloadedBytes = 0, totalBytes = 0;
    private TextView noticeText;

    public static UpdateProgressFragment newInstance(UpdateInfoModel data) {
        UpdateProgressFragment fm = new UpdateProgressFragment();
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
        View view = inflater.inflate(R.layout.fragment_updata_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_updata_progress);
        statusText = (TextView) view.findViewById(R.id.tv_updata_progress_text);
        noticeText = (TextView) view.findViewById(R.id.tv_update_notice);
        updateInfo = (UpdateInfoModel) getArguments().getSerializable("data");

        noticeText.setText(getResources().getString(R.string.try_hard_upgrade));

        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (UpdateActivity) activity;
    }

    @Override
    public final void onClickEvent2(View view) {

    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStart runs again whenever the fragment becomes visible, so this check keeps a single
        // download per instance.
        if (downloadThread == null) {
            String mSavePath = DeviceUtil.getDownLoadPath(activity);
            if (mSavePath != null) {
                // File name is "nortator_store" + versionCode + MD5 of the URL + ".apk", so for
                // example version 12 gives "nortator_store12<md5>.apk".
                downloadThread = new UpdateProgressFragment.DownloadThread(mSavePath,
                        "nortator_store" + updateInfo.versionCode
                                + MD5Utils.MD5(updateInfo.downloadUrl) + ".apk",
                        updateInfo.downloadUrl);
                statusText.setText(getResources().getString(R.string.now_link));
                downloadThread.start();
                // Setting updating makes UpdateActivity ignore the back key while the thread runs.
                activity.setUpdating(true);
            } else {
                // Without a download path there is nowhere to save the APK, so the activity
                // closes.
                activity.finish();
            }
        }
    }

    final class DownloadThread extends Thread {
        private String fileName;

        private String url;

        private String saveDir;

        /**
         * The path argument is the download URL, stored in url.
         */
        public DownloadThread(String saveDir, String fileName, String path) {
            this.fileName = fileName;
            this.url = path;
            this.saveDir = saveDir;
        }

        @Override
        public final void run() {
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            InputStream is = null;
            boolean finished = false;
            try {
                File dir = new File(this.saveDir);
                // The result of mkdirs is not checked; the canWrite test below catches a missing
                // or read-only directory and sends failure message 2.
                dir.mkdirs();
                if (!dir.canWrite()) {
                    handler.sendEmptyMessage(2);
                    return;
                }
                URL url = new URL(this.url);
                conn = (HttpURLConnection) url.openConnection();
                // A connect or read that stalls for 30 seconds throws, which lands in the catch
                // block and sends message 2.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                is = conn.getInputStream();
                // getContentLength returns -1 when the length is unknown, and the handler sees
                // that value.
                totalBytes = conn.getContentLength();

                apkFile = new File(this.saveDir + "/"
                        + this.fileName);
                // An earlier file with the same name is deleted, so the new download starts from
                // an empty file.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                fos = new FileOutputStream(apkFile);
                // Reads in 1 KB chunks; each chunk adds to download and refreshes downloadedBytes,
                // even between progress messages.
                byte[] buf = new byte[1024];
                int length = 0;
                double download = 0;
                long currentTime = System.currentTimeMillis();
                while (!finished) {
                    length = is.read(buf);
                    if (length != -1) {
                        fos.write(buf, 0, length);
                        download += length;
                        downloadedBytes = (int) download;
                        // report progress at most every 500 ms
                        if (System.currentTimeMillis() - currentTime > 500) {
                            handler.sendEmptyMessage(0);
                            currentTime = System.currentTimeMillis();
                        }
                    } else {
                        // read returning -1 ends the stream, so this is the only path that sends
                        // message 1 and leaves the loop.
                        handler.sendEmptyMessage(1);
                        fos.flush();
                        finished = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failure message 2 is sent first, before the stack trace is captured.
                handler.sendEmptyMessage(2);
                try {
                    // The stack trace text and file path are collected in a map; any error while
                    // building it is only printed.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    e.printStackTrace(new PrintStream(baos));
                    Map<String, String> log = new HashMap<>();
                    if (apkFile != null) {
                        log.put("file", apkFile.getAbsolutePath());
                    }
                    log.put("exception", baos.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } finally {
                // Both streams are closed on every path, including the early return when the
                // directory is not writable.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
