/*
 * Holds the views of one file row, which offers two actions, open and delete. openSelected records
 * which action is chosen. FileViewHolderKeyListener changes it with the left and right keys, and
 * FileViewHolderFocusListener highlights the matching indicator. A click reports the row's adapter
 * position together with openSelected to the SelectionListener.
 */
package com.nortator.tvmgrserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.views.AsyncImageView;

public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    RelativeLayout container;
    AsyncImageView icon;
    TextView nameView;
    TextView detailView;
    TextView openButton;
    TextView deleteButton;
    ImageView openFocus;
    ImageView deleteFocus;
    SelectionListener listener;
    /**
     * Starts on open. Binding does not reset it, so a recycled holder keeps its last choice.
     */
    boolean openSelected = true;

    public FileViewHolder(View view, SelectionListener listener) {
        super(view);
        this.listener = listener;
        this.container = (RelativeLayout) view.findViewById(R.id.rel_item_main);
        this.icon = (AsyncImageView) view.findViewById(R.id.iv_icon);
        this.nameView = (TextView) view.findViewById(R.id.tv_name);
        this.detailView = (TextView) view.findViewById(R.id.tv_other);
        this.openButton = (TextView) view.findViewById(R.id.open);
        this.deleteButton = (TextView) view.findViewById(R.id.delete);
        this.openFocus = (ImageView) view.findViewById(R.id.iv_open_focus);
        this.deleteFocus = (ImageView) view.findViewById(R.id.iv_delete_focus);
        // Clicks come from the root view, while focus and keys are watched on the container.
        view.setOnClickListener(this);
        this.container.setOnFocusChangeListener(new FileViewHolderFocusListener(this));
        this.container.setOnKeyListener(new FileViewHolderKeyListener(this));
    }

    @Override
    public final void onClick(View view) {
        if (this.listener != null) {
            this.listener.onSelectionChanged(this.getAdapterPosition(), this.openSelected);
        }
    }
}
