/*
 * Shows installed apps in a two-row horizontal grid, where a click either uninstalls an app or
 * offers an upgrade. onCreateView builds the views and runs the load task on a new thread.
 * setupList then attaches the adapter once appList is filled, and addAppsForPackage,
 * removeAppForPackage and refreshList keep the grid in step. After the first removal a random
 * recommended app may be offered in a dialog, whose button opens an app store and downloads it
 * first when absent. A package receiver lives from onStart to onDestroy and launches the store
 * once the awaited package is added.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.adapter.AppUninstallAdapter;
import com.nortator.tvmgrserver.adapter.ItemClickListener;
import com.nortator.tvmgrserver.adapter.ItemFocusCallback;
import com.nortator.tvmgrserver.entity.BestApp;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.launcher.applist.AppManager;
import com.nortator.tvmgrserver.network.ControllerManager;
import com.nortator.tvmgrserver.network.UrlSet;
import com.nortator.tvmgrserver.utils.Constants;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.SettingUtils;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.UninstallUtils;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.views.CustomDialog;
import com.nortator.tvmgrserver.views.CustomDialogLoading;
import com.nortator.tvmgrserver.views.PushAppDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UninstallFragment extends Fragment implements
        ItemClickListener, ItemFocusCallback, PushAppDialog.OnClickDialogBtnInterface {

    final String TAG = UninstallFragment.class.getSimpleName();
    /**
     * Shared with the adapter. It is null until processAppList or the load path creates it, so
     * every reader checks for null.
     */
    List<AppInfo> appList = null;
    /**
     * Candidates for the recommendation dialog after a removal. An empty list means no dialog.
     */
    List<BestApp> recommendApps = new ArrayList<BestApp>();
    private RecyclerView recyclerView = null;
    private AppUninstallAdapter adapter = null;
    private AppManager appManager;
    private TextView emptyView = null;
    private LinearLayout loadingView = null;
    /**
     * The last focused item, written by onItemFocused and restored as the adapter's selection in
     * onResume.
     */
    private int currentPosition = 0;
    private final int maxItems = 100;
    /**
     * Set when registered and cleared after a successful unregister. onStart uses it to avoid a
     * second registration.
     */
    private PackageAddedReceiver packageReceiver;
    private CustomDialogLoading loadingDialog = null;
    CustomDialog uninstallDialog;
    /**
     * The package receiver launches the store only while this is true.
     */
    boolean waitingForAppStore = false;
    Handler handler = new UninstallHandler(this);
    Runnable loadTask = new UninstallLoadTask(this);
    /**
     * The package chosen in the recommendation dialog, handed to the store launch. When it is
     * empty, launchAppStore only closes the loading dialog.
     */
    private String pendingPackageName;

    public UninstallFragment() {
    }

    /**
     * Keeps the first app of each name and drops later ones with the same name. The inner loop
     * runs from the end down to i+1, so a removal never shifts an index still to be visited. For
     * example, names A,B,A,C,B become A,B,C. Cost grows with the square of the list size.
     */
    private void removeDuplicates() {
        for (int i = 0; i < appList.size(); i++) {
            AppInfo outerApp = appList.get(i);
            for (int j = appList.size() - 1; j > i; j--) {
                AppInfo innerApp = appList.get(j);
                if (outerApp.getAppName().equals(innerApp.getAppName())) {
                    appList.remove(j);
                }
            }
        }
    }

    /**
     * Does nothing unless the host activity is alive and the loading dialog exists and is showing.
     */
    final void dismissLoading() {
        if (getActivity() != null && !getActivity().isFinishing() && loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Closes the loading dialog, then asks the store, through its dispatch action, to open the
     * pending package. A failed start, such as no activity handling the action, is only printed.
     */
    private void launchAppStore() {
        dismissLoading();
        if (!TextUtils.isEmpty(pendingPackageName))
            try {
                Intent launchIntent = new Intent();
                launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
                launchIntent.setAction("com.nortator.tvos.appstore.intentdispatch");
                launchIntent.putExtra("type_id", "101");
                launchIntent.putExtra("from", "zhushou");
                launchIntent.putExtra("package_name", pendingPackageName);
                startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    final void requestRecommendApps() {
        // The callback gets its Type from the token subclass, so the reply parses into the generic
        // response type.
        ControllerManager.doRequest(UrlSet.getZjbbUrl(),
                new UninstallBestAppCallback(this, new UninstallBestAppTypeToken(this).getType()));
    }

    /**
     * Makes sure appList is non-null, then fetches recommendations only when the store flag is on.
     */
    final void processAppList() {
        if (appList == null)
            appList = new ArrayList<AppInfo>();
        if (Constants.storeFlag)
            requestRecommendApps();
    }

    /**
     * Re-sorts when asked. De-duplication and adapter notification happen only once setupList has
     * created the adapter. The view then switches between the grid and the empty message by list
     * size. A null list leaves the views untouched.
     */
    private void refreshList(boolean needSort) {
        if (appList != null) {
            if (needSort)
                appManager.sortApps(appList);
            if (adapter != null) {
                removeDuplicates();
                adapter.notifyDataSetChanged();
            }
            if (appList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns early when there is no list or no live activity. Sorting and removing duplicates
     * happen before the adapter first sees the list. The loading view is then hidden, and either
     * the grid or the empty message is shown.
     */
    public final void setupList() {
        if (appList == null || getActivity() == null || getActivity().isFinishing())
            return;
        appManager.sortApps(appList);
        removeDuplicates();
        adapter = new AppUninstallAdapter(getActivity(), appList);
        adapter.setClickListener(UninstallFragment.this);
        adapter.setFocusListener(UninstallFragment.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new UninstallScrollLogger(this));
        loadingView.setVisibility(View.GONE);
        if (appList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_uninstall, null);
        recyclerView = (RecyclerView) parentView.findViewById(R.id.id_recyclerview_horizontal);
        emptyView = ((TextView) parentView.findViewById(R.id.tv_empty_msg));
        loadingView = ((LinearLayout) parentView.findViewById(R.id.lin_loading));
        // Stays visible until setupList hides it.
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        // Two rows that scroll horizontally.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        appManager = new AppManager(getActivity());
        // The load task runs on its own thread, so this method returns before the list exists.
        new Thread(loadTask).start();
        return parentView;
    }

    /**
     * Adds the launcher entries of a newly installed package. A data string such as
     * "package:com.a.b" gives "com.a.b", and a string without a colon is used whole. The one
     * package excluded by name is skipped, and only apps whose type is "1" are added. The list is
     * re-sorted afterwards.
     */
    public final void addAppsForPackage(final String packageName) {
        if (packageName != null) {
            String[] str = packageName.split(":");
            String pkgName = str.length > 1 ? str[1] : str[0];
            if (!TextUtils.isEmpty(pkgName) && getActivity() != null && !pkgName.equals("com.nortator.tvos.appstore")) {
                String appType = AppManager.getAppType(pkgName);
                if (appType.equals("1")) {
                    new AppManager(getActivity());
                    List<AppInfo> entries = AppManager.getAppEntries(pkgName);
                    if (entries != null && entries.size() > 0) {
                        for (int i = 0; i < entries.size(); i++) {
                            AppInfo appInfo = entries.get(i);
                            if (appList != null)
                                appList.add(appInfo);
                        }
                        refreshList(true);
                    }
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        LogUtil.DebugLog(TAG, "onStart");
        // Registration happens once per fragment, and a repeated onStart returns here.
        if (packageReceiver != null) return;
        packageReceiver = new PackageAddedReceiver();
        IntentFilter filter = new IntentFilter();
        // Only PACKAGE_ADDED is registered, and the package data scheme is needed for these
        // broadcasts to match.
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, filter);
    }

    @Override
    public final void onItemFocused(int position) {
        currentPosition = position;
        LogUtil.DebugLog("recyclerview", "item position:" + currentPosition);
    }

    /**
     * Removes the entry whose app name equals the package taken from the data string, parsed as in
     * addAppsForPackage.
     */
    public final void removeAppForPackage(String packageName) {
        if (packageName != null) {
            String[] str = packageName.split(":");
            String pkgName = str.length > 1 ? str[1] : str[0];
            // The loop bound is the size on entry. The inner index check keeps get() within the
            // list as it shrinks.
            if (pkgName != null && appList != null && appList.size() > 0)
                for (int i = appList.size(), j = 0; j < i; j++) {
                    if (j < appList.size()) {
                        AppInfo app = appList.get(j);
                        if (pkgName.equals(app.getAppName())) {
                            appList.remove(appList.get(j));
                            refreshList(false);
                            // The dialog shows only when the store flag is on, the first-uninstall
                            // setting is still true and at least one recommendation exists.
                            // Clearing the setting afterwards means it appears at most once. The
                            // pick is uniform, so a list of 5 gives an index from 0 to 4.
                            if (Constants.storeFlag && SettingUtils.getInstance().getFIRST_UNINSTALL_APP() && recommendApps != null && recommendApps.size() > 0) {
                                int itemIndex = new Random().nextInt(recommendApps.size());
                                PushAppDialog recommendDialog = new PushAppDialog(getActivity(), recommendApps.get(itemIndex), R.style.custom_dialog);
                                recommendDialog.setOnClickDialogBtnListener(this);
                                recommendDialog.show();
                                SettingUtils.getInstance().setFIRST_UNINSTALL_APP(false);
                                StatisticsUtil.onEvent(getActivity(), "Show_PushAppDialog");
                            }
                        }
                    }
                }
        }
    }

    /**
     * Handles a click on a grid item. An upgrade dialog opens when description and icon URL both
     * hold numbers and description is larger, such as "12" against "10". Otherwise, including when
     * either is null or empty, the uninstaller starts at once. Non-numeric text makes parseInt
     * throw NumberFormatException, which this method does not catch.
     */
    @Override
    public final void onItemClick(int position) {
        if (appList != null && position < appList.size()) {
            final AppInfo item = appList.get(position);
            if (item != null)
                if (item.getDescription() != null && !item.getDescription().equals("") && item.getIconUrl() != null && !item.getIconUrl().equals("") && Integer.parseInt(item.getDescription()) > Integer.parseInt(item.getIconUrl())) {
                    StatisticsUtil.onEvent(getActivity(), "AppMgr_UpgradeDialog");
                    // A dialog already showing is closed first, so only one stays open.
                    if (uninstallDialog != null && uninstallDialog.isShowing()) uninstallDialog.dismiss();
                    uninstallDialog = new CustomDialog(getActivity(), R.style.custom_dialog, item, new UninstallInstallListener(this));
                    uninstallDialog.show();
                } else {
                    StatisticsUtil.onEvent(getActivity(), "AppMgr_UninstallApp");
                    UninstallUtils.uninstall(getActivity(), item.getAppName());
                }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogUtil.DebugLog(TAG, "onStop");
    }

    final class PackageAddedReceiver extends BroadcastReceiver {

        public PackageAddedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Accepts added or replaced packages and takes the name from a "package:name" data
            // string. The store is launched only while waitingForAppStore is true and the store
            // package reports as installed.
            if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent.getAction()) || "android.intent.action.PACKAGE_REPLACED".equalsIgnoreCase(intent.getAction())) {
                String packageData = intent.getDataString();
                if (!TextUtils.isEmpty(packageData)) {
                    String[] str = packageData.split(":");
                    String packageName = str.length > 1 ? str[1] : str[0];
                    if (waitingForAppStore && packageName.equals("com.nortator.tvos.appstore") && QuietInstallHelper.isPackageInstalled(getActivity(), "com.nortator.tvos.appstore"))
                        launchAppStore();
                }
            }
        }
    }

    /**
     * Handles the recommendation dialog's button. It records the chosen package, then launches the
     * store if it is installed. Otherwise, with a network, it shows a non-cancelable loading
     * dialog that downloads the store. Without a network it shows a toast. Both events are logged
     * before the branch.
     */
    @Override
    public void onClickDialogBtnEvent(String packageName) {
        StatisticsUtil.onEvent(getActivity(), "Click_PushAppDialog_Btn");
        pendingPackageName = packageName;
        StatisticsUtil.onEvent(TVMgrApplication.appContext, "Click_Btn_HotMovie");
        if (!QuietInstallHelper.isPackageInstalled(getActivity(), "com.nortator.tvos.appstore"))
            if (WifiUtils.isNetworkAvailable(getActivity()))
                try {
                    loadingDialog = new CustomDialogLoading(getActivity(), new UninstallDownloadListener(this), R.style.custom_dialog);
                    loadingDialog.setDownUrl("http://api.tv.example/appstore/market_zhushou_apk.apk");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            else Toast.makeText(getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
        else launchAppStore();
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtil.DebugLog(TAG, "onResume");
        // Page timing starts here and ends in onPause.
        StatisticsUtil.onPageStart(TAG);
        // Restores the focus position, which survives pause and resume only through
        // currentPosition.
        if (adapter != null) adapter.setSelectedPosition(currentPosition);
    }

    @Override
    public final void onPause() {
        super.onPause();
        LogUtil.DebugLog(TAG, "onPause");
        StatisticsUtil.onPageEnd(TAG);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LogUtil.DebugLog(TAG, "onDestory");
        // Closes an open dialog before the fragment goes away, so its window is not left attached.
        if (uninstallDialog != null && uninstallDialog.isShowing()) {
            uninstallDialog.dismiss();
        }
        if (packageReceiver != null) {
            try {
                // Exceptions from unregistering are swallowed, and packageReceiver then stays
                // non-null.
                getActivity().unregisterReceiver(packageReceiver);
                packageReceiver = null;
            } catch (Exception e) {
            }
        }
    }
}
