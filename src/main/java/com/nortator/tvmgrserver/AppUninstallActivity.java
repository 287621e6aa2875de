/*
 * Lists installed apps in a grid with icon, name and size, alongside the count and the internal
 * storage free and total sizes. Clicking an app asks for confirmation and then asks PackageUtil to
 * uninstall it. The grid refreshes through a package broadcast receiver registered in onCreate and
 * unregistered in onDestroy, not at the moment of the click. A FocusViewOnDraw frame follows the
 * selected cell: moveFocus places it and onWindowFocusChanged restores it. Back plays a page-out
 * animation and clears active so broadcasts received during the exit cause no refresh.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.clean.utils.AppUtils;
import com.nortator.tvmgrserver.clean.utils.MemoryUtils;
import com.nortator.tvmgrserver.launcher.manager.PackageUtil;
import com.nortator.tvmgrserver.launcher.model.AppInfo;
import com.nortator.tvmgrserver.views.FocusViewOnDraw;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class AppUninstallActivity extends Activity {
    private Context context;
    private RelativeLayout rootLayout;
    private static final String TAG = AppUninstallActivity.class.getSimpleName();
    private TextView surplusSizeText;
    private TextView totalSizeText;
    private TextView numberText;
    private String availSize;
    private String totalSize;
    private JSONObject storageInfo;
    private MemoryUtils memoryUtils;
    private PackageUtil packageUtil;
    private GridView appGrid;
    /**
     * The adapter holds this same list object, so the grid shows whatever refreshAppList leaves in
     * it once notifyDataSetChanged is called.
     */
    List<AppInfo> appList = null;
    AppUtils appUtils;
    private AppListAdapter adapter = null;
    private FocusViewOnDraw focusView = null;
    /**
     * Last position reported by the grid's selection listener. onWindowFocusChanged clamps it and
     * moves the focus frame back there.
     */
    private int selectedPosition = 0;
    /**
     * Cleared when the exit animation starts, so package broadcasts arriving during the exit do
     * not refresh the list.
     */
    boolean active = true;
    private TextView emptyText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appuninstall);
        context = AppUninstallActivity.this;
        rootLayout = (RelativeLayout) findViewById(R.id.rel_main);
        appUtils = new AppUtils(AppUninstallActivity.this);
        memoryUtils = new MemoryUtils(AppUninstallActivity.this);
        numberText = (TextView) findViewById(R.id.tv_number);
        surplusSizeText = (TextView) findViewById(R.id.tv_surplussize);
        totalSizeText = (TextView) findViewById(R.id.tv_totalsize);
        appGrid = (GridView) findViewById(R.id.gridview_applist);
        focusView = (FocusViewOnDraw) findViewById(R.id.fvod);
        emptyText = (TextView) findViewById(R.id.tv_empty_msg);
        // The grid shows this text in place of itself when the adapter count is 0.
        appGrid.setEmptyView(emptyText);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI. Without this data scheme the filter would not
        // match them.
        packageFilter.addDataScheme("package");
        // Registered for the activity's lifetime and unregistered in onDestroy.
        this.registerReceiver(packageReceiver, packageFilter);
        packageUtil = new PackageUtil(AppUninstallActivity.this);
        appList = packageUtil.createAppList();
        packageUtil.refreshAppList(appList);
        adapter = new AppListAdapter(appList, context);
        appGrid.setAdapter(adapter);
        appGrid.setSelection(0);
        adapter.setSelectedPosition(0);
        // Reads free and total bytes from the "avail" and "total" keys. optLong gives 0 for a
        // missing key, which formats as "0KB".
        storageInfo = MemoryUtils.getInternalSDInfo();
        availSize = formatSize(storageInfo.optLong("avail"));
        totalSize = formatSize(storageInfo.optLong("total"));
        surplusSizeText.setText(availSize);
        totalSizeText.setText(totalSize);
        // Fills the app_number format string with the current list size.
        numberText.setText(String.format(getString(R.string.app_number), appList.size()));
        appGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                moveFocus(view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The adapter returns items in list order, so the clicked position indexes appList
                // directly.
                final AppInfo appInfo = appList.get(position);
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage(R.string.uninstall_tip_text);
                dialog.setNegativeButton(R.string.tip_cancel, null);
                // The uninstall runs only on the confirm button. The cancel button has no listener
                // and just dismisses the dialog.
                dialog.setPositiveButton(R.string.tip_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        packageUtil.uninstallPackage(context, appInfo.getPackageName());
                    }
                });
                dialog.show();
            }
        });
    }

    /***
     * Gridview条目得到焦点
     */
    final void moveFocus(View view, int position) {
        this.selectedPosition = position;
        if (focusView.getVisibility() == View.VISIBLE) {
            focusView.focusView(view, 0);
        } else {
            focusView.focusView(view, 1);
            focusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && (adapter != null)) {
            adapter.notifyDataSetChanged();

            if (selectedPosition > adapter.getCount() - 1) {
                selectedPosition = (adapter.getCount() - 1);
                RelativeLayout spell = (RelativeLayout) appGrid.getChildAt(selectedPosition);
                if (spell != null) {
                    // Sets the last cell's next-right focus to itself, so the Right key stays on
                    // that cell.
                    spell.setNextFocusRightId(spell.getId());
                }
            }

            // getChildAt returns null when no child exists at that index, as with an empty list
            // where the position becomes -1, and the frame is then left where it is.
            RelativeLayout spell = (RelativeLayout) appGrid.getChildAt(selectedPosition);
            if (spell != null) {
                focusView.focusView(spell, 1);
            }
        }
    }


    /**
     * Ignores intents with no data or with a blank package name. For a package: URI the
     * scheme-specific part is the package name. Any of the listed actions triggers a full refresh
     * while active is true.
     */
    BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean update = false;
            Uri uirData = intent.getData();
            if (uirData == null) {
                return;
            }
            String pakageName = uirData.getEncodedSchemeSpecificPart();
            String action = intent.getAction();
            if (pakageName != null) {
                pakageName = pakageName.trim();
                if (pakageName.length() <= 0) {
                    return;
                }
            } else {
                return;
            }
            Log.i(TAG, "onReceive pakageName == " + pakageName + " action == " + action);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                update = true;
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                update = true;
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                update = true;
            } else if ("android.intent.action.PACKAGE_DATA_CLEARED".equalsIgnoreCase(action)) {
                update = true;
            }
            if (update && active) {
                refreshData(true);
            }

        }
    };

    /**
     * Optionally refreshes the list, then always redraws the grid, updates the app count and both
     * storage sizes, and hides the focus frame when the grid is empty.
     */
    private void refreshData(boolean recreate) {
        if (recreate) {
            packageUtil.refreshAppList(appList);
        }
        adapter.notifyDataSetChanged();
        numberText.setText(String.format(getString(R.string.app_number), appList.size()));
        storageInfo = MemoryUtils.getInternalSDInfo();
        availSize = formatSize(storageInfo.optLong("avail"));
        totalSize = formatSize(storageInfo.optLong("total"));
        surplusSizeText.setText(availSize);
        totalSizeText.setText(totalSize);
        if (adapter.getCount() == 0) {
            focusView.setVisibility(View.GONE);
        } else {
            focusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same unit rule as on the other screens: the largest of GB, MB and KB whose value is at least
     * 1. Example: 5368709120 gives "5.00GB" and 1048576 gives "1.00MB".
     */
    private String formatSize(long sizeBytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df2 = new DecimalFormat("0");
        String fileSizeString = "";
        int unit = 1024;
        if (sizeBytes / (unit * unit * unit * 1.0) >= 1.0) {
            fileSizeString = df.format(sizeBytes / (unit * unit * unit * 1.0)) + "GB";
        } else if (sizeBytes / (unit * unit * 1.0) >= 1.0) {
            fileSizeString = df.format(sizeBytes / (unit * unit * 1.0)) + "MB";
        } else {
            fileSizeString = df2.format(sizeBytes / (unit * 1.0)) + "KB";
        }
        return fileSizeString;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics session timing and page tracking for this screen. onPause ends both.
        com.umeng.analytics.MobclickAgent.onResume(this);//统计时长
        com.umeng.analytics.MobclickAgent.onPageStart("AppUninstallActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        com.umeng.analytics.MobclickAgent.onPageEnd("AppUninstallActivity");
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        super.onDestroy();
        unregisterReceiver(packageReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean used = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.page_out);
            rootLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    active = false;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    AppUninstallActivity.this.finish();
                }
            });
            used = true;
        } else {
            used = super.onKeyDown(keyCode, event);
        }
        return used;
    }

    /**
     * Grid adapter over the shared app list. getCount returns 0 for a null list, so the empty view
     * appears instead of a crash.
     */
    public class AppListAdapter extends BaseAdapter {
        List<AppInfo> items = null;
        Context context = null;
        private int selectedPos = -1;

        public AppListAdapter(List<AppInfo> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores the selected position and asks the grid to redraw.
         */
        public void setSelectedPosition(int position) {
            selectedPos = position;
            super.notifyDataSetChanged();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder holder = null;
            if (convertView == null) {
                convertView = LinearLayout.inflate(context, R.layout.activity_uninstall_item, null);
                holder = new AppViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.appmanager_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.appmanager_name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.appmanager_size);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }
            AppInfo appInfo = items.get(position);
            holder.iconView.setImageDrawable(appInfo.getIcon());
            holder.nameView.setText(appInfo.getName());
            holder.sizeView.setText(formatSize(appInfo.getSize()));
            return convertView;
        }
    }

    class AppViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
    }
}
