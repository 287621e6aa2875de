/*
 * Shows the installed apps as pages of a swipeable grid, eight per page, and lets the user
 * uninstall or upgrade an app by clicking it. onCreateView starts loadRunnable on a new thread,
 * and buildPages later turns the shared apps list into one grid per page inside the view pager.
 * Package broadcasts and the add and remove callbacks edit that list and rebuild every page. After
 * a removal the fragment may offer one recommended app from recommendApps, and it can route the
 * user to the store app, downloading the store first when it is missing. currentPage and
 * selectedPosition are shared by paging, key handling and click mapping.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.adapter.AppListAdapter;
import com.nortator.tvmgrserver.adapter.DepthPageTransformer;
import com.nortator.tvmgrserver.adapter.DotIndicator;
import com.nortator.tvmgrserver.adapter.GridPagerAdapter;
import com.nortator.tvmgrserver.entity.BestApp;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.network.ControllerManager;
import com.nortator.tvmgrserver.network.UrlSet;
import com.nortator.tvmgrserver.utils.Constants;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.SettingUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.views.CustomDialog;
import com.nortator.tvmgrserver.views.CustomDialogLoading;
import com.nortator.tvmgrserver.views.CustomGridView;
import com.nortator.tvmgrserver.views.MyViewPager;
import com.nortator.tvmgrserver.views.PushAppDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppUninstallFragment extends Fragment implements View.OnKeyListener,
		AdapterView.OnItemClickListener, PushAppDialog.OnClickDialogBtnInterface,
		AdapterView.OnItemSelectedListener {

	private final String TAG = AppUninstallFragment.class.getSimpleName();

	private LinearLayout pointContainer = null;

	private TextView emptyView = null;

	private LinearLayout loadingView = null;

	/**
	 * Shared list behind every page adapter; it stays null until processAppList creates it, and
	 * while it is null addPackageApps drops new entries.
	 */
	List<AppInfo> apps = null;

	private int pageCount = 0;

	/**
	 * Index of the page shown; onItemClick and onKey rely on it matching the pager, so the paths
	 * that change the pager also set it.
	 */
	int currentPage = 0;

	/**
	 * Index of the cell last reported by onItemSelected in the current grid; onKey reads it to
	 * decide when a left or right press should turn the page.
	 */
	private int selectedPosition = 0;

	/**
	 * Grid for each page, keyed by page index; callers clear it before buildPages so keys above a
	 * new, smaller pageCount do not linger.
	 */
	private SparseArray<GridView> gridViews = new SparseArray<GridView>();

	private final int maxItems = 100;

	private GridPagerAdapter pagerAdapter;

	MyViewPager viewPager;

	DotIndicator pointAdapter;

	GridView currentGrid = null;

	private AppManager appHelper;

	CustomDialog upgradeDialog;

	List<BestApp> recommendApps = new ArrayList<BestApp>();

	private CustomDialogLoading loadingDialog = null;

	boolean pendingOpenStore = false;
	
	private String pendingPackageName;
	
	Handler handler = new AppUninstallHandler(this);
	
	Runnable loadRunnable = new AppUninstallLoadTask(this);
	
	ViewPager.OnPageChangeListener pageChangeListener = new AppUninstallPageListener(this);

	@Override
	public final android.view.View onCreateView(android.view.LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		LogUtil.DebugLog(TAG, "onCreateView");
		View uninstallLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_uninstall_app, null);
		viewPager = (MyViewPager) uninstallLayout
				.findViewById(R.id.myviewpager);

		// When the default language code ends in "en", the pager is re-laid out centred with a
		// 30dp left margin.
		if (Locale.getDefault().getLanguage().endsWith("en")) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = getResources().getDimensionPixelSize(
					R.dimen.dp_30);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			viewPager.setLayoutParams(layoutParams);
		}

		pointContainer = (LinearLayout) uninstallLayout
				.findViewById(R.id.view_point);

		emptyView = (TextView) uninstallLayout
				.findViewById(R.id.tv_empty_msg);

		loadingView = (LinearLayout) uninstallLayout
				.findViewById(R.id.lin_loading);

		// The loading view stays up until buildPages hides it.
		loadingView.setVisibility(View.VISIBLE);

		appHelper = new AppManager(getActivity());

		// The list is loaded off the main thread, so apps may still be null while the user
		// interacts.
		new Thread(loadRunnable).start();

		return uninstallLayout;
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		LogUtil.DebugLog(TAG, "onDestory");
		if (upgradeDialog != null && upgradeDialog.isShowing()) {
			upgradeDialog.dismiss();
		}
		// Unregistering can throw if the receiver is not registered, and that is ignored. Nulling
		// the field lets onStart register a new receiver.
		if (packageReceiver != null) {
			try {
				getActivity().unregisterReceiver(packageReceiver);
				packageReceiver = null;
			} catch (Exception e) {}
		}
	}
	private PackageReceiver packageReceiver;
	public final void addPackageApps(String add) {
		if (add != null) {
			// Data strings look like "package:com.x.y", so the part after the colon is taken; a
			// plain name without a colon is used whole.
			String addPackages[] = add.split(":");
			String packageName;
			if (addPackages.length > 1) {
				packageName = addPackages[1];
			} else {
				packageName = addPackages[0];
			}
			if (packageName != null && getActivity() != null) {
				// Only apps that are not the store package and whose AppManager type is "1" are
				// added back to the grid.
				if (!packageName.equals("com.nortator.tvos.appstore")
						&& AppManager.getAppType(packageName).equals("1")) {
					AppManager appManager = new AppManager(getActivity());
					List<AppInfo> newInstalledInfoList = appManager
							.getAppEntries(packageName);
					if (newInstalledInfoList != null
							&& newInstalledInfoList.size() > 0) {
						for (int i = 0; i < newInstalledInfoList
								.size(); i++) {
							AppInfo appInfo = newInstalledInfoList.get(i);
							if (apps != null) {
								apps.add(appInfo);
							}
						}

					}
				}
			}
			
			// The pages are rebuilt even when nothing was added, so the layout always follows the
			// list.
			gridViews.clear();
			buildPages();
		}
	}

	public final void removePackageApps(String remove) {
		if (remove != null) {
			String removeList[] = remove.split(":");
			String packageName;
			if (removeList.length > 1) {
				packageName = removeList[1];
			} else {
				packageName = removeList[0];
			}
			if (packageName != null && apps != null && apps.size() > 0) {
				int size = apps.size();
				for (int i = 0; i < size; i++) {
					// The size check is needed because the loop bound is fixed before any removal;
					// each removal shortens the list, so later indices can run past its end.
					if (i < apps.size()
							&& packageName.equals(apps.get(i)
									.getAppName())) {
						// Each match is removed and the pages are rebuilt at once, so currentPage
						// is clamped again inside buildPages.
						apps.remove(apps.get(i));
						gridViews.clear();
						buildPages();
						// 判断是否显示推送应用
						if (Constants.storeFlag && SettingUtils.getInstance().getFIRST_UNINSTALL_APP()) {
							if (recommendApps != null
									&& recommendApps.size() > 0) {
								Random random = new Random();
								int randomNumber = random
										.nextInt(recommendApps.size());
								try {
									PushAppDialog pushAppDialog = new PushAppDialog(
											getActivity(),
											recommendApps.get(randomNumber),
											R.style.custom_dialog);
									pushAppDialog
											.setOnClickDialogBtnListener(this);
									pushAppDialog.show();
									
									SettingUtils.getInstance().setFIRST_UNINSTALL_APP(false);
									StatisticsUtil.onEvent(getActivity(),
											"Show_PushAppDialog");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		LogUtil.DebugLog(TAG, "onStart");
		// Register only once; onDestroy nulls the field so a later onStart can register again.
		if (packageReceiver != null) {
			return;
		}
		
		// 注册app安装广播
		packageReceiver = new PackageReceiver();
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addDataScheme("package");
		getActivity()
				.registerReceiver(
						packageReceiver, packageFilter);

	}

	@Override
	public final void onStop() {
		super.onStop();
		LogUtil.DebugLog(TAG, "onStop");
		// Returning to the fragment starts again at the first page.
		currentPage = 0;
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each visibility change resets the pager to the first page.
		currentPage = 0;
		if (viewPager != null) {
			viewPager.setCurrentItem(currentPage);
		}
	}
	
	public final void buildPages() {
		if (apps != null && getActivity() != null) {
			// The list is sorted before duplicates are removed, so the first of equal names in
			// sorted order is kept.
			appHelper.sortApps(apps);
			for (int i = 0; i < apps.size(); i++) {
				AppInfo app = apps.get(i);
				// The inner loop walks down from the end, so removing index j never shifts an
				// entry that is still unvisited.
				for (int j = apps.size() - 1; j > i; j--) {
					AppInfo child = apps.get(j);
					if (app.getAppName().equals(child.getAppName())) {
						apps.remove(j);
					}
				}
			}
			// Eight apps per page (4 columns, 2 rows). For example 17 apps give ceil(2.125) = 3
			// pages, and 0 apps give 0 pages.
			pageCount = (int) Math.ceil(apps.size() / 8.0f);
			for (int i = 0; i < pageCount; i++) {
				CustomGridView gridView = new CustomGridView(getActivity());
				gridView.setGravity(Gravity.CENTER);
				gridView.setVerticalSpacing(10);
				gridView.setPadding(40, 0, 0, 0);
				// Each adapter gets the whole list plus its page index i.
				gridView.setAdapter(new AppListAdapter(getActivity(),
						apps, i));
				
				gridView.setNumColumns(4);
				gridView.setSelector(R.drawable.uninstall_frame);
				gridView.setId(i);
				// The tag equals the page index, which is how findViewWithTag below finds the grid
				// of the current page.
				gridView.setTag(i);
				gridView.setOnItemClickListener(AppUninstallFragment.this);
				gridView.setOnItemSelectedListener(AppUninstallFragment.this);
				gridView.setOnKeyListener(AppUninstallFragment.this);
				gridViews.put(i, gridView);
			}
			pointAdapter = new DotIndicator(getActivity(),
					pointContainer, pageCount);
			pagerAdapter = new GridPagerAdapter(
					gridViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(pageChangeListener);
			viewPager.setOffscreenPageLimit(0);
			viewPager.setPageTransformer(true, new DepthPageTransformer());

			// Keeps currentPage in range after the list shrinks; for example, with currentPage 2
			// and only 2 pages left, it becomes 1.
			if (pageCount > 0 && currentPage > pageCount - 1) {
				currentPage = pageCount - 1;
			}
			if (currentPage < 0) {
				currentPage = 0;
			}
			viewPager.setCurrentItem(currentPage);
			loadingView.setVisibility(View.GONE);
			// An empty list hides the pager and dots and shows the empty message.
			if (apps.size() == 0) {
				viewPager.setVisibility(View.GONE);
				pointContainer.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				viewPager.setVisibility(View.VISIBLE);
				pointContainer.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				currentGrid = (GridView) viewPager
						.findViewWithTag(viewPager
								.getCurrentItem());
			}
		}
	}

	/**
	 * Skips the dismiss when the activity is gone or finishing, which would otherwise fail with no
	 * window to remove the dialog from.
	 */
	final void dismissLoadingDialog() {
		if (getActivity() != null
				&& !getActivity().isFinishing()
				&& loadingDialog != null
				&& loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Makes sure apps is not null so later edits have a list. Recommended apps are requested only
	 * when Constants.storeFlag is set.
	 */
	final void processAppList() {
		if (apps == null) {
			apps = new ArrayList<AppInfo>();
		}
		if (Constants.storeFlag) {
			requestBestApps(this);
		}
	}

	// 请求装机必备应用列表
	static void requestBestApps(AppUninstallFragment fragment) {
		// The callback holds the fragment, and the type token supplies the Type used for the
		// response.
		ControllerManager.doRequest(UrlSet.getZjbbUrl(),
				new AppUninstallBestAppCallback(fragment,
						new AppUninstallBestAppTypeToken(fragment).getType()));
	}

	@Override
	public final void onResume() {
		super.onResume();
		StatisticsUtil.onPageStart(TAG);
		LogUtil.DebugLog(TAG, "onResume");
	}

	@Override
	public final void onPause() {
		super.onPause();
		StatisticsUtil.onPageEnd(TAG);
		LogUtil.DebugLog(TAG, "onPause");
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		LogUtil.DebugLog(TAG, "onDestoryView");
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// With four columns, position 4 is the first cell of the second row; pressing left
				// there goes to the previous page. selectedPosition is reset because the new grid
				// has not yet reported a selection.
				if (currentPage > 0 && selectedPosition == 4) {
					currentPage--;
					if (currentPage < 0) {
						currentPage = 0;
					}
					viewPager.setCurrentItem(currentPage);
					selectedPosition = 0;
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Position 3 is the last cell of the first row; pressing right there goes to the
				// next page, provided there is more than one page and this is not the last.
				// Returning true consumes the key so the grid does not also move focus.
				if (pageCount - 1 > 0 && currentPage < pageCount - 1
						&& selectedPosition == 3) {
					currentPage++;
					if (currentPage >= pageCount) {
						currentPage = pageCount - 1;
					}
					viewPager.setCurrentItem(currentPage);
					selectedPosition = 0;
					return true;
				}
				break;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps the cell to the shared list index: on page 2, position 5 gives 2 * 8 + 5 = 21.
		int pos = currentPage * 8 + position;

		final AppInfo app = apps.get(pos);
		if (app != null) {
			// Both fields must be non-empty, parse as integers, and have description greater than
			// icon URL for the upgrade dialog to open; otherwise the click uninstalls.
			if (app.getDescription() != null
					&& !app.getDescription().equals("")
					&& app.getIconUrl() != null
					&& !app.getIconUrl().equals("")
					&& Integer.parseInt(app.getDescription()) > Integer
							.parseInt(app.getIconUrl())) {
				StatisticsUtil.onEvent(getActivity(),
						"AppMgr_UpgradeDialog");
				// Only one upgrade dialog is kept: any showing one is closed before the new one is
				// created.
				if (upgradeDialog != null && upgradeDialog.isShowing()) {
					upgradeDialog.dismiss();
				}
				upgradeDialog = new CustomDialog(getActivity(), R.style.custom_dialog, app, new AppUninstallInstallListener(this));
				upgradeDialog.show();
			} else {
				StatisticsUtil.onEvent(getActivity(),
						"AppMgr_UninstallApp");
				// The app name field is passed as the package to uninstall, the same field
				// removePackageApps matches against broadcast package names.
				appHelper.uninstallApp(getActivity(), app.getAppName());
			}
		}
	}

	@Override
	public void onClickDialogBtnEvent(String packageName) {
		StatisticsUtil.onEvent(getActivity(),
				"Click_PushAppDialog_Btn");
		// The package is stored first because the store may open only after a download finishes,
		// through openAppStore from the receiver.
		this.pendingPackageName = packageName;
		StatisticsUtil.onEvent(
				TVMgrApplication.appContext,
				"Click_Btn_HotMovie");
		if (!QuietInstallHelper.isPackageInstalled(getActivity(),
				"com.nortator.tvos.appstore")) {
			if (WifiUtils.isNetworkAvailable(getActivity())) {
				try {
					loadingDialog = new CustomDialogLoading(
							getActivity(),
							new AppUninstallDownloadListener(this),
							R.style.custom_dialog);
					loadingDialog
							.setDownUrl("http://api.tv.example/api/market_zhushou_apk.apk");
					// The loading dialog cannot be cancelled, so the download runs until its
					// listener ends it.
					loadingDialog.setCancelable(false);
					loadingDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity(), R.string.network_exception,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			openAppStore();
		}
	}

	private void openAppStore() {
		// Any loading dialog is closed first, whether the store opens now or after its install.
		dismissLoadingDialog();
		// Nothing opens when no package was chosen; if no activity handles the action, the
		// exception is printed and ignored.
		if (!TextUtils.isEmpty(pendingPackageName)) {
			try {
				Intent intent = new Intent();
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setAction("com.nortator.tvos.appstore.intentdispatch");
				intent.putExtra("type_id", "101");
				intent.putExtra("from", "zhushou");
				intent.putExtra("package_name", pendingPackageName);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		LogUtil.DebugLog("gridview", "selected position:" + position);
		selectedPosition = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Opens the store for the pending package once the store package is reported as added or
	 * replaced while pendingOpenStore is true, after checking again that it is installed.
	 */
	final class PackageReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)
					|| Intent.ACTION_PACKAGE_REPLACED
							.equalsIgnoreCase(action)) {
				String packageName = intent.getDataString();
				if (!TextUtils.isEmpty(packageName)) {
					// Strips the "package:" scheme the same way as addPackageApps.
					String packagNames[] = packageName.split(":");
					if (packagNames.length > 1) {
						packageName = packagNames[1];
					} else {
						packageName = packagNames[0];
					}
					if (pendingOpenStore
							&& packageName
									.equals("com.nortator.tvos.appstore")) {
						boolean isInstalled = QuietInstallHelper
								.isPackageInstalled(getActivity(),
										"com.nortator.tvos.appstore");
						if (isInstalled) {
							openAppStore();
						}
					}
				}
			}
		}
	}
}
