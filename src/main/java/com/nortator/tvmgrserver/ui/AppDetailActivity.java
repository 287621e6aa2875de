/*
 * Shows the detail page for one app, fetched as JSON from the URL in the "appurl" intent extra,
 * and lets the user open, install or download it. onCreate sets up Volley, the image options and
 * the views. loadAppDetail then shows a loading layout and queues a request whose listeners are
 * given this activity, and showAppInfo swaps the layouts and binds appInfo to the views.
 * downloadApk streams the apk into localApkPath, reads the downloading flag and byte counters that
 * UI code also changes, and reports each stage only through handler messages. Choosing a related
 * app resets the download state and loads that app's detail in this same activity.
 */
package com.nortator.tvmgrserver.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.adapter.RelatedAppAdapter;
import com.nortator.tvmgrserver.entity.AppDetail;
import com.nortator.tvmgrserver.entity.RelatedAppInfo;
import com.nortator.tvmgrserver.launcher.manager.PackageUtil;
import com.nortator.tvmgrserver.utils.AppConfig;
import com.nortator.tvmgrserver.utils.FileMd5Util;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.views.AutoScrollViewPager;
import com.nortator.tvmgrserver.views.CaptureView;
import com.nortator.tvmgrserver.views.FocusViewOnDraw;
import com.nortator.tvmgrserver.views.MyProgressBar;
import com.nortator.tvmgrserver.views.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用详情页(从网络端获取详细信息)
 */

