/*
 * Scans installed apps for activity class names that match a list of feature classes, and lets the
 * user remove the apps that match. onCreateView first filters the installed packages against
 * TVMgrApplication.whiteApps and activeNames. It then either starts ScanAdNameLoader on its own
 * thread or posts message 30004 to ScanHandler. Matches collect in dangerPackages, which feeds
 * ScanDangerAdapter and the result panels. That list shrinks through removeDangerPackage when a
 * package-removed broadcast arrives or the user skips an item. pendingPackageName and
 * uninstallAllRequested carry the uninstall state from the click handlers to the removal
 * broadcast.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.adapter.ScanDangerAdapter;
import com.nortator.tvmgrserver.entity.WhiteAppModel;
import com.nortator.tvmgrserver.tools.ReadJni;
import com.nortator.tvmgrserver.utils.ApkUtils;
import com.nortator.tvmgrserver.utils.GetClassByPkg;
import com.nortator.tvmgrserver.utils.GetInstalledApp;
import com.nortator.tvmgrserver.utils.Logger;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.utils.UninstallUtils;
import com.nortator.tvmgrserver.views.CustomButton;
import com.nortator.tvmgrserver.views.CustomCircleView;
import com.nortator.tvmgrserver.views.CustomScanView;
import com.nortator.tvmgrserver.views.CustomTextView;
import com.nortator.tvmgrserver.views.recyclerview.FullyGridLayoutManager;
import com.nortator.tvmgrserver.views.recyclerview.VerticalCustomRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the click listener for its own clean, scan-again and uninstall-all buttons.
 */
public class ScanFragment extends Fragment implements View.OnClickListener {
    static final String TAG = ScanFragment.class.getSimpleName();
    private CustomCircleView scanBgView;
    private ImageView iconLeft2;
    private ImageView iconLeft1;
    private ImageView iconCenter;
    private ImageView iconRight1;
    private ImageView iconRight2;
    private CustomTextView scanNameText;
    private RelativeLayout scanLayout;
    private RelativeLayout safeResultLayout;
    private TextView resultNumText;
    private TextView cleanTipText;
    private CustomButton cleanButton;
    private CustomButton scanAgainButton;
    private RelativeLayout dangerResultLayout;
    private TextView appNumText;
    private TextView dangerAppNumText;
    private TextView dangerNumText;
    /**
     * Drives the scan animation; onActivityCreated and the scan-again button start it, and
     * stopScanAnimation ends it.
     */
    CustomScanView scanView;
    /**
     * Packages left after filterInstalledApps removes white-listed and active names; showScanIcons
     * indexes into this list.
     */
    List<PackageInfo> installedPackages;
    /**
     * Packages found to contain a feature class, without duplicate package names; created lazily
     * by addDangerPackage.
     */
    List<PackageInfo> dangerPackages;
    RecyclerView appListView;
    ScanDangerAdapter appAdapter;
    CustomButton uninstallAllButton;
    /**
     * Class names to match against; set to an empty list before the loader thread starts, and
     * cleared and nulled in onDestroy.
     */
    ArrayList<String> featureClasses;
    String jniMessage;
    private Context context;
    protected int scanProgress = 0;
    /**
     * Starts true; checkDangerApps sets it false once a danger list is shown, and
     * removeDangerPackage sets it true again when that list empties.
     */
    protected boolean scanFinished = true;
    /**
     * Package most recently handed to an uninstall call; removeDangerPackage compares removals
     * against it.
     */
    private String pendingPackageName;
    /**
     * Number of apps left after filtering; shown as the scanned count in both result panels.
     */
    private int appCount;
    DangerItemListener itemListener = new DangerItemListener();
    /**
     * Messages posted here (30003 to 30006) are handled by ScanHandler, which receives this
     * fragment.
     */
    Handler handler = new ScanHandler(this);
    private ScanReceiver packageReceiver;
    /**
     * Set by the uninstall-all button and cleared by a single-item uninstall, so only an
     * uninstall-all removal of pendingPackageName posts the delayed message.
     */
    public boolean uninstallAllRequested = false;

    /**
     * Null check covers calls made before onCreateView has bound the view, such as onDestroy or
     * setUserVisibleHint.
     */
    final void stopScanAnimation() {
        if (null != scanView) {
            scanView.stopAnimation();
        }
    }

