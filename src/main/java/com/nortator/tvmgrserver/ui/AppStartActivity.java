/*
 * Runs the splash screen. It records a launch event, may request an upgrade check, then picks one
 * ad source: a start-page ad request when Constants.storeFlag is set, AdLoadTask when the channel
 * check and ad flag in Tools and TVMgrApplication both pass, or no ad with a 3000 ms wait.
 * AdLoadTask and the request callbacks fill loadingModel and delayMillis, loadStartAd shows the
 * image, and AdCountDownTimer shows the seconds left, posting message 1 when done. Pressing OK on
 * an ad that names a package installs or opens the store app, and PackageAddedReceiver and
 * onResume carry that flow on afterwards.
 */
package com.nortator.tvmgrserver.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.entity.LoadingModel;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.network.RequestDao;
import com.nortator.tvmgrserver.update.model.UpdateInfoModel;
import com.nortator.tvmgrserver.utils.Constants;
import com.nortator.tvmgrserver.utils.Logger;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.utils.XmlMetaDataUtil;
import com.nortator.tvmgrserver.views.CustomDialogLoading;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 启动页
 * 
 */
public class AppStartActivity extends Activity {

	/**
	 * Also the page name reported to the analytics agent in onPause and onResume.
	 */
	private final static String TAG = AppStartActivity.class.getSimpleName();
	//乐视广告
	private AdLoadTask adTask;
	//升级信息
	UpdateInfoModel updateInfo;
	// 手助广告信息
	protected LoadingModel loadingModel;
	//广告显示时间
	long delayMillis = 0;
	SimpleDraweeView loadingBgView;
	ImageView defaultBgView;
	TextView countTimeText;
	private SimpleDraweeView okGifView;
	// 是否跳过广告页标志
	boolean adSkipped = false;
	// 倒数计时结束标志
	boolean countdownFinished = false;
	/**
	 * Cancelled on OK, on back and in onDestroy; a cancelled timer never reaches onFinish, so it
	 * no longer posts message 1.
	 */
	protected AdCountDownTimer countDownTimer;
	/**
	 * Receives integer-coded messages (1, 3, 5 and 6 are posted here) and is built with this
	 * activity so it can reach its fields.
	 */
	Handler handler = new AppStartHandler(this);
	// 安装下载对话框
	CustomDialogLoading loadingDialog;
	 // 市场安装完成后是否打开市场
    protected boolean waitingForStoreInstall = false;
    // 已经发送了手助跳转事件
    private boolean jumpedToStore = false;
    //安装市场成功后接收器
    private PackageAddedReceiver packageReceiver;
    /**
     * Created at the end of onCreate with the class name under "from"; it is sent with the store
     * download and open events, which only fire after onCreate.
     */
    private HashMap<String, String> statisticsParams;
    AlphaAnimation fadeOutAnim = null;
    AlphaAnimation fadeInAnim = null;

