/*
 * Fetches a list of recommended apps each time the fragment resumes with a network, cuts it to
 * displayLimit entries and shows it in a horizontal one-row grid with apps not yet installed
 * placed first. A click either opens DetailActivity or sends the package to an external app store,
 * depending on TVMgrApplication flags. When the store app is missing and downloading it is
 * allowed, a loading dialog is shown for the download instead. A package-added receiver,
 * registered in onStart, opens the store for selectedPackage when the store package is installed
 * while waitingForInstall is true. The app lists are emptied on every resume and when the view is
 * destroyed.
 */
package com.nortator.tvmgrserver.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.nortator.tvmgrserver.adapter.AppRecyclerAdapter;
import com.nortator.tvmgrserver.adapter.ItemClickListener;
import com.nortator.tvmgrserver.adapter.ItemFocusCallback;
import com.nortator.tvmgrserver.entity.BestApp;
import com.nortator.tvmgrserver.install.QuietInstallHelper;
import com.nortator.tvmgrserver.network.ControllerManager;
import com.nortator.tvmgrserver.network.UrlSet;
import com.nortator.tvmgrserver.ui.DetailActivity;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.StatisticsUtil;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.utils.WifiUtils;
import com.nortator.tvmgrserver.views.CustomDialogLoading;

import java.util.ArrayList;
import java.util.List;

