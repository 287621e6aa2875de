/*
 * Backs a grid that shows one page of at most four apps: the constructor copies that page's slice
 * out of the full list, and getView fills a recycled or newly inflated cell with the app's icon,
 * name and score. Each cell keeps its child views in a ViewHolder stored as the view's tag, so a
 * recycled cell skips the findViewById lookups.
 */
package com.nortator.tvmgrserver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.entity.BestApp;
import com.nortator.tvmgrserver.utils.Tools;
import com.nortator.tvmgrserver.views.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩专题gridview适配器
 *
 */

public final class AppGridAdapter extends BaseAdapter {
	private Context context;
	private List<BestApp> items;
	private int page;

	public AppGridAdapter(Context context, List<? extends BestApp> apps, int page) {
		this.context = context;
		this.page = page;
		this.items = new ArrayList<BestApp>();
		// Page p covers indexes 4p to 4p+3; for page 2 of a 10-app list the loop copies indexes 8
		// and 9 only, and a page that starts past the end leaves the adapter empty.
		int start = 4 * page;
		int end = 4 * (page + 1);
		for (int i = start; i < apps.size() && i < end; i++) {
			items.add(apps.get(i));
 		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertview, ViewGroup parent) { 
		BestApp appInfo = items.get(position);
		ViewHolder viewHolder = null;
		// A null convertview means no recycled cell is available, so the layout is inflated
		// against the parent without attaching and its views are cached in the tag; otherwise the
		// holder stored there earlier is reused.
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(R.layout.jczt_gridview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (AsyncImageView) convertview.findViewById(R.id.iv_appicon);
			viewHolder.name = (TextView) convertview.findViewById(R.id.tv_appname);
			viewHolder.star1 = (ImageView) convertview.findViewById(R.id.star1IV);
			viewHolder.star2 = (ImageView) convertview.findViewById(R.id.star2IV);
			viewHolder.star3 = (ImageView) convertview.findViewById(R.id.star3IV);
			viewHolder.star4 = (ImageView) convertview.findViewById(R.id.star4IV);
			viewHolder.star5 = (ImageView) convertview.findViewById(R.id.star5IV);
			convertview.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertview.getTag();
		}
 
		// Every field is set on every call because a recycled cell still shows the previous app's
		// data.
		viewHolder.icon.setUrl(appInfo.getIconUrl(), R.drawable.ic_launcher);
		viewHolder.name.setText(appInfo.getName());
		// The score goes to Tools.initScore along with three star drawables and this cell's five
		// star views.
		Tools.initScore(appInfo.getScore(), R.drawable.ratingbar_white, R.drawable.ratingbar_half,
				R.drawable.ratingbar_yellow, viewHolder.star1, viewHolder.star2, viewHolder.star3, viewHolder.star4,
				viewHolder.star5);
 		return convertview;
		
	}
	final class ViewHolder {
		AsyncImageView icon;
		TextView name;
		ImageView star1, star2, star3, star4, star5;
	}

}
