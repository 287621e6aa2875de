/*
 * Plays a cleaning animation while a background thread scans app caches through CacheUtils and SD
 * card files through FileUtils. Both report back through the callbacks implemented here, which add
 * to the size fields and post messages so handler can update RubbishView on the main thread. Ten
 * seconds after the file listing returns, MSG_SCAN_DONE stops the animations and plays the exit
 * animation, whose end finishes the activity. The back key and the OK button take the same exit
 * path. Icons of running launchable apps are drawn into bitmaps for the view before scanning
 * starts.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.entity.CacheInfo;
import com.nortator.tvmgrserver.utils.CacheUtils;
import com.nortator.tvmgrserver.utils.FileUtils;
import com.nortator.tvmgrserver.utils.SDCardUtil;
import com.nortator.tvmgrserver.clean.view.IconDrawables;
import com.nortator.tvmgrserver.clean.view.RubbishView;
import com.nortator.tvmgrserver.util.IconProcessor;
import com.nortator.tvmgrserver.views.CustomTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RubbishCleanActivity extends Activity implements CacheUtils.ICacheCallBack,FileUtils.IFindFile{

	private RelativeLayout rootLayout;
	LinearLayout resultLayout = null;
	RelativeLayout cleanLayout = null;
	private ImageView broomImage;
	Context context;
	private List<HashMap<String, Object>> appInfoList = null;
	private Bitmap [] appIcons;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	RubbishView rubbishView = null;
	List<String> pathList = null;
	FileUtils fileUtils = null;
	String resultString = null;
	TextView resultText;
	private Button okButton = null;
	private IconProcessor iconProcessor = null;
	ImageView networkOverImage = null;
	ImageView networkOverImage2 = null;
	CacheUtils cacheUtils;
	/** 进行清理操作 */
	public static final int MSG_SCAN_DONE = 10031;
	private static final int MSG_PROGRESS = 10032;
	CustomTextView rangeText = null;
	private final int MSG_START = 10033;
	private final int MSG_STEP = 10034;
	private final int MSG_FINISH = 10035;	  
	boolean isRunning = true;
	AnimationDrawable broomAnimation;
	/**
	 * Created on the main thread, so the scan callbacks reach the views only through the messages
	 * posted here.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCAN_DONE:
				// Stops the broom and the view, then hides each overlay image only if it exists
				// and is still visible, clearing its animation.
				isRunning = false;				
				playExitAnimation();
				broomAnimation.stop();
				rubbishView.setStop();
				if (networkOverImage != null)
				if (networkOverImage.getVisibility() == View.VISIBLE) {
					networkOverImage.setVisibility(View.GONE);
					networkOverImage.setAnimation(null);
				};
				if (networkOverImage2 != null)
					if (networkOverImage2.getVisibility() == View.VISIBLE) {
						networkOverImage2.setVisibility(View.GONE);
						networkOverImage2.setAnimation(null);
				};				
				break;
			case MSG_PROGRESS:
				break;
			case MSG_START:
				String result = (String) msg.obj;
				// The size text arrives already formatted from cacheCallBack and is shown only
				// while the view is still visible.
				if(rubbishView.getVisibility()==View.VISIBLE)
				rubbishView.setCacheSize(result);
				break;
			case MSG_STEP:
				// Without braces the visibility check guards only setAppsize; setFileSize runs for
				// every MSG_STEP.
				if(rubbishView.getVisibility()==View.VISIBLE)
				rubbishView.setAppsize(fileUtils.formatSize(apkSize));
				rubbishView.setFileSize(fileUtils.formatSize(cacheFileSize));
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_rubbish_clean);
		rootLayout = (RelativeLayout) this.findViewById(R.id.rel_main);
		cleanLayout = (RelativeLayout) this.findViewById(R.id.rel_clean);
		rubbishView = (RubbishView) this.findViewById(R.id.surfaceview_rubbish);
		broomImage = (ImageView) this.findViewById(R.id.iv_broom);
		resultLayout = (LinearLayout) this.findViewById(R.id.lin_result);
		resultText = (TextView) this.findViewById(R.id.tv_cleanresult);
		rangeText = (CustomTextView) this.findViewById(R.id.tv_cleanrange);
		networkOverImage = (ImageView) this.findViewById(R.id.img_network_over_yuan);
		networkOverImage2 = (ImageView) this.findViewById(R.id.img_network_over_yuan2);

		// Raised above the other children so the overlay images draw on top of the cleaning view.
		networkOverImage.bringToFront();
		networkOverImage2.bringToFront();

		cacheUtils =  new CacheUtils(context);
		iconProcessor = new IconProcessor();
		fileUtils = new FileUtils(context);		
		fileUtils.setIFindFile(this);

		// Must run before buildAppIconBitmaps, which reads the appInfoList this fills.
		loadRunningAppIcons();
		buildAppIconBitmaps();
		rubbishView.setAppIconsBitmap(iconProcessor
				.prepareIcons(appIcons));
		broomImage.setBackgroundResource(R.anim.broom_animation);		
		broomAnimation = (AnimationDrawable) broomImage.getBackground();
		broomAnimation.start();
		broomImage.bringToFront();
		resultString = this.getString(R.string.clean_result);
		okButton = (Button) this.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playExitAnimation();
			}
		});
		startScanThread();
	}

	private void startScanThread(){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// A fresh CacheUtils is built on this thread and replaces the one from onCreate
				// before the callback is registered.
				cacheUtils = new CacheUtils(context);
				cacheUtils.setICacheCallBack(RubbishCleanActivity.this);
				cacheUtils.initCacheInfos();
				pathList = fileUtils.getFileList(SDCardUtil.getSDCardPath());				
				// Read right after initCacheInfos returns; cacheSize is still updated by callbacks,
				// and the displayed total is taken from cacheSize alone.
				fileBaseSize = cacheSize < 0 ? 0 : cacheSize;				
				// The exit is scheduled ten seconds after getFileList returns.
				handler.sendEmptyMessageDelayed(MSG_SCAN_DONE, 10000);
			}
		});
		t.start();
	}

	/**
	 * 加载运行程序表中的应用图标
	 */
	private List<HashMap<String, Object>> loadRunningAppIcons() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processList = am
				.getRunningAppProcesses();
		PackageManager pm = context.getApplicationContext().getPackageManager();
		appInfoList = new ArrayList<HashMap<String, Object>>();
		for (ActivityManager.RunningAppProcessInfo info : processList) {
			// Only processes whose process name is also a package with a launch intent count; a
			// name that is not an installed package is skipped.
			if (pm.getLaunchIntentForPackage(info.processName) != null) {
				try {
					// 获取ApplicationInfo对象
					ApplicationInfo appInfo = pm.getApplicationInfo(
							info.processName,
							PackageManager.GET_META_DATA);
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("AppIcon", appInfo.loadIcon(pm));
					appInfoList.add(hashMap);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return appInfoList;
	}

	/**
	 * 加载所有已安装程序表中的应用图标
	 */
	private List<HashMap<String, Object>> loadInstalledAppIcons() {
		// Lists the icons of every installed package with a launch intent, replacing appInfoList
		// as loadRunningAppIcons does.
		appInfoList = new ArrayList<HashMap<String, Object>>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("AppIcon", packageInfo.applicationInfo
						.loadIcon(pm));
				appInfoList.add(hashMap);

			}
		}
		return appInfoList;
	}

	/**
	 * @return 返回应用图标位图数组
	 */
	private Bitmap[] buildAppIconBitmaps() {
		appIcons = new Bitmap[appInfoList.size()];
		// 101.3 dp at density 1.5 is 151.95, plus 0.5 gives 152.45, truncated to 152 px square.
		int desirableWidth = dpToPx(101.3f);
		int desirableHeight = desirableWidth;
		for (int i = 0, length = appInfoList.size(); i < length; i++) {
			// Each icon is normalized, rasterized, scaled to the square with CENTER_CROP and given
			// rounded corners of radius 10.
			Drawable drawableIcon = IconDrawables.normalize((Drawable) appInfoList
					.get(i).get("AppIcon"));
			Bitmap bitmap = iconProcessor
					.drawableToBitmap(drawableIcon);
			bitmap = iconProcessor.scaleBitmap(bitmap,
					desirableWidth, desirableHeight, scaleType);
			bitmap = iconProcessor.roundCorners(bitmap, 10.0f);
			appIcons[i] = bitmap;
		}
		return appIcons;

	}


	private int dpToPx(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel.
		return (int) (dp * scale + 0.5f);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("RubbishCleanActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("RubbishCleanActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
		// Back is consumed and leads to the exit animation, so the activity finishes only after it
		// ends; other keys use the default handling.
		case KeyEvent.KEYCODE_BACK:
		{
			playExitAnimation();
			bRet = true;
		}		
		break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return bRet;
	}	

	final void playExitAnimation() {	
		// The view is stopped and hidden before the page-out animation runs on the root layout.
		rubbishView.setStop();
		rubbishView.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(RubbishCleanActivity.this, R.anim.page_out);
		rootLayout.startAnimation(animation);
		Animation.AnimationListener listener = new Animation.AnimationListener() {	
			@Override
			public void onAnimationStart(Animation animation) {
			}	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}	
			@Override
			public void onAnimationEnd(Animation animation) {
				// finish() waits for the animation to end, so the page-out effect is seen in full.
				finish();
			}
		};
		animation.setAnimationListener(listener);
	}

	@Override
	public void cacheCallBack(CacheInfo info,String scanstate) {		
		// Every report is added, but a message is posted only when scanstate is the text "true".
		// For example, reports of 2 MB then 3 MB with "true" on the second post one message
		// showing 5 MB.
		cacheSize += info.getCacheSize();	
		if(scanstate.equals("true")){		
			String result = fileUtils.formatSize(cacheSize);
			Message msg = new Message();
			msg.obj = result;
			msg.what = MSG_START;
			handler.sendMessage(msg);
		}
	}	

	long fileBaseSize = 0;
	/**
	 * cacheSize, apkSize and cacheFileSize are only added to inside the callbacks and read when
	 * the handler formats them.
	 */
	long cacheSize = 0;
	public long apkSize = 0;
	public long cacheFileSize = 0;

	@Override
	public void getAPKFile(String file) {
		// File.length() is 0 for a missing file, so such a path adds nothing but still posts
		// MSG_STEP.
		apkSize = apkSize + new File(file).length();
		handler.sendEmptyMessage(MSG_STEP);
	}

	@Override
	public void getCache(String path) {
		// Each cache file found posts one MSG_STEP, so the view refreshes once per file.
		cacheFileSize = cacheFileSize + new File(path).length();
		handler.sendEmptyMessage(MSG_STEP);
	}
}
