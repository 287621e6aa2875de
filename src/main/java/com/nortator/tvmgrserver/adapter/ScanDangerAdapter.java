/*
 * Lists packages flagged by a scan, one RecyclerView row each, with a caption built from the app
 * label and two buttons, uninstall and jump. Each bind attaches fresh key and click listeners that
 * capture the row's position and PackageInfo. The key listeners move focus between the two buttons
 * and between rows by calling setSelectedPosition, which rebinds the target row so its uninstall
 * button requests focus. Clicks, and a down press on the last row, go to the
 * OnDangerActionListener.
 */
package com.nortator.tvmgrserver.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.Logger;
import com.nortator.tvmgrserver.views.AdapterMetroView;

import java.util.List;

public final class ScanDangerAdapter extends RecyclerView.Adapter {
    private Context context;
    private boolean enabled;
    private LayoutInflater inflater;
    /**
     * Package-private, as packages is, because the button listeners read them directly.
     */
    OnDangerActionListener listener;
    List<PackageInfo> packages;
    private int selectedPosition = -1;

    /**
     * Both buttons call onItemClick with the clicked view, so the view tells which button was
     * pressed; onLastItemDown fires on a down press on the last row.
     */
    public interface OnDangerActionListener {
        void onItemClick(View view, PackageInfo packageInfo);

        void onLastItemDown();
    }

    /**
     * Only looks up the views; listeners are attached at each bind instead, because they capture
     * the bound position.
     */
    public static final class ScanDangerViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView nameView;
        AdapterMetroView jumpButton;
        AdapterMetroView uninstallButton;

        public ScanDangerViewHolder(View root) {
            super(root);
            this.container = (RelativeLayout) root.findViewById(R.id.rel_item_main);
            this.nameView = (TextView) root.findViewById(R.id.tv_name);
            this.uninstallButton = (AdapterMetroView) root.findViewById(R.id.amv_uninstall);
            this.jumpButton = (AdapterMetroView) root.findViewById(R.id.amv_jump);
        }
    }

    public ScanDangerAdapter(Context context, List<PackageInfo> list) {
        this.context = context;
        this.packages = list;
        this.enabled = false;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * After storing the position, this passes it to notifyItemChanged so that row binds again and its
     * uninstall button can take focus.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyItemChanged(this.selectedPosition);
    }

    public final void setListener(OnDangerActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list without notifying the adapter, so the rows change only after a later
     * notify call.
     */
    public final void setPackages(List<PackageInfo> list) {
        this.packages = list;
    }

    @Override
    public final int getItemCount() {
        return this.packages == null ? 0 : this.packages.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        final ScanDangerViewHolder viewHolder = (ScanDangerViewHolder) holder;
        final int position = index;
        PackageInfo info = this.packages.get(position);
        viewHolder.container.setTag(position);
        // The label comes from the package's ApplicationInfo through the PackageManager, and the
        // caption puts it in quotes before a fixed suffix.
        String name = info.applicationInfo.loadLabel(this.context.getPackageManager()).toString();
        Logger.eLog("kkk", "name = " + name);
        viewHolder.nameView.setText("\"" + name + "\"" + "存在安全风险");
        // selectedPosition starts at -1, so no row takes focus this way until a key listener or a
        // caller sets one.
        if (position == this.selectedPosition) {
            viewHolder.uninstallButton.requestFocus();
        }
        // New listeners are made on every bind so the captured position matches the current bind;
        // a holder reused for another row gets replacements.
        viewHolder.uninstallButton.setOnKeyListener(new ScanDangerUninstallKeyListener(this, viewHolder, position));
        viewHolder.jumpButton.setOnKeyListener(new ScanDangerJumpKeyListener(this, viewHolder, position));
        viewHolder.uninstallButton.setOnClickListener(new ScanDangerUninstallClickListener(this, info));
        viewHolder.jumpButton.setOnClickListener(new ScanDangerJumpClickListener(this, info));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_ad_scan_danger, parent, false);
        return new ScanDangerViewHolder(view);
    }
}