    /**
     * 将倒计时文字从第7个字符到end标红，条件不满足时返回null
     */
    static SpannableString highlightSeconds(String text, int end) {
        // Returns null unless every guard below passes, so callers fall back to the plain string.
        SpannableString spanStr = null;
        // Guards: text is non-empty, end is not -1 and lies within the text, and both the length
        // and end are at least 7, so start index 7 is valid and not past end.
        if (!TextUtils.isEmpty(text) && end != -1 && text.length() > 0 && text.length() >= end
                && text.length() >= 7 && 7 <= end) {
            spanStr = new SpannableString(text);
            // Index 7 is the first character after the label and its colon; for "广告剩余时间:10s"
            // (length 10) end is 9, so "10" turns red and the trailing "s" does not.
            spanStr.setSpan(new ForegroundColorSpan(Color.RED), 7, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }

    // 渐隐动画
    static void startFadeOut(AppStartActivity activity, View view) {
        if (view != null) {
            // The previous fade-out is cancelled before the stored field is replaced, so an
            // earlier run can't keep going unreferenced.
            if (activity.fadeOutAnim != null) {
                activity.fadeOutAnim.cancel();
            }
            activity.fadeOutAnim = new AlphaAnimation(1.0F, 0.0F);
            activity.fadeOutAnim.setDuration(500L);
            // Fill-after keeps the view at alpha 0 once the 500 ms end; without it the view would
            // snap back to fully visible.
            activity.fadeOutAnim.setFillAfter(true);
            view.startAnimation(activity.fadeOutAnim);
        }
    }

    // 渐显动画
    static void startFadeIn(AppStartActivity activity, View view) {
        if (view != null) {
            if (activity.fadeInAnim != null) {
                activity.fadeInAnim.cancel();
            }
            activity.fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
            activity.fadeInAnim.setDuration(1000L);
            activity.fadeInAnim.setFillAfter(true);
            view.startAnimation(activity.fadeInAnim);
        }
    }

    /**
     * Does nothing for a null or finishing activity or when the dialog is absent or not showing.
     */
    static void dismissLoadingDialog(AppStartActivity activity) {
        if (activity != null && !activity.isFinishing() && activity.loadingDialog != null
                && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
    
    /**
     * Null-checked wrapper used by the timer, the ad task and the back key to post an empty
     * message with the given code.
     */
    protected final void sendMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
    
	/**
	 * 
	 * 广告倒计时
	 */
	 final class AdCountDownTimer extends CountDownTimer {
			/**
			 * @param millisInFuture
			 *            The number of millis in the future from the call to
			 *            {@link #start()} until the countdown is done and
			 *            {@link #onFinish()} is called.
			 */
			public AdCountDownTimer(long millisInFuture) {
				// Ticks once per second; onTick gets the milliseconds still left.
				super(millisInFuture, 1000);
			}

			@Override
			public final void onFinish() {
				String tempStr = "广告剩余时间:0s";
				SpannableString spanStr = highlightSeconds(tempStr, tempStr.length() - 1);
				if (spanStr != null) {
					countTimeText.setText(spanStr);
				} else {
					countTimeText.setText(tempStr);
				}
				// Set before message 1 is posted so the countdown already reads as finished when
				// that message is handled.
				countdownFinished = true;
				sendMessage(1);
			}

			@Override
			public final void onTick(long millisUntilFinished) {
				// Integer division rounds down, e.g. 4999 ms left shows "4s".
				String tempStr = "广告剩余时间:" + (millisUntilFinished / 1000) + "s";
				// end is the index of the trailing "s", so only the digits get the red span.
				SpannableString spanStr = highlightSeconds(tempStr, tempStr.length() - 1);
				if (spanStr != null) {
					countTimeText.setText(spanStr);
				} else {
					countTimeText.setText(tempStr);
				}
			}
		}
	
	/**
	 * 
	 * 加载启动页广告
	 * 
	 * @param url
	 */
	protected final void loadStartAd(SimpleDraweeView imgView, String url,
			AdElementMime adElementMime) {
		Uri uri = Uri.parse(url);
		// The listener gets this controller's image-load callbacks together with the ad element.
		AdImageControllerListener imageControllerListener = new AdImageControllerListener(
				this, adElementMime);
		PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
		controller.setUri(uri).setControllerListener(
				imageControllerListener);
		AbstractDraweeController ctrler = controller.build();
		imgView.setController(ctrler);
		// 动态加载ok_gif图片
		Uri okGifUri = Uri.parse("res://" + this.getPackageName()
				+ "/2130837632");
		PipelineDraweeControllerBuilder okbBuilder = Fresco.newDraweeControllerBuilder();
		AbstractDraweeController gifController = okbBuilder.setUri(okGifUri)
				.setAutoPlayAnimations(true).build();
		okGifView.setController(gifController);

		// Same condition onKeyDown checks before acting on OK, so the hint shows only when OK will
		// do something.
		if (loadingModel != null
				&& !TextUtils.isEmpty(loadingModel.getPkg())
				&& Constants.storeFlag) {
			okGifView.setVisibility(View.VISIBLE);
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置自定义布局文件
		this.setContentView(R.layout.activity_start);
		
		loadingBgView = (SimpleDraweeView) findViewById(R.id.iv_loading_bg);
		defaultBgView=(ImageView) findViewById(R.id.iv_loading_bg_defalut);
		countTimeText = (TextView) findViewById(R.id.tv_count_time);
		okGifView = (SimpleDraweeView) findViewById(R.id.iv_ok_gif);

		StatisticsUtil.onEvent(this, "U_loading");
		// The isEmpty check keeps a null channelName from reaching equals; for this channel the ad
		// is marked skipped and no upgrade request is sent.
		if (!TextUtils.isEmpty(XmlMetaDataUtil.channelName) && XmlMetaDataUtil.channelName.equals("haixin")) {
			adSkipped = true;
		} else {
			RequestDao.checkUpgradeRequest(Tools.getVersionCode(this),
					new UpdateInfoCallback(this,
							new UpdateInfoResponseType(this).getType()));
		}
	  	// Exactly one ad source is chosen: the remote start-page ad in store mode, the SDK task
	  	// for the ad channel, or no ad at all.
	  	if(Constants.storeFlag){
	  		RequestDao.getStartPageAd(new LoadingCallback(this,new LoadingModelResponseType(this).getType()));
	  	}else if (Tools.isGuoGuangChannel() && TVMgrApplication.letvAdEnabled) {
			adTask = new AdLoadTask(loadingBgView);
			adTask.execute();
		} else {
			// No ad: wait a fixed 3000 ms and then post message 5.
			delayMillis = 3000;
			if (handler != null) {
				handler.sendEmptyMessageDelayed(5, delayMillis);
			}
		}

		// Posted whichever branch ran: after 10 s when connected, after 3 s when offline.
		if (handler != null) {
			if (WifiUtils.isNetworkConnected(this)) {
				handler.sendEmptyMessageDelayed(6, 10 * 1000);
			} else {
				handler.sendEmptyMessageDelayed(6, 3 * 1000);
			}
		}
		statisticsParams = new HashMap<String, String>();
        statisticsParams.put("from", this.getClass().getName());
	}

	@Override
	protected void onDestroy() {
		// 当前界面被销毁的时候，把对话框关闭掉
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Only an unfinished task is cancelled, with interruption, so onPostExecute does not run
		// against a destroyed activity.
		if (adTask != null
				&& adTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			adTask.cancel(true);
			adTask = null;
		}
		if(packageReceiver != null){
			// The receiver is registered in onStart; any exception from unregistering is swallowed
			// so destruction carries on.
			try {
				unregisterReceiver(packageReceiver);
				packageReceiver = null;
			} catch (Exception e) {
			}
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (handler != null) {
			// Drops queued messages 3, 1, 2, 4 and 6 so they don't run after destruction.
			handler.removeMessages(3);
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(4);
			handler.removeMessages(6);
		}
		super.onDestroy();
	}
	
	/**
	 * 加载闪屏乐视广告
	 */
	private final class AdLoadTask extends
			android.os.AsyncTask<Void, Void, AdInfo> {
		private SimpleDraweeView backgroundView;

		public AdLoadTask(SimpleDraweeView background) {
			this.backgroundView = background;
		}

		@Override
		protected final void onPreExecute() {
		}

		@Override
		protected final AdInfo doInBackground(Void... params) {
			Logger.eLog(TAG, "========doInBackground========");
			HashMap<String, String> adParams = new HashMap<String, String>();
			adParams.put("appId", "YOUR_AD_APP_ID");
			adParams.put("adZoneType", "0");
			adParams.put("adInfoType", String.valueOf(1));
			// Runs on the worker thread; the SDK call returns the ad result or null directly.
			AdInfo adInfo = AdSDKManagerProxy.getInstance(TVMgrApplication.getInstance())
					.getAD(AppStartActivity.this, adParams);
			return adInfo;
		}

		@Override
		protected final void onPostExecute(AdInfo adInfo) {
			Logger.eLog(TAG, "========onPostExecute========");
			// A null result falls back to message 6 after 3000 ms.
			if (null != adInfo) {
				Logger.eLog(TAG, "adInfo is not null");
				List<AdElementMime> adElementMimeList = adInfo.adLists;
				// Elements are handled in order; with several image elements, each posts its own
				// message and the last one's loadingModel and delayMillis win.
				for (int i = 0; i < adElementMimeList.size(); i++) {
					AdElementMime adElementMime = adElementMimeList.get(i);
					Logger.eLog(TAG, "adElementMime.commonType = "
							+ adElementMime.commonType);
					int mediaFileType = adElementMime.mediaFileType;
					// Type 0 is treated as an image; its duration in seconds becomes delayMillis,
					// e.g. 5 becomes 5000 ms.
					if (mediaFileType == 0) {
						Logger.eLog(TAG, "adElementMime.mediaFileUrl = "+ adElementMime.mediaFileUrl);
						Logger.eLog(TAG, "adElementMime.duration = "+ adElementMime.duration);
						loadingModel = new LoadingModel();
						delayMillis = adElementMime.duration * 1000;
						loadingModel.setImgUrl(adElementMime.mediaFileUrl);
						Message msg = new Message();
						msg.what = 3;
						msg.obj = adElementMime;
						// Offline, the image is not shown and message 6 is posted at once.
						if (WifiUtils.isNetworkConnected(AppStartActivity.this)) {
							if (handler != null) {
								handler.sendMessage(msg);
							}
						} else {
							sendMessage(6);
						}
					} else {
						// Any other media type gets the same 3000 ms fallback as a null result.
						delayMillis = 3000;
						if (handler != null) {
							handler.sendEmptyMessageDelayed(6, delayMillis);
						}
					}
				}
			} else {
				delayMillis = 3000;
				if (handler != null) {
					handler.sendEmptyMessageDelayed(6, delayMillis);
				}
			}
		}
	}
	/**
	 * 处理按键按下事件
	 * 
	 * @param keyCode
	 *            按键编号
	 * @param event
	 *            事件
	 * @return
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Starts true so the back-key early return on the ad channel consumes the key; every other
		// path replaces it with super's result.
		boolean isKeyEaten = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (loadingModel != null
					&& !TextUtils.isEmpty(loadingModel.getPkg())
					&& Constants.storeFlag) {
				StatisticsUtil.onEvent(this, "U_loading_ok_click");
				// Store not installed: download and install it if the network is up, else show a
				// network error toast.
				if (!QuietInstallHelper.isPackageInstalled(this, "com.nortator.tvos.appstore")) {
					if (WifiUtils.isNetworkAvailable(this)) {
						// 下载安装手助
						try {
							StatisticsUtil.onEvent(this, "U_download_store", statisticsParams);
							loadingDialog = new CustomDialogLoading(this, new InstallDownloadListener(this), R.style.custom_dialog);
							loadingDialog.setDownUrl("http://api.tv.example/pangea/api/store/market_zhushou_apk.apk");
							// Not cancelable, so back can't dismiss the dialog mid-download.
							loadingDialog.setCancelable(false);
							loadingDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
					}
				} else {
					openAppStore();
				}
				// Cancelling stops onFinish from posting message 1 while the store flow runs.
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On this channel with ads enabled, back is swallowed and the ad cannot be skipped.
			if (Tools.isGuoGuangChannel() && TVMgrApplication.letvAdEnabled) {
				return isKeyEaten;
			}
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			// Marks the countdown over and the ad skipped, then posts message 1, the same message
			// onFinish sends.
			countdownFinished = true;
			adSkipped = true;
			sendMessage(1);
		}
		isKeyEaten = super.onKeyDown(keyCode, event);
		return isKeyEaten;
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Set in openAppStore; coming back from the store moves on to MainActivity and closes the
		// splash.
		if (jumpedToStore) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Registered on each start and unregistered in onDestroy.
		packageReceiver = new PackageAddedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
	}

	final class PackageAddedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Replacements are also accepted, though the filter registers only additions.
            if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())
                    || Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(intent.getAction())) {
                String uriStr = intent.getDataString();
                if (!TextUtils.isEmpty(uriStr)) {
                    String packageName = "";
                    // A data string such as "package:com.x" splits into the name at index 1; a
                    // string without ':' is used whole.
                    String[] spl = uriStr.split(":");
                    if (spl.length > 1) {
                        packageName = spl[1];
                    } else {
                        packageName = spl[0];
                    }
                    // Reacts only to the store package, and only while an install started from
                    // this screen is awaited.
                    if (waitingForStoreInstall && packageName.equals("com.nortator.tvos.appstore")) {
                        openAppStore();
                    }
                }
            }
        }

    }
	private void openAppStore() {
        StatisticsUtil.onEvent(this, "U_open_store", statisticsParams);
        // Closes the download dialog first, as happens when arriving here from the install
        // broadcast.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loadingModel != null
                && !TextUtils.isEmpty(loadingModel.getPkg())) {
            // Set before the store starts so onResume forwards to MainActivity once the user
            // returns.
            jumpedToStore = true;
            // 跳转开屏时候携带的应用地址Loading页手助
            try {
                Intent i = new Intent();
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setAction("com.nortator.tvos.appstore.intentdispatch");
                i.putExtra("type_id", "101");
                i.putExtra("from", "zhushou_loading");
                i.putExtra("package_name", loadingModel.getPkg());
                startActivity(i);
            } catch (Exception e) {
                // If no activity handles the dispatch action, startActivity throws and the store
                // is just launched without the target package.
                QuietInstallHelper.launchApp(this, "com.nortator.tvos.appstore");
            }
        }
    }
}
