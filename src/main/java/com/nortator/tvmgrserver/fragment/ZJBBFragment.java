/*
 * Shows a fetched list of apps as a single horizontal row in a RecyclerView. onResume runs
 * loadData, which empties the lists and either queues the Volley list request or, when offline,
 * shows the no-data layout. The success listener parses each app and then, through finally, calls
 * populateRecycler. That method caps the list at limit, puts uninstalled apps before installed
 * ones and sets a new ZJBBItemAdapter on sortedApps. The adapter reports clicks and scroll
 * positions back through the two listener interfaces, and the saved position is handed to each new
 * adapter.
 */
package com.nortator.tvmgrserver.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.adapter.OnRecyclerViewItemClickListener;
import com.nortator.tvmgrserver.adapter.OnRecyclerViewScrollListener;
import com.nortator.tvmgrserver.adapter.ZJBBItemAdapter;
import com.nortator.tvmgrserver.entity.AppDetail;
import com.nortator.tvmgrserver.entity.HejiApp;
import com.nortator.tvmgrserver.ui.AppDetailActivity;
import com.nortator.tvmgrserver.utils.FormatUtils;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.NetworkUtil;
import com.nortator.tvmgrserver.utils.PackageUtil;
import com.nortator.tvmgrserver.utils.VolleyUtil;
import com.nortator.tvmgrserver.views.ZJBBDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * onAppClick and onPositionChanged are the adapter callbacks wired up in populateRecycler.
 */
