/*
 * Shows, for each installed app that requests the INTERNET permission, its current upload and
 * download speed, plus device-wide totals. onCreate registers a package broadcast receiver, shows
 * the loading view and starts a background thread running TrafficStatsRunnable. loadNetworkApps
 * fills appInfoList with per-UID byte counters read from the kernel's xt_qtaguid stats file, and
 * showTrafficList then reveals the list and posts message 1001 after one second. refreshTraffic
 * rereads every counter, stores the change since the last reading as each app's speed, sorts,
 * shows at most nine rows and posts 1001 again, giving a roughly one-second cycle. onDestroy
 * removes pending 1001 messages and unregisters the receiver.
 */
package com.nortator.tvmgrserver.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.entity.AppNetworkInfo;
import com.nortator.tvmgrserver.utils.StatisticsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App 网速详情页<br/>
 * 监听应用安装和卸载，保持网速页面的动态更新
 */
public class NetworkDetailActivity extends Activity {
	/**
	 * Page name reported to StatisticsUtil, so that onResume and onPause open and close the same
	 * page.
	 */
	private final static String pageName = NetworkDetailActivity.class.getSimpleName();
	Context context;
	LinearLayout loadingView = null;
	RelativeLayout dataView = null;
	LinearLayout totalLayout = null;
	TextView uploadTotalView = null;
	TextView downloadTotalView = null;
	ListView listView = null;
	AppListAdapter adapter;
	/**
	 * Holds every app with traffic found by loadNetworkApps; refreshTraffic updates these objects
	 * in place, while the screen shows at most nine of them.
	 */
	List<AppNetworkInfo> appInfoList = new ArrayList<AppNetworkInfo>();
	TextView emptyView = null;

	/**
	 * 网络统计Handler
	 */
	Handler handler = new NetworkDetailHandler(this);
	//动态获取新安装应用
	BroadcastReceiver packageReceiver = new NetworkDetailPackageReceiver(this);
	
	/** 统计信息地址 */
	private String statsPath = "/proc/net/xt_qtaguid/stats";

	/**上次的总发包流量**/
	long lastTxBytes = 0;
	/**上次的总接收流量**/
	long lastRxBytes = 0;
	
