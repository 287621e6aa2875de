/*
 * Binds a list of AppInfo items to uninstall rows in a RecyclerView and controls which row takes
 * focus. onCreateViewHolder hands the current click and focus listeners to each new
 * AppUninstallViewHolder. onBindViewHolder fills the icon, name, size and state flag, then
 * requests focus on row 0 at its first bind or on the row that matches selectedPosition.
 * setSelectedPosition rebinds one row so that its container asks for focus.
 */
package com.nortator.tvmgrserver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;
import com.nortator.tvmgrserver.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public final class AppUninstallAdapter extends RecyclerView.Adapter {
    private List<AppInfo> apps = new ArrayList<AppInfo>();
    private ItemClickListener clickListener;
    private ItemFocusCallback focusListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 matches no row until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    /**
     * Cleared after row 0 first takes focus, so later rebinds of row 0, such as scrolling back to
     * the top, do not pull focus back.
     */
    private boolean firstFocus = true;

    public AppUninstallAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        // Keeps the caller's list by reference; a null list gives a count of zero.
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return this.apps == null ? 0 : this.apps.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        AppUninstallViewHolder holder = (AppUninstallViewHolder) viewHolder;
        int position = index;
        AppInfo app = this.apps.get(position);
        
        if (app.getIcon() == null) {
        	holder.icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_launcher));
        } else {
            holder.icon.setImageDrawable(app.getIcon());
        }
        
        holder.nameView.setText(app.getPackageName());
        holder.sizeView.setText(CommonUtil.formatSize(app.getInstallTime()));
        if (position == 0 && this.firstFocus) {
            holder.container.requestFocus();
            this.firstFocus = false;
        }
        if (position == this.selectedPosition) {
            holder.container.requestFocus();
        }
        
        // Visible only when both strings are non-empty and the description parses to a larger int
        // than the icon URL; a non-numeric string makes parseInt throw.
        if (app.getDescription() == null || app.getDescription().equals("") 
        			|| app.getIconUrl() == null || app.getIconUrl().equals("")) {
        	holder.stateView.setVisibility(View.GONE);
        } else if (Integer.parseInt(app.getDescription()) > Integer.parseInt(app.getIconUrl())) {
        	holder.stateView.setVisibility(View.VISIBLE);
        } else {
        	holder.stateView.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.uninstall_recyclerview_item, parent, false);
        // The listeners are read when a holder is created, so setClickListener and
        // setFocusListener must run before rows are created. Holders made earlier keep the old
        // values.
        return new AppUninstallViewHolder(view, this.clickListener, this.focusListener);
    }

    public final void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public final void setFocusListener(ItemFocusCallback listener) {
        this.focusListener = listener;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds that row so it requests focus.
        this.notifyItemChanged(this.selectedPosition);
    }
}
