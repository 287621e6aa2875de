/*
 * Shows one page of up to eight apps in an AdapterView. The constructor copies the slice of the
 * full list that belongs to the given page. getView inflates a row layout chosen by the default
 * locale and stores an AppViewHolder in the row's tag. The holder fills the icon, name, size text
 * and state flag from one AppInfo. A recycled row reuses its holder: setApp swaps the AppInfo and
 * redraws the same views.
 */
package com.nortator.tvmgrserver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.views.RoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App列表适配器
 */
public final class AppListAdapter extends BaseAdapter {
	// Index of the page shown; each page holds 8 items
	private int page;	
	private Context context;
    /**
     * Holds only this page's slice, so positions passed to getView run from 0 to at most 7.
     */
    private List<AppInfo> apps; 
    
    public AppListAdapter(Context context, List<AppInfo> appListFull, int page) {
    	this.context = context;
    	this.page = page;
        this.apps = new ArrayList<AppInfo>();
        // Copies indices from page*8 up to but not including page*8+8, stopping early at the end
        // of the full list; for page 2 with 20 apps that is indices 16 to 19, four items, and a
        // page past the end leaves the slice empty.
        int i = page * 8;
        int maxValue = i + 8;
        while((i < appListFull.size()) && i < maxValue) {
        	apps.add(appListFull.get(i));
        	i++;
        }
    }

    /**
     * Picks the largest unit whose quotient is at least 1, using two decimals for GB and MB and
     * none for KB; 3145728 gives 3145728/1048576 = 3.00, so "3.00MB", and 2048 falls to the KB
     * branch as "2KB". Values under 1024 also take the KB branch, so 500 gives "0KB".
     */
    public static String formatSize(final long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df1 = new DecimalFormat("0");
        // The int product 1073741824 still fits in int before it is widened to double.
        final double tb_divider = 1024 * 1024 * 1024;
        final double mb_divider = 1024 * 1024;
        final double kb_divider = 1024;

        if (size / tb_divider >= 1.0) {
            return df.format(size / tb_divider) + "GB";
        } else if (size / mb_divider >= 1.0) {
            return df.format(size / mb_divider) + "MB";
        } else {
            return df1.format(size / kb_divider) + "KB";
        }
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        AppInfo app = apps.get(position);
        
        if (convertView == null) {
        	View v;
        	// The layout is chosen only when a row is first inflated; a recycled convertView keeps
        	// the layout it was created with.
        	if (Locale.getDefault().getLanguage().endsWith("zh")) {
        		v = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
        	} else {
        		v = LayoutInflater.from(context).inflate(R.layout.app_item_en, parent, false);
        	}
            // The holder gets the app before its views are found, so updateViews may only run
            // after the four view fields below are set.
            holder = new AppViewHolder(app);
            holder.icon = (RoundedImageView) v.findViewById(R.id.ivAppIcon);
            holder.nameView = (TextView) v.findViewById(R.id.tvAppName);
            holder.sizeView = (TextView) v.findViewById(R.id.tvAppSize);
            holder.stateView = (TextView) v.findViewById(R.id.tvAppState);
            v.setTag(holder);
            holder.updateViews();
            return v;
        } else {
            // Rebinding goes through setApp, which redraws the holder's existing views with the
            // new item.
            holder = (AppViewHolder) convertView.getTag();
            holder.setApp(app);
            return convertView;
        }
    }
    
    /**
     * Caches a row's views in the row tag so a recycled row skips findViewById, and remembers
     * which AppInfo those views show.
     */
    final class AppViewHolder {
        private AppInfo app;
        RoundedImageView icon;
        TextView nameView;
        TextView sizeView;
        TextView stateView;

        public AppViewHolder(AppInfo app) {
            this.app = app;
        }
        
        public void updateViews() {
            if (app.getIcon() == null) {
           		icon.setImageResource(R.drawable.icon_android);
            } else {
           		icon.setImageDrawable(app.getIcon());
            }
            nameView.setText(app.getPackageName());
            // Shows the value of getInstallTime() formatted by formatSize above.
            sizeView.setText(formatSize(app.getInstallTime()));
            // The state flag appears only when both strings are non-empty and the description,
            // read as an int, is greater than the icon URL read as an int: "5" and "3" show it,
            // "3" and "3" hide it. A non-numeric value makes parseInt throw NumberFormatException.
            if (app.getDescription() == null || app.getDescription().equals("") 
            			|| app.getIconUrl() == null || app.getIconUrl().equals("")) {
            	stateView.setVisibility(View.GONE);
            } else if (Integer.parseInt(app.getDescription()) > Integer.parseInt(app.getIconUrl())) {
            	stateView.setVisibility(View.VISIBLE);
            } else {
            	stateView.setVisibility(View.GONE);
            }
        }
        
        public void setApp(AppInfo app) {
            this.app = app;
            updateViews();
        }
    }
}
