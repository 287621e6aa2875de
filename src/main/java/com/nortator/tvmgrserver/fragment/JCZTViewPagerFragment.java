/*
 * Shows recommended apps from a server as a paged TV grid with four apps per page, and sends a
 * chosen app to a detail screen or an app store. onResume starts a fresh request whenever a
 * network is present and the view exists. setupAppPages turns the fetched apps list into
 * not-installed and installed lists, builds one CustomGridView per page and attaches them to the
 * ViewPager. onItemClick maps a page and grid position back into allApps. It then opens
 * DetailActivity, fires an app-store intent, or shows a download dialog when the store is missing.
 * A package broadcast receiver is registered in onStart and removed in onDestroy.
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
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.adapter.AppGridAdapter;
import com.nortator.tvmgrserver.adapter.DepthPageTransformer;
import com.nortator.tvmgrserver.adapter.DotIndicator;
import com.nortator.tvmgrserver.adapter.GridPagerAdapter;
import com.nortator.tvmgrserver.entity.BestApp;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.network.ControllerManager;
import com.nortator.tvmgrserver.network.UrlSet;
import com.nortator.tvmgrserver.ui.DetailActivity;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.Logger;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.utils.XmlMetaDataUtil;
import com.nortator.tvmgrserver.views.CustomDialogLoading;
import com.nortator.tvmgrserver.views.CustomGridView;
import com.nortator.tvmgrserver.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JCZTViewPagerFragment extends Fragment implements View.OnKeyListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private final String TAG = JCZTViewPagerFragment.class.getSimpleName();

    /**
     * Cap on shown apps; setupAppPages cuts apps down to this many before splitting it.
     */
    int maxApps = 20;

    /**
     * Raw server result; onResume replaces it with an empty list before each request.
     */
    List<BestApp> apps;

    List<BestApp> notInstalledApps;
    List<BestApp> installedApps;
    /**
     * Not-installed apps first, then installed ones; onItemClick indexes it as currentPage * 4 +
     * position, so its order must match the grids.
     */
    List<BestApp> allApps;

    MyViewPager viewPager;
    GridPagerAdapter pagerAdapter;

    DotIndicator pointAdapter;
    LinearLayout pointsLayout = null;
    RelativeLayout noDataLayout = null;
    LinearLayout loadingLayout = null;
    private RelativeLayout dataLayout = null;

    /**
     * Ceiling of allApps size over four, for example 9 apps give 3 pages.
     */
    int pageCount = 0;

    /**
     * Kept within 0 to pageCount - 1 by setupAppPages and reset to 0 in onDestroyView.
     */
    int currentPage = 0;

    /**
     * Grids keyed by page index and handed whole to GridPagerAdapter; cleared when the view is
     * destroyed.
     */
    SparseArray<GridView> gridViews = new SparseArray<GridView>();

    private PackageInstallReceiver packageReceiver;
    private final int requestCodeFirst = 200;
    private final int requestCodeSecond = 201;
    GridView currentGrid = null;
    /**
     * Set once the layout is inflated; onResume touches views and requests data only after this.
     */
    private boolean viewCreated = false;
    /**
     * Package of the last clicked app, which launchAppStoreDetail sends to the store.
     */
    private String packageName;

    private CustomDialogLoading loadingDialog = null;
    /**
     * Dismisses only a dialog that is showing, and does nothing when the fragment has no activity
     * or it is finishing.
     */
    final void dismissLoadingDialog() {
        if (null == getActivity() ||
                getActivity().isFinishing()) {
            return;
        }

        if (null != loadingDialog &&
                loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs only when apps, the activity and the view all exist, so a result that arrives after the
     * view is gone is ignored. subList returns a view over the first maxApps entries, not a copy.
     */
    static void setupAppPages(JCZTViewPagerFragment fragment) {
        if (fragment.apps != null && fragment.getActivity() != null && fragment.getView() != null) {
            if (fragment.apps.size() > fragment.maxApps) {
                fragment.apps = fragment.apps.subList(0, fragment.maxApps);
            }
            fragment.notInstalledApps = new ArrayList<BestApp>();
            fragment.installedApps = new ArrayList<BestApp>();
            // Each app is checked for installation once per rebuild, so the split reflects the
            // device at the time the result is handled.
            for (int i = 0; i < fragment.apps.size(); i++) {
                if (Tools.isAppInstalled(fragment.getActivity(), fragment.apps.get(i).getPkg())) {
                    fragment.installedApps.add(fragment.apps.get(i));
                } else {
                    fragment.notInstalledApps.add(fragment.apps.get(i));
                }
            }
            // Apps that are not installed yet come first
            fragment.allApps = new ArrayList<BestApp>();
            fragment.allApps.addAll(fragment.notInstalledApps);
            fragment.allApps.addAll(fragment.installedApps);
            // Four apps per page
            fragment.pageCount = (int) Math.ceil(fragment.allApps.size() / 4.0F);
            // Each grid gets the whole allApps list plus its page index rather than a slice. The
            // id and the Integer tag both hold the page index so the grid can be found later with
            // findViewWithTag.
            for (int i = 0; i < fragment.pageCount; i++) {
                CustomGridView grid = new CustomGridView(fragment.getActivity());
                grid.setGravity(Gravity.CENTER);
                grid.setVerticalSpacing(10);
                grid.setPadding(40, 0, 0, 0);
                grid.setAdapter(new AppGridAdapter(fragment.getActivity(), fragment.allApps, i));
                grid.setNumColumns(4);
                grid.setSelector(R.drawable.uninstall_frame);
                grid.setId(i);
                grid.setTag(Integer.valueOf(i));
                grid.setOnItemClickListener(fragment);
                grid.setOnItemSelectedListener(fragment);
                grid.setOnKeyListener(fragment);
                fragment.gridViews.put(i, grid);
            }
            fragment.pointAdapter = new DotIndicator(fragment.getActivity(), fragment.pointsLayout, fragment.pageCount);
            fragment.pagerAdapter = new GridPagerAdapter(fragment.gridViews);
            fragment.viewPager.setAdapter(fragment.pagerAdapter);
            fragment.viewPager.setOnPageChangeListener(fragment.pageChangeListener);
            // An offscreen limit equal to the page count keeps every page's grid attached, so
            // findViewWithTag can reach the current page's grid.
            fragment.viewPager.setOffscreenPageLimit(fragment.pageCount);
            fragment.viewPager.setPageTransformer(true, new DepthPageTransformer());
            // Clamps the page kept from before: with 3 pages and currentPage 5 it becomes 2. With
            // no pages the first check is skipped and the second leaves it at 0.
            if (fragment.pageCount > 0 && fragment.currentPage > fragment.pageCount - 1) {
                fragment.currentPage = fragment.pageCount - 1;
            }
            if (fragment.currentPage < 0) {
                fragment.currentPage = 0;
            }
            fragment.viewPager.setCurrentItem(fragment.currentPage);
            fragment.loadingLayout.setVisibility(View.GONE);
            // An empty result hides the pager and dots and shows the no-data layout.
            if (fragment.apps.size() == 0) {
                fragment.viewPager.setVisibility(View.GONE);
                fragment.pointsLayout.setVisibility(View.GONE);
                fragment.noDataLayout.setVisibility(View.VISIBLE);
            } else {
                fragment.viewPager.setVisibility(View.VISIBLE);
                fragment.pointsLayout.setVisibility(View.VISIBLE);
                fragment.noDataLayout.setVisibility(View.GONE);
                // findViewWithTag compares tags with equals, so the autoboxed current item matches
                // the Integer tag set on the grid.
                fragment.currentGrid = (GridView) fragment.viewPager.findViewWithTag(fragment.viewPager.getCurrentItem());
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.DebugLog(TAG, "onCreateView");

        Logger.eLog(TAG + "--onCreateView");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_essential_app, null);
        viewCreated = true;
        viewPager = (MyViewPager)view.findViewById(R.id.viewpager_essential_app);

        // For English language codes the pager gets wrap-content params, centred horizontally with
        // a left margin.
        if (Locale.getDefault().getLanguage().endsWith("en")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            viewPager.setLayoutParams(params);
        }
        pointsLayout = (LinearLayout)view.findViewById(R.id.lin_point_essential_app);

        noDataLayout = (RelativeLayout)view.findViewById(R.id.rel_no_data);
        dataLayout= (RelativeLayout)view.findViewById(R.id.rel_data);
        loadingLayout = (LinearLayout)view.findViewById(R.id.lin_loading);

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger.eLog(TAG + "--onStart");
        // Register package added receiver
        if (null == packageReceiver) {
            packageReceiver = new PackageInstallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a "package:" data URI, so the filter must declare that
            // scheme or it matches nothing.
            filter.addDataScheme("package");
            getActivity().registerReceiver(packageReceiver, filter);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Logger.eLog(TAG + "--onDestroyView");
        // Drops the grids and app lists and returns to the first page, so the next onResume
        // rebuilds everything from a fresh request.
        gridViews.clear();
        if (apps != null) {
            apps.clear();
        }
        if (notInstalledApps != null) {
            notInstalledApps.clear();
        }
        if (installedApps != null) {
            installedApps.clear();
        }

        if (allApps != null) {
            allApps.clear();
        }
        currentPage = 0;
    }

    Handler resultHandler = new JCZTViewPagerHandler(this);

    boolean appStoreInstalled = false;

    final class PackageInstallReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction()) || Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(intent.getAction())) {
                String packageName = intent.getDataString();
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                // The data string has the form scheme:name; taking the part after the colon yields
                // the package name, and a string with no colon is used whole.
                String[] names = packageName.split(":");
                if (names.length > 1) {
                    packageName = names[1];
                } else {
                    packageName = names[0];
                }
                // Only the store package triggers the detail launch, and only while the
                // appStoreInstalled field is true.
                if (appStoreInstalled) {
                    if (packageName.equals("com.nortator.tvos.appstore")) {
                        launchAppStoreDetail();
                    }
                }
            }
        }
    }
    /**
     * Dismisses the download dialog first, then sends an implicit intent with the store's dispatch
     * action and the remembered package. Nothing is launched if no app has been clicked yet.
     */
    private void launchAppStoreDetail() {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction("com.nortator.tvos.appstore.intentdispatch");

            intent.putExtra("type_id", "101");
            intent.putExtra("from", "zhushou");
            intent.putExtra("package_name", packageName);

            startActivity(intent);

            StatisticsUtil.onEvent(getActivity(), "ZJBB_Into_AppDetail_store");
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Turns a grid position into a list index: page 2, position 1 gives 2 * 4 + 1 = 9. The
        // size check ignores positions past the end of the list.
        if (allApps != null && allApps.size() > currentPage * 4 + position) {
            final BestApp bestApp = allApps.get(currentPage * 4 + position);
            int netType = WifiUtils.getNetworkType(getActivity());
            // A network type of -1 is treated as no network and only shows a toast.
            if (netType != -1) {
                packageName = bestApp.getPkg();
                String channel = XmlMetaDataUtil.getMetaDataValue(getActivity(),
                        "UMENG_CHANNEL", "");
                // The channel value from the manifest metadata, defaulting to empty, picks the
                // in-app detail screen for one channel. Every other channel goes through the app
                // store.
                if (channel.equals("guoguang")) {
                    StatisticsUtil.onEvent(TVMgrApplication.appContext, "ZJBB_Into_AppDetail");
                    Intent i = new Intent(getActivity(), DetailActivity.class);
                    i.putExtra("pkg", bestApp.getPkg());
                    startActivity(i);
                } else {
                    // Checked at click time, so a store installed while this page was open is
                    // found.
                    boolean appStoreInstalled = QuietInstallHelper
                            .isPackageInstalled(getActivity(), "com.nortator.tvos.appstore");
                    if (appStoreInstalled) {
                        launchAppStoreDetail();
                    } else {
                        if (WifiUtils.isNetworkAvailable(getActivity())) {
                            try {
                                // The download dialog gets a callback holding this fragment and
                                // cannot be cancelled. Any exception while building or showing it
                                // is printed and the click ends there.
                                loadingDialog = new CustomDialogLoading(getActivity(), new JCZTViewPagerDownloadCallback(this), R.style.custom_dialog);

                                String strUrl = "http://api.appstore.example/pangea/api/vendor/market_zhushou_apk.apk";
                                loadingDialog.setDownUrl(strUrl);
                                loadingDialog.setCancelable(false);
                                loadingDialog.show();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.network_exception, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(getActivity(),
                        R.string.network_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Built with this fragment and attached to the pager in setupAppPages.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new JCZTViewPagerPageListener(this);

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Returning false leaves every key event to the grids' default handling.
        return false;
    }
    @Override
    public final void onResume() {
        super.onResume();
        Logger.eLog(TAG + "--onResume");
        StatisticsUtil.onPageStart(TAG);
        // Runs on every resume, so returning to the page always fetches the list again.
        int netType = WifiUtils.getNetworkType(getActivity());
        if (netType != -1) {
            if (viewCreated) {
                Logger.eLog(TAG + "--getZJBBData");
                loadingLayout.setVisibility(View.VISIBLE);
                apps = new ArrayList<BestApp>();
                ControllerManager.doRequest(UrlSet.getZjbbUrl(), new JCZTViewPagerRequestCallback(
                        this, new JCZTViewPagerBestAppListType(this).getType()));
            }
        } else {
            if (viewCreated) {
                // Without a network the data layout is hidden in favour of the no-data layout.
                // Earlier grids are left in place underneath.
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public final void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(TAG);
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.eLog(TAG + "--onDestroy");
        // Pairs with the registration in onStart. Any failure to unregister is swallowed, and the
        // field then stays set.
        if (null != packageReceiver) {
            try {
                getActivity().unregisterReceiver(packageReceiver);
                packageReceiver = null;
            } catch (Exception e) {
            }
        }
    }

}
