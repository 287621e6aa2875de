package com.nortator.tvmgrserver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.entity.RelatedAppInfo;
import com.nortator.tvmgrserver.views.AsyncImageView;

import java.util.List;

/**
 * 旧版应用详情的相关应用adapter
 *
 */

public final class RelatedAppAdapter extends BaseAdapter {
	private List<RelatedAppInfo> apps;
	private LayoutInflater inflater;

	public RelatedAppAdapter(Context context, List<RelatedAppInfo> apps) {
		this.apps = apps;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return apps == null ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must be below getCount.
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		RelatedAppInfo app = apps.get(position);
		if (view == null) {
			// Inflated without a parent, so the row root's layout parameters are not applied.
			view = inflater.inflate(R.layout.app_listview_item, null);
			holder = new ViewHolder();
			holder.icon = (AsyncImageView) view.findViewById(R.id.iv_appicon);
			holder.name = (TextView) view.findViewById(R.id.tv_appname);
			view.setTag(holder);
		} else {
			// A recycled row reuses its holder; icon and name are always set again, so no stale
			// data shows.
			holder = (ViewHolder) view.getTag();
		}
		holder.icon.setUrl(app.getIcon(), R.drawable.ic_launcher);
		holder.name.setText(app.getName());
		return view;
	}

	final class ViewHolder {
		AsyncImageView icon;
		TextView name;
	}
}
