/*
 * Holds the views of one app item in the RecyclerView and wires its events: a click on the item
 * view reports the adapter position to the ItemClickListener, and focus changes on the container
 * go to an ItemFocusListener, which reads the package-visible fields border, name and
 * focusCallback.
 */
package com.nortator.tvmgrserver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.views.AsyncImageView;

public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	AsyncImageView icon;
	TextView name;
	ImageView star1, star2, star3, star4, star5;
	FrameLayout appFrame;
	RelativeLayout container;
	ImageView border;
	private ItemClickListener clickListener;
	ItemFocusCallback focusCallback;

	public AppViewHolder(View view, ItemClickListener clickListener, ItemFocusCallback focusCallback) {
		super(view);
		container = (RelativeLayout) view.findViewById(R.id.rel_main);
		appFrame = (FrameLayout) view.findViewById(R.id.fl_app);
		icon = (AsyncImageView) view.findViewById(R.id.appmanager_icon);
		name = (TextView) view.findViewById(R.id.appmanager_name);
		star1 = (ImageView) view.findViewById(R.id.star1IV);
		star2 = (ImageView) view.findViewById(R.id.star2IV);
		star3 = (ImageView) view.findViewById(R.id.star3IV);
		star4 = (ImageView) view.findViewById(R.id.star4IV);
		star5 = (ImageView) view.findViewById(R.id.star5IV);
		border = (ImageView) view.findViewById(R.id.iv_border);
		this.clickListener = clickListener;
		this.focusCallback = focusCallback;
		view.setOnClickListener(this);
		// Focus is watched on the inner container, the same view the adapter calls requestFocus
		// on, not on the root item view.
		container.setOnFocusChangeListener(new ItemFocusListener(this));
	}

	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			// getAdapterPosition is read at click time, so it follows list changes made after
			// binding.
			clickListener.onItemClick(getAdapterPosition());
		}
	}
}
