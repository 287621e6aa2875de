/*
 * Shows the details of one app, named by the "pkg" intent extra, and lets the user download its
 * APK. onCreate looks up every view and then calls loadAppDetail, which shows a loading panel and
 * sends a detail request for that package. bindAppDetails then fills the icon, rating, text,
 * screenshot pager and related-app list from details and wires the focus movement between the
 * button and the list. startDownload and downloadApk stream the APK into apkPath on a separate
 * thread and report progress through numbered messages to handler. The downloading flag and the
 * two size counters are shared by that thread and the UI thread.
 */
package com.nortator.tvmgrserver.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.adapter.DetailsAppAdapter;
import com.nortator.tvmgrserver.entity.DetailsInfo;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.network.ControllerManager;
import com.nortator.tvmgrserver.network.Url;
import com.nortator.tvmgrserver.network.UrlSet;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.InstallUtils;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.views.AsyncImageView;
import com.nortator.tvmgrserver.views.AutoScrollViewPager;
import com.nortator.tvmgrserver.views.CaptureView;
import com.nortator.tvmgrserver.views.FocusViewOnDraw;
import com.nortator.tvmgrserver.views.MyProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DetailActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Log tag; it is the class's simple name.
     */
    final static String TAG = DetailActivity.class.getSimpleName();

    Context context;
    String pkg;
    AppManager launcherHelper;

    LinearLayout loadingLayout = null;
    RelativeLayout appInfoLayout = null;
    private RelativeLayout relatedLayout = null;
    AsyncImageView appIcon = null;
    TextView appName = null;
    TextView appSize = null;
    ImageView star1View;
    ImageView star2View;
    ImageView star3View;
    ImageView star4View;
    ImageView star5View;
    TextView downloadCount = null;
    TextView versionName = null;
    Button downloadButton = null;
    MyProgressBar downloadProgress = null;
    TextView description = null;
    AutoScrollViewPager viewPager = null;
    ListView relatedAppList = null;
    DetailsAppAdapter relatedAppAdapter = null;
    /**
     * One view per screenshot URL, built in bindAppDetails; ScreenshotPagerAdapter only hands
     * these out and never creates views.
     */
    View[] captureViews = null;
    DetailsInfo details = null;
    FocusViewOnDraw focusView = null;
    String downloadUrl;
    ScreenshotPagerAdapter screenshotAdapter;

    /**
     * Written by the UI thread and read by downloadApk's loop on the worker thread; setting it
     * false ends the loop at its next check.
     */
    boolean downloading;
    /**
     * Row of the related list that was last tracked; focusRelatedList clamps it to the adapter's
     * last index.
     */
    int relatedIndex = 0;
    /**
     * Bytes expected from the server's Content-Length; zeroed again when each download attempt
     * ends.
     */
    int totalSize = 0;
    /**
     * Running byte count for the current download, capped at totalSize.
     */
    int downloadedSize = 0;
    /**
     * Target file for the download; null when buildApkPath failed or refused the package name.
     */
    String apkPath = null;
    View focusTarget;
    boolean relatedFocused = false;

    Handler handler = new DetailHandler(this);
    private BroadcastReceiver packageReceiver = new DetailPackageReceiver(this);

    // Falls back to the app cache directory when no external storage is mounted
    static String buildApkPath(Context context, String pkg) {
        try {
            StringBuilder sb = new StringBuilder();
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            String path = null;
            if (sdCardExist) {
                path = Environment.getExternalStorageDirectory() + File.separator + "tvmgrserver"
                        + File.separator + "download";
            } else {
                path = context.getCacheDir().getAbsolutePath() + File.separator + "tvmgrserver";
            }
            // The directory is created before the path check, because getCanonicalPath on the base
            // directory is used as the anchor.
            File dir = new File(path);
            if (!dir.exists()) {// 判断文件目录是否存在
                dir.mkdirs();
                LogUtil.DebugLog("file", "目录不存在   创建目录");
            } else {
                LogUtil.DebugLog("file", "目录存在");
            }

            File file = new File(sb.append(path).append(File.separator).append(pkg).append(".apk")
                    .append("").toString());
            // The canonical file path must start with the canonical directory plus a separator. A
            // pkg such as "../x" would resolve outside that directory, so null is returned
            // instead.
            String base = dir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base)) {
                return null;
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every download status passes through here as a bare what code on a new Message; no payload
     * is attached.
     */
    private void sendStatus(int status) {
        Message msg = new Message();
        msg.what = status;
        handler.sendMessage(msg);
    }

    void bindAppDetails() {
        // Does nothing while details is null; loadAppDetail replaces it with a fresh empty
        // DetailsInfo before each request.
        if (details != null) {
            loadingLayout.setVisibility(View.GONE);
            appInfoLayout.setVisibility(View.VISIBLE);
            appIcon.setUrl(details.getIconUrl(), R.drawable.ic_launcher);
            appName.setText(details.getName());
            Tools.initScore(details.getScore(), R.drawable.ratingbar_white,
                    R.drawable.ratingbar_half, R.drawable.ratingbar_yellow, star1View, star2View,
                    star3View, star4View, star5View);
            appSize.setText(CommonUtil.formatSize(details.getSize()));
            downloadCount.setText(String.format(
                    context.getString(R.string.app_download_number), details.getDownloadCountString()));
            versionName.setText(String.format(
                    context.getString(R.string.app_version_name), details.getVersionName()));

            // Recomputed for every package shown, because a related-app click changes pkg.
            apkPath = buildApkPath(context, pkg);
            if (InstallUtils.isAppInstalled(context, pkg)) {
                downloadButton.setText(context.getString(R.string.app_detail_btn_open));
            } else {
                downloadButton.setText(context.getString(R.string.app_detail_btn_download));
            }

            // Sends status 4007 half a second later, after the views are bound.
            handler.sendEmptyMessageDelayed(4007, 500);
            downloadButton.setOnFocusChangeListener(new InstallButtonFocusListener(this));

            downloadButton.setOnKeyListener(new RightKeyListener(this));
            relatedAppList.setOnItemSelectedListener(new GridItemSelectedListener(this));
            relatedAppList.setOnFocusChangeListener(new FocusStateListener(this));
            relatedAppList.setOnKeyListener(new LeftKeyListener(this));
            // Right from the button goes to the related list and left from the list comes back.
            // The key listeners set above also handle those keys.
            downloadButton.setNextFocusRightId(R.id.lv_related_app);
            relatedAppList.setNextFocusLeftId(R.id.btn_download);
            downloadButton.setOnClickListener(new DownloadButtonClickListener(this));

            description.setText(details.getDesc());

            relatedAppAdapter = new DetailsAppAdapter(context, details.getApps());
            relatedAppList.setAdapter(relatedAppAdapter);
            relatedAppList.setOnItemClickListener(this);

            List<String> urls = details.getScreenshots();
            // With no screenshot list, captureViews keeps its earlier value, which may be null;
            // the adapter then reports zero pages.
            if (urls != null) {
                LogUtil.DebugLog(TAG, "screenshots num:" + urls.size());
                int num = urls.size();
                captureViews = new View[num];
                for (int i = 0; i < num; i++) {
                    LogUtil.DebugLog(TAG, "capture " + i + ":" + urls.get(i));
                    CaptureView iv = new CaptureView(context, urls.get(i));
                    captureViews[i] = iv.getView();
                }
            }

            screenshotAdapter = new ScreenshotPagerAdapter();
            viewPager.setAdapter(screenshotAdapter);
            // The offscreen limit equals the page count, so every screenshot page stays attached
            // instead of being destroyed and recreated while scrolling.
            viewPager.setOffscreenPageLimit(screenshotAdapter.getCount());
            viewPager.setInterval(3000);
            viewPager.setDirection(1);
            viewPager.setAutoScrollDurationFactor(1.2);
            viewPager.setBorderAnimation(true);
            viewPager.setStopScrollWhenTouch(false);
            viewPager.startAutoScroll();
        }
    }

    /**
     * Hides both the info and related panels until a response arrives. The response type and
     * callback both hold this activity, and the callback also gets pkg.
     */
    private void loadAppDetail(String pkg) {
        LogUtil.DebugLog(TAG, "app pkg:" + pkg);
        loadingLayout.setVisibility(View.VISIBLE);
        appInfoLayout.setVisibility(View.GONE);
        relatedLayout.setVisibility(View.GONE);
        details = new DetailsInfo();
        Url url = UrlSet.getAppDetailUrl(pkg);
        DetailsResponseType cType = new DetailsResponseType(this);
        DetailsCallback callback = new DetailsCallback(this, cType.getType(), pkg);
        ControllerManager.doRequest(url, callback);
    }

    /**
     * Also hides the progress bar, so calling it leaves no visible download progress.
     */
    void updateDownloadButton(boolean isInstalled) {
        if (isInstalled) {
            downloadButton.setText(context.getString(R.string.app_detail_btn_open));
        } else {
            downloadButton.setText(context.getString(R.string.app_detail_btn_download));
        }
        downloadProgress.setVisibility(View.GONE);
    }

    /**
     * Used in downloadApk's finally block, so the next attempt counts from zero.
     */
    int resetDownloadedSize() {
        downloadedSize = 0;
        return downloadedSize;
    }

    int resetTotalSize() {
        totalSize = 0;
        return totalSize;

    }

    void focusDownloadButton() {
        downloadButton.requestFocus();
        focusView.focusView(downloadButton, 2);
        focusView.setVisibility(View.VISIBLE);
    }

    /**
     * Focus is requested even when no adapter is set yet. The focus frame is drawn only when the
     * list has an adapter. An empty adapter clamps relatedIndex to -1. Example: with 3 rows and
     * relatedIndex 5, it becomes 2.
     */
    void focusRelatedList() {
        relatedAppList.requestFocus();
        if (relatedAppAdapter != null) {
            relatedFocused = true;
            if (relatedIndex > relatedAppAdapter.getCount() - 1) {
                relatedIndex = relatedAppAdapter.getCount() - 1;
            }
            // The frame is drawn around focusTarget, not the row at relatedIndex, so focusTarget
            // must already be set.
            focusView.focusView(focusTarget, 2);
            focusView.setVisibility(View.VISIBLE);
        }
    }

    void startDownload() {
        // Ignored before details exist; downloadUrl is captured here, on the calling thread,
        // before the worker starts.
        if (details != null) {
            // Set before the thread starts, because downloadApk's read loop continues only while
            // this is true.
            downloading = true;
            downloadUrl = details.getDownloadUrl();
            Thread t = new Thread(new DetailLoadTask(this));
            t.start();
        }
    }

    /**
     * Runs off the UI thread and writes straight into apkPath. Any status other than 200, an
     * unknown or zero length (getContentLength gives -1 when unknown), or any exception sends
     * 4005.
     */
    void downloadApk() {
        HttpURLConnection connection = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            URL url = null;
            url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            connection.connect();
            if (connection.getResponseCode() == 200) {
                is = connection.getInputStream();
                totalSize = connection.getContentLength();
                if (totalSize > 0 && is != null) {
                    // 4002 is sent once, before the file is opened; 4003 is sent after each chunk.
                    sendStatus(4002);
                    os = new FileOutputStream(apkPath);
                    byte[] buffer = new byte[512000];
                    int len = -1;
                    // The read runs before the flag is checked, so one more chunk of up to 512000
                    // bytes may be read after cancellation but is not written.
                    while ((len = is.read(buffer)) != -1 && downloading) {
                        os.write(buffer, 0, len);
                        os.flush();
                        downloadedSize += len;
                        sendStatus(4003);
                        // Stops as soon as the expected length is reached, even if the stream has
                        // more. Example: totalSize 1000000 with reads of 512000 and 488000 stops
                        // at 1000000.
                        if (downloadedSize >= totalSize) {
                            downloadedSize = totalSize;
                            break;
                        }
                    }
                    // A cancelled download sends neither 4004 nor 4005; it just stops.
                    if (downloading)
                        sendStatus(4004);
                } else {
                    sendStatus(4005);
                }
            } else {
                sendStatus(4005);
            }
        } catch (Exception e) {
            sendStatus(4005);
            e.printStackTrace();
        } finally {
            // Cleanup runs on every path, and both counters are zeroed afterwards, so they read 0
            // once this method returns.
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            resetDownloadedSize();
            resetTotalSize();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        context = this;
        // May be null when the extra is missing; it is passed unchanged to loadAppDetail.
        pkg = getIntent().getStringExtra("pkg");

        launcherHelper = new AppManager(context);
        loadingLayout = (LinearLayout) findViewById(R.id.lin_loading);
        appInfoLayout = (RelativeLayout) findViewById(R.id.rel_appinfo);
        relatedLayout = (RelativeLayout) findViewById(R.id.rel_related);
        appIcon = (AsyncImageView) findViewById(R.id.iv_appicon);
        appName = (TextView) findViewById(R.id.tv_appname);
        
        star1View = (ImageView)findViewById(R.id.star1IV);
        star2View = (ImageView)findViewById(R.id.star2IV);
        star3View = (ImageView)findViewById(R.id.star3IV);
        star4View = (ImageView)findViewById(R.id.star4IV);
        star5View = (ImageView)findViewById(R.id.star5IV);
        appSize = (TextView) findViewById(R.id.tv_appsize);
        downloadCount = (TextView) findViewById(R.id.tv_downnum);
        versionName = (TextView) findViewById(R.id.tv_versionname);
        downloadButton = (Button) findViewById(R.id.btn_download);
        downloadProgress = (MyProgressBar) findViewById(R.id.pb_download);
        description = (TextView) findViewById(R.id.tv_desc);
        viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
        relatedAppList = (ListView) findViewById(R.id.lv_related_app);
        focusView = (FocusViewOnDraw) findViewById(R.id.fvod);
        loadAppDetail(pkg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing downloading lets a running download loop stop at its next chunk after the
        // screen is gone.
        unregisterReceiver(packageReceiver);
        downloading = false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

        // A network type of -1 is treated as offline; only the toast is shown and the current page
        // stays.
        if (WifiUtils.getNetworkType(context) != -1) {
            StatisticsUtil.onEvent(context, "ZJBB_Click_RelatedApp");
            // Any running download for the previous app is stopped and its queued 4003 messages
            // are dropped before the page switches packages.
            downloading = false;
            handler.removeMessages(4003);
            downloadedSize = 0;
            totalSize = 0;
            downloadProgress.setProgress(0);
            downloadProgress.setVisibility(View.GONE);
            // The index is taken from details.getApps(), the same list given to the adapter in
            // bindAppDetails.
            pkg = details.getApps().get(index).getPkg();
            loadAppDetail(pkg);
        } else {
            Toast.makeText(context, R.string.network_failure, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Pages are the prebuilt captureViews entries, and a page's key object is the view itself.
     */
    final class ScreenshotPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            // Out-of-range or missing entries add nothing and return null.
            if (position < captureViews.length && captureViews[position] != null) {
                container.addView(captureViews[position]);
                v = captureViews[position];
            }

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < captureViews.length && captureViews[position] != null) {
                container.removeView(captureViews[position]);
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the very view it added.
            return view == object;
        }

        @Override
        public int getCount() {
            return captureViews != null ? captureViews.length : 0;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPause(this);
        StatisticsUtil.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
        StatisticsUtil.onPageStart(getClass().getSimpleName());
        // The label is re-evaluated on every resume, because the app may have been installed or
        // removed while this screen was in the background.
        if (InstallUtils.isAppInstalled(context, pkg)) {
            downloadButton.setText(context.getString(R.string.app_detail_btn_open));
        } else {
            downloadButton.setText(context.getString(R.string.app_detail_btn_download));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 安装监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: URIs; without this data scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);

    }

}