public class AppDetailActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Also used as the page name in the MobclickAgent page start and end calls.
     */
    static final String TAG = AppDetailActivity.class.getSimpleName();
    Context context = null;
    PackageUtil packageUtil = null;
    private AutoScrollViewPager bannerPager = null;
    private AppDetailPagerAdapter pagerAdapter = null;
    private RequestQueue requestQueue = null;
    DisplayImageOptions imageOptions = null;

    private LinearLayout loadingLayout = null;
    private RelativeLayout appInfoLayout = null;
    private RelativeLayout relatedLayout = null;
    private RoundedImageView appIcon = null;
    private TextView appNameText = null;
    private TextView appSizeText = null;
    private TextView downloadNumText = null;
    private TextView versionText = null;
    Button downloadButton = null;

    MyProgressBar downloadProgressBar = null;
    private TextView descText = null;
    private ListView relatedListView = null;
    private RelatedAppAdapter relatedAdapter = null;
    /**
     * One view per comma-separated screenshot URL, built by showCaptures; while it is null the
     * pager adapter reports zero pages.
     */
    private View[] captureViews = null;
    private ImageView ratingStar1 = null;
    private ImageView ratingStar2 = null;
    private ImageView ratingStar3 = null;
    private ImageView ratingStar4 = null;
    private ImageView ratingStar5 = null;

    /**
     * Codes sent to handler: the download codes come from sendStatus in downloadApk, and
     * MSG_FOCUS_DOWNLOAD_BUTTON is sent 500 ms after showAppInfo.
     */
    static final int MSG_CONNECTED = 4001;//连接成功
    static final int MSG_DOWNLOAD_START = 4002;//开始下载
    static final int MSG_DOWNLOAD_PROGRESS = 4003;//下载中
    static final int MSG_DOWNLOAD_FINISHED = 4004;//下载结束
    static final int MSG_DOWNLOAD_FAILED = 4005;//下载失败
    static final int MSG_DOWNLOAD_PAUSED = 4006;//下载暂停
    static final int MSG_FOCUS_DOWNLOAD_BUTTON = 4007;//按钮获得焦点

    private String appUrl = null;
    AppDetail appInfo = null;
    private String downloadUrl = null;//下载地址
    /**
     * Set by startDownload and cleared by onItemClick and onDestroy; downloadApk checks it on
     * every loop pass, so clearing it ends the read loop and suppresses the finished message.
     */
    private boolean downloading = false;//是否正在下载
    FocusViewOnDraw focusOnDraw = null;
    /**
     * focusRelatedList clamps this to the last adapter position.
     */
    int selectedRelatedIndex = 0;
    /**
     * Taken from Content-Length in downloadApk; both counters go back to 0 when downloadApk ends,
     * whatever the outcome.
     */
    int totalBytes = 0;//文件总大小
    int downloadedBytes = 0;//已下载的大小
    /**
     * Computed in showAppInfo from the package name; stays null if getApkPath rejects the path or
     * fails.
     */
    String localApkPath = null;//apk路径
    boolean relatedFocused = false;
    View focusView;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Its completion callback does nothing, so icon loads rely only on the placeholders in
     * imageOptions.
     */
    private ImageLoadingListener imageLoadingListener = new NoopImageListener();
    /**
     * Receives the status messages that sendStatus posts, plus the delayed focus message.
     */
    Handler handler = new AppDetailHandler(this);
    /**
     * Registered in onStart for package added, removed and replaced broadcasts, and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver packageReceiver = new AppDetailPackageReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        context = this;
        // May be null if the extra is missing; it is passed unchanged to loadAppDetail.
        appUrl = getIntent().getStringExtra("appurl");
        //初始化网络框架
        requestQueue = Volley.newRequestQueue(this);
        packageUtil = new PackageUtil(context);
        // Shared options for icon loads: the launcher icon shows while loading, for an empty URI
        // and on failure, and images decode as ALPHA_8 scaled EXACTLY.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_launcher)  // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ALPHA_8)  // 设置图片的解码类型
                .build(); // 构建完成
        // initViews must run before loadAppDetail, because that method toggles the layouts found
        // here.
        initViews();
        loadAppDetail(appUrl);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.lin_loading);
        appInfoLayout = (RelativeLayout) findViewById(R.id.rel_appinfo);
        relatedLayout = (RelativeLayout) findViewById(R.id.rel_related);
        appIcon = (RoundedImageView) findViewById(R.id.iv_appicon);
        appNameText = (TextView) findViewById(R.id.tv_appname);
        ratingStar1 = (ImageView) findViewById(R.id.star1IV);
        ratingStar2 = (ImageView) findViewById(R.id.star2IV);
        ratingStar3 = (ImageView) findViewById(R.id.star3IV);
        ratingStar4 = (ImageView) findViewById(R.id.star4IV);
        ratingStar5 = (ImageView) findViewById(R.id.star5IV);
        appSizeText = (TextView) findViewById(R.id.tv_appsize);
        downloadNumText = (TextView) findViewById(R.id.tv_downnum);
        versionText = (TextView) findViewById(R.id.tv_versionname);
        downloadButton = (Button) findViewById(R.id.btn_download);
        downloadProgressBar = (MyProgressBar) findViewById(R.id.pb_download);
        descText = (TextView) findViewById(R.id.tv_desc);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
        relatedListView = (ListView) findViewById(R.id.lv_related_app);
        focusOnDraw = (FocusViewOnDraw) findViewById(R.id.fvod);
    }

    /**
     * 获得应用详细信息后显示
     */
    final void showAppInfo() {
        // Runs after each successful detail load, including loads for related apps, so listeners,
        // the adapter and the banner are rebuilt every time.
        loadingLayout.setVisibility(View.GONE);
        appInfoLayout.setVisibility(View.VISIBLE);
        relatedLayout.setVisibility(View.VISIBLE);

        imageLoader.displayImage(appInfo.getIconUrl(), appIcon, imageOptions, imageLoadingListener);
        appNameText.setText(appInfo.getAppName());

        //显示评级
        Tools.initScore(appInfo.getRating(), R.drawable.ratingbar_white, R.drawable.ratingbar_half, R.drawable.ratingbar_yellow, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5);
        appSizeText.setText(appInfo.getAppSize());
        downloadNumText.setText(String.format(context.getString(R.string.app_download_number), appInfo.getDownloadCount()));
        versionText.setText(String.format(context.getString(R.string.app_version_name), appInfo.getVersionName()));
        // Must be set before the label check below, since isApkIntact reads it to choose between
        // the install and download labels.
        localApkPath = getApkPath(context, appInfo.getPackageName());
        //设置安装按钮
        if (AppConfig.isAppInstalled(context, appInfo.getPackageName())) {
            //安装
            downloadButton.setText(context.getString(R.string.app_detail_btn_open));
        } else {
            // The label has three states: open if installed, install if a local apk with a
            // matching MD5 exists, otherwise download; onResume repeats this check.
            if (isApkIntact(localApkPath, appInfo.getApkMd5())) {
                downloadButton.setText(context.getString(R.string.app_detail_btn_install));//本地存在未安装
            } else {
                downloadButton.setText(context.getString(R.string.app_detail_btn_download));//下载
            }
        }

        // Focus moves to the button through the handler 500 ms later instead of right away.
        handler.sendEmptyMessageDelayed(MSG_FOCUS_DOWNLOAD_BUTTON, 500);
        downloadButton.setOnFocusChangeListener(new ButtonFocusChangeListener(this));
        downloadButton.setOnKeyListener(new ButtonKeyListener(this));

        relatedListView.setOnItemSelectedListener(new RelatedItemSelectedListener(this));
        relatedListView.setOnFocusChangeListener(new RelatedFocusChangeListener(this));
        relatedListView.setOnKeyListener(new RelatedKeyListener(this));

        // Explicit links so the D-pad right key goes from the button to the related list and the
        // left key comes back.
        downloadButton.setNextFocusRightId(R.id.lv_related_app);
        relatedListView.setNextFocusLeftId(R.id.btn_download);

        downloadButton.setOnClickListener(new ButtonClickListener(this));

        descText.setText(appInfo.getDescription());
        // Built from the same related list that onItemClick indexes by position.
        relatedAdapter = new RelatedAppAdapter(context, appInfo.getRelatedApps());
        relatedListView.setAdapter(relatedAdapter);
        relatedListView.setOnItemClickListener(this);

        // showCaptures must run before setupBanner, because the pager adapter reads captureViews
        // for its count and its pages.
        showCaptures(appInfo.getCaptures());
        setupBanner();
    }

    /**
     * 检测本地apk文件是否完整
     *
     * @param localApkPath
     * @param apkmd5
     * @return
     */
    private boolean isApkIntact(String localApkPath, String apkmd5) {
        // Returns true only when the file exists and its lowercased MD5 equals apkmd5 exactly; a
        // null or empty path gives false. An upper-case apkmd5 never matches, because only the
        // file's hash is lowercased.
        boolean intact = false;
        if (!TextUtils.isEmpty(localApkPath)) {
            File apkFile = new File(localApkPath);
            if (apkFile.exists()) {
                String fileMd5 = FileMd5Util.getFileMd5(localApkPath).toLowerCase();
                String md5 = apkmd5;
                if (md5.equals(fileMd5)) {
                    intact = true;
                } else {
                    // A mismatching file, such as a partial download, is deleted so the caller
                    // falls back to the download label.
                    apkFile.delete();
                    intact = false;
                }
            } else {
                intact = false;
            }
        }
        return intact;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 相关应用列表获得焦点
     */
    final void focusRelatedList() {
        relatedListView.requestFocus();
        // The focus frame is drawn only once an adapter exists; before the first detail is shown,
        // only requestFocus happens.
        if (relatedAdapter != null) {
            relatedFocused = true;
            // Clamp example: with 3 related apps and index 5, the index becomes 2; with an empty
            // list it becomes -1.
            if (selectedRelatedIndex > (relatedAdapter.getCount() - 1)) {
                selectedRelatedIndex = relatedAdapter.getCount() - 1;
            }
            focusOnDraw.focusView(focusView, 2);
            focusOnDraw.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下载按钮获得焦点
     */
    final void focusDownloadButton() {
        downloadButton.requestFocus();
        focusOnDraw.focusView(downloadButton, 2);
        focusOnDraw.setVisibility(View.VISIBLE);
    }

    /**
     * 显示应用截图
     *
     * @param captureUrls
     */
    private void showCaptures(String captureUrls) {
        // URLs are comma-separated, so "a,b" builds two CaptureViews; a null or empty string
        // builds none and leaves captureViews as it was.
        if (!TextUtils.isEmpty(captureUrls)) {
            String[] captures = captureUrls.split(",");
            LogUtil.log(TAG, "capture num:" + captures.length);
            captureViews = new View[captures.length];
            for (int i = 0; i < captures.length; i++) {
                LogUtil.log(TAG, "capture " + i + ":" + captures[i]);
                CaptureView captureView = new CaptureView(context, captures[i]);
                captureViews[i] = captureView.getView();
            }
        }
    }

    /**
     * 设置banner
     */
    private void setupBanner() {
        pagerAdapter = new AppDetailPagerAdapter();
        bannerPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count so every screenshot stays attached; pages
        // advance every 3000 ms.
        bannerPager.setOffscreenPageLimit(pagerAdapter.getCount());
        bannerPager.setInterval(3000);
        bannerPager.setDirection(1);
        bannerPager.setAutoScrollDurationFactor(1.2);
        bannerPager.setBorderAnimation(true);
        bannerPager.setStopScrollWhenTouch(false);
        bannerPager.startAutoScroll();
    }

    //获取应用详情
    private void loadAppDetail(String url) {
        LogUtil.log(TAG, "app detail url:" + url);
        loadingLayout.setVisibility(View.VISIBLE);
        appInfoLayout.setVisibility(View.GONE);
        relatedLayout.setVisibility(View.GONE);
        // appInfo is replaced with an empty AppDetail before the request, so nothing reads the
        // previous app's data while this one loads.
        appInfo = new AppDetail();//初始化
        // With a null body Volley sends a GET; both listeners get this activity so they can report
        // back to it.
        JsonObjectRequest appDetailRequest = new JsonObjectRequest(url, null, new AppDetailResponseListener(this), new AppDetailErrorListener(this));
        requestQueue.add(appDetailRequest);
    }

    /**
     * 开始下载
     */
    final void startDownload() {
        if (null != appInfo) {
            // The flag is set before the thread starts, so downloadApk's read loop does not exit
            // on its first pass; the URL is taken from appInfo at this moment.
            downloading = true;
            downloadUrl = appInfo.getDownloadUrl();
            new Thread(new DownloadTask(this)).start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: URIs, so without this data scheme the filter matches
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        //设置安装按钮
        if (AppConfig.isAppInstalled(context, appInfo.getPackageName())) {
            //安装
            downloadButton.setText(context.getString(R.string.app_detail_btn_open));
        } else {
            // appInfo is not null here, because the loadAppDetail call in onCreate assigns it
            // before the first onResume; the label is rechecked each time the activity returns to
            // the front.
            if (isApkIntact(localApkPath, appInfo.getApkMd5())) {
                downloadButton.setText(context.getString(R.string.app_detail_btn_install));//本地存在未安装
            } else {
                downloadButton.setText(context.getString(R.string.app_detail_btn_download));//下载
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(packageReceiver);
        // Clearing the flag makes a running download loop stop after its current read and skip the
        // finished message.
        downloading = false;
    }

    /**
     * 与应用关联的列表项点击
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int netType = AppConfig.getNetworkType(context);
        // A network type of -1 counts as no network and only shows a toast.
        if (!(netType == -1)) {
            MobclickAgent.onEvent(context, "ZJBB_Click_RelatedApp");
            // The counters, flag and progress bar are reset before the related app loads, which
            // also halts a download still running for the previous app.
            downloading = false;
            downloadedBytes = 0;
            totalBytes = 0;
            downloadProgressBar.setProgress(0);
            downloadProgressBar.setVisibility(View.GONE);
            // The position indexes appInfo's related list, the same list the adapter was built
            // from.
            RelatedAppInfo relatedInfo = appInfo.getRelatedApps().get(position);
            appUrl = relatedInfo.getDetailUrl();
            loadAppDetail(appUrl);
        } else {
            Toast.makeText(context, R.string.network_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取APK下载地址包括文件名
     *
     * @param context
     * @return
     */
    public String getApkPath(Context context, String apkName) {
        String apkPath = null;
        try {
            String path = getDownloadDir(context);
            // The path is <download dir>/<package name>.apk, and the canonical check rejects names
            // that leave that directory: "../x" resolves outside it, so the method returns null.
            // Any exception also gives null.
            String candidatePath = path + File.separator + apkName + ".apk";
            File file = new File(candidatePath);
            String dirPath = new File(path).getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(dirPath)) {
                apkPath = candidatePath;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return apkPath;
    }

    /**
     * 下载Apk
     */
    final void downloadApk() {
        // Blocking network and file work; Android does not allow network calls on the main thread.
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(downloadUrl);
            //打开http链接
            urlConnection = (HttpURLConnection) url.openConnection();
            //http连接
            urlConnection.setRequestMethod("GET");
            //设置链接超时时间
            urlConnection.setConnectTimeout(15 * 1000);
            //设置下载读取的时间
            urlConnection.setReadTimeout(15 * 1000);
            // Connect and read each time out after 15 seconds; a timeout is caught below and
            // reported as a failed download.
            urlConnection.connect();
            //获取response code
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 获得连接输入流
                inputStream = urlConnection.getInputStream();
                //得到应用总大小
                totalBytes = urlConnection.getContentLength();
                // A missing or unknown Content-Length (-1) or 0 counts as failure, since progress
                // needs the total.
                if (totalBytes <= 0 || null == inputStream) {
                    //下载失败
                    sendStatus(MSG_DOWNLOAD_FAILED);
                } else {
                    // Opening the FileOutputStream overwrites any existing file; a null
                    // localApkPath throws there and ends in the failed message.
                    sendStatus(MSG_DOWNLOAD_START);
                    //写入本地文件
                    fileOutputStream = new FileOutputStream(localApkPath);
                    //创建字节流
                    byte[] buffer = new byte[1024 * 500];
                    //读取长度
                    int len;
                    //读入文件
                    while (((len = inputStream.read(buffer)) != -1) && downloading) {
                        //写入文件，从0位置到len长度
                        fileOutputStream.write(buffer, 0, len);
                        // Each 500 KB buffer read is written and flushed, then counted and
                        // reported as progress, so the message comes after the bytes reach the
                        // file.
                        fileOutputStream.flush();
                        downloadedBytes += len;
                        //发送进度
                        sendStatus(MSG_DOWNLOAD_PROGRESS);
                        // The loop stops once the count reaches Content-Length: with a total of
                        // 1,000,000 and reads adding up to 1,024,000, downloadedBytes is capped at
                        // 1,000,000.
                        if (downloadedBytes >= totalBytes) {
                            downloadedBytes = totalBytes;
                            break;
                        }
                    }
                    // The finished message is sent only if no one cleared the flag; a cancelled
                    // download leaves a partial file, which isApkIntact later deletes.
                    if (downloading) {
                        sendStatus(MSG_DOWNLOAD_FINISHED);
                    }
                }
            } else {
                totalBytes = 0;
                downloadedBytes = 0;
                sendStatus(MSG_DOWNLOAD_FAILED);
            }
        } catch (Exception e) {
            sendStatus(MSG_DOWNLOAD_FAILED);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                //关闭http连接
                urlConnection.disconnect();
            }
            try {
                //判断输入流是否为空
                if (inputStream != null) {
                    //关闭输入流
                    inputStream.close();
                }
                //判断文件写入流是否为空
                if (fileOutputStream != null) {
                    //关闭文件写入流
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The counters are reset on success, failure and cancel alike, ready for the next
            // download.
            totalBytes = 0;
            downloadedBytes = 0;
        }
    }

    /**
     * 发送下载状态给Handler
     *
     * @param status
     */
    private void sendStatus(int status) {
        // Only the what code is sent; no progress numbers travel in the message.
        Message msg = new Message();
        msg.what = status;
        handler.sendMessage(msg);
    }

    /**
     * 判断外部存储（SD卡等）是否可用
     *
     * @return
     */
    public boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取存储路径（外部存储有效则相应路径为sdcard/tvmgrserver/download；外部存储无效，路径则为应用缓存目录/tvmgrserver）
     *
     * @param context
     * @return
     */
    public String getDownloadDir(Context context) {
        File dir = null;
        String path = null;
        // Uses external storage when it is mounted, otherwise the app cache directory, so the apk
        // location can change between calls if the mount state changes.
        if (isExternalStorageMounted()) {
            path = Environment.getExternalStorageDirectory()
                    + File.separator + "tvmgrserver" + File.separator + "download";
        } else {
            path = context.getCacheDir().getAbsolutePath()
                    + File.separator + "tvmgrserver";
        }
        dir = new File(path);
        // Creates the directory on first use so the FileOutputStream in downloadApk has a parent.
        if (!dir.exists()) {
            dir.mkdirs();
            LogUtil.log("file", "目录不存在   创建目录");
        } else {
            LogUtil.log("file", "目录存在");
        }
        return path;
    }

    /**
     * 根据包安装状态修改按钮文字
     *
     * @param installed
     */
    void updateButtonState(boolean installed) {
        // Unlike showAppInfo, this never chooses the install label: not installed always means
        // download.
        if (installed) {
            downloadButton.setText(context.getString(R.string.app_detail_btn_open));
        } else {
            downloadButton.setText(context.getString(R.string.app_detail_btn_download));
        }
        downloadProgressBar.setVisibility(View.GONE);
    }

    /**
     * 界面底部应用截图适配器
     */
    class AppDetailPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Zero pages until showCaptures has built captureViews.
            return captureViews == null ? 0 : captureViews.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bounds and null checks stop a page position from indexing past captureViews.
            if (position < captureViews.length && captureViews[position] != null) {
                container.removeView(captureViews[position]);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View showView = null;
            if (position < captureViews.length && captureViews[position] != null) {
                container.addView(captureViews[position]);
                showView = captureViews[position];
            } else {
                // Returns null for a position that has no view.
                return null;
            }
            return showView;
        }
    }

    /**
     * Passed to every icon load; ignores completion so no extra work follows a load.
     */
    private static class NoopImageListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {

        }
    }
}
