/*
 * Runs the broadband-acceleration screen. onCreate shows the current memory usage percent, starts
 * an AppScanTask thread, wires the two buttons, and registers a receiver for package installs.
 * onWindowFocusChanged measures the scanning image and sends msgRotate to the handler. The card
 * flip happens in two halves. startFlipAnimation turns a view from 0 to 90 degrees, and its end
 * listener posts ScanRotateTask. That task picks the image background by flipCount parity and
 * turns it from -90 back to 0. openAppStore either launches the store or shows a download dialog,
 * and PackageReceiver launches the store once its install broadcast arrives while
 * waitingForInstall is true.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.MemoryUtils;
import com.nortator.tvmgrserver.utils.Rotate3dAnimation;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.views.CustomDialogLoading;
import com.nortator.tvmgrserver.views.FocusViewOnDraw;

import java.text.DecimalFormat;

/**
 * 宽带加速页面
 */
public class LetvAccelerateActivity extends Activity {

    Context context = null;

    /**
     * Simple class name, used both as the debug log tag and as the statistics page name in onPause
     * and onResume.
     */
    private static final String logTag = LetvAccelerateActivity.class
            .getSimpleName();

    // ****** 宽带加速代码 ******
    ImageView scanningImage = null;
    TextView scanningBottomText = null;

    TextView scanningSizeText = null;
    TextView scanningBottomLabel = null;
    RelativeLayout scanningCenterLayout = null;

    LinearLayout scanningCenterLayout2 = null;
    LinearLayout scanningCenterLayout3 = null;

    Button uninstallButton = null;
    TextView cleanSizeText = null;

    TextView percentSizeText = null;


    FocusViewOnDraw focusView = null;

    private PackageReceiver packageReceiver;

    /**
     * msgRotate is sent each time the window gains focus.
     */
    private final int msgRotate = 10001;
    private final int msgUpdate = 10002;
    private final int msgDismiss = 10003;

    private String fromSource;
    // 资源来源类型
    String typeExtra = null;

    RelativeLayout buttonLayout = null;
    Button exitButton = null;

    // 应用下载弹窗
    CustomDialogLoading downloadDialog = null;
    // 安装文件等待安装
    boolean waitingForInstall = false;

    /**
     * Built with this activity so that handler code can reach its package-private fields.
     */
    Handler handler = new AccelerateHandler(this);

    // 获取内存具体数据
    MemoryUtils memoryUtils = null;
    /**
     * Memory usage percent read once in onCreate and shown as, for example, "63%".
     */
    int usedPercent = 0;

    int scanCount = 0;
    long scannedBytes = 0;

    /**
     * Half the scanning image width in pixels, set when the window gains focus. It is used for
     * both pivot coordinates, so a 300 px wide image flips about the point (150, 150).
     */
    long centerX = 0;
    private int screenWidth = 0;

    boolean scanFinished = false;
    long totalSize = 0;


    // 翻转动画的深度
    float flipDepth = 300.0f;

    // 表示当前翻转所处的位置，当为偶数时，显示正面，当为奇数时，显示反面
    int flipCount = 0;