public class JCZTFragment extends Fragment implements ItemClickListener,
        ItemFocusCallback {
    /**
     * Created only on the download path of onItemClick and closed through dismissLoading.
     */
    private CustomDialogLoading loadingDialog;

    private final String TAG = JCZTFragment.class.getSimpleName();

    RecyclerView recyclerView = null;

    RelativeLayout emptyLayout = null;

    LinearLayout loadingLayout = null;

    AppRecyclerAdapter adapter;

    /**
     * Set on each click and read later by openAppStore, which can run from the package receiver
     * well after the click.
     */
    private String selectedPackage;

    /**
     * bestApps holds the fetched list cut to displayLimit entries. It is split into
     * notInstalledApps and installedApps, and these are joined into sortedApps, which backs the
     * adapter, so click positions index sortedApps.
     */
    List<BestApp> bestApps;
    List<BestApp> notInstalledApps;
    List<BestApp> installedApps;
    List<BestApp> sortedApps;
    int selectedIndex = 0;
    private final int maxCount = 100;
    private boolean viewCreated = false;
    int displayLimit = 20;

    private void clearLists() {
        // Clears the lists in place and tells the adapter, whose backing list is sortedApps, so
        // the screen empties at once.
        if (bestApps != null) {
            bestApps.clear();
        }
        if (notInstalledApps != null) {
            notInstalledApps.clear();
        }
        if (installedApps != null) {
            installedApps.clear();
        }
        if (sortedApps != null) {
            sortedApps.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void showAppList() {
        // getActivity is null once the fragment is detached, so a late reply is dropped.
        if (bestApps != null && getActivity() != null) {
            if (bestApps.size() > displayLimit) {
                // subList returns a view of the original list: 35 apps become the first 20.
                // Clearing it later in clearLists also removes those entries from the list it was
                // cut from.
                bestApps = bestApps.subList(0, displayLimit);
            }
            notInstalledApps = new ArrayList<BestApp>();
            installedApps = new ArrayList<BestApp>();
            for (int i = 0; i < bestApps.size(); i++) {
                // Each entry is tested by package name, so installing an app changes its group
                // only when the list is rebuilt.
                if (Tools.isAppInstalled(getActivity(), bestApps.get(i).getPkg())) {
                    installedApps.add(bestApps.get(i));
                } else {
                    notInstalledApps.add(bestApps.get(i));
                }
            }
            // apps not yet installed are listed first
            sortedApps = new ArrayList<BestApp>();
            sortedApps.addAll(notInstalledApps);
            sortedApps.addAll(installedApps);
            // A new adapter is built on every call, and the saved focus is put back with
            // setFocusedPosition.
            adapter = new AppRecyclerAdapter(getActivity(), sortedApps);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemFocusCallback(this);
            recyclerView.setAdapter(adapter);
            adapter.setFocusedPosition(selectedIndex);
            loadingLayout.setVisibility(View.GONE);
            // An empty fetch shows emptyLayout in place of the grid.
            if (bestApps.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    final void dismissLoading() {
        // Dismissing only while the activity is alive and the dialog is showing avoids calling
        // dismiss on a window that is being torn down.
        if (getActivity() != null && !getActivity().isFinishing()
                && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    Handler handler;

    public JCZTFragment() {
        handler = new JCZTHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        LogUtil.DebugLog(TAG, "----onCreateView----");
        LayoutInflater minflater = LayoutInflater.from(getActivity());
        if (minflater != null) {
            // Inflated with no parent, and the container passed in is not used.
            View view = minflater.inflate(R.layout.fragment_jczt, null);
            if (view != null) {
                viewCreated = true;
                recyclerView = (RecyclerView) view
                        .findViewById(R.id.id_recyclerview_horizontal);
                emptyLayout = (RelativeLayout) view
                        .findViewById(R.id.rel_no_data);
                loadingLayout = (LinearLayout) view
                        .findViewById(R.id.lin_loading);
                recyclerView.setHasFixedSize(true);
                GridLayoutManager manager = new GridLayoutManager(getActivity(),
                        1);
                manager.setOrientation(GridLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(manager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                return view;
            }
        }
        // Returning null leaves the fragment with no view, and viewCreated stays false, so
        // onResume does not touch the views.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.DebugLog(TAG, "----onStart----");
        // Returns early if a receiver is already registered, so repeated onStart calls do not
        // register it twice.
        if (receiver != null) {
            return;
        }
        receiver = new PackageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match nothing.
        filter.addDataScheme("package");
        getActivity().registerReceiver(receiver, filter);
    }

    private PackageReceiver receiver;

    @Override
    public void onItemFocused(int position) {
        selectedIndex = position;
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside sortedApps are ignored.
        if (sortedApps != null && sortedApps.size() > position) {
            BestApp app = sortedApps.get(position);
            if (app != null) {
                selectedPackage = app.getPkg();
                // Order of choices: with the store turned off, open the detail screen. With the
                // store already installed, open it. With the store missing and downloading
                // allowed, download it if there is a network. In every other case, fall back to
                // the detail screen.
                if (!TVMgrApplication.useAppStore) {
                    StatisticsUtil.onEvent(TVMgrApplication.appContext,
                            "ZJBB_Into_AppDetail");
                    Intent intent = new Intent(getActivity(),
                            DetailActivity.class);
                    intent.putExtra("pkg", selectedPackage);
                    startActivity(intent);
                } else {
                    if (!QuietInstallHelper.isPackageInstalled(getActivity(),
                            "com.nortator.tvos.appstore")) {
                        if (TVMgrApplication.downloadAppStore) {
                            int networkType = WifiUtils.getNetworkType(getActivity());
                            // A type of -1 shows network_failure. A known type with no usable
                            // connection shows network_exception instead.
                            if (networkType != -1) {
                                if (WifiUtils
                                        .isNetworkAvailable(getActivity())) {
                                    try {
                                        loadingDialog = new CustomDialogLoading(
                                                getActivity(),
                                                new JCZTDownloadCallback(this),
                                                R.style.custom_dialog);
                                        loadingDialog
                                                .setDownUrl("http://downloads.example/market/store_apk.apk");
                                        // Not cancelable, so the back key cannot close the dialog
                                        // while it is showing.
                                        loadingDialog.setCancelable(false);
                                        loadingDialog.show();
                                    } catch (Exception e) {
                                        // If building or showing the dialog fails, the error is
                                        // printed and the click has no visible effect.
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getActivity(),
                                            R.string.network_exception,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(),
                                        R.string.network_failure,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            StatisticsUtil.onEvent(
                                    TVMgrApplication.appContext,
                                    "ZJBB_Into_AppDetail");
                            Intent intent = new Intent(getActivity(),
                                    DetailActivity.class);
                            intent.putExtra("pkg", selectedPackage);
                            startActivity(intent);
                        }
                    } else {
                        openAppStore();
                    }

                }
            }
        }
    }

    /**
     * The receiver opens the store only while this is true.
     */
    boolean waitingForInstall = false;

    private void openAppStore() {
        // Closes any download dialog first, so it is not left over the store screen.
        dismissLoading();
        // An empty or null package means no intent is sent and no event is counted.
        if (!TextUtils.isEmpty(selectedPackage)) {
            Intent intent = new Intent();
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setAction("com.nortator.tvos.appstore.intentdispatch");
            intent.putExtra("type_id", "101");
            intent.putExtra("from", "zhushou");
            intent.putExtra("package_name", selectedPackage);
            startActivity(intent);
            StatisticsUtil.onEvent(getActivity(), "ZJBB_Into_AppDetail_store");
        }
    }

    final class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())
                    || Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(intent
                    .getAction())) {
                String packageName = intent.getDataString();
                if (!TextUtils.isEmpty(packageName)) {
                    // data string has the form "package:<name>"
                    String[] pkgs = packageName.split(":");
                    if (pkgs.length > 1) {
                        packageName = pkgs[1];
                    } else {
                        packageName = pkgs[0];
                    }

                    // Only the store package, and only while waiting, triggers openAppStore.
                    if (waitingForInstall
                            && packageName.equals("com.nortator.tvos.appstore")) {
                        openAppStore();
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.DebugLog(TAG, "----onStop----");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.DebugLog(TAG, "----setUserVisibleHint----"
                + isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.DebugLog(TAG, "----onDestroyView----");
        // Resets the focus, so a recreated view starts at the first item.
        selectedIndex = 0;
        clearLists();
        if (receiver != null) {
            // If unregistering throws, receiver stays set, and the next onStart then returns early
            // without registering a new one.
            try {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(TAG);
        LogUtil.DebugLog(TAG, "----onResume----");
        // The old entries are cleared before each fetch, so stale apps are not shown while the new
        // list loads.
        clearLists();
        int networkType = WifiUtils.getNetworkType(getActivity());
        // With no network type, no request is made and the empty layout is shown.
        if (networkType != -1) {
            if (viewCreated) {
                loadingLayout.setVisibility(View.VISIBLE);
                // A fresh bestApps list is created for this request, and the request callback is
                // bound to this fragment.
                bestApps = new ArrayList<BestApp>();
                ControllerManager.doRequest(
                        UrlSet.getZjbbUrl(),
                        new JCZTRequestCallback(this,
                                new JCZTBestAppListType(this)
                                        .getType()));
            }
        } else {
            if (viewCreated) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(TAG);
        LogUtil.DebugLog(TAG, "----onPause----");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.DebugLog(TAG, "----onDestory----");
    }
}
