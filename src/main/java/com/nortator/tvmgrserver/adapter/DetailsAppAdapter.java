/*
 * Lists the apps of a details entry, showing each app's icon and name; rows are recycled through a
 * ViewHolder stored in the view's tag.
 */
package com.nortator.tvmgrserver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.entity.DetailsInfo;
import com.nortator.tvmgrserver.views.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用详情adapter
 *
 */

public final class DetailsAppAdapter extends BaseAdapter {
	private List<DetailsInfo.AppsEntity> apps = new ArrayList<DetailsInfo.AppsEntity>();
	private Context context;
	private LayoutInflater inflater;

	public DetailsAppAdapter(Context context, List<DetailsInfo.AppsEntity> apps) {
		this.context = context;
		// The given list replaces the empty default; if it is null, getCount returns 0 and no rows
		// are requested.
		this.apps = apps;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return apps == null ? 0 : apps.size();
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
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;
		DetailsInfo.AppsEntity app = apps.get(position);
		if (view == null) {
			// Inflated with a null parent, so the layout parameters of the XML root are not
			// applied and the row gets the list's defaults.
			view = inflater.inflate(R.layout.app_listview_item, null);
			holder = new ViewHolder();
			holder.icon = (AsyncImageView) view.findViewById(R.id.iv_appicon);
			holder.name = (TextView) view.findViewById(R.id.tv_appname);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both fields are reset on each call because a recycled row still holds the previous app.
		holder.icon.setUrl(app.getIconUrl(), R.drawable.ic_launcher);
		holder.name.setText(app.getName());
		return view;
	}

	/**
	 * 优化listview
	 *
	 */
	final class ViewHolder {
		AsyncImageView icon;
		TextView name;

	}
}
