/*
 * Main screen of the TV manager app, showing five tool pages (accelerate, clean, network,
 * uninstall, device info) in a vertical pager with a matching column of tabs. onCreate builds the
 * fragments and wires the tabs, starts the background services and sends three startup requests;
 * onStart registers the connectivity, package-change and close-dialog receivers, and onDestroy
 * unregisters them and stops the timer and dialogs. The shared field currentIndex is the selected
 * page: tab clicks and the page listener update it, and the key handlers read it to decide what a
 * key does. Network changes rerun a background lookup that fills the address fields and signals
 * the UI handler. The remote key sequence, repeated menu presses and the exit dialog all lead into
 * the app store, which is launched if installed or otherwise downloaded.
 */
package com.nortator.tvmgrserver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVManagerService;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.adapter.FragmentListAdapter;
import com.nortator.tvmgrserver.cleargarbage.RequestUpdateDb;
import com.nortator.tvmgrserver.database.AdDataLoader;
import com.nortator.tvmgrserver.download.PushAppInfo;
import com.nortator.tvmgrserver.entity.ExitPicModel;
import com.nortator.tvmgrserver.fragment.AccelerateFragment;
import com.nortator.tvmgrserver.fragment.AppUninstallFragment;
import com.nortator.tvmgrserver.fragment.CleanScanFragment;
import com.nortator.tvmgrserver.fragment.MyDeviceFragment;
import com.nortator.tvmgrserver.fragment.NetworkFragment;
import com.nortator.tvmgrserver.fragment.UninstallFragment;
import com.nortator.tvmgrserver.messaging.HandlerRegistry;
import com.nortator.tvmgrserver.network.RequestDao;
import com.nortator.tvmgrserver.receiver.ConnectivityReceiver;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.remoteinstall.HttpWebService;
import com.nortator.tvmgrserver.tools.PrefsUtil;
import com.nortator.tvmgrserver.utils.Constants;
import com.nortator.tvmgrserver.utils.FixedSpeedScroller;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.StringUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.utils.XmlMetaDataUtil;
import com.nortator.tvmgrserver.views.AsyncImageView;
import com.nortator.tvmgrserver.views.CustomDialogLoading;
import com.nortator.tvmgrserver.views.VerticalViewPager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
        ConnectivityReceiver.NetworkChangeListener, Refreshable {

    /**
     * Exit-dialog entries, each with an image URL and a package name; showExitDialog picks one by
     * a stored index, and an empty or null list falls back to the default background.
     */
    protected List<ExitPicModel> exitPicList;

    // 组合功能keycode
    private final int comboKeyLeft = 21;
    private final int comboKeyRight = 22;
    private final int comboKeyCenter = 23;
    /**
     * Joined decimal key codes, giving "2122212223" (left, right, left, right, center); every code
     * here has two digits, which the trimming loop in dispatchKeyEvent relies on.
     */
    private String comboKey = String.valueOf(comboKeyLeft) + String.valueOf(comboKeyRight)
            + String.valueOf(comboKeyLeft) + String.valueOf(comboKeyRight)
            + String.valueOf(comboKeyCenter);
    /**
     * Key codes typed so far, kept as the longest tail that is still a prefix of comboKey.
     */
    private String actualKey = "";

    private final String logTag = MainActivity.class.getSimpleName();
    Timer timer;
    String ipAddress;
    TextView ipText = null;
    String wifiName;
    TextView wifiText = null;
    /**
     * -1 means no connection; NetworkInfoThread sets it from WifiUtils.
     */
    int networkType = -1;
    Context context;
    AppUninstallFragment appUninstallFragment;
    UninstallFragment uninstallFragment;
    private AccelerateFragment accelerateFragment;
    private CleanScanFragment cleanScanFragment;
    private NetworkFragment networkFragment;
    private MyDeviceFragment myDeviceFragment;
    private String versionName;
    private TextView versionText = null;

    ConnectivityReceiver connectivityReceiver = null;

    /**
     * Per-key lists of pushed app info.
     */
    private HashMap<String, List<PushAppInfo>> pushAppMap = new HashMap<String, List<PushAppInfo>>();

    private FragmentListAdapter pagerAdapter = null;
    private VerticalViewPager mainViewPager = null;

    private FrameLayout accelerateLayout;
    private FrameLayout cleanLayout;
    private FrameLayout networkLayout;
    private FrameLayout uninstallLayout;
    private FrameLayout myDeviceLayout;
    private RelativeLayout accelerateDefault;
    private RelativeLayout accelerateFocus;
    private RelativeLayout cleanDefault;
    private RelativeLayout cleanFocus;
    private RelativeLayout networkDefault;
    private RelativeLayout networkFocus;
    private RelativeLayout uninstallDefault;
    private RelativeLayout uninstallFocus;
    private RelativeLayout myDeviceDefault;
    private RelativeLayout myDeviceFocus;

    ImageView arrowImage = null;
    private Animation viewAlphaAnimation = null;

    private View exitView;

    private AsyncImageView exitBg;// 退出对话框背景图片
    private Button immediateExperienceButton;// 立即体验按钮
    private Button cruelExitButton;// 残忍退出按钮

    PopupWindow exitPopup;

    CustomDialogLoading loadingDialog = null;
    boolean downloadingFlag = false;
    int exitIndex = 0;
    AsyncImageView exitBgCache;
    private String exitPackageName;
    private String launchType = null;

    /**
     * Selected page, 0 to 4, in the same order as fragmentList and the tabs.
     */
    int currentIndex = 0;

    // 按menu键次数计数用
    int menuPressCount = 0;
    private long lastMenuPressTime = 0;
    /**
     * Window in milliseconds for counting consecutive menu presses, also used as the timer delay
     * in onKeyUp.
     */
    private long menuPressInterval = 3000;

    /**
     * Filled once in onCreate in tab order; the pager adapter reads this list directly.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    Handler delayHandler = new MainHandler(this);

    /**
     * Reads the network state off the main thread and writes it into the shared fields. It then
     * sends message 100 to uiHandler, so any UI update happens on the main thread after the fields
     * are set.
     */
    private final class NetworkInfoThread extends Thread {
        @Override
        public final void run() {
            super.run();
            networkType = WifiUtils.getNetworkType(context);
            // The Wi-Fi name is fetched only for a Wi-Fi connection, and the IP only when some
            // network exists; otherwise both fields keep their earlier values.
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                wifiName = WifiUtils.getWifiName(context);
            }
            if (networkType != -1) {
                ipAddress = WifiUtils.getLocalIpAddress();
            }
            uiHandler.sendEmptyMessage(100);

        }
    }

    /**
     * Highlights one tab by showing its focus layout and the default layouts of the other four,
     * then logs a statistics event for that page. Indexes 0 to 3 show the arrow and restart its
     * fade; index 4 hides it and stops its animation. An index outside 0 to 4 changes nothing.
     */
    private void showTab(int index) {
        switch (index) {
        case 0:
            accelerateDefault.setVisibility(View.GONE);
            accelerateFocus.setVisibility(View.VISIBLE);
            cleanDefault.setVisibility(View.VISIBLE);
            cleanFocus.setVisibility(View.GONE);
            networkDefault.setVisibility(View.VISIBLE);
            networkFocus.setVisibility(View.GONE);
            uninstallDefault.setVisibility(View.VISIBLE);
            uninstallFocus.setVisibility(View.GONE);
            myDeviceDefault.setVisibility(View.VISIBLE);
            myDeviceFocus.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            restartArrowAnimation();
            StatisticsUtil.onEvent(context, "HomePage_Acceleration");
            break;
        case 1:
            accelerateDefault.setVisibility(View.VISIBLE);
            accelerateFocus.setVisibility(View.GONE);
            cleanDefault.setVisibility(View.GONE);
            cleanFocus.setVisibility(View.VISIBLE);
            networkDefault.setVisibility(View.VISIBLE);
            networkFocus.setVisibility(View.GONE);
            uninstallDefault.setVisibility(View.VISIBLE);
            uninstallFocus.setVisibility(View.GONE);
            myDeviceDefault.setVisibility(View.VISIBLE);
            myDeviceFocus.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            restartArrowAnimation();
            StatisticsUtil.onEvent(context, "HomePage_Clean");
            break;
        case 2:
            accelerateDefault.setVisibility(View.VISIBLE);
            accelerateFocus.setVisibility(View.GONE);
            cleanDefault.setVisibility(View.VISIBLE);
            cleanFocus.setVisibility(View.GONE);
            networkDefault.setVisibility(View.GONE);
            networkFocus.setVisibility(View.VISIBLE);
            uninstallDefault.setVisibility(View.VISIBLE);
            uninstallFocus.setVisibility(View.GONE);
            myDeviceDefault.setVisibility(View.VISIBLE);
            myDeviceFocus.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            restartArrowAnimation();
            StatisticsUtil.onEvent(context, "HomePage_NetworkOptimization");
            break;
        case 3:
            accelerateDefault.setVisibility(View.VISIBLE);
            accelerateFocus.setVisibility(View.GONE);
            cleanDefault.setVisibility(View.VISIBLE);
            cleanFocus.setVisibility(View.GONE);
            networkDefault.setVisibility(View.VISIBLE);
            networkFocus.setVisibility(View.GONE);
            uninstallDefault.setVisibility(View.GONE);
            uninstallFocus.setVisibility(View.VISIBLE);
            myDeviceDefault.setVisibility(View.VISIBLE);
            myDeviceFocus.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            restartArrowAnimation();
            StatisticsUtil.onEvent(context, "HomePage_Uninstall");
            break;
        case 4:
            accelerateDefault.setVisibility(View.VISIBLE);
            accelerateFocus.setVisibility(View.GONE);
            cleanDefault.setVisibility(View.VISIBLE);
            cleanFocus.setVisibility(View.GONE);
            networkDefault.setVisibility(View.VISIBLE);
            networkFocus.setVisibility(View.GONE);
            uninstallDefault.setVisibility(View.VISIBLE);
            uninstallFocus.setVisibility(View.GONE);
            myDeviceDefault.setVisibility(View.GONE);
            myDeviceFocus.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.GONE);
            arrowImage.clearAnimation();
            StatisticsUtil.onEvent(context, "HomePage_DeviceInfo");
            break;
        default:
            break;
        }
    }

    /**
     * Static entry that lets code holding only an activity reference change the highlighted tab.
     */
    static void selectTab(MainActivity activity, int index) {
        activity.showTab(index);
    }

    /**
     * Receives message 100 from NetworkInfoThread and message 101 from onStart.
     */
    Handler uiHandler = new MainUiHandler(this);
    // 遥控器组合键/菜单键打开商店
    private void handleCombinationKey(int from) {
        // Nothing happens unless the application-wide switch is on. The from argument decides the
        // tag: 1 means the key sequence and any other value means the menu key; the same tag goes
        // into the statistics map and the download dialog.
        if (TVMgrApplication.combinationKeyEnabled) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("channelName", StringUtil.changeNullToEmpty(XmlMetaDataUtil.channelName));
            map.put("versionCode", Tools.getVersionCode(TVMgrApplication.appContext) + "");
            map.put("from", from == 1 ? "from_combination_key" : "from_press_menu");
            StatisticsUtil.onEvent(context, "u_combination_key_count", map);
            // Each branch logs its own event with the same map, so the counts show whether the
            // store was opened, downloaded or blocked by having no network.
            if (!QuietInstallHelper.isPackageInstalled(context, "com.nortator.tvos.appstore")) {
                // 判断是否有网络
                if (WifiUtils.isNetworkAvailable(context)) {
                    StatisticsUtil.onEvent(context, "u_combination_key_download_store", map);
                    showDownloadDialog(from == 1 ? "from_combination_key" : "from_press_menu");
                } else {
                    StatisticsUtil.onEvent(context, "u_combination_key_network_anomaly", map);
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                }
            } else {
                StatisticsUtil.onEvent(context, "u_combination_key_open_store", map);
                QuietInstallHelper.launchApp(context, "com.nortator.tvos.appstore");
            }

        }
    }

    /**
     * Any dialog already showing is dismissed first, so only one download dialog is on screen. It
     * cannot be cancelled, so the back key does not close it during the download, and
     * InstallCallback receives the from tag. Exceptions are printed and ignored.
     */
    final void showDownloadDialog(String from) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new CustomDialogLoading(context, new InstallCallback(this, from),
                    R.style.custom_dialog);
            String downUrl = "http://api.tv.example/pangea/api/store/market_zhushou_apk.apk";
            loadingDialog.setDownUrl(downUrl);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showExitDialog() {
        // The exit dialog is shown only when Constants.storeFlag is set.
        if (!Constants.storeFlag) {
            return;
        }
        // The popup is built once and reused on later back presses; the empty BitmapDrawable
        // background and focusable flag let the popup take key focus, with the experience button
        // focused first.
        if (null == exitPopup) {
            exitView = View.inflate(MainActivity.this, R.layout.view_exit, null);
            exitBg = (AsyncImageView) exitView.findViewById(R.id.iv_exit_bg);
            immediateExperienceButton = (Button) exitView
                    .findViewById(R.id.btn_immediate_experience);
            cruelExitButton = (Button) exitView.findViewById(R.id.btn_cruel_exit);
            exitPopup = new PopupWindow(exitView);
            exitPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            exitPopup.setBackgroundDrawable(new BitmapDrawable());
            exitPopup.setOutsideTouchable(false);
            exitPopup.setFocusable(true);

            immediateExperienceButton.setFocusable(true);
            immediateExperienceButton.setFocusableInTouchMode(true);
            immediateExperienceButton.requestFocus();

            immediateExperienceButton.setOnClickListener(new ImmediateExperienceClickListener(this));// 立即体验按钮点击事件，主要是打开详情界面
            cruelExitButton.setOnClickListener(new ExitNowClickListener(this));
        }
        // The dialog is skipped for one specific launch type (compared in lowercase) and while the
        // activity is finishing, because showing a window on a finishing activity fails.
        if ((TextUtils.isEmpty(launchType) || (!TextUtils.isEmpty(launchType) && !launchType
                .toLowerCase(Locale.getDefault()).equals("letvstore")))
                && !isFinishing()) {
            StatisticsUtil.onEvent(context, "U_exit");
            exitPopup.showAtLocation((View) findViewById(R.id.rel_main), Gravity.CENTER, 0, 0);
            if (null != exitPicList && exitPicList.size() > 0) {
                try {
                    // A missing or unreadable preference leaves exitIndex at its last value, which
                    // starts at 0.
                    exitIndex = (Integer) PrefsUtil
                            .getPreference(MainActivity.this, "exit_count", 0);
                } catch (Exception ex) {

                }
                // Wraps a stale index: with 3 pictures and a stored count of 5 the first picture
                // is used.
                if (exitIndex >= exitPicList.size()) {
                    exitIndex = 0;
                }
                ExitPicModel em = exitPicList.get(exitIndex);
                // exitPackageName changes only when the entry has an image URL, and
                // openStoreOrDetail uses it later to choose the detail page over the store home.
                if (null != em && !TextUtils.isEmpty(em.getImgUrl())) {
                    exitBg.setUrl(em.getImgUrl(), R.drawable.exit_default_bg);
                    exitPackageName = em.getPkg();
                }
            } else {
                exitBg.setBackgroundResource(R.drawable.exit_default_bg);
            }
        }
    }

    /**
     * The animation is reset before being restarted, so the fade plays again from its start on
     * each tab change instead of carrying on mid-cycle.
     */
    final void restartArrowAnimation() {
        if (null != viewAlphaAnimation) {
            viewAlphaAnimation.reset();
            if (arrowImage != null) {
                arrowImage.clearAnimation();
                arrowImage.startAnimation(viewAlphaAnimation);
            }
        }
    }

    /**
     * Opens the store detail page for the package shown in the exit dialog, or the store home when
     * no package was set. Any download dialog is dismissed first.
     */
    final void openStoreOrDetail() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (!TextUtils.isEmpty(exitPackageName)) {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction("com.nortator.tvos.appstore.intentdispatch");
            intent.putExtra("type_id", "101");
            intent.putExtra("from", "zhushou_exit");
            intent.putExtra("package_name", exitPackageName);
            startActivity(intent);
            StatisticsUtil.onEvent(MainActivity.this, "U_exit_into_detail");
        } else {
            QuietInstallHelper.launchApp(context, "com.nortator.tvos.appstore");
        }
    }

    /**
     * Passes 2, which handleCombinationKey tags as a menu-key trigger.
     */
    static void openStoreByMenuKey(MainActivity activity) {
        activity.handleCombinationKey(2);
    }

    /**
     * Returns the new count (always 0) so a caller can assign the result.
     */
    static int resetMenuPressCount(MainActivity activity) {
        activity.menuPressCount = 0;
        return 0;
    }

    // 已安装商店则打开，否则在有网络时下载
    static void openOrDownloadStore(MainActivity activity) {
        // Same check as handleCombinationKey, but tagged from the exit dialog, and when the store
        // is installed it may open a detail page.
        if (!QuietInstallHelper.isPackageInstalled(activity.context, "com.nortator.tvos.appstore")) {
            if (WifiUtils.isNetworkAvailable(activity.context)) {
                activity.showDownloadDialog("from_exit_dialog");
            } else {
                Toast.makeText(activity.context, R.string.network_exception, Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.openStoreOrDetail();
        }
    }

    /**
     * Guards against a null or finishing activity, since dismissing a dialog after its window is
     * gone can throw.
     */
    static void dismissLoadingDialog(MainActivity activity) {
        if (activity != null && !activity.isFinishing() && activity.loadingDialog != null
                && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * Both network callbacks rerun NetworkInfoThread so the shown address matches the new state.
     */
    @Override
    public final void onNetworkAvailable() {
        new NetworkInfoThread().start();
        if (Constants.storeFlag) {
            startService(new Intent(this, HttpWebService.class));
        }
    }

    @Override
    public final void onNetworkLost() {
        new NetworkInfoThread().start();
        // Closes the open socket and clears the reference so the service does not reuse a dead
        // connection; stop and reset then run on each helper that exists.
        if (null != TVManagerService.serviceHelper && null != TVManagerService.serviceHelper.socket) {
            try {
                TVManagerService.serviceHelper.socket.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            TVManagerService.serviceHelper.socket = null;
        }
        if (TVManagerService.serviceHelper != null) {
            TVManagerService.serviceHelper.stop();
            TVManagerService.serviceHelper.reset();
        }
        if (TVManagerService.clientHelper != null) {
            TVManagerService.clientHelper.stop();
            TVManagerService.clientHelper.reset();
        }
        // Notifies whichever screens have registered handlers under ids 30, 100 and 120, each with
        // its own message code; an id with no registered handler is skipped.
        Handler handler = HandlerRegistry.getHandler(30);
        if (handler != null) {
            handler.sendEmptyMessage(3004);
        }
        handler = HandlerRegistry.getHandler(100);
        if (handler != null) {
            handler.sendEmptyMessage(5010);
        }
        handler = HandlerRegistry.getHandler(120);
        if (handler != null) {
            handler.sendEmptyMessage(5030);
        }
    }

    /**
     * Refreshable callback, given to AccelerateFragment in onCreate; it hides the arrow and stops
     * its animation.
     */
    @Override
    public final void refresh() {
        if (arrowImage != null) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only key-down events change the sequence; other actions and every key go on to super
        // unchanged.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil.DebugLog(logTag, "keyCode:" + keyCode);
            switch (keyCode) {
            case comboKeyLeft:
            case comboKeyRight:
            case comboKeyCenter:
                // The sequence counts only on the device-info page; the same keys on other pages
                // clear it.
                if (currentIndex == 4) {
                    actualKey = actualKey + String.valueOf(keyCode);
                    LogUtil.DebugLog(logTag, "actualKey:" + actualKey);
                    if (comboKey.equals(actualKey)) {

                        // The buffer is cleared after a match, so the sequence must be typed again
                        // to trigger once more.
                        handleCombinationKey(1);
                        actualKey = "";
                    } else {
                        // 每个键值两位：去掉最前面的键，直到剩下的是组合键的开头
                        while (!comboKey.startsWith(actualKey)) {
                            // Example: buffer "2121" is not a prefix of "2122212223", so the first
                            // code is dropped, leaving "21", which is. The empty string is a
                            // prefix of every string, so the loop always ends.
                            actualKey = actualKey.substring(2);
                        }
                    }
                } else {
                    actualKey = "";
                }
                break;
            default:
                // Any key outside the three D-pad codes breaks the sequence.
                actualKey = "";
                break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Maps each tab layout to its page index; an unknown view keeps currentIndex and just
        // reapplies it. showTab runs before the pager moves so the highlight changes at once.
        switch (view.getId()) {
        case R.id.fl_accelerate:
            currentIndex = 0;
            break;
        case R.id.fl_clean:
            currentIndex = 1;
            break;
        case R.id.fl_network:
            currentIndex = 2;
            break;
        case R.id.fl_uninstall:
            currentIndex = 3;
            break;
        case R.id.fl_mydevice:
            currentIndex = 4;
            break;
        default:
            break;
        }
        showTab(currentIndex);
        mainViewPager.setCurrentItem(currentIndex);
    }

    static {
        // Loaded once when the class is initialized; if the native library is missing, an
        // UnsatisfiedLinkError is thrown before any activity is created.
        System.loadLibrary("duoleclean");
    }

    private final int magicCode = 1000111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The caller may open a given page through the "index" extra; the default is 0, the
        // accelerate page.
        currentIndex = getIntent().getIntExtra("index", 0);
        launchType = getIntent().getStringExtra("type");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        context = this;
        exitBgCache = (AsyncImageView) findViewById(R.id.iv_exit_bg_cache);

        // 慢慢显示/消失
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        viewAlphaAnimation = AnimationUtils.loadAnimation(context, R.anim.view_alpha);
        viewAlphaAnimation.setAnimationListener(new AnimationVisibilityListener(this));

        // The empty-list check keeps the fragments from being added twice to the list the adapter
        // shares.
        if (fragmentList != null && fragmentList.size() == 0) {
            accelerateFragment = new AccelerateFragment();
            accelerateFragment.setListener((Refreshable) this);
            cleanScanFragment = new CleanScanFragment();
            networkFragment = new NetworkFragment();
            myDeviceFragment = new MyDeviceFragment();

            fragmentList.add(accelerateFragment);
            fragmentList.add(cleanScanFragment);
            fragmentList.add(networkFragment);
            // Slot 3 always holds an uninstall page; from Lollipop on it is UninstallFragment,
            // otherwise AppUninstallFragment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                uninstallFragment = new UninstallFragment();
                fragmentList.add(uninstallFragment);
            } else {
                appUninstallFragment = new AppUninstallFragment();
                fragmentList.add(appUninstallFragment);
            }
            fragmentList.add(myDeviceFragment);
        }

        mainViewPager = (VerticalViewPager) findViewById(R.id.main_viewpager);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
        mainViewPager.setAdapter(pagerAdapter);
        mainViewPager.setOffscreenPageLimit(0);
        mainViewPager.setOnPageChangeListener(pageChangeListener);

        // 通过反射替换滚动器以固定翻页速度
        VerticalViewPager pager = mainViewPager;
        // Swaps the pager's private scroller through reflection for an 800 ms linear one, so every
        // page change takes the same time. If the field is not found the error is printed and the
        // default scroller stays.
        try {
            Field scrollerField = VerticalViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(this, new LinearInterpolator());
            scroller.setmDuration(800);
            scrollerField.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        accelerateLayout = (FrameLayout) findViewById(R.id.fl_accelerate);
        cleanLayout = (FrameLayout) findViewById(R.id.fl_clean);
        networkLayout = (FrameLayout) findViewById(R.id.fl_network);
        uninstallLayout = (FrameLayout) findViewById(R.id.fl_uninstall);
        myDeviceLayout = (FrameLayout) findViewById(R.id.fl_mydevice);

        accelerateDefault = (RelativeLayout) findViewById(R.id.rel_accelerate_default);
        accelerateFocus = (RelativeLayout) findViewById(R.id.rel_accelerate_focus);
        cleanDefault = (RelativeLayout) findViewById(R.id.rel_clean_default);
        cleanFocus = (RelativeLayout) findViewById(R.id.rel_clean_focus);
        networkDefault = (RelativeLayout) findViewById(R.id.rel_network_default);
        networkFocus = (RelativeLayout) findViewById(R.id.rel_network_focus);
        uninstallDefault = (RelativeLayout) findViewById(R.id.rel_uninstall_default);
        uninstallFocus = (RelativeLayout) findViewById(R.id.rel_uninstall_focus);
        myDeviceDefault = (RelativeLayout) findViewById(R.id.rel_mydevice_default);
        myDeviceFocus = (RelativeLayout) findViewById(R.id.rel_mydevice_focus);

        accelerateLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        networkLayout.setOnClickListener(this);
        uninstallLayout.setOnClickListener(this);
        myDeviceLayout.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.tv_appversion);
        ipText = (TextView) findViewById(R.id.tv_ip);
        wifiText = (TextView) findViewById(R.id.tv_wifi);
        versionName = Tools.getVersionName(context);
        versionText.setText(versionName);
        // Fills the IP and Wi-Fi fields for the first display; onStart registers the connectivity
        // receiver later.
        new NetworkInfoThread().start();
        Intent intent = new Intent(MainActivity.this, TVManagerService.class);
        intent.putExtra("from", "homepage");
        startService(intent);

        if (Constants.storeFlag) {
            startService(new Intent(this, HttpWebService.class));
        }
        StatisticsUtil.onEvent(context, "HomePage_Acceleration");
        new AppLoadThread(context).start();
        new RequestUpdateDb(context).init();
        new AdDataLoader(context).loadAds();

        // Applies the starting index to both the tabs and the pager, so a page passed in the
        // intent opens already highlighted.
        showTab(currentIndex);
        mainViewPager.setCurrentItem(currentIndex);

        // Three asynchronous startup requests; each callback gets the activity and the generic
        // type used to parse its reply.
        RequestDao.exitimg(new ExitPicCallback(this, new ExitPicTypeToken(this).getType()));

        RequestDao.getClockRequest(new ClockResponseCallback(this,
                new ClockResponseType(this).getType()));

        RequestDao.getAdWhiteApp(new WhiteAppListCallback(this,
                new WhiteAppListType(this).getType()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open popup and dialog so their windows are not left attached to the
        // destroyed activity.
        if (null != exitPopup && exitPopup.isShowing()) {
            exitPopup.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        try {
            // Cancels the pending menu-count task and the timer thread so neither outlives the
            // activity.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        if (connectivityReceiver != null) {
            // Unregistered from the application context because onStart registered it there;
            // unregistering from another context would throw.
            getApplicationContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        if (null != packageChangeReceiver) {
            unregisterReceiver(packageChangeReceiver);
            packageChangeReceiver = null;
        }

        if (null != closeDialogReceiver) {
            unregisterReceiver(closeDialogReceiver);
            closeDialogReceiver = null;
        }

        if (Constants.storeFlag) {
            stopService(new Intent(this, HttpWebService.class));
        }

        // Tells the analytics library the process is ending, then clears the image library's
        // memory caches.
        MobclickAgent.onKillProcess(this);

        //资源内存占用优化，页面销毁一下，清空一一下
        com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        System.gc();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        LogUtil.DebugLog(logTag, "MainActivity onKeyDown:" + keyCode);
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            LogUtil.DebugLog(logTag, "currentIndex:" + currentIndex + "\t index_clean:" + 1);
            // On the clean page, while TVMgrApplication.canBack is false, back is consumed and a
            // broadcast is sent instead of showing the exit dialog.
            if (currentIndex == 1) {
                LogUtil.DebugLog(logTag, "canBack:" + TVMgrApplication.canBack);
                if (!TVMgrApplication.canBack) {
                    sendBroadcast(new Intent("com.nortator.tvmgrserver.ScanFragment"));
                    return true;
                }
                TVMgrApplication.prepareExit();
                TVMgrApplication.releaseBeforeExit();
                showExitDialog();
            } else {
                TVMgrApplication.prepareExit();
                TVMgrApplication.releaseBeforeExit();
                showExitDialog();
            }
            break;
        default:
            // On the device-info page every other key is also passed to the fragment; the event
            // still goes on to super afterwards.
            if (currentIndex == 4 && null != myDeviceFragment) {
                myDeviceFragment.handleMenuKey(keyCode);
            }
            break;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Presses within 3000 ms of the previous one add to the count, otherwise it starts
            // again at 1. For presses at 0, 2000 and 4500 ms the count is 1, 2, 3, because the gap
            // is measured from the last press, not the first.
            long now = System.currentTimeMillis();
            if (now - lastMenuPressTime <= menuPressInterval) {
                menuPressCount++;
            } else {
                menuPressCount = 1;
            }
            // Each press cancels the pending task and schedules a new one on a new Timer, so the
            // task runs only 3000 ms after the last press.
            if (timerTask != null) {
                timerTask.cancel();
            }
            timerTask = new RefreshTimerTask(this);
            timer = new Timer();
            if (timerTask != null)
                timer.schedule(timerTask, menuPressInterval);
            lastMenuPressTime = now;
        }
        return super.onKeyUp(keyCode, keyevent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.DebugLog(logTag, "---onStart()--->>>");
        // Unregisters the receiver from an earlier start before creating a new one, so only one
        // connectivity listener is active.
        if (connectivityReceiver != null) {
            getApplicationContext().unregisterReceiver(connectivityReceiver);
        }
        connectivityReceiver = new ConnectivityReceiver();
        connectivityReceiver.setListener(this);
        IntentFilter connectivity_filter = new IntentFilter();
        // 监听网络状态广播用
        connectivity_filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getApplicationContext().registerReceiver(connectivityReceiver, connectivity_filter);

        // 监听安装卸载用
        IntentFilter package_filter = new IntentFilter();
        package_filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        package_filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        package_filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package added, removed and replaced broadcasts carry a package: URI, so the filter
        // matches them only with this data scheme.
        package_filter.addDataScheme("package");
        registerReceiver(packageChangeReceiver, package_filter);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, intentFilter);
        // Posts message 101 to the UI handler 500 ms after the receivers are registered.
        uiHandler.sendEmptyMessageDelayed(101, 500);
    }

    private TimerTask timerTask;
    VerticalViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Screen size and density are stored in application-wide fields once the window has focus,
        // so other classes can read them without a context.
        if (hasFocus) {
            LogUtil.DebugLog(logTag, "----onWindowFocusChanged()---->>>>");
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            TVMgrApplication.screenWidth = dm.widthPixels;
            TVMgrApplication.screenHeight = dm.heightPixels;
            TVMgrApplication.scale = dm.density;
        }

    }

    /**
     * Both receivers are created with the activity, registered in onStart and unregistered and
     * cleared in onDestroy.
     */
    private BroadcastReceiver closeDialogReceiver = new CloseSystemDialogsReceiver(this);

    private BroadcastReceiver packageChangeReceiver = new PackageChangeReceiver(this);

}
