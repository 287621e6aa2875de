/*
 * Supplies RecyclerView items for a list of apps, inflating one layout per item into an
 * AppViewHolder that carries the click listener and focus callback held by the adapter. Binding
 * fills the icon, name and score, and also moves focus: once to the first item, and to whichever
 * position setFocusedPosition last chose, which re-binds that item through notifyItemChanged.
 */
package com.nortator.tvmgrserver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.entity.BestApp;
import com.nortator.tvmgrserver.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩专题recycler适配器
 * 
 *
 */
public final class AppRecyclerAdapter extends RecyclerView.Adapter {

	private List<BestApp> apps = new ArrayList<BestApp>();
	private Context context;
	private ItemClickListener itemClickListener;
	private ItemFocusCallback focusCallback;
	private LayoutInflater inflater;
	/**
	 * -1 means no position is chosen, so no bound item matches it.
	 */
	private int focusedPosition = -1;
	/**
	 * Cleared after the first bind of position 0, so later re-binds of the first item do not pull
	 * focus back to it.
	 */
	private boolean initialFocus = true;

	public AppRecyclerAdapter(Context context, List<BestApp> apps) {
		this.context = context;
		// The caller's list is kept by reference, not copied.
		this.apps = apps;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return this.apps == null ? 0 : this.apps.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = inflater.inflate(R.layout.jczt_recyclerview_item, parent, false);
		// Listeners are captured when a holder is created, so setOnItemClickListener and
		// setOnItemFocusCallback must be called before items are created; holders made earlier
		// keep the values they got, possibly null.
		AppViewHolder appViewHolder = new AppViewHolder(itemView, itemClickListener, focusCallback);
		return appViewHolder;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AppViewHolder appViewHolder = (AppViewHolder) holder;
		BestApp appInfo = apps.get(position);
		if (position == 0 && initialFocus) {
			appViewHolder.container.requestFocus();
			initialFocus = false;
		}
		if (position == focusedPosition) {
			appViewHolder.container.requestFocus();
		}
		// A null or empty URL shows the launcher icon directly instead of starting a load.
		if (TextUtils.isEmpty(appInfo.getIconUrl())) {
			appViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
		} else {
			appViewHolder.icon.setUrl(appInfo.getIconUrl(), R.drawable.ic_launcher);
		}

		appViewHolder.name.setText(appInfo.getName());
		Tools.initScore(appInfo.getScore(), R.drawable.ratingbar_white, R.drawable.ratingbar_half,
				R.drawable.ratingbar_yellow, appViewHolder.star1, appViewHolder.star2, appViewHolder.star3,
				appViewHolder.star4, appViewHolder.star5);

	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnItemFocusCallback(ItemFocusCallback focusCallback) {
		this.focusCallback = focusCallback;
	}

	/**
	 * notifyItemChanged re-binds this position, and onBindViewHolder then requests focus for it
	 * because it now equals focusedPosition.
	 */
	public void setFocusedPosition(int position) {
		this.focusedPosition = position;
		notifyItemChanged(this.focusedPosition);
	}
}
