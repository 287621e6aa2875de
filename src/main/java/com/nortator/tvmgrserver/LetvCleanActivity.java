/*
 * Runs the one-key clean screen. onCreate starts the clean animation, registers this activity as
 * its end callback, and creates CacheUtils and FileUtils with this activity as the file-found
 * listener. onStart launches two background tasks, CacheInitTask and FileScanTask. The cache and
 * file callbacks add sizes into shared counters (cacheSize, apkSize and cacheFileSize) and signal
 * the handler with code 10004. The end of the animation sends 10005. The callbacks themselves do
 * not touch views; all screen updates are left to the handler.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.entity.CacheInfo;
import com.nortator.tvmgrserver.utils.CacheUtils;
import com.nortator.tvmgrserver.utils.FileUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.views.CustomCleanView;
import com.nortator.tvmgrserver.views.FocusViewOnDraw;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 一键清理页面
 */
public class LetvCleanActivity extends Activity implements
        CacheUtils.ICacheCallBack, FileUtils.IFindFile, CustomCleanView.AnimationOverCallBackInterface {
    /**
     * Used as the statistics page name in onPause and onResume.
     */
    private static final String logTag = LetvCleanActivity.class
            .getSimpleName();

    // 文件清除动画
    CustomCleanView cleanView = null;
    // 初始清除文件总大小显示
    TextView cleanSizeLabel = null;
    Context context = null;
    // 清除结束的图像
    ImageView cleanEndImage = null;
    // 图形动画
    RelativeLayout scanningCenter = null;
    // 清理完成控件
    RelativeLayout cleanBottom = null;
    // 文件清理后信息展示
    TextView cleanSizeValue = null;

    FocusViewOnDraw focusView = null;

    List<String> fileList = null;
    FileUtils fileUtils = null;
    CacheUtils cacheUtils = null;

    RelativeLayout buttonLayout = null;
    private Button uninstallButton = null;
    private Button exitButton = null;

    // 资源来源类型typeExtra
    String typeExtra = null;

    public JSONObject jsonResult = null;
    // 文件可用大小指示
    TextView availableText = null;

    /**
     * Added to cacheSize when the total sent in cacheCallBack is formatted.
     */
    long initialSize = 0;
    long cacheSize = 0;
    public long apkSize = 0;
    public long extraSize = 0;

    // 消息传递handler
    private Handler handler = new CleanHandler(this);

    private int scanProgress = 0;
    private int screenWidth = 0;

    /**
     * 文件清除动画结束的回调
     */
    @Override
    public void animationOver() {
        // Only signals the handler; the handler does the end-of-clean work.
        handler.sendEmptyMessage(10005);
    }

    /**
     * 缓存扫描回调
     */
    @Override
    public void cacheCallBack(CacheInfo cacheinfo, String key) {
        // A null info is ignored and adds nothing to the total.
        if (cacheinfo == null)
            return;
        // Accumulates across every callback until the activity is recreated.
        cacheSize += cacheinfo.getCacheSize();
        // Only a callback whose key is the string "true" sends the total and clears the caches;
        // every other call just adds to cacheSize.
        if (key.equals("true")) {
            String sizeStr = fileUtils.formatSize(initialSize + cacheSize);
            Message msg = new Message();
            // The formatted sum of initialSize and cacheSize goes in msg.obj. The other 10004
            // messages in this class carry no obj, so the handler sees both forms.
            msg.obj = sizeStr;
            msg.what = 10004;
            handler.sendMessage(msg);
            // Clearing happens after the size is sent, so the figure shown is the amount found
            // before cleaning.
            cacheUtils.cleanAllCache();
        }
    }

    /**
     * 缓存文件大小
     */
    public long cacheFileSize = 0;

    @Override
    public void getCache(String arg0) {
        // File.length returns 0 for a path that does not exist, so such a path adds nothing.
        File file = new File(arg0);
        cacheFileSize += file.length();
        // Sent after each file, so the handler receives one 10004 message per file found.
        handler.sendEmptyMessage(10004);
    }

    /**
     * 获取应用文件，累加到 apkSize 中
     */
    @Override
    public void getAPKFile(String arg0) {
        File file = new File(arg0);
        apkSize += file.length();
        handler.sendEmptyMessage(10004);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = LetvCleanActivity.this;
        setContentView(R.layout.activity_letv_clean);

        typeExtra = getIntent().getStringExtra("type");

        if (typeExtra == null) {
            // 一键清理页面打开
            StatisticsUtil.onEvent(context, "ClickCleanShortcutIcon");
        } else {
            StatisticsUtil.onEvent(context, typeExtra + "OpenRubbishCleanActivity");
        }

        cleanView = (CustomCleanView) findViewById(R.id.letv_cleanview);
        // The end callback is attached right after the animation starts.
        cleanView.startAnimation();
        cleanView.setAnimationOver(this);
        cleanSizeLabel = (TextView) findViewById(R.id.letv_clean_size);
        // Starts at "0MB" until the first size message arrives.
        cleanSizeLabel.setText("0MB");
        cleanEndImage = (ImageView) findViewById(R.id.letv_clean_end);
        // Initial state: the end image is hidden, the scanning area is shown, and the bottom panel
        // is invisible but still takes up its layout space.
        cleanEndImage.setVisibility(View.GONE);

        scanningCenter = (RelativeLayout) findViewById(R.id.rela_scanning_center);
        scanningCenter.setVisibility(View.VISIBLE);

        cleanBottom = (RelativeLayout) findViewById(R.id.rela_clean_bottom);
        cleanBottom.setVisibility(View.INVISIBLE);

        buttonLayout = (RelativeLayout) findViewById(R.id.rel_btn);
        uninstallButton = (Button) findViewById(R.id.button_uninstall);
        exitButton = (Button) findViewById(R.id.button_exit);
        focusView = (FocusViewOnDraw) findViewById(R.id.clean_fvod);

        cleanSizeValue = (TextView) findViewById(R.id.clean_size);

        cacheUtils = new CacheUtils(context);

        fileUtils = new FileUtils(context);
        // Found files come back through getCache and getAPKFile on this activity.
        fileUtils.setIFindFile(this);

        uninstallButton.setOnFocusChangeListener(new CleanFocusListener(this));
        uninstallButton.setOnClickListener(new CleanBackClickListener(this));

        exitButton.setOnFocusChangeListener(new CleanButtonFocusListener(this));

        exitButton.setOnClickListener(new CleanFinishClickListener(this));

        availableText = (TextView) findViewById(R.id.clean_avail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    protected void onStart() {
        // onStart runs each time the activity becomes visible again. Each time, it starts two new
        // threads, and the size counters are not reset here.
        super.onStart();
        // 在后台线程中扫描缓存和文件
        new Thread(new CacheInitTask(this)).start();
        new Thread(new FileScanTask(this)).start();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing home closes the screen, so returning starts a fresh scan from onCreate.
        finish();
    }

    /**
     * 获取屏幕宽度
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Metrics are read once the window has focus; the width is stored in pixels.
        if (hasFocus) {

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
    }

}
