package com.nortator.tvmgrserver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.letv.tvinput.aidl.ITVServiceInput;
import com.nortator.tvmgrserver.download.AppInfoModel;
import com.nortator.tvmgrserver.download.DownloadService;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.install.TvApkInstaller;
import com.nortator.tvmgrserver.install.UdpDiscoveryServer;
import com.nortator.tvmgrserver.messaging.HandlerRegistry;
import com.nortator.tvmgrserver.messaging.ServerRestarter;
import com.nortator.tvmgrserver.messaging.SocketServer;
import com.nortator.tvmgrserver.messaging.SocketServer2;
import com.nortator.tvmgrserver.network.RequestDao;
import com.nortator.tvmgrserver.receiver.BootCompletedReceiver;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.views.DownloadWindowManager;
import com.quadatec.aidl.control.ICtrlService;

import java.io.IOException;
import java.util.List;

/**
 * 手机遥控服务: the phone's socket servers, UDP discovery, the TV's control services and the
 * silently installed push apps.
 */
public class TVManagerService extends Service {
	private static final String TAG = TVManagerService.class.getSimpleName();
	/** 厂商控制服务 (key events) */
	public static final String ACTION_CTRL = "com.quadatec.aidl.control.ICtrlService";
	public static final String PACKAGE_CTRL = "com.quadatec.aidl.control";
	/** 乐视输入服务 */
	public static final String ACTION_TVINPUT = "com.letv.tvinput.aidl.ITVServiceInput";

	/**
	 * Static so other classes can reach them without the service instance; onDestroy sets the
	 * socket servers back to null.
	 */
	public static SocketServer2 serviceHelper;
	public static SocketServer clientHelper;
	/**
	 * sendKey drops keys while this is null.
	 */
	public static ICtrlService stvControl;
	public static ITVServiceInput remoteClient;

	List<AppInfoModel> appList;
	Handler handler = new ServiceHandler(this);
	DownloadWindowManager windowManager;

	private UdpDiscoveryServer udpServer;
	private BootCompletedReceiver screenOffReceiver;
	private ControlServiceConnection ctrlConnection;
	private RemoteServiceConnection remoteConnection;

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound: no binder is offered.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Each server gets its own thread; if the first constructor throws, the second server is
		// not started and the error is only printed.
		try {
			serviceHelper = new SocketServer2();
			new Thread(serviceHelper).start();
			clientHelper = new SocketServer();
			new Thread(clientHelper).start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A discovery failure is only printed, so the rest of setup still runs.
		try {
			udpServer = new UdpDiscoveryServer(true, this);
			udpServer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered under 30; onDestroy removes the same key.
		HandlerRegistry.registerHandler(30, new RemoteMessageHandler(this));
		screenOffReceiver = new BootCompletedReceiver();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

		new TvApkInstaller(this).start();
		ctrlConnection = new ControlServiceConnection(this);
		// setPackage makes the intent explicit, which bindService requires from Android 5.0 on.
		bindService(new Intent(ACTION_CTRL).setPackage(PACKAGE_CTRL), ctrlConnection, BIND_AUTO_CREATE);
		remoteConnection = new RemoteServiceConnection(this);
		bindService(new Intent(ACTION_TVINPUT).setPackage(CommonUtil.PACKAGENAME_TVINPUT), remoteConnection,
				BIND_AUTO_CREATE);

		// The channel decides which push-app list is requested.
		AppInfoCallback callback = new AppInfoCallback(this, new AppInfoResponseType(this).getType());
		if (Tools.isGuoGuangChannel()) {
			RequestDao.getGuoGuangPushAppRequest(callback);
		} else {
			RequestDao.getCommonPushAppRequest(callback);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service restarted by the system gets a null intent, so extras are read only
		// when it is present.
		if (intent != null) {
			LogUtil.DebugLog(TAG, "from=" + intent.getStringExtra("from"));
			if ("networkchange".equals(intent.getStringExtra("from"))) {
				TVMgrApplication.statsEnabled = true;
				new ServerRestarter().start();
			}
			if ("show".equals(intent.getStringExtra("download"))) {
				windowManager = DownloadWindowManager.getInstance(this, TVMgrApplication.filemgrDownloadUrl,
						new ServiceInstallCallback(this));
				windowManager.show();
			}
		}
		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		StatisticsUtil.onEvent(this, "TVManagerServerDestroy");
		HandlerRegistry.removeHandler(30);
		unregisterReceiver(screenOffReceiver);
		unbindService(ctrlConnection);
		unbindService(remoteConnection);
		if (udpServer != null) {
			udpServer.close();
		}
		try {
			if (serviceHelper != null) {
				if (serviceHelper.socket != null) {
					serviceHelper.socket.close();
				}
				serviceHelper.stop();
				// Nulled so other classes see no server after teardown.
				serviceHelper = null;
			}
			if (clientHelper != null) {
				if (clientHelper.socket != null) {
					clientHelper.socket.close();
				}
				clientHelper.stop();
				clientHelper = null;
			}
		} catch (IOException e) {
			// A close failure in the first server skips the second server's teardown.
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/** 按键: the key name (e.g. "BACK") goes to the TV's control service. */
	public static void sendKey(String key) {
		// Until the control service is connected, keys are logged and dropped.
		if (stvControl == null) {
			LogUtil.DebugLog(TAG, "no control service for key " + key);
			return;
		}
		try {
			stvControl.sendCommand(key);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** 静默安装推送的应用: each one not yet installed is downloaded and installed. */
	static void refreshAppList(TVManagerService service) {
		// A null list installs nothing.
		if (service.appList == null) {
			return;
		}
		for (AppInfoModel app : service.appList) {
			// Only packages that are missing are queued, whatever version is installed; each
			// download runs in DownloadService tagged "push".
			if (!QuietInstallHelper.isPackageInstalled(service, app.getPkg())) {
				Intent intent = new Intent(service, DownloadService.class);
				intent.putExtra("from", "push");
				intent.putExtra("pkg", app.getPkg());
				intent.putExtra("download_url", app.getDownloadUrl());
				service.startService(intent);
			}
		}
	}
}