	/**
     * 根据报名创建AppInfo对象，如果找不到，则返回null<br/>
     * 如果需要非常快的速度获取多个应用对象信息不推荐使用此方法。
     */
    AppNetworkInfo buildAppInfo(String packageName) {
    	// Returns null when the name is empty, when the package has no launch intent, or when
    	// PackageManager throws NameNotFoundException, which is printed rather than thrown.
    	AppNetworkInfo appInfo = null;
    	if (!TextUtils.isEmpty(packageName)){
    		PackageManager pm = context.getPackageManager();
    		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
    		if (launchIntent != null) {
    			try {
    				ApplicationInfo info = pm.getApplicationInfo(packageName,
    						PackageManager.GET_META_DATA);
    				appInfo = new AppNetworkInfo();
    				appInfo.setAppIcon(pm.getApplicationIcon(info));
    				appInfo.setAppName(pm.getApplicationLabel(info).toString());
    				appInfo.setPackageName(packageName);
    				appInfo.setUid(info.uid);
    				// getTrafficByUid returns received bytes at index 0 and sent bytes at index 1,
    				// so download takes flow[0] and upload takes flow[1]; both diffs start at 0
    				// because there is no earlier reading yet.
    				long[] flow = getTrafficByUid(info.uid);
    				appInfo.setUpload(flow[1]);
    				appInfo.setDownload(flow[0]);
    				appInfo.setUploadDiff(0);
    				appInfo.setDownloadDiff(0);
    				appInfo.setUserApp(isUserApp(info));
    			} catch (PackageManager.NameNotFoundException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	return appInfo;
    }
    /**
	 * 格式化网速
	 */
	public static String formatBytes(long bytes) {
		DecimalFormat myformat = new DecimalFormat("0.00");
		// Integer division picks a unit only once the value reaches one whole unit; for example
		// 1,572,864 / 1,048,576 is 1, so this prints "1.50MB".
		if (bytes / (1024 * 1024 * 1024) >= 1) {
			return myformat.format((double) bytes / (1024 * 1024 * 1024)) + "GB";
		} else if (bytes / (1024 * 1024) >= 1) {
			return myformat.format((double) bytes / (1024 * 1024)) + "MB";
		} else {
			// Everything below 1 MB, including zero and negative values, is shown in KB; 512 bytes
			// prints "0.50KB".
			return myformat.format((double) bytes / (1024)) + "KB";
		}
	}

	/**
	 * 非系统应用或已更新的系统应用视为用户应用
	 */
	private static boolean isUserApp(ApplicationInfo ai) {
        // An updated system app counts as a user app; only an unmodified preinstalled app returns
        // false, and only those rows show the type label in getView.
        return (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
        		|| (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }
    /**
	 * 根据 uid 返回应用流量数据
	 */
	private long[] getTrafficByUid(int uid) {
		long rx = 0;
		long tx = 0;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		try {
			File statsFile = new File(statsPath);  

		    // With no readable stats file every app reads {0, 0}, so loadNetworkApps adds nothing
		    // and refreshTraffic shows nothing.
		    if (!statsFile.exists()  || !statsFile.isFile() || !statsFile.canRead()) {  
		        System.out.print("找不到指定文件");  
		        return new long[2];  
		    }  
			isr = new InputStreamReader(new FileInputStream(statsPath));
			reader = new BufferedReader(isr);
			int lineNumberForStats = 1;
			String statsline;
			String[] statsArr;
			while ((statsline = reader.readLine()) != null) {
				if (lineNumberForStats > 1) {
					statsArr = statsline.split(" ");
					// In xt_qtaguid stats, field 3 is the uid, field 5 received bytes and field 7
					// sent bytes; a uid appears on several lines (per interface, tag and counter
					// set), so every matching line is summed.
					if (statsArr != null && statsArr[3].equals(String.valueOf(uid))) {
						rx += Long.valueOf(statsArr[5]);
						tx += Long.valueOf(statsArr[7]);						
					}
				}
				lineNumberForStats++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The order is fixed at [received, sent]; every caller in this class reads download from
		// index 0 and upload from index 1.
		long[] flow = new long[2];
		flow[0] = rx;
		flow[1] = tx;
		return flow;
	}

	/**
	 * 数据加载完成后显示列表并开始定时刷新
	 */
	void showTrafficList() {
		loadingView.setVisibility(View.GONE);
		dataView.setVisibility(View.VISIBLE);
		if (appInfoList != null) {
			totalLayout.setVisibility(View.VISIBLE);
			// Totals are the device counters from TrafficStats minus the baselines in lastTxBytes
			// and lastRxBytes.
			uploadTotalView.setText(String.format(getString(R.string.upload_total),
					formatBytes(TrafficStats.getTotalTxBytes() - lastTxBytes) + "/s"));
			downloadTotalView.setText(String.format(getString(R.string.download_total),
					formatBytes(TrafficStats.getTotalRxBytes() - lastRxBytes) + "/s"));
			uploadTotalView.setVisibility(View.VISIBLE);
			downloadTotalView.setVisibility(View.VISIBLE);
			// Only the first nine entries are shown; the full list is kept for later refreshes.
			List<AppNetworkInfo> shownList = appInfoList;
			// The copy of the first nine entries is what the adapter shows; appInfoList itself
			// keeps every app for later refreshes.
			if (appInfoList.size() > 9) {
				shownList = new ArrayList<AppNetworkInfo>(appInfoList.subList(0, 9));
			}
			// 只有本应用自身时不显示
			if (appInfoList.size() == 1 && appInfoList.get(0).getPackageName().equals(getPackageName())) {
				appInfoList.clear();
			}
			adapter = new AppListAdapter(shownList);
			listView.setAdapter(adapter);
			listView.setEmptyView(emptyView);
			// Message 1001 after 1000 ms starts the refresh cycle; onDestroy removes messages by
			// this same code.
			handler.sendEmptyMessageDelayed(1001, 1000);
		} else {
			listView.setEmptyView(emptyView);
		}
	}

	/**
	 * 判断应用是否拥有网络权限
	 */
	boolean hasInternetPermission(String packageName) {
		// Checks that INTERNET is granted, not just requested; false for an empty or null name.
		return !TextUtils.isEmpty(packageName)
				&& context.getPackageManager().checkPermission("android.permission.INTERNET", packageName)
						== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 重新统计各应用流量并刷新列表
	 */
	void refreshTraffic() {
		// Only apps with a nonzero counter enter this list; apps still at zero stay in appInfoList
		// and can appear once they get traffic.
		List<AppNetworkInfo> list = new ArrayList<AppNetworkInfo>();
		if (appInfoList != null) {
			for (AppNetworkInfo appInfo : appInfoList) {
				long[] flow = getTrafficByUid(appInfo.getUid());
				long upload = appInfo.getUpload();
				long download = appInfo.getDownload();
				appInfo.setUpload(flow[1]);
				appInfo.setDownload(flow[0]);
				// Diff is the new reading minus the previous one; for example a download counter
				// going from 5,000,000 to 5,102,400 gives 102,400, shown as "100.00KB/s".
				appInfo.setUploadDiff(flow[1] - upload);
				appInfo.setDownloadDiff(flow[0] - download);
				if (flow[0] <= 0 && flow[1] <= 0) {
					continue;
				}
				list.add(appInfo);
			}
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			// Sorting with DownloadDiffComparator happens before the list is cut to nine, so the
			// nine rows kept are the first nine in that order.
			Collections.sort(list, new DownloadDiffComparator(this));
		}
		// Until showTrafficList has created the adapter, nothing is shown and no next 1001 is
		// posted, so the cycle does not run.
		if (adapter != null) {
			if (list.size() > 9) {
				// subList is a view backed by list, which is created fresh on each call.
				list = list.subList(0, 9);
			}
			if (list.size() == 1 && list.get(0).getPackageName().equals(getPackageName())) {
				list.clear();
			}
			adapter.updateApps(list);
			// Totals are shown first and the baselines then moved to the current counters, so each
			// refresh shows the bytes moved since the previous refresh.
			uploadTotalView.setText(String.format(getString(R.string.upload_total),
					formatBytes(TrafficStats.getTotalTxBytes() - lastTxBytes) + "/s"));
			downloadTotalView.setText(String.format(getString(R.string.download_total),
					formatBytes(TrafficStats.getTotalRxBytes() - lastRxBytes) + "/s"));
			lastTxBytes = TrafficStats.getTotalTxBytes();
			lastRxBytes = TrafficStats.getTotalRxBytes();
			uploadTotalView.setVisibility(View.VISIBLE);
			downloadTotalView.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(1001, 1000);
		}
	}

	/**
	 * 加载所有申请了网络权限且有流量的应用
	 */
	void loadNetworkApps() {
		// GET_PERMISSIONS fills requestedPermissions; GET_UNINSTALLED_PACKAGES also lists packages
		// that were uninstalled but kept their data.
		PackageManager pm = context.getPackageManager();
		for (PackageInfo packageInfo : pm.getInstalledPackages(
				PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES)) {
			String[] requestedPermissions = packageInfo.requestedPermissions;
			if (requestedPermissions != null) {
				for (String permission : requestedPermissions) {
					if (permission.equals("android.permission.INTERNET")) {
						ApplicationInfo info = packageInfo.applicationInfo;
						Drawable icon = info.loadIcon(pm);
						String appName = info.loadLabel(pm).toString();
						String packageName = info.packageName;
						int uid = info.uid;
						long[] flow = getTrafficByUid(uid);
						AppNetworkInfo appInfo = new AppNetworkInfo();
						appInfo.setAppIcon(icon);
						appInfo.setPackageName(packageName);
						appInfo.setAppName(appName);
						appInfo.setUid(uid);
						appInfo.setUpload(flow[1]);
						appInfo.setDownload(flow[0]);
						appInfo.setUploadDiff(0);
						appInfo.setDownloadDiff(0);
						appInfo.setUserApp(isUserApp(info));
						// Only apps that have already moved bytes are added, while every INTERNET
						// app is logged either way.
						if (flow[0] > 0 || flow[1] > 0) {
							appInfoList.add(appInfo);
						}
						Log.i("networkino", appName + ":" + packageName + ":" + uid + ":" + flow[0] + ":" + flow[1]);
					}
				}
			}
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_detail);
		// context must be set before anything calls buildAppInfo, hasInternetPermission,
		// loadNetworkApps or the adapter, since they all read it.
		context = this;
		loadingView = (LinearLayout) findViewById(R.id.lin_loading);
		dataView = (RelativeLayout) findViewById(R.id.rel_data);
		totalLayout = (LinearLayout) findViewById(R.id.lin_total);
		uploadTotalView = (TextView) findViewById(R.id.tv_upload_total);
		downloadTotalView = (TextView) findViewById(R.id.tv_download_total);
		listView = (ListView) findViewById(R.id.lv_data);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		//注册PackageReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
	    filter.addAction("android.intent.action.PACKAGE_REMOVED");
	    filter.addAction("android.intent.action.PACKAGE_REPLACED");
	    // Package broadcasts carry a "package:" URI as their data, so the filter must declare that
	    // scheme or none of the three actions would match.
	    filter.addDataScheme("package");
	    registerReceiver(packageReceiver, filter);
		
		// The loading view stays up while the background thread gathers data off the UI thread.
		loadingView.setVisibility(View.VISIBLE);
		dataView.setVisibility(View.GONE);
		TrafficStatsRunnable trsRunnable = new TrafficStatsRunnable(this);
        Thread trsThread = new Thread(trsRunnable);
        trsThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消更新数据
		handler.removeMessages(1001);
		unregisterReceiver(packageReceiver);
	}

	/**
     * listview adapter
     */
    final class AppListAdapter extends BaseAdapter {

    	private List<AppNetworkInfo> apps;
    	
		public AppListAdapter(List<AppNetworkInfo> data) {
			apps = data;
		}
		
		/**
		 * Replaces the list reference rather than copying it, then notifyDataSetChanged redraws
		 * the rows.
		 */
		public final void updateApps(List<AppNetworkInfo> list) {
			apps = list;
			notifyDataSetChanged();
		}
		@Override
		public final int getCount() {
			return apps != null ? apps.size() : 0;
		}

		@Override
		public final Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated and their child views looked up only when no recycled view is
			// offered; a recycled row carries its ViewHolder in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.network_detail_listview_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.upload = (TextView) convertView.findViewById(R.id.tv_upload);
				holder.download = (TextView) convertView.findViewById(R.id.tv_download);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AppNetworkInfo appInfo = apps.get(position);
			holder.icon.setImageDrawable(appInfo.getAppIcon());
			holder.name.setText(appInfo.getAppName());
			if (appInfo.isUserApp()) {
				holder.type.setVisibility(View.GONE);
			} else {
				holder.type.setVisibility(View.VISIBLE);
			}
			// Each diff is the byte change over about one refresh interval, so it is labelled
			// "/s".
			holder.upload.setText(String.format(context.getString(R.string.upload_speed), formatBytes(appInfo.getUploadDiff()) + "/s"));
			holder.download.setText(String.format(context.getString(R.string.download_speed), formatBytes(appInfo.getDownloadDiff()) + "/s"));
			return convertView;
		}
		
	}
    
    /**
     * Caches one row's child views so getView does not repeat findViewById on recycled rows.
     */
    final class ViewHolder {
		ImageView icon;
        TextView name;
        TextView type;
        TextView upload;
        TextView download;
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page started in onResume, keeping StatisticsUtil calls paired.
		StatisticsUtil.onPageEnd(pageName);
		StatisticsUtil.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(pageName);
		StatisticsUtil.onResume(this);
	}
	
}
