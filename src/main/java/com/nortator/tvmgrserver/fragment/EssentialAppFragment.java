/*
 * Fetches a list of apps as JSON and shows it as a paged grid, four per page, in a ViewPager with
 * a dot indicator. Each onResume runs loadData, which empties the lists and, when a network is
 * present, queues a Volley request. The success listener fills apps and then, through finally,
 * calls populateGrids even if parsing stops partway. populateGrids caps the list, puts installed
 * packages after uninstalled ones, and builds one grid per page from that sortedApps order. A
 * click maps the page and position back into sortedApps and opens AppDetailActivity with that
 * app's detail URL.
 */
package com.nortator.tvmgrserver.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.adapter.AppGridAdapter;
import com.nortator.tvmgrserver.adapter.DepthPageTransformer;
import com.nortator.tvmgrserver.adapter.DotIndicator;
import com.nortator.tvmgrserver.adapter.GridPagerAdapter;
import com.nortator.tvmgrserver.entity.AppDetail;
import com.nortator.tvmgrserver.entity.HejiApp;
import com.nortator.tvmgrserver.ui.AppDetailActivity;
import com.nortator.tvmgrserver.utils.FormatUtils;
import com.nortator.tvmgrserver.utils.LogUtil;
import com.nortator.tvmgrserver.utils.NetworkUtil;
import com.nortator.tvmgrserver.utils.PackageUtil;
import com.nortator.tvmgrserver.utils.VolleyUtil;
import com.nortator.tvmgrserver.views.CustomGridView;
import com.nortator.tvmgrserver.views.MyViewPager;
import com.nortator.tvmgrserver.views.ZJBBDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the key, click and selection listener of every page grid it creates; of
 * these, only onItemClick does any work.
 */
