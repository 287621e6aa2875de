/*
 * Lists user-installed apps in a grid alongside internal storage totals. onCreate registers
 * PackageChangeReceiver, shows the storage sizes at once and runs UninstallListLoader on a new
 * thread. showAppList then builds an AppListAdapter over the apps list and posts msgRefresh to
 * UninstallHandler. refreshData refills that same list in place, so the adapter shows the change
 * after notifyDataSetChanged. A FocusViewOnDraw overlay follows selectedPosition through
 * moveFocus, updateFocusView and window focus changes.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.utils.AppUtils;
import com.nortator.tvmgrserver.utils.MemoryUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.views.FocusViewOnDraw;
import com.nortator.tvmgrserver.views.RoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LetvUninstallActivity extends Activity {

	private static final String pageName = LetvUninstallActivity.class
			.getSimpleName();
	Context context;
	AppManager appLoader;// app数据加载
	GridView appGrid = null;// app列表
	/**
	 * Shared with AppListAdapter by reference; refreshData clears and refills this object rather
	 * than replacing it.
	 */
	List<AppInfo> apps = new ArrayList<AppInfo>();
	FocusViewOnDraw focusView = null;// 焦点跟随视图
	JSONObject storageInfo = null;// 存储空间容量信息
	MemoryUtils memoryUtils = null;// 存储卡容量
	TextView numberText;// 用户应用数
	TextView surplusSizeText;// 剩余空间
	TextView totalSizeText;// 总空间
	TextView emptyText;// 第三方应用数为0时显示文字
	String availableSize;// 可用容量文本（单位：KB/MB/GB）
	String totalSize;// 总容量文本（单位：KB/MB/GB）
	AppListAdapter adapter = null;
	private AppUtils appUtils = null;
	int selectedPosition = 0;// 当前选中位置
	// 数据加载提示层
	LinearLayout loadingLayout = null;
	// 相关操作宏定义
	private final int msgLoad = 100; // 数据加载
	/**
	 * showAppList posts msgRefresh to the handler.
	 */
	private final int msgRefresh = 101; // 数据刷新

	/** 显示应用列表 */
	static void showAppList(LetvUninstallActivity activity) {
		activity.adapter = activity.new AppListAdapter(activity.apps,
				activity.context);
		activity.appGrid.setAdapter(activity.adapter);
		activity.appGrid.setSelection(0);
		// The empty-message text shows only while the adapter has no items, e.g. when no
		// third-party apps are installed.
		activity.appGrid.setEmptyView(activity.emptyText);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.numberText.setText(String.format(
				activity.getString(R.string.app_number),
				Integer.valueOf(activity.apps.size())));
		activity.appGrid.setOnItemSelectedListener(new UninstallItemSelectListener(
				activity));
		activity.appGrid.setOnItemClickListener(new UninstallItemClickListener(
				activity));
		// Triggers a refresh 500 ms after the grid is filled.
		activity.handler.sendEmptyMessageDelayed(activity.msgRefresh, 500L);
	}

	/** 移动焦点到选中项 */
	static void moveFocus(LetvUninstallActivity activity, View view,
			int position) {
		// The overlay's second argument is 0 when it is already showing, and 1 when it was hidden
		// and is being shown now.
		activity.selectedPosition = position;
		if (activity.focusView.getVisibility() == View.VISIBLE) {
			activity.focusView.focusView(view, 0);
		} else {
			activity.focusView.focusView(view, 1);
			activity.focusView.setVisibility(View.VISIBLE);
		}
	}

	/** 刷新应用数量和存储容量 */
	static void refreshData(LetvUninstallActivity activity, boolean reload) {
		// With reload, user apps are queried again and sorted into the same list; with false, only
		// the count and storage text are refreshed.
		if (reload && activity.apps != null) {
			activity.apps.clear();
			activity.apps.addAll(activity.appLoader.getAllUserApps());
			activity.appLoader.sortApps(activity.apps);
		}
		if (activity.apps != null) {
			activity.numberText.setText(String.format(
					activity.getString(R.string.app_number),
					Integer.valueOf(activity.apps.size())));
		}
		// Storage is read again on each call; optLong returns 0 for a missing key, which
		// formatSize shows as "0KB".
		activity.storageInfo = MemoryUtils.getInternalSDInfo();
		activity.availableSize = formatSize(activity.storageInfo
				.optLong("avail"));
		activity.totalSize = formatSize(activity.storageInfo.optLong("total"));
		activity.surplusSizeText.setText(activity.availableSize);
		activity.totalSizeText.setText(activity.totalSize);
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
			// The focus overlay is hidden while the list is empty so it does not frame a missing
			// cell.
			if (activity.adapter.getCount() == 0) {
				activity.focusView.setVisibility(View.GONE);
			} else {
				activity.focusView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 文件容量转换处理 */
	static String formatSize(long fileSize) {
		DecimalFormat df1 = new DecimalFormat("0.00");
		DecimalFormat df2 = new DecimalFormat("0");
		String fileSizeString;
		// Integer division picks the unit: GB from 1073741824 bytes, MB from 1048576, otherwise KB
		// with no decimals. For example, 1572864 gives "1.50MB", 3221225472 gives "3.00GB" and 500
		// gives "0KB". Negative sizes fall into the KB branch.
		if ((fileSize / (1024 * 1024 * 1024)) >= 1) {
			fileSizeString = df1.format(fileSize / (double) (1024 * 1024 * 1024))
					+ "GB";
		} else if ((fileSize / (1024 * 1024)) >= 1) {
			fileSizeString = df1.format(fileSize / (double) (1024 * 1024))
					+ "MB";
		} else {
			fileSizeString = df2.format(fileSize / (double) 1024) + "KB";
		}
		return fileSizeString;
	}

	/** 更新焦点视图 */
	static void updateFocusView(LetvUninstallActivity activity) {
		// Needs the adapter to exist, which it does after showAppList. getChildAt indexes the
		// children currently laid out, and a null child leaves the overlay where it is.
		if (activity.adapter.getCount() == 0) {
			activity.focusView.setVisibility(View.GONE);
		} else {
			activity.focusView.setVisibility(View.VISIBLE);
			RelativeLayout layout = (RelativeLayout) activity.appGrid
					.getChildAt(activity.selectedPosition);
			if (layout != null) {
				activity.focusView.focusView(layout, 1);
			}
		}
	}

	/** 应用程序列表适配器定义 */
	public final class AppListAdapter extends BaseAdapter {
		List<AppInfo> items = null;
		Context context = null;

		public AppListAdapter(List<AppInfo> items, Context cxt) {
			this.items = items;
			this.context = cxt;
		}

		@Override
		public final int getCount() {
			// A null list counts as empty.
			return this.items == null ? 0 : this.items.size();
		}

		@Override
		public final Object getItem(int paramInt) {
			return this.items.get(paramInt);
		}

		@Override
		public final long getItemId(int paramInt) {
			// The row position serves as the item id.
			return paramInt;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			// Rows are inflated once and then reused; the ViewHolder kept in the tag saves
			// repeated findViewById calls on recycled views.
			if (convertView == null) {
				convertView = LinearLayout.inflate(context,
						R.layout.activity_uninstall_item, null);
				vh = new ViewHolder();
				vh.icon = (RoundedImageView) convertView
						.findViewById(R.id.appmanager_icon);
				vh.nameText = (TextView) convertView
						.findViewById(R.id.appmanager_name);
				vh.sizeText = (TextView) convertView
						.findViewById(R.id.appmanager_size);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			AppInfo app = this.items.get(position);
			vh.icon.setImageDrawable(app.getIcon());
			vh.nameText.setText(app.getPackageName());
			vh.sizeText.setText(formatSize(app.getInstallTime()));
			return convertView;
		}
	}

	final class ViewHolder {
		RoundedImageView icon;
		TextView nameText;
		TextView sizeText;
	}

	/** 应用数据加载器定义 */
	Runnable loadTask = new UninstallListLoader(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letv_uninstall);
		context = LetvUninstallActivity.this;
		// Without a "type" extra the launch is logged as a shortcut-icon click; otherwise the
		// extra prefixes the event name.
		String type = getIntent().getStringExtra("type");
		if (type == null) {
			StatisticsUtil.onEvent(LetvUninstallActivity.this,
					"ClickUninstallShortcutIcon");
		} else {
			StatisticsUtil.onEvent(LetvUninstallActivity.this, type
					+ "OpenAppUninstallActivity");
		}
		appUtils = new AppUtils(LetvUninstallActivity.this);
		memoryUtils = new MemoryUtils(LetvUninstallActivity.this);
		appLoader = new AppManager(this);
		numberText = (TextView) findViewById(R.id.tv_number);
		surplusSizeText = (TextView) findViewById(R.id.tv_surplussize);
		totalSizeText = (TextView) findViewById(R.id.tv_totalsize);
		appGrid = (GridView) findViewById(R.id.gridview_applist);
		loadingLayout = (LinearLayout) findViewById(R.id.lin_loading);
		loadingLayout.setVisibility(View.VISIBLE);
		focusView = (FocusViewOnDraw) findViewById(R.id.fvod);
		emptyText = (TextView) findViewById(R.id.tv_empty_msg);

		// 注册广播监听器
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		iFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		iFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		iFilter.addDataScheme("package");
		// The "package" data scheme is required because these broadcasts carry package: URIs;
		// without it the filter matches none of them.
		registerReceiver(packageReceiver, iFilter);

		// 获取存储卡相关容量信息
		storageInfo = MemoryUtils.getInternalSDInfo();
		availableSize = formatSize(storageInfo.optLong("avail"));
		totalSize = formatSize(storageInfo.optLong("total"));
		surplusSizeText.setText(availableSize);
		totalSizeText.setText(totalSize);
		// 数据加载
		new Thread(loadTask).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(packageReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(pageName);
		StatisticsUtil.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(pageName);
		StatisticsUtil.onResume(this);
	}

	/** 焦点切换监控 */

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && adapter != null) {
			// 判断是否有选中item
			adapter.notifyDataSetChanged();
			// Clamps the selection after apps disappear, e.g. with 5 items a selection of 5
			// becomes 4, and the last cell's right-focus target becomes itself. With 0 items the
			// selection becomes -1, getChildAt returns null, and the overlay does not move.
			if (selectedPosition > adapter.getCount() - 1) {
				selectedPosition = adapter.getCount() - 1;
				RelativeLayout layout = (RelativeLayout) appGrid
						.getChildAt(selectedPosition);
				if (layout != null) {
					layout.setNextFocusRightId(layout.getId());
				}
			}
			// 移动焦点条
			RelativeLayout layout = (RelativeLayout) appGrid
					.getChildAt(selectedPosition);
			if (layout != null)
				focusView.focusView(layout, 1);
		}
	}

	/** 更新数据的消息对象定义 */
	Handler handler = new UninstallHandler(LetvUninstallActivity.this);

	/** 广播监听器定义 */
	BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
}
