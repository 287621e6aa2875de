package com.nortator.tvmgrserver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nortator.tvmgrserver.cleargarbage.GarbageDatabaseManager;
import com.nortator.tvmgrserver.dao.DaoMaster;
import com.nortator.tvmgrserver.dao.DaoSession;
import com.nortator.tvmgrserver.database.DatabaseManager;
import com.nortator.tvmgrserver.entity.WhiteAppModel;
import com.nortator.tvmgrserver.utils.AppUtils;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.SDCardUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralsatro.statis.Statis;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TVMgrApplication extends Application {
	private static final String DAO_DB_NAME = "nortator_clean.db";

	private static TVMgrApplication instance;
	private static DaoSession daoSession;

	public static Context appContext;
	public static List<Activity> activities = new ArrayList<Activity>();

	public static String deviceModel = Build.MODEL;
	/** 接收图片的目录 */
	public static String picDirPath;
	/** 手机端IP (its RTSP stream server) */
	public static String serverIp;
	/** 远程安装网页服务端口 */
	public static int port = 8089;
	/** 测速和文件管理下载地址 */
	public static String filemgrDownloadUrl = "http://api.tv.example/pangea/api/market/filemgr_apk.apk";

	/** 时钟配置 (ClockModel downLoadCom, openCom, combo) */
	public static boolean downloadAppStore;
	public static boolean useAppStore;
	public static boolean combinationKeyEnabled;
	/** 首页能否响应返回键 (false while the danger-app scan shows its result) */
	public static boolean canBack = true;
	/** 需要重启socket服务 */
	public static boolean statsEnabled;
	public static boolean quietInstallReady;
	public static boolean letvAdEnabled;

	public static float scale = 1.0f;
	public static int playerScreenWidth;
	public static int playerScreenHeight;
	public static int screenWidth;
	public static int screenHeight;

	public static List<WhiteAppModel> whiteApps;
	public static List<String> activeNames = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		String sd = SDCardUtil.getSDCardPath();
		File picDir = sd != null ? new File(sd + CommonUtil.downloadSdPath + "/pic") : new File(getFilesDir(), "pic");
		picDir.mkdirs();
		picDirPath = picDir.getAbsolutePath();
		quietInstallReady = AppUtils.hasQuietInstallReceiverInit(appContext);

		Statis.init(appContext);
		Fresco.initialize(appContext);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
		DatabaseManager.initializeInstance(appContext);
		GarbageDatabaseManager.initializeInstance(appContext);
	}

	public static TVMgrApplication getInstance() {
		return instance;
	}

	public static synchronized DaoSession getDaoSession(Context ctx) {
		if (daoSession == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ctx.getApplicationContext(), DAO_DB_NAME, null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}

	/** 应用字体: none is shipped, so the default one is used. */
	public static Typeface getTypeface() {
		return null;
	}

	/** 退出前: the other screens are closed. */
	public static void prepareExit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	/** 退出前释放: image caches. */
	public static void releaseBeforeExit() {
		Fresco.getImagePipeline().clearMemoryCaches();
		ImageLoader.getInstance().clearMemoryCache();
	}
}
