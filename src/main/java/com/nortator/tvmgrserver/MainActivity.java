/*
 * Home screen of the TV manager. On creation it wires eight tile layouts that open feature screens
 * when clicked, shows used memory on a progress wheel, and shows the network type and version,
 * plus channel and local IP fetched on a background thread. A ConnectivityReceiver with this
 * activity as listener sends connection changes back to updateNetworkInfo, which either notifies
 * the handler from HandlerFactory or tears down the control and device servers held by
 * TVManagerService. Focus changes move the FocusViewOnDraw highlight and replay the tile's frame
 * animation, and onResume does the same for whichever tile still has focus.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.channel.InitRemoteControlThread;
import com.nortator.tvmgrserver.channel.info.ChannelInfoProvider;
import com.nortator.tvmgrserver.handler.HandlerFactory;
import com.nortator.tvmgrserver.clean.utils.MemoryUtils;
import com.nortator.tvmgrserver.clean.view.ProgressWheel;
import com.nortator.tvmgrserver.connection.ConnectionHelper;
import com.nortator.tvmgrserver.util.DebugLog;
import com.nortator.tvmgrserver.util.NetworkUtils;
import com.nortator.tvmgrserver.remoteinstall.RemoteInstallActivity;
import com.nortator.tvmgrserver.views.FocusViewOnDraw;
import com.umeng.analytics.f;

import java.net.UnknownHostException;

public class MainActivity extends Activity implements View.OnClickListener,View.OnFocusChangeListener,
ConnectivityReceiver.ConnectivityListener
{
	/**
	 * Public static handle assigned to the running activity in onCreate.
	 */
	public static MainActivity instance = null;
	
    private TextView wifiText;

    TextView deviceText;

    TextView localIpText;

    private TextView versionText;

    /**
     * Set to this activity in onCreate; the NetworkUtils calls, the click intents and the receiver
     * unregistration in onDestroy all go through it.
     */
    private static Context appContext;

    /**
     * Each updateNetworkInfo call replaces this with a new thread, so onDestroy interrupts only
     * the most recent one.
     */
    private Thread infoThread;

    private ConnectionHelper connectionHelper;

    ViewGroup centerLayout = null;

    FocusViewOnDraw focusView = null;

    /**
     * 加速布局
     */
    RelativeLayout accelerationLayout;

    /**
     * 垃圾清理
     */
    RelativeLayout rubbishLayout;

    /**
     * 应用卸载
     */
    RelativeLayout uninstallLayout;

    /**
     * 远程安装
     */
    RelativeLayout remoteInstallLayout;

    /**
     * 测试网速
     */
    RelativeLayout testSpeedLayout;

    /**
     * 网络提速
     */
    RelativeLayout networkUpLayout;

    /**
     * WiFi连接
     */
    RelativeLayout connectWifiLayout;

    /**
     * 关于
     */
    RelativeLayout aboutLayout;

    /**
     * 内存进度条
     */
    ProgressWheel progressWheel;
    
    /**
     * 内存刷新正在执行
     */
    boolean isRefreshing;
    
    /**
     * Supplies the used-memory percentage read in initViews, refreshMemory and
     * refreshMemoryPercent.
     */
    MemoryUtils memoryUtils;
    
    /**
     * 刷新内存之前的内存使用百分比
     */
    int percentBefore;
    
    int unusedPercent;
    
    /**
     * 表示内存使用百分比的扇形角度
     */
    int sweepAngle;
    
    /**
     * Created in initViews and started on a new Thread by each refresh that runs while
     * isRefreshing is false.
     */
    Runnable refreshTask;

    ConnectivityReceiver connectivityReceiver;

    private ImageView testSpeedIcon = null;

    private ImageView rubbishIcon = null;

    private ImageView uninstallIcon = null;

    private ImageView networkIcon = null;

    int progress = 0;
    
    private TextView memoryPercentView;
    
    private String memoryPercentText;
    
    public final int refreshDelay = 1000;
    
    /**
     * Receives the channel and IP message posted by NetworkInfoThread.
     */
    private Handler handler = new MainHandler(this);
    
    private AnimationDrawable testSpeedAnimation = null;
    
    private AnimationDrawable rubbishAnimation = null;
    
    private AnimationDrawable uninstallAnimation = null;
    
    private AnimationDrawable networkAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // appContext must be set before updateNetworkInfo runs, because that method passes it to
        // NetworkUtils.
        appContext = this;
        instance = this;
       

        connectionHelper = new ConnectionHelper(this);

        // initViews must come before updateNetworkInfo, which writes to wifiText, localIpText and
        // versionText.
        initViews();

        // 更新Wifi网络信息
        updateNetworkInfo();

        // 设置网络监听
        connectivityReceiver = new ConnectivityReceiver();
        // With this activity as its ConnectivityListener, the receiver's callbacks land in
        // onConnected and onDisconnected; it is unregistered in onDestroy.
        connectivityReceiver.setListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        // 开启服务
        startService(new Intent(this, TVManagerService.class));
        
        f.d(this);
        f.e(true);
        connectionHelper.open(1);
    }
    
    private void initViews()
    {
        // 内存加速
        accelerationLayout = (RelativeLayout)findViewById(R.id.rel_acceleration);
        rubbishLayout = (RelativeLayout)findViewById(R.id.rel_rubbish);
        remoteInstallLayout = (RelativeLayout)findViewById(R.id.rel_remoteinstall);
        uninstallLayout = (RelativeLayout)findViewById(R.id.rel_uninstall);
        testSpeedLayout = (RelativeLayout)findViewById(R.id.rel_testspeed);
        networkUpLayout = (RelativeLayout)findViewById(R.id.rel_networkup);
        connectWifiLayout = (RelativeLayout)findViewById(R.id.rel_connectwifi);
        aboutLayout = (RelativeLayout)findViewById(R.id.rel_about);
        progressWheel = (ProgressWheel)findViewById(R.id.progresswheel);
        progressWheel.setBarColor("#72a4e2");
        
        memoryUtils = new MemoryUtils(this);
        // The wheel is driven in degrees. For example, 45% used gives sweepAngle = 360*45/100 =
        // 162, and integer division truncates, so 33% gives 118 rather than 118.8.
        percentBefore = memoryUtils.getUsedPercentValue();
        DebugLog.log("acceleration","percent:" + memoryUtils.getUsedPercentValue() + "\t before:" + percentBefore);
        sweepAngle = 360 * percentBefore / 100;
        progressWheel.setProgress(sweepAngle);
        progressWheel.setText(percentBefore + "");
        
        memoryPercentView = (TextView)findViewById(R.id.tv_curmemory);
        // The percent is substituted into the format string and a literal % sign is appended after
        // formatting.
        memoryPercentText = String.format(getString(R.string.current_memory_percent), percentBefore);
        memoryPercentView.setText(memoryPercentText + "%");
        
        refreshTask = new MemoryRefreshTask(this);
        // isRefreshing still has its default false value here, so this first call starts
        // refreshTask.
        refreshMemory();

        accelerationLayout.setOnClickListener(this);
        remoteInstallLayout.setOnClickListener(this);
        uninstallLayout.setOnClickListener(this);
        rubbishLayout.setOnClickListener(this);
        testSpeedLayout.setOnClickListener(this);
        networkUpLayout.setOnClickListener(this);
        connectWifiLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        // 动态图片控件
        testSpeedIcon = (ImageView)findViewById(R.id.imageview_testspeed);
        rubbishIcon = (ImageView)findViewById(R.id.iv_rubbish);
        uninstallIcon = (ImageView)findViewById(R.id.image_uninstall);
        networkIcon = (ImageView)findViewById(R.id.imageview_network);

        // Text Views
        wifiText = (TextView)findViewById(R.id.textview_wifi);
        deviceText = (TextView)findViewById(R.id.textview_device);
        localIpText = (TextView)findViewById(R.id.textview_localip);
        versionText = (TextView)findViewById(R.id.textview_version);

        // 获取所有Child View 并设置FocusChangeListener
        centerLayout = (ViewGroup)findViewById(R.id.rel_center);
        // Every direct child of rel_center reports focus to onFocusChange, which drives the
        // highlight and the tile animations.
        for (int i = 0; i < centerLayout.getChildCount(); i++)
        {
            centerLayout.getChildAt(i).setOnFocusChangeListener(this);
        }

        // 获取自定义View FocusViewOnDraw
        focusView = (FocusViewOnDraw)findViewById(R.id.FocusViewOnDraw);
    }
    
    /**
     * Unless a run is in progress, it rereads the used percentage, recomputes sweepAngle and
     * starts refreshTask on a new thread. In either case it rewrites the label from percentBefore,
     * which is the stale value while a run is active.
     */
    private void refreshMemory()
    {
    		//isRefreshing表示内存刷新动画正在执行
        if (!isRefreshing)
        {
            // 进度条归0
            progress = 0;
            progressWheel.resetCount();
            percentBefore = memoryUtils.getUsedPercentValue();
            sweepAngle = 360 * percentBefore / 100;
            new Thread(refreshTask).start();
        }
        
        memoryPercentText = String.format(getString(R.string.current_memory_percent), percentBefore);
        memoryPercentView.setText(memoryPercentText + "%");
    }
    
    /**
     * Same flow as refreshMemory, but it keeps the smaller of the old and new readings and zeroes
     * TVMgrApplication.memoryProgress before starting the task. Called from onResume when the
     * acceleration tile has focus.
     */
    private void refreshMemoryPercent()
    {
    		//isRefreshing表示内存刷新动画正在执行
        if (!isRefreshing)
        {
            // 进度条归0
            progress = 0;
            progressWheel.resetCount();
            int percentAfter = memoryUtils.getUsedPercentValue();
            // Example: before 60 and after 48 gives 48, while after 70 keeps 60, so the shown
            // usage never rises through this path.
            percentBefore = (percentAfter > percentBefore ? percentBefore : percentAfter);
            sweepAngle = 360 * percentBefore / 100;
            TVMgrApplication.memoryProgress = 0;
            new Thread(refreshTask).start();
        }
        memoryPercentText = String.format(getString(R.string.current_memory_percent), percentBefore);
        memoryPercentView.setText(memoryPercentText + "%");
    }

    /**
     * Called from onCreate, onResume, onConnected and onDisconnected. Ethernet and Wi-Fi show the
     * local-IP line, and any other network type hides it. Each call also starts a new
     * NetworkInfoThread, so several can run at once.
     */
    private void updateNetworkInfo()
    {

        // 若有以太网
        if (NetworkUtils.getNetworkType(appContext) == ConnectivityManager.TYPE_ETHERNET)
        {
            wifiText.setText(getString(R.string.ethernet));
            localIpText.setVisibility(View.VISIBLE);
        }
        // 若连接Wifi
        else if (NetworkUtils.getNetworkType(appContext) == ConnectivityManager.TYPE_WIFI)
        {
            // The current Wi-Fi name is substituted into the current_wifi format string.
            wifiText.setText(String.format(getString(R.string.current_wifi), NetworkUtils.getWifiName(appContext)));
            localIpText.setVisibility(View.VISIBLE);
        }
        // 未连接网络
        else
        {
            wifiText.setText(getString(R.string.no_network));
            localIpText.setVisibility(View.GONE);
        }

        // 更新版本号
        versionText.setText(String.format(getString(R.string.version), NetworkUtils.getVersionName(appContext)));

        // 获取渠道号和IP
        infoThread = new NetworkInfoThread();
        infoThread.start();
    }

    // 处理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back starts InitRemoteControlThread, finishes the activity and consumes the key, so the
        // default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            InitRemoteControlThread init = new InitRemoteControlThread(this);
            init.start();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        f.a(this);
        f.b("MainActivity");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 更新网络信息
        updateNetworkInfo();
        
        // When returning from a feature screen, this replays the focused tile's animation; the
        // acceleration tile refreshes the memory reading instead.
        View view = getCurrentFocus();
        if(view != null)
        {
        	int viewId = view.findFocus().getId();
        	switch(viewId)
        	{
        	case R.id.rel_testspeed:
        		playTestSpeedAnimation();
        		break ;
        	case R.id.rel_acceleration:
        		refreshMemoryPercent();
        		break ;
        	case R.id.rel_rubbish:
        		playRubbishAnimation();
        		break ;
        	case R.id.rel_uninstall:
        		playUninstallAnimation();
        		break ;
        	case R.id.rel_networkup:
        		playNetworkAnimation();
        		break ;
        	default:
        		break ;
        	}
        }
        
        f.b(this);
        f.a("MainActivity");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, which was made on this same activity that
        // appContext refers to.
        appContext.unregisterReceiver(connectivityReceiver);
        connectionHelper.close();

        // 关闭线程
        if (infoThread != null)
        {
            infoThread.interrupt();
            infoThread = null;
        }
        
        f.e(this);
        
        // Clears the application-wide activity reference.
        TVMgrApplication.currentActivity = null;
        System.gc();
    }

    @Override
    public void onConnected()
    {
        updateNetworkInfo();
        
        // After refreshing the labels, it sends 3006 to the handler that HandlerFactory returns
        // for 30, and only if one exists.
        Handler handler = new HandlerFactory().getHandler(30);
        if (handler != null)
        {
            handler.sendEmptyMessage(3006);
        }
    }

    @Override
    public void onDisconnected()
    {
        updateNetworkInfo();
        
        // After the labels switch to the no-network state, the running servers are torn down.
        stopServices();
    }
    
    /**
     * Tear-down order: cancel and drop the control server's heartbeat task, close then clear its
     * clients, stop then reset the device server, and finally send 3004 to the factory handler for
     * 30. Each step is skipped when the object it needs is null.
     */
    public void stopServices()
    {
        if (TVManagerService.controlServer != null && TVManagerService.controlServer.heartbeatTask != null)
        {
            TVManagerService.controlServer.heartbeatTask.cancel();
            TVManagerService.controlServer.heartbeatTask = null;
        }

        if (TVManagerService.controlServer != null)
        {
            TVManagerService.controlServer.closeClients();
            TVManagerService.controlServer.clearClients();
        }

        if (TVManagerService.deviceServer != null)
        {
        		TVManagerService.deviceServer.stop();
            TVManagerService.deviceServer.reset();
        }
        Handler handler = new HandlerFactory().getHandler(30);
        if (handler != null)
        {
            handler.sendEmptyMessage(3004);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Only focus gain is handled; losing focus leaves the highlight until the next view gains
        // focus.
        if (hasFocus)
        {
            // 若focusView已显示 播放Focus动画效果
            if (focusView.getVisibility() == View.VISIBLE)
            {
                focusView.focusView(v, 0);
            }
            // 若focusView未显示 显示，并将其移动到指定的位置
            else
            {
                // The highlight is placed at the focused view before it becomes visible, so it
                // does not first appear at its old position.
                focusView.focusView(v, 1);
                focusView.setVisibility(View.VISIBLE);
            }
            // 获得焦点时执行相应动画
            int viewId = v.getId();
            switch (viewId)
            {
                case R.id.rel_testspeed:
                    playTestSpeedAnimation();
                    break;
                case R.id.rel_rubbish:
                	playRubbishAnimation();
                	break;
                case R.id.rel_uninstall:
                	playUninstallAnimation();
                	break;
                case R.id.rel_networkup:
                	playNetworkAnimation();
                	break;
                default:
                    break;
            }
        }
    }
   
    private void playTestSpeedAnimation()
    {
    	
    	// Reassigning the resource yields that view's animation drawable. Stopping before starting
    	// makes a drawable that is already running restart from its first frame, because start
    	// alone does nothing on a running AnimationDrawable.
    	testSpeedIcon.setImageResource(R.drawable.testspeed_animation);
    	testSpeedAnimation = (AnimationDrawable)testSpeedIcon.getDrawable();
    	if(testSpeedAnimation != null)
    	{
    		testSpeedAnimation.stop();
    	}
    	testSpeedAnimation.start();
    	
    }
    
    private void playRubbishAnimation()
    {
    	rubbishIcon.setImageResource(R.drawable.clean_animation);
    	rubbishAnimation = (AnimationDrawable)rubbishIcon.getDrawable();
    	if(rubbishAnimation != null)
    	{
    		rubbishAnimation.stop();
    	}
    	rubbishAnimation.start();
    }
    
    private void playUninstallAnimation()
    {
    	uninstallIcon.setImageResource(R.drawable.uninstall_animation);
    	uninstallAnimation = (AnimationDrawable)uninstallIcon.getDrawable();
    	if(uninstallAnimation != null)
    	{
    		uninstallAnimation.stop();
    	}
    	uninstallAnimation.start();
    }
    
    private void playNetworkAnimation()
    {
    	networkIcon.setImageResource(R.drawable.network_animation);
    	networkAnimation = (AnimationDrawable)networkIcon.getDrawable();
    	if(networkAnimation != null)
    	{
    		networkAnimation.stop();
    	}
    	networkAnimation.start();
    }

    @Override
    public void onClick(View v)
    {
    	// Each tile passes its own name string to f.b and then starts its screen. Every case
    	// except the speed test also overrides the transition with page_in/page_out.
    	switch (v.getId())
        {
            case R.id.rel_acceleration:

            	f.b(appContext, "HomePage_Acceleration");
                
            	startActivity(new Intent(this, AKeyAccelerateActivity.class));
            	overridePendingTransition(R.anim.page_in, R.anim.page_out);
                break;
            case R.id.rel_rubbish:
            	
            	f.b(appContext, "HomePage_Clean");
            	
            	startActivity(new Intent(appContext, RubbishCleanActivity.class));
            	overridePendingTransition(R.anim.page_in, R.anim.page_out);
                break;
            case R.id.rel_testspeed:
            	
            	f.b(appContext, "HomePage_NetworkTestSpeed");
            	
            	startActivity(new Intent(appContext, NetworkTestActivity.class));
                break;
            case R.id.rel_uninstall:
            	
            	f.b(appContext, "HomePage_Uninstall");
            	
            	startActivity(new Intent(appContext, AppUninstallActivity.class));
                overridePendingTransition(R.anim.page_in, R.anim.page_out);
                break;
            case R.id.rel_networkup:
            	
            	f.b(appContext, "HomePage_NetworkUp");
            	
            	startActivity(new Intent(appContext, NetworkUpActivity.class));
                overridePendingTransition(R.anim.page_in, R.anim.page_out);
                break;
            case R.id.rel_remoteinstall:
            	
            	f.b(appContext, "HomePage_RemoteInstall");
            	
            	startActivity(new Intent(appContext, RemoteInstallActivity.class));
                overridePendingTransition(R.anim.page_in, R.anim.page_out);
                break;
            case R.id.rel_connectwifi:
            	
            	f.b(appContext, "HomePage_ConnectWifi");
            	
                startActivity(new Intent(appContext, ConnectWifiActivity.class));
                overridePendingTransition(R.anim.page_in, R.anim.page_out);
                break;
            case R.id.rel_about:
            	
            	f.b(appContext, "HomePage_About");
            	
            	startActivity(new Intent(appContext, AboutActivity.class));
                overridePendingTransition(R.anim.page_in, R.anim.page_out);
                break;
            default:
                break;
        }
    }
    
    /**
     * Reads the local IP and then the channel, and posts them to handler as one "channel:ip"
     * string with what 1000.
     */
    private class NetworkInfoThread extends Thread {

        @Override
        public void run()
        {
            String channel = null;
            super.run();
            String localIp = null;
            try
            {
                localIp = NetworkUtils.getLocalIp();
                channel = ChannelInfoProvider.getChannel(TVMgrApplication.context);
            }
            catch (UnknownHostException e)
            {
                e.printStackTrace();
            }
            // A value left unread because of UnknownHostException stays null and is written as
            // "null"; when getLocalIp throws, the message is "null:null".
            StringBuffer buffer = new StringBuffer().append(channel + ":" + localIp);
            Message msg = new Message();
            msg.what = 1000;
            msg.obj = buffer.toString();
            handler.sendMessage(msg);
        }

    }

}