public class EssentialAppFragment extends Fragment implements View.OnKeyListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Used as the log tag and as the analytics page name in onResume and onPause.
	 */
	private final String tag = EssentialAppFragment.class.getSimpleName();
	/** 设置请求应用的最大数量 **/
	private int maxApps = 20;

	ZJBBDialog dialog;
	/**
	 * Filled by the list response in server order; populateGrids may replace it with a subList of
	 * its first maxApps entries.
	 */
	List<HejiApp> apps;
	/**
	 * Uninstalled apps first, then installed ones; page grids and onItemClick both index into this
	 * list.
	 */
	private List<HejiApp> sortedApps;
	private List<HejiApp> uninstalledApps;
	private List<HejiApp> installedApps;
	private LinearLayout pointContainer = null;
	MyViewPager viewPager;
	private RelativeLayout noDataLayout = null;
	private LinearLayout loadingLayout = null;
	private RelativeLayout dataLayout = null;

	private RequestQueue requestQueue;
	/**
	 * requestDetail replaces this before each detail request; the response listener fills
	 * whichever object the field holds when the response arrives.
	 */
	AppDetail currentDetail = null;
	private int pageCount = 0;
	/** 当前页的索引 **/
	int currentPage = 0;
	/**
	 * Holds one grid per page, keyed 0..pageCount-1 and handed to GridPagerAdapter; the keys stay
	 * contiguous because clearLists empties the array before populateGrids puts pages in order.
	 */
	private SparseArray<GridView> pageViews = new SparseArray<GridView>();
	private GridPagerAdapter pagerAdapter;

	/**
	 * A float, so the page-count division in populateGrids keeps its fraction for Math.ceil.
	 */
	private static final float gridColumnCount = 4F;

	private final int msgLoadData = 200;
	private final int msgRefresh = 201;

	GridView currentGrid = null; // viewPager当前所在页的GridView对象给了这个对象
	DotIndicator pointAdapter;

	/**
	 * Set once the layout is inflated; loadData touches views only when this is true.
	 */
	private boolean viewCreated = false;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(tag, "onCreateView");
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_essential_app, null);
		viewCreated = true;
		viewPager = (MyViewPager) view
				.findViewById(R.id.viewpager_essential_app);

		// For languages ending in "en", the pager wraps its content, is shifted right by dp_30 and
		// is centred horizontally; other locales keep the XML layout.
		if (Locale.getDefault().getLanguage().endsWith("en")) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = getResources().getDimensionPixelSize(
					R.dimen.dp_30);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			viewPager.setLayoutParams(layoutParams);
		}

		pointContainer = (LinearLayout) view
				.findViewById(R.id.lin_point_essential_app);

		noDataLayout = (RelativeLayout) view.findViewById(R.id.rel_no_data);
		dataLayout = (RelativeLayout) view.findViewById(R.id.rel_data);
		loadingLayout = (LinearLayout) view.findViewById(R.id.lin_loading);

		requestQueue = VolleyUtil.getRequestQueue(getActivity());
		return view;

	}

	/**
	 * onResume中调用只加载数据的方法
	 */
	private void loadData() {
		// Lists are emptied first so a rebuilt pager never keeps grids from the previous load.
		clearLists();
		// A network type of -1 takes the offline path: the data area is hidden, the no-data layout
		// is shown and no request is sent.
		if (NetworkUtil.getNetworkType(getActivity()) != -1) {
			if (viewCreated) {
				dataLayout.setVisibility(View.VISIBLE);
				requestApps();
			}
		} else {
			if (viewCreated) {
				dataLayout.setVisibility(View.GONE);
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
							// If "apps" is missing, a JSONException is thrown and finally still
							// calls populateGrids, which shows the no-data layout for the empty
							// list; a bad element stops the loop and keeps the entries parsed
							// before it.
							JSONArray appsArray = response.getJSONArray("apps");
							for (int i = 0; i < appsArray.length(); i++) {
								JSONObject app = appsArray.getJSONObject(i);
								HejiApp heji_app = new HejiApp();
								heji_app.setAppName(app.optString("appName"));
								heji_app.setPackageName(app.optString("packageName"));
								heji_app.setVersion(app.optString("currentVersion"));
								heji_app.setDescription(app.optString("appDesc"));
								heji_app.setDetailUrl(app.optString("detailUrl"));
								apps.add(heji_app);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						} finally {
							populateGrids();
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
							// A missing key skips the setters after it, leaving currentDetail
							// partly filled; size is parsed to a long and formatted, so version
							// "2.1" yields the formatted size followed by " | v2.1".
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
									.setSizeInfo(FormatUtils.formatSize(Long.valueOf(Long
											.parseLong(size)))
											+ " | v"
											+ version);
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
	 * 根据数据填充GridView的方法,对数据进行排序,已安装的在后面
	 */
	final void populateGrids() {
		// The response arrives asynchronously, so nothing is built unless the fragment still has
		// its activity and view.
		if (apps != null && getActivity() != null && getView() != null) {

			if (apps.size() > maxApps) {
				// With 25 apps received, only entries 0 to 19 remain.
				apps = apps.subList(0, maxApps);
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

			/********************* 以下做好表层的分页处理 *********************************/
			// 页数
			pageCount = (int) Math.ceil(sortedApps.size()
					/ gridColumnCount);

			// pageCount is ceil(size / 4): 10 apps give 2.5, rounded up to 3 pages, the last
			// holding 2 apps. Each page gets the full sortedApps plus its page index for its
			// adapter, and an id and tag equal to that index.
			for (int i = 0; i < pageCount; i++) {
				CustomGridView gridView  = new CustomGridView(getActivity());
				gridView.setGravity(Gravity.CENTER);
				gridView.setVerticalSpacing(10);// 控制竖直间距
				gridView.setPadding(40, 0, 0, 0);
				gridView.setAdapter(new AppGridAdapter(getActivity(), sortedApps, i));
				gridView.setNumColumns(4);
				gridView.setSelector(R.drawable.uninstall_frame);
				gridView.setId(i);
				gridView.setTag(i); // viewPager在刷新时需要这个Tag,gridView必须设置Tag
				gridView.setOnItemClickListener(this);
				gridView.setOnItemSelectedListener(this);
				gridView.setOnKeyListener(this);
				pageViews.put(i, gridView);
			}

			// Builds pageCount dots inside pointContainer.
			pointAdapter = new DotIndicator(getActivity(),
					pointContainer, pageCount);

			pagerAdapter = new GridPagerAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(pageChangeListener);
			// Keeps every page alive so findViewWithTag can reach any page's grid.
			viewPager.setOffscreenPageLimit(pageCount);
			viewPager.setPageTransformer(true, new DepthPageTransformer());
			// Clamps the remembered page to the new range: a currentPage of 4 with only 3 pages
			// becomes 2. With zero pages, the upper clamp is skipped.
			if (pageCount > 0 && currentPage > pageCount - 1) {
				currentPage = pageCount - 1;
			}
			if (currentPage < 0) {
				currentPage = 0;
			}
			viewPager.setCurrentItem(currentPage);

			loadingLayout.setVisibility(View.GONE);
			// The empty check uses apps, which is the same size as sortedApps.
			if (apps.size() == 0) {
				viewPager.setVisibility(View.GONE);
				pointContainer.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				viewPager.setVisibility(View.VISIBLE);
				pointContainer.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				currentGrid = (GridView) viewPager.findViewWithTag(viewPager
						.getCurrentItem());
			}
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Net effect: every dot is enabled except the one at index, which is disabled to mark
			// the current page.
			for (int i = 0; i < pointAdapter.getCount(); i++) {
				pointContainer.getChildAt(i).setEnabled(true);
				pointContainer.getChildAt(index).setEnabled(false);
			}
			 // Stored so that onItemClick and the next populateGrids use this page.
			 currentPage = index;

			// 获取ViewPager当前item中对应的GridView
			GridView currentGrid = (GridView) viewPager.findViewWithTag(viewPager
					.getCurrentItem());

			// Focus moves to the new page's grid, so key navigation continues there.
			currentGrid.setFocusable(true);
			currentGrid.setFocusableInTouchMode(true);
			currentGrid.requestFocus();

			// Puts the found grid back under its page key.
			pageViews.put(index, currentGrid);
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(tag);
		// Reloads on every resume; currentPage is kept, so after clamping the pager returns to the
		// same page.
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(tag);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Empties the lists once the view is gone; the next onResume rebuilds them.
		clearLists();
	
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key to the grid's own handling.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 按当前页的索引计算应用位置
		if (sortedApps != null
				&& sortedApps.size() > currentPage * 4 + position) {
			HejiApp heji_app = sortedApps.get(currentPage * 4
					+ position);
			// When offline, a toast is shown instead of opening the detail screen.
			if (NetworkUtil.getNetworkType(getActivity()) != -1) {
				MobclickAgent.onEvent(getActivity(), "ZJBB_Into_AppDetail");
				Intent intent = new Intent(getActivity(), AppDetailActivity.class);
				intent.putExtra("appurl", heji_app.getDetailUrl());
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), R.string.network_failure,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 显示应用详情对话框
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
						// A negative position marks nothing; otherwise the entry at that index in
						// apps is flagged as installed and each page grid is invalidated so its
						// items redraw.
						if (position >= 0) {
							// 安装成功修改本地状态
							apps.get(position).setInstalled(true);
							for (int i = 0; i < pageViews.size(); i++) {
								pageViews.get(i).invalidateViews();
							}
						}

					}
				});

		dialog.show();
	}

	/**
	 * Empties the lists in place rather than dropping them, so any holder of the same list object
	 * sees it empty; pageViews loses all page grids.
	 */
	private void clearLists() {
		if (pageViews != null) {
			pageViews.clear();
		}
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
	}
}
