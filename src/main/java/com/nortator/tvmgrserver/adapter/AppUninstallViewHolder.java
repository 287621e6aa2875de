/*
 * Finds the views of one uninstall row and wires its input. A click anywhere on the root view goes
 * to the ItemClickListener, and focus changes on the container go to an AppUninstallFocusListener
 * that reads this holder's fields. Both report the row by getAdapterPosition(), so they follow the
 * row's current place in the adapter rather than its position at bind time.
 */
package com.nortator.tvmgrserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.views.RoundedImageView;

/**
 * Holds the views of one uninstall row. It reports clicks and focus by the position returned from
 * getAdapterPosition().
 */
public final class AppUninstallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ItemClickListener clickListener;
    RelativeLayout container;
    FrameLayout iconFrame;
    RoundedImageView icon;
    TextView nameView;
    TextView sizeView;
    TextView stateView;
    ImageView borderView;
    /**
     * Package-private so AppUninstallFocusListener can call it; it may be null, which that
     * listener checks.
     */
    ItemFocusCallback focusListener;

    public AppUninstallViewHolder(View view, ItemClickListener clickListener, ItemFocusCallback focusListener) {
        super(view);
        this.container = (RelativeLayout) view.findViewById(R.id.rel_main);
        this.iconFrame = (FrameLayout) view.findViewById(R.id.fl_app);
        this.icon = (RoundedImageView) view.findViewById(R.id.appmanager_icon);
        this.nameView = (TextView) view.findViewById(R.id.appmanager_name);
        this.sizeView = (TextView) view.findViewById(R.id.appmanager_size);
        this.stateView = (TextView) view.findViewById(R.id.appmanager_state);
        this.borderView = (ImageView) view.findViewById(R.id.iv_border);
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        view.setOnClickListener(this);
        // The focus listener gets this holder rather than single views, so it reaches the border,
        // the name and the callback fields directly.
        this.container.setOnFocusChangeListener(new AppUninstallFocusListener(this));
    }

    @Override
    public final void onClick(View view) {
        if (this.clickListener != null) {
            this.clickListener.onItemClick(this.getAdapterPosition());
        }
    }
}