    /**
     * 将字节数格式化为 GB/MB/KB 文字
     */
    static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        DecimalFormat intFormat = new DecimalFormat("0");
        // Picks the largest unit whose value is at least 1. For example, 1572864 bytes is 1.5 ×
        // 1048576 and prints "1.50MB". 512000 bytes falls through to 512000 / 1024 = 500 and
        // prints "500KB". GB and MB keep two decimals; KB is rounded to a whole number, so 0
        // prints "0KB".
        if (size / 1073741824.0 >= 1.0) {
            return format.format(size / 1073741824.0) + "GB";
        } else if (size / 1048576.0 >= 1.0) {
            return format.format(size / 1048576.0) + "MB";
        } else {
            return intFormat.format(size / 1024.0) + "KB";
        }
    }

    /**
     * 翻转动画前半段：从 0 度转到 90 度
     */
    static void startFlipAnimation(LetvAccelerateActivity activity, View view) {
        // centerX is used for both axes; it is still 0 if this runs before the window has gained
        // focus.
        float pivotX = activity.centerX;
        float pivotY = activity.centerX;
        Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90,
                pivotX, pivotY, activity.flipDepth, true);
        // This half lasts 500 ms and accelerates, and ScanRotateTask's half also lasts 500 ms and
        // decelerates, so a full flip takes one second. setFillAfter holds the card edge-on at 90
        // degrees until the second half starts.
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The listener is an inner class, so it is bound to this activity instance and reads
        // scanningImage from it.
        rotation.setAnimationListener(activity.new RotateAnimationListener());
        view.startAnimation(rotation);
    }

    /**
     * 应用商店已安装则启动，否则弹出下载窗口
     */
    static void openAppStore(LetvAccelerateActivity activity) {
        // Logged against the application context rather than the activity.
        StatisticsUtil.onEvent(TVMgrApplication.appContext, "Click_Btn_HotMovie");
        // An installed store is launched directly. Otherwise a download dialog is shown only when
        // a network is available, and a toast is shown when it is not.
        if (!QuietInstallHelper.isPackageInstalled(activity.context, "com.nortator.tvos.appstore")) {
            if (WifiUtils.isNetworkAvailable(activity.context)) {
                try {
                    activity.downloadDialog = new CustomDialogLoading(activity.context,
                            new AccelerateDownloadCallback(activity), R.style.custom_dialog);
                    activity.downloadDialog.setDownUrl("http://api.tv.example/pangea/api/market/market_zhushou_apk.apk");
                    // Not cancelable, so the back key cannot close the dialog while the download
                    // runs.
                    activity.downloadDialog.setCancelable(false);
                    activity.downloadDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity.context, R.string.network_exception, Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.launchAppStore();
        }
    }

    /**
     * 关闭下载弹窗
     */
    static void dismissDownloadDialog(LetvAccelerateActivity activity) {
        // Does nothing for a null or finishing activity, or when there is no dialog or it is not
        // showing.
        if (activity != null && !activity.isFinishing() && activity.downloadDialog != null
                && activity.downloadDialog.isShowing()) {
            activity.downloadDialog.dismiss();
        }
    }

    /**
     * 翻转动画结束监听
     */
    private final class RotateAnimationListener implements Animation.AnimationListener {
        private RotateAnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Posting runs the second half from the view's queue after this end callback returns,
            // instead of starting a new animation inside it.
            scanningImage.post(new ScanRotateTask());
        }
    }

    /**
     * 宽带加速开始
     */
    public final void startScanning() {
        // Each call starts a new plain thread running AccelerateCleanTask with this activity.
        new Thread(new AccelerateCleanTask(this)).start();
    }


    /**
     * 应用商店启动方法
     */
    final void launchAppStore() {
        // The dialog is closed first when it is open; the store launch is attempted whether or not
        // a dialog existed.
        if (!isFinishing() && downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        QuietInstallHelper.launchApp(context, "com.nortator.tvos.appstore");
    }

    final class PackageReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent
                    .getAction())
                    || Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(intent
                    .getAction())) {
                // Package broadcasts carry data such as "package:com.nortator.tvos.appstore".
                // Splitting on ":" gives the name as the second part; without a colon, the whole
                // string is used.
                String data = intent.getDataString();

                if (!TextUtils.isEmpty(data)) {
                    String[] splitData = data.split(":");
                    String pkg;

                    if (splitData.length > 1) {
                        pkg = splitData[1];
                    } else {
                        pkg = splitData[0];
                    }

                    // Only the app store package counts, and only while waitingForInstall is set.
                    if (waitingForInstall
                            && pkg.equals("com.nortator.tvos.appstore")) {
                        launchAppStore();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letv_accelerate);
        context = LetvAccelerateActivity.this;
        // 此处为资源来源传递的参数
        fromSource = getIntent().getStringExtra("from");
        typeExtra = getIntent().getStringExtra("type");
        LogUtil.DebugLog(logTag, "type:" + typeExtra);

        // Without a "type" extra, as when AccelerateBoxActivity starts this screen, a fixed event
        // is logged; otherwise the source is prefixed to the event name.
        if (typeExtra == null) {
            StatisticsUtil.onEvent(context, "ClickAccelerateShortcutIcon");
        } else {
            // 宽带加速页面打开
            StatisticsUtil.onEvent(context, typeExtra + "OpenAccelerateActivity");
        }

        scanningImage = (ImageView) findViewById(R.id.img_scanning);
        scanningBottomText = (TextView) findViewById(R.id.text_scanning_bottom);
        scanningSizeText = (TextView) findViewById(R.id.text_scanning_size);
        // Uses the same id as scanningBottomText, so both fields refer to one TextView.
        scanningBottomLabel = (TextView) findViewById(R.id.text_scanning_bottom);
        cleanSizeText = (TextView) findViewById(R.id.clean_size);
        percentSizeText = (TextView) findViewById(R.id.percent_size);


        uninstallButton = (Button) findViewById(R.id.button_uninstall);
        scanningCenterLayout = (RelativeLayout) findViewById(R.id.rela_scanning_center);


        scanningCenterLayout2 = (LinearLayout) findViewById(R.id.rela_scanning_center2);
        scanningCenterLayout3 = (LinearLayout) findViewById(R.id.rela_scanning_center3);


        focusView = (FocusViewOnDraw) findViewById(R.id.fvod);

        buttonLayout = (RelativeLayout) findViewById(R.id.rel_btn);
        exitButton = (Button) findViewById(R.id.button_exit);
        // 从开机提示进入时更改按钮文字
        if (!TextUtils.isEmpty(fromSource) && fromSource.equals("boottip")) {
            exitButton.setText(context
                    .getString(R.string.letv_accelerate_download_store));
        }

        // 内存百分比显示加载
        memoryUtils = new MemoryUtils(this);
        usedPercent = memoryUtils.getUsedPercentValue();

        scanningSizeText.setText(usedPercent + "%");

        // The app scan runs on its own thread so that onCreate returns without waiting for it.
        new Thread(new AppScanTask(this)).start();

        uninstallButton
                .setOnFocusChangeListener(new AccelerateButtonFocusListener(this));

        uninstallButton.setOnClickListener(new OpenUninstallClickListener(this));

        exitButton
                .setOnFocusChangeListener(new AccelerateFocusListener(this));
        exitButton.setOnClickListener(new AccelerateExitClickListener(this));

        packageReceiver = new PackageReceiver();

        // Only ACTION_PACKAGE_ADDED is registered. The "package" data scheme is required, because
        // package broadcasts carry a package: URI and a filter without a scheme would not match
        // them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {

        if (packageReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered; that is swallowed
                // here. The field is then cleared so a later call skips this step.
                unregisterReceiver(packageReceiver);
                packageReceiver = null;
            } catch (Exception e) {
                // must catch the xception;
            }
        }

        // An open dialog is dismissed so that its window does not outlive the activity.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }

        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing that onResume starts under the same logTag name.
        StatisticsUtil.onPageEnd(logTag);
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(logTag);
        StatisticsUtil.onResume(this);
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving with the home key closes the screen, so the next visit starts again from
        // onCreate.
        super.onUserLeaveHint();
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 宽带加速自定义动画旋转
     */
    final class ScanRotateTask implements Runnable {
        private ScanRotateTask() {
        }

        @Override
        public final void run() {
            // Incremented before the parity check. The first run gives 1 (odd), so the image shows
            // complete_pic; the second gives 2 and switches back to letv_scanning_bg.
            flipCount++;
            if (flipCount % 2 == 0) {
                scanningImage.setBackgroundResource(R.drawable.letv_scanning_bg);
            } else {
                scanningImage.setBackgroundResource(R.drawable.complete_pic);
            }
            // The background is swapped while the card is edge-on. Turning from -90 to 0 then
            // brings the new face into view.
            Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
                    centerX, centerX, flipDepth, false);
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            rotation.setAnimationListener(new AnimationEndListener(this));
            scanningImage.startAnimation(rotation);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View sizes are only known after layout, so the width is measured here. This runs again
        // each time focus returns, which also resends msgRotate.
        if (hasFocus) {
            float width = scanningImage.getWidth();
            centerX = (long) (width / 2);
            handler.sendEmptyMessage(msgRotate);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            // Full display width in pixels, refreshed on every focus gain.
            screenWidth = dm.widthPixels;
        }
    }
}