public class ZJBBFragment extends Fragment implements
		OnRecyclerViewItemClickListener,
		OnRecyclerViewScrollListener {
	
	/**
	 * Used as the log tag and as the analytics page name in onResume and onPause.
	 */
	final String tag = ZJBBFragment.class.getSimpleName();
	ZJBBDialog dialog;
	private RequestQueue requestQueue;

	List<HejiApp> apps;
	private List<HejiApp> uninstalledApps;
	private List<HejiApp> installedApps;
	private List<HejiApp> sortedApps;
	AppDetail currentDetail = null;
	private RecyclerView recyclerView = null;
	private ZJBBItemAdapter appAdapter = null;
	private RelativeLayout noDataLayout = null;
	private LinearLayout loadingLayout = null;

	/**
	 * Survives reloads in onResume, but onDestroyView resets it to 0.
	 */
	private int scrollPosition = 0;

	private final int msgLoadData = 100;
	private final int msgRefresh = 101;

	private boolean viewCreated = false;
	/**
	 * populateRecycler keeps at most this many apps.
	 */
	private int limit = 20;

	/**
	 * msgLoadData reruns loadData on the main thread; msgRefresh is accepted but does nothing.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgLoadData:
				loadData();
				break;
			case msgRefresh:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		LogUtil.d(tag, "----onCreateView----");
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_zjbb, null);
		viewCreated = true;
		recyclerView = (RecyclerView) view
				.findViewById(R.id.id_recyclerview_horizontal);
		noDataLayout = (RelativeLayout) view.findViewById(R.id.rel_no_data);
		loadingLayout = (LinearLayout) view.findViewById(R.id.lin_loading);

		recyclerView.setHasFixedSize(true);
		// A span count of 1 with horizontal orientation gives one scrolling row.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		requestQueue = VolleyUtil.getRequestQueue(getActivity());
		return view;
	}

	private void loadData() {
		clearLists();
		// A network type of -1 hides the loading indicator and the list and shows the no-data
		// layout without sending a request.
		if (NetworkUtil.getNetworkType(getActivity()) != -1) {
			if (viewCreated) {
				requestApps();
			}
		} else {
			if (viewCreated) {
				loadingLayout.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void requestApps() {
		loadingLayout.setVisibility(View.VISIBLE);
		// A new list per request; the response listener appends to whatever apps refers to when it
		// runs.
		apps = new ArrayList<HejiApp>();
		String url = "http://store.example/api/interface?mod=heji&slug=partner&page=1&limit=20&channel=PARTNER_API";
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// If "apps" is missing, finally still calls populateRecycler, which
							// shows the no-data layout; a bad element stops the loop and keeps the
							// entries parsed before it.
							JSONArray appsArray = response.getJSONArray("apps");
							for (int i = 0; i < appsArray.length(); i++) {
								JSONObject app = appsArray.getJSONObject(i);
								HejiApp heji_app = new HejiApp();
								heji_app.setAppName(app
										.optString("appName"));
								heji_app.setPackageName(app.optString("packageName"));
								heji_app.setVersion(app.optString("currentVersion"));
								heji_app.setDescription(app.optString("appDesc"));
								heji_app.setDetailUrl(app.optString("detailUrl"));
								apps.add(heji_app);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						} finally {
							populateRecycler();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The fragment may be detached by the time the error arrives; in that case
						// no toast is shown.
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(
								getActivity(),
										R.string.network_anomaly_show,
										Toast.LENGTH_LONG).show();
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	// 获取应用详细jsonObject的方法
	private void requestDetail(String url) {
		currentDetail = new AppDetail();
		JsonObjectRequest detailObjectRequest = new JsonObjectRequest(
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// A missing key skips the setters after it; with version "2.1", the
							// size info reads as the formatted size followed by " | v2.1".
							JSONObject obj = response
									.getJSONObject("data");
							String appname = obj.getString("name");
							String apiimgurl = obj.getString("icon");
							String size = obj.getString("size");
							String version = obj
									.getString("version_name");
							String desp = obj.getString("desp");
							currentDetail.setName(appname);
							currentDetail.setIconUrl(apiimgurl);
							currentDetail
							.setSizeInfo(FormatUtils.formatSize(Long.valueOf(Long.parseLong(size)))
									+ " | v" + version);
							currentDetail.setDescription(desp);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		requestQueue.add(detailObjectRequest);
	}

	/**
	 * 根据数据填充RecyclerView的方法,对数据进行排序,已安装的在后面
	 */
	final void populateRecycler() {
		// The response is asynchronous, so nothing is built unless the fragment still has its
		// activity and view.
		if (apps != null && getActivity() != null && getView() != null) {
			if (apps.size() > limit) {
				// With 25 apps received, only entries 0 to 19 remain.
				apps = apps.subList(0, limit);
			}
			uninstalledApps = new ArrayList<HejiApp>();
			installedApps = new ArrayList<HejiApp>();
			// One installed check per app; server order is kept within each group.
			for (int i = 0; i < apps.size(); i++) {
				if (PackageUtil.isInstalled(getActivity(), apps
						.get(i).getPackageName())) {
					installedApps.add(apps.get(i));
				} else {
					uninstalledApps.add(apps.get(i));
				}
			}
			sortedApps = new ArrayList<HejiApp>();
			sortedApps.addAll(uninstalledApps);
			sortedApps.addAll(installedApps);

			// A new adapter is created on each load; this fragment receives its click and scroll
			// callbacks.
			appAdapter = new ZJBBItemAdapter(getActivity(), sortedApps);
			appAdapter
			.setOnItemClickListener((OnRecyclerViewItemClickListener) this);
			appAdapter
			.setOnScrollListener((OnRecyclerViewScrollListener) this);
			recyclerView.setAdapter(appAdapter);
			// The adapter is given back the position last reported through onPositionChanged. It
			// is 0 after a new start or after onDestroyView.
			appAdapter.setScrollPosition(scrollPosition);
			// The scroll callbacks add nothing beyond the default behaviour.
			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView,
						int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				}
			});

			loadingLayout.setVisibility(View.GONE);
			// Either the list or the no-data layout is shown, never both.
			if (apps.size()==0) {
				recyclerView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}else {
				recyclerView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.d(tag, "----setUserVisibleHint----"+isVisibleToUser);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reset so that a recreated view starts at the first item.
		scrollPosition = 0;
		clearLists();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d(tag, "----onPause----");
		MobclickAgent.onPageEnd(tag);
	}

	// 加载数据
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d(tag, "----onResume----");
		MobclickAgent.onPageStart(tag);
		// Reloads on every resume, so installed states are checked again.
		loadData();
	}

	@Override
	public void onPositionChanged(View view, int scrollPosition) {
		this.scrollPosition = scrollPosition;
	}

	@Override
	public void onAppClick(View view, int position) {
		// position indexes sortedApps directly, which is the order the adapter shows; out-of-range
		// clicks are ignored.
		if (sortedApps != null && sortedApps.size() > position) {
			HejiApp app = sortedApps.get(position);
			if (NetworkUtil.getNetworkType(getActivity()) != -1) {
				MobclickAgent.onEvent(getActivity(), "ZJBB_Into_AppDetail");
				Intent intent = new Intent(getActivity(), AppDetailActivity.class);
				intent.putExtra("appurl", app.getDetailUrl());
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), R.string.network_failure,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 显示应用详情对话框
	@SuppressWarnings("static-access")
	private void showDetailDialog(final int position,
			AppDetail appDetail) {
		// 关闭前一个dialog
		if (dialog != null && dialog.isShowing()) {
			// Dismisses the previous dialog so only the newest one is shown.
			dialog.dismiss();
		}
		dialog = new ZJBBDialog(getActivity(), position, appDetail,
				new ZJBBDialog.OnHejiInstallListener() {

			@Override
			public void initView(final Dialog dialog) {
				dialog.findViewById(R.id.dialog_del_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}

			@Override
			public void onHejiInstall(Context context,
					Dialog deleteDialog, int position, int buttoncode) {
				// A negative position marks nothing; otherwise the entry at that index in apps is
				// flagged as installed and only that item is rebound.
				if (position >= 0) {
					// 安装成功修改本地状态
					apps.get(position).setInstalled(true);
					appAdapter.notifyItemChanged(position);
				}

			}
		});

		dialog.show();
	}

	/**
	 * Clears the lists in place, then notifyDataSetChanged makes the current adapter rebind.
	 */
	private void clearLists() {
		if (apps != null) {
			apps.clear();
		}
		if (uninstalledApps != null) {
			uninstalledApps.clear();
		}
		if (installedApps != null) {
			installedApps.clear();
		}
		if (sortedApps != null) {
			sortedApps.clear();
		}
		if (appAdapter != null) {
			appAdapter.notifyDataSetChanged();
		}
	}
}
