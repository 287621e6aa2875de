package com.nortator.tvmgrserver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.entity.HejiApp;
import com.nortator.tvmgrserver.utils.Tools;

import java.util.List;

/**
 * 旧版装机必备recycler适配器
 *
 */
public final class ZJBBItemAdapter extends RecyclerView.Adapter {

	private List<HejiApp> apps;
	private LayoutInflater inflater;
	private OnRecyclerViewItemClickListener clickListener;
	private OnRecyclerViewScrollListener scrollListener;
	/**
	 * The row that takes focus when it is bound; -1 = none.
	 */
	private int scrollPosition = -1;

	public ZJBBItemAdapter(Context context, List<HejiApp> apps) {
		this.apps = apps;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return apps == null ? 0 : apps.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View itemView = inflater.inflate(R.layout.jczt_recyclerview_item, parent, false);
		// The callbacks read the listeners when an event happens, so listeners set after the
		// holders exist still work.
		return new AppViewHolder(itemView, new ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if (clickListener != null) {
					clickListener.onAppClick(itemView, position);
				}
			}
		}, new ItemFocusCallback() {
			@Override
			public void onItemFocused(int position) {
				if (scrollListener != null) {
					scrollListener.onPositionChanged(itemView, position);
				}
			}
		});
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AppViewHolder appViewHolder = (AppViewHolder) holder;
		HejiApp app = apps.get(position);
		// Focus is requested on every bind of this row until scrollPosition changes, not just on
		// the first bind.
		if (position == scrollPosition) {
			appViewHolder.container.requestFocus();
		}
		appViewHolder.icon.setUrl(app.getIconUrl(), R.drawable.ic_launcher);
		appViewHolder.name.setText(app.getName());
		Tools.initScore(app.getScore(), R.drawable.ratingbar_white, R.drawable.ratingbar_half,
				R.drawable.ratingbar_yellow, appViewHolder.star1, appViewHolder.star2, appViewHolder.star3,
				appViewHolder.star4, appViewHolder.star5);
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setOnScrollListener(OnRecyclerViewScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Focuses the given row, rebinding it if it is already shown.
	 */
	public void setScrollPosition(int position) {
		this.scrollPosition = position;
		notifyItemChanged(position);
	}
}