    /**
     * Removes packages in place from the list returned by GetInstalledApp, so tempList and
     * installedPackages are the same list object throughout.
     */
    private  void filterInstalledApps() {
        installedPackages = GetInstalledApp.getAppList(getActivity());
        List<WhiteAppModel> whiteAppModels = TVMgrApplication.whiteApps;
        List<PackageInfo> tempList;

        if (null != whiteAppModels) {
            tempList = installedPackages;
            if (null != tempList) {
                for (int i = 0; i < tempList.size(); i++) {
                    for (int j = 0; j < whiteAppModels.size(); j++) {
                        if (!TextUtils.isEmpty(tempList.get(i).packageName)
                                && !TextUtils.isEmpty(whiteAppModels.get(j).getPkg())
                                && whiteAppModels.get(j).getPkg().equals(tempList.get(i).packageName)) {
                            // After a removal, the next package shifts into index i. i-- makes the
                            // outer loop look at index i again; for example, with [a,b,c] and b
                            // matched at i=1, c is checked next at i=1.
                            tempList.remove(i);
                            i--;
                            // One match is enough to drop the package, so the remaining white-list
                            // entries are skipped.
                            break;
                        }
                    }
                }
            }
            installedPackages = tempList;
        }
        // Packages the user chose to skip (added to activeNames by the jump action) are left out
        // of later scans the same way.
        if (null != TVMgrApplication.activeNames) {
            tempList = installedPackages;
            List<String> activeNames = TVMgrApplication.activeNames;
            if (null != tempList) {
                for (int i = 0; i < tempList.size(); i++) {
                    for (int j = 0; j < activeNames.size(); j++) {
                        if (!TextUtils.isEmpty(tempList.get(i).packageName)
                                && !TextUtils.isEmpty(activeNames.get(j))
                                && activeNames.get(j).equals(tempList.get(i).packageName)) {
                            tempList.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
            installedPackages = tempList;
        }

        // If no package list was returned, appCount keeps its previous value.
        if (null != installedPackages) {
            appCount = installedPackages.size();
        }
    }

    /**
     * Starts a normal uninstall for the first danger package only; pendingPackageName marks it so
     * that its removal broadcast can post message 30005.
     */
    final void uninstallAllNormally() {
        Logger.eLog(TAG, "normalUninstallAll");
        if (null != dangerPackages && dangerPackages.size() > 0) {
            PackageInfo packageInfo = dangerPackages.get(0);
            if (null != packageInfo) {
                pendingPackageName = packageInfo.packageName;
                UninstallUtils.normalUninstallApp(getActivity(), pendingPackageName);
            }
        }
    }

    /**
     * Skips a package whose applicationInfo.packageName is already listed, so repeated scans of
     * the same app add it once.
     */
    private void addDangerPackage(PackageInfo packageInfo) {
        if (null != packageInfo) {
            if (null == dangerPackages) {
                dangerPackages = new ArrayList<PackageInfo>();
            }
            for (int i = 0; i < dangerPackages.size(); i ++) {
                PackageInfo info = dangerPackages.get(i);
                if (null != info && !TextUtils.isEmpty(info.applicationInfo.packageName)
                        && info.applicationInfo.packageName.equals(packageInfo.applicationInfo.packageName)) {
                    return;
                }
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("package_name", packageInfo.applicationInfo.packageName);
            // The app label needs a PackageManager, so it is sent with the event only while the
            // fragment is attached.
            if (null != getActivity()) {
                map.put("app_name", String.valueOf(packageInfo.applicationInfo.loadLabel(getActivity().getPackageManager())));
            }
            StatisticsUtil.onEvent(getActivity(), "U_ad_scan_danger_app", map);
            dangerPackages.add(packageInfo);
        }
    }

    /**
     * Static bridge that lets helper classes holding a ScanFragment reach the private
     * showScanIcons.
     */
    static void updateScanIcons(ScanFragment fragment, int index) {
        fragment.showScanIcons(index);
    }

    // Checks the given apps for feature classes and lists the ones found
    static void checkDangerApps(ScanFragment fragment, List list) {
        // A null or empty list means there is nothing to scan, so the animation is stopped and no
        // result list is built.
        if (null != list && list.size() > 0) {
            Logger.eLog(TAG, "scan:" + list.size());
            for (int i = 0; i < list.size(); i++) {
                PackageInfo packageInfo = (PackageInfo) list.get(i);
                // An app counts as a danger package when any of its activity class names equals a
                // feature class; a null entry is looked up with an empty package name.
                if (fragment.hasFeatureClass(GetClassByPkg.getActivities(fragment.getActivity(),
                        null == packageInfo ? "" : packageInfo.packageName))) {
                    Logger.eLog(TAG, "addDangerList:" + packageInfo.packageName);
                    fragment.addDangerPackage(packageInfo);
                }
            }
            if (null != fragment.dangerPackages && fragment.dangerPackages.size() > 0) {
                // The result is not final while danger packages are shown; removeDangerPackage
                // sets it back to true when the list empties.
                fragment.scanFinished = false;
                if (null != fragment.dangerPackages && fragment.dangerPackages.size() > 0) {
                    fragment.appAdapter = new ScanDangerAdapter(fragment.getActivity(), fragment.dangerPackages);
                    fragment.appAdapter.setListener(fragment.itemListener);
                    // With more than two items, focus starts on the uninstall-all button;
                    // otherwise the first list row is pre-selected.
                    if (fragment.dangerPackages.size() > 2) {
                        fragment.uninstallAllButton.requestFocus();
                    } else {
                        fragment.appAdapter.setSelectedPosition(0);
                    }
                    fragment.appListView.setAdapter(fragment.appAdapter);
                }
            }
        } else {
            fragment.stopScanAnimation();
        }
    }

    /**
     * Returns true at the first activity name equal to any feature class. For example, activities
     * [x, y] with features [y] returns true at i=1. Empty names are skipped, and a null
     * featureClasses yields false.
     */
    private boolean hasFeatureClass(List<String> activityList) {
        boolean result = false;
        for (int i = 0; i < activityList.size(); i++) {
            boolean isFeatureClass = false;
            String className = activityList.get(i);
            if (!TextUtils.isEmpty(className) && null != featureClasses) {
                for (int j = 0; j < featureClasses.size(); j++) {
                    if(className.equals(featureClasses.get(j))) {
                        Logger.eLog(TAG, "特征类：" + className);
                        isFeatureClass = true;
                        break;
                    }
                }
            }
            if (isFeatureClass) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Handles the jump and uninstall buttons on each danger row, plus moving focus down from the
     * last row.
     */
    private final class DangerItemListener implements ScanDangerAdapter.OnDangerActionListener {
        @Override
        public void onItemClick(View view, PackageInfo listItem) {
            if (null != listItem) {
                if (view.getId() == R.id.amv_jump) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("packageName", listItem.packageName);
                    StatisticsUtil.onEvent(getActivity(), "U_ad_jump", map);
                    // Recording the package in activeNames keeps it out of the list on the next
                    // filterInstalledApps, and it also leaves the current danger list.
                    TVMgrApplication.activeNames.add(listItem.packageName);
                    removeDangerPackage(listItem.packageName);
                } else if (view.getId() == R.id.amv_uninstall) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("packageName", listItem.packageName);
                    StatisticsUtil.onEvent(getActivity(), "U_ad_unintall", map);
                    // A single uninstall clears the uninstall-all flag, so its removal does not
                    // post the delayed message 30005.
                    uninstallAllRequested = false;
                    // Quiet uninstall is used only when the application reports it ready and the
                    // broadcast permission check passes; otherwise the normal uninstall flow runs.
                    if (TVMgrApplication.quietInstallReady) {
                        if (Tools.checkQuietInstallBroadcastPermission()) {
                            pendingPackageName = listItem.applicationInfo.packageName;
                            UninstallUtils.quietUninstallApp(getActivity(), pendingPackageName);
                        } else {
                            uninstallPackage(listItem);
                        }
                    } else {
                        uninstallPackage(listItem);
                    }
                }
            }
        }

        @Override
        public void onLastItemDown() {
            // Lets D-pad navigation leave the list and land on the uninstall-all button.
            uninstallAllButton.requestFocus();
        }
    }

    /**
     * Records the package as pending before calling uninstall, so that removeDangerPackage can
     * recognise its removal later.
     */
    private void uninstallPackage(PackageInfo packageInfo) {
        pendingPackageName = packageInfo.applicationInfo.packageName;
        UninstallUtils.uninstall(getActivity(), pendingPackageName);
    }

    /**
     * Shows a five-icon strip centred on index: two before, the current app, and two after. Slots
     * outside the list are cleared. With 5 apps and index 0, the two left slots are empty, the
     * centre shows app 0 and the right slots show apps 1 and 2.
     */
    private void showScanIcons(int index) {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        // index may equal size: then only the two left slots show the last two apps, and the name
        // text keeps its last value.
        if (0 > index || index > installedPackages.size()) {
            return;
        }
        if (index - 2 < installedPackages.size() && index - 2 >= 0) {
            iconLeft2.setImageDrawable(ApkUtils.parseApkIcon(context, installedPackages.get(index - 2)));
        } else {
            iconLeft2.setImageDrawable(null);
        }

        if (index - 1 < installedPackages.size() && index - 1 >= 0) {
            iconLeft1.setImageDrawable(ApkUtils.parseApkIcon(context, installedPackages.get(index - 1)));
        } else {
            iconLeft1.setImageDrawable(null);
        }

        if (index < installedPackages.size() && index >= 0) {
            iconCenter.setImageDrawable(ApkUtils.parseApkIcon(context, installedPackages.get(index)));
            // The name label changes only when the centre slot holds a real app.
            scanNameText.setText("正在扫描：" + installedPackages.get(index).applicationInfo.loadLabel(getActivity().getPackageManager()).toString());
        } else {
            iconCenter.setImageDrawable(null);
        }

        if (index + 1 < installedPackages.size()) {
            iconRight1.setImageDrawable(ApkUtils.parseApkIcon(context, installedPackages.get(index + 1)));
        } else {
            iconRight1.setImageDrawable(null);
        }

        if (index + 2 < installedPackages.size()) {
            iconRight2.setImageDrawable(ApkUtils.parseApkIcon(context, installedPackages.get(index + 2)));
        } else {
            iconRight2.setImageDrawable(null);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.eLog(TAG, "onCreateView");
        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_scan_ad, null);
        // The application context is kept for icon loading, so it does not hold a reference to the
        // activity.
        context = getActivity().getApplicationContext();
        jniMessage = ReadJni.stringFromJNI();
        // The package list and appCount must be ready before the loader thread or message 30004
        // start the scan.
        filterInstalledApps();
        // The first creation (or the first after onDestroy) starts the loader thread; a recreated
        // view whose list still exists posts 30004 instead.
        if (null == featureClasses) {
            featureClasses = new ArrayList<String>();
            new Thread(new ScanAdNameLoader(this)).start();
        } else {
            handler.sendEmptyMessage(30004);
        }
        scanLayout = (RelativeLayout) view.findViewById(R.id.rl_scan);
        scanNameText = (CustomTextView) view.findViewById(R.id.ctv_name);
        scanView = (CustomScanView) view.findViewById(R.id.csv_scan);
        scanBgView = (CustomCircleView) view.findViewById(R.id.csv_scan_bg);
        iconLeft2 = (ImageView) view.findViewById(R.id.iv_icon_l2);
        iconLeft1 = (ImageView) view.findViewById(R.id.iv_icon_l1);
        iconCenter = (ImageView) view.findViewById(R.id.iv_icon_center);
        iconRight1 = (ImageView) view.findViewById(R.id.iv_icon_r1);
        iconRight2 = (ImageView) view.findViewById(R.id.iv_icon_r2);
        safeResultLayout = (RelativeLayout) view.findViewById(R.id.rl_result_safe);
        appNumText = (TextView) view.findViewById(R.id.tv_app_num);
        resultNumText = (TextView) view.findViewById(R.id.tv_result_num);
        cleanTipText = (TextView) view.findViewById(R.id.tv_result_clean_tip);
        cleanButton = (CustomButton) view.findViewById(R.id.btn_clean);
        scanAgainButton = (CustomButton) view.findViewById(R.id.btn_scan_again);
        dangerResultLayout = (RelativeLayout) view.findViewById(R.id.rl_result_danger);
        dangerAppNumText = (TextView) view.findViewById(R.id.tv_app_num_danger);
        dangerNumText = (TextView) view.findViewById(R.id.tv_danger_num);
        appListView = (VerticalCustomRecyclerView) view.findViewById(R.id.lv_app);
        // The list width comes from a dimension resource and is set before the layout manager is
        // attached.
        int width = getResources().getDimensionPixelOffset(R.dimen.dp_553);
        appListView.getLayoutParams().width = width;
        appListView.setHasFixedSize(true);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 1, 1, false);
        appListView.setLayoutManager(gridLayoutManager);
        appListView.setItemAnimator(new DefaultItemAnimator());
        uninstallAllButton = (CustomButton) view.findViewById(R.id.btn_uninstall_all);

        cleanButton.setOnClickListener(this);
        scanAgainButton.setOnClickListener(this);
        uninstallAllButton.setOnClickListener(this);
        // ScanKeyListener receives this fragment, so its key handling on the uninstall-all button
        // can act on the list.
        uninstallAllButton.setOnKeyListener(new ScanKeyListener(this));
        return view;
    }

    /**
     * Removes the first entry whose packageName equals pkg and refreshes the adapter. The count
     * text is updated even when nothing matched. An empty result switches to the safe panel
     * through showScanResult(true).
     */
    public final void removeDangerPackage(String pkg) {
        if (null == dangerPackages || dangerPackages.size() <= 0) {
            return;
        }
        int i = -1;
        for (int j = 0; j < dangerPackages.size(); j++) {
            if (dangerPackages.get(j).packageName.equals(pkg)) {
                i = j;
                break;
            }
        }
        if (-1 != i) {
            dangerPackages.remove(i);
            // Only a removal of the pending package during uninstall-all posts message 30005, one
            // second later.
            if (pkg.equals(pendingPackageName) && uninstallAllRequested) {
                handler.sendEmptyMessageDelayed(30005, 1000);
            }
            if (null != appAdapter) {
                appAdapter.setPackages(dangerPackages);
                appAdapter.notifyDataSetChanged();
            }
        }
        Logger.eLog(TAG, "list_danger_pkg.size()=" + dangerPackages.size());
        dangerNumText.setText(String.valueOf(dangerPackages.size()));
        // Emptying the list ends the danger state, so canBack becomes true again inside
        // showScanResult.
        if (0 == dangerPackages.size()) {
            scanFinished = true;
            showScanResult(scanFinished);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Logger.eLog(TAG, "onStop");
        // Leaving the screen allows back navigation, whatever result was showing.
        TVMgrApplication.canBack = true;
        if (null != handler) {
            // Pending scan messages are dropped so they do not run against a stopped fragment;
            // 30005 and 30006 are not removed here.
            handler.removeMessages(30003);
            handler.removeMessages(30004);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each call is guarded separately and the field is nulled only after
        // success.
        try {
            if (null != fragmentReceiver) {
                getActivity().unregisterReceiver(fragmentReceiver);
                fragmentReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (null != packageReceiver) {
                getActivity().unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the fragment, so it is already non-null on the first onStart; onActivityCreated
     * registers this instance.
     */
    private BroadcastReceiver fragmentReceiver = new ScanReturnReceiver(this);

    @Override
    public final void onStart() {
        super.onStart();
        // Receivers released in onStop are registered again when the fragment starts.
        if (null == packageReceiver) {
            packageReceiver = new ScanReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a package: URI, and the filter matches them only when this
            // scheme is listed.
            filter.addDataScheme("package");
            getActivity().registerReceiver(packageReceiver, filter);
        }
        if (null == fragmentReceiver) {
            fragmentReceiver = new ScanReturnReceiver(this);
            getActivity().registerReceiver(fragmentReceiver, new IntentFilter("com.nortator.tvmgrserver.ScanFragment"));
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.eLog(TAG, "onActivityCreated");
        // ScanCallback receives this fragment as the scan view's callback before the animation
        // starts.
        scanView.setCallBackInterface(new ScanCallback(this));
        scanView.startAnimation();
        // A fresh scan starts from an empty danger list.
        if (null != dangerPackages) {
            dangerPackages.clear();
        }
        packageReceiver = new ScanReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, filter);
        getActivity().registerReceiver(fragmentReceiver, new IntentFilter("com.nortator.tvmgrserver.ScanFragment"));
    }

    /**
     * Reacts to package broadcasts: added apps cause a new filter and scan message, and removed
     * apps leave the danger list. PACKAGE_REPLACED matches the filter but only reaches the log.
     */
    private final class ScanReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.eLog(TAG, "action:" + action);
            // A broadcast with this action swaps the parent's container to CleanFragment, the same
            // transaction the clean button commits.
            if(action.equals("com.nortator.tvmgrserver.ScanFragment")){
                FragmentTransaction transaction = getParentFragment().getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container,  new CleanFragment());
                transaction.commitAllowingStateLoss();
            }else if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                //重新获取一遍安装的应用
                filterInstalledApps();
                handler.sendEmptyMessage(30004);
            } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
                // The data URI has the form package:<name>, so the scheme-specific part is the
                // bare package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                Logger.eLog(TAG, "action-packageName:" + packageName);
                removeDangerPackage(packageName);
            }
        }
    }

    @Override
    public final void setUserVisibleHint(boolean state) {
        super.setUserVisibleHint(state);
        // Hiding the fragment ends the scan animation and sets canBack, as onStop does.
        if (!state) {
            TVMgrApplication.canBack = true;
            stopScanAnimation();
        }
    }

    /**
     * Hides the scanning layout and fills in one of the two result panels using appCount and
     * dangerPackages.
     */
    protected final void showScanResult(boolean safe) {
        scanLayout.setVisibility(View.GONE);
        Logger.eLog(TAG, "showScanResult:" + safe);
        // canBack is true for the safe result and false while danger packages are shown.
        if (safe) {
            TVMgrApplication.canBack = true;
            dangerResultLayout.setVisibility(View.GONE);
            safeResultLayout.setVisibility(View.VISIBLE);
            resultNumText.setText("共扫描" + appCount + "款应用");
            appNumText.setText("共扫描" + appCount + "款应用");
        } else {
            TVMgrApplication.canBack = false;
            safeResultLayout.setVisibility(View.GONE);
            dangerResultLayout.setVisibility(View.VISIBLE);
            dangerAppNumText.setText("共扫描" + appCount + "款应用");
            // Callers with safe set to false must have a non-null dangerPackages here.
            dangerNumText.setText(String.valueOf(dangerPackages.size()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clean:
                StatisticsUtil.onEvent(getActivity(), "U_ad_clean");
                FragmentTransaction transaction = getParentFragment().getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container,  new CleanFragment());
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its state, at the cost of that change not being restored.
                transaction.commitAllowingStateLoss();
                handler.sendEmptyMessage(30006);
                break;
            case R.id.btn_scan_again:
                StatisticsUtil.onEvent(getActivity(), "U_ad_scan_again");
                // Scan-again is reachable only from the safe panel, so only that panel is hidden
                // before the animation restarts.
                safeResultLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.VISIBLE);
                scanView.startAnimation();
                break;
            case R.id.btn_uninstall_all:
                StatisticsUtil.onEvent(getActivity(), "U_ad_unintall_all");
                // With quiet uninstall, every danger package is requested in turn and
                // pendingPackageName ends on the last one. On the normal path only the first
                // package is requested.
                uninstallAllRequested = true;
                if (TVMgrApplication.quietInstallReady) {
                    if (Tools.checkQuietInstallBroadcastPermission()) {
                        Logger.eLog(TAG, "quietUninstall");
                        if (null != dangerPackages && dangerPackages.size() > 0) {
                            for (PackageInfo packageInfo : dangerPackages) {
                                if (null != packageInfo) {
                                    pendingPackageName = packageInfo.applicationInfo.packageName;
                                    UninstallUtils.quietUninstallApp(getActivity(), packageInfo.applicationInfo.packageName);
                                } else {
                                    // A null entry ends the whole click handler, so packages after
                                    // it are not requested.
                                    return;
                                }
                            }
                        }
                    } else {
                        uninstallAllNormally();
                    }
                } else {
                    uninstallAllNormally();
                }
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.eLog(TAG, "onResume");
        // Resets the icon strip to the start of the package list each time the fragment resumes.
        showScanIcons(0);
        // Paired with onPageEnd in onPause so that statistics time the visible span of this page.
        StatisticsUtil.onPageStart(TAG);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger.eLog(TAG, "onPause");
        StatisticsUtil.onPageEnd(TAG);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.eLog(TAG, "onDestroy");
        // Nulling the list makes the next onCreateView start ScanAdNameLoader again instead of
        // reusing stale classes.
        if (null != featureClasses) {
            featureClasses.clear();
            featureClasses = null;
        }
        stopScanAnimation();
    }
}
