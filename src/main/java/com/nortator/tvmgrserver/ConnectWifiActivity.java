/*
 * Shows a Wi-Fi settings screen with an "off" panel, an "on" panel, the connected network's name
 * and a list of scanned networks that can be joined or added by hand. WifiAdmin is created first
 * and queried for Wi-Fi state and scan results. Those results are copied into scanResults, the
 * same list WifiListAdapter renders. A WifiReceiver registered in initViews and unregistered in
 * onDestroy forwards Wi-Fi broadcasts to wifiListener, which reloads the list, the name and the
 * panels. The back key plays an exit animation before the activity finishes.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.tvmgrserver.wifi.AddNetworkDialog;
import com.nortator.tvmgrserver.wifi.ConnectResultListener;
import com.nortator.tvmgrserver.wifi.WifiAdmin;
import com.nortator.tvmgrserver.wifi.WifiConnectingDialog;
import com.nortator.tvmgrserver.wifi.WifiPasswdErrorDialog;
import com.nortator.tvmgrserver.wifi.WifiReceiver;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ConnectWifiActivity extends Activity {

	static final String TAG = ConnectWifiActivity.class.getSimpleName();

	/**
	 * Holds this activity so the anonymous listeners below can build toasts and dialogs.
	 */
	Context context;

	WifiAdmin wifiAdmin;
	WifiReceiver wifiReceiver;

	/**
	 * Rewritten by every updateCurrentSsid call, and null whenever Wi-Fi is not connected.
	 */
	private String currentSsid = null;

	/**
	 * The single list shared with the adapter. loadScanResults changes it in place, so the
	 * adapter's reference stays valid. onItemClick indexes it by row position, so it must match
	 * what the list shows.
	 */
	List<ScanResult> scanResults = new ArrayList<ScanResult>();

	RelativeLayout closedLayout = null;
	RelativeLayout openLayout = null;
	RelativeLayout listLayout = null;
	RelativeLayout scanningLayout = null;

	private Button openWifiButton = null;
	private Button cancelButton = null;
	Button scanButton;

	RelativeLayout addLayout;

	private TextView wifiNameText;
	private TextView emptyText = null;
	private ListView wifiListView;
	private WifiListAdapter adapter;
	private RelativeLayout rootLayout;

	/**
	 * Stays true until the exit animation ends. After that, back presses fall through to the
	 * default handling.
	 */
	boolean canGoBack = true;

	/**
	 * Only read by the listener callbacks, which dismiss it if it is showing.
	 */
	WifiPasswdErrorDialog passwdErrorDialog = null;

	/**
	 * Receives callbacks from WifiReceiver and is also handed to every WifiConnectingDialog, so
	 * broadcasts and dialog results reach the same handlers.
	 */
	ConnectResultListener wifiListener = new ConnectResultListener() {

		@Override
		public void onConnectFail() {
			if (passwdErrorDialog != null && passwdErrorDialog.isShowing()) {
				passwdErrorDialog.dismiss();
			}
		}

		@Override
		public void onConnected() {
		}

		@Override
		public void onFindFailure() {
			if (passwdErrorDialog != null && passwdErrorDialog.isShowing()) {
				passwdErrorDialog.dismiss();
			}
		}

		@Override
		public void onFindSuccess() {
			if (passwdErrorDialog != null && passwdErrorDialog.isShowing()) {
				passwdErrorDialog.dismiss();
			}
		}

		@Override
		public void onScanResultsAvailable() {
			loadScanResults();
			refreshWifiList();
		}

		@Override
		public void onStateChanged(NetworkInfo.DetailedState state) {
			// compareTo returning 0 on an enum means the same constant. CONNECTED rereads the name
			// and redraws the rows so the connected marker moves. VERIFYING_POOR_LINK only shows a
			// toast.
			if (state.compareTo(NetworkInfo.DetailedState.CONNECTED) == 0) {
				updateCurrentSsid();
				refreshWifiList();
			}else if (state.compareTo(NetworkInfo.DetailedState.VERIFYING_POOR_LINK) == 0) {
				Toast.makeText(context, R.string.connect_noflow_notice, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onWifiStateChanged(int state) {
			// Only ENABLED shows the "on" panel here. ENABLING, DISABLING, DISABLED and UNKNOWN
			// all show the "off" panel, whereas updateWifiState and initViews treat ENABLING as
			// on.
			if (state == WifiManager.WIFI_STATE_ENABLED) {
				openLayout.setVisibility(View.VISIBLE);
				closedLayout.setVisibility(View.GONE);
			}else {
				openLayout.setVisibility(View.GONE);
				closedLayout.setVisibility(View.VISIBLE);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_wifi);
		this.context = this;
		// initWifi must come first because initViews reads wifiAdmin's state and builds the
		// adapter over scanResults.
		initWifi();
		initViews();
	}

	private void initWifi() {
		wifiAdmin = new WifiAdmin(this);

		// The results are read right after the scan is requested, so the first load gets whatever
		// getScanResults holds at that moment. Fresh results arrive later through
		// onScanResultsAvailable.
		startScan();
		loadScanResults();
	}

	/**
	 * Replaces the contents of scanResults in place. A null or empty result leaves it empty. The
	 * list returned by WifiAdmin is emptied once its entries have been copied.
	 */
	final void loadScanResults() {
		List<ScanResult> results = wifiAdmin.getScanResults();
		if (results == null || results.size() == 0) {
			scanResults.clear();
		}else {
			scanResults.clear();
			scanResults.addAll(results);
			results.clear();
		}
	}

	final void startScan() {
		wifiAdmin.startScan();
	}

	/**
	 * Needs adapter, which is created in initViews, so it must not run before that. It passes the
	 * same scanResults list and then asks the ListView to redraw.
	 */
	final void refreshWifiList() {
		updateCurrentSsid();
		adapter.setResults(scanResults);
		adapter.notifyDataSetChanged();
	}

	final void updateWifiState() {
		int state = wifiAdmin.getWifiState();
		// DISABLED, DISABLING and UNKNOWN count as off. Every other state, ENABLING included,
		// shows the "on" panel.
		if (state == WifiManager.WIFI_STATE_DISABLED || state == WifiManager.WIFI_STATE_DISABLING || state == WifiManager.WIFI_STATE_UNKNOWN) {
			closedLayout.setVisibility(View.VISIBLE);
			openLayout.setVisibility(View.GONE);
		}else {
			closedLayout.setVisibility(View.GONE);
			openLayout.setVisibility(View.VISIBLE);
		}
	}

	private void updateCurrentSsid() {
		// Reset to null first so a previous network's name does not survive a disconnect. The
		// values "NULL" and "0x" are treated like null and show the not-connected text.
		currentSsid = null;
		if (wifiAdmin.isWifiConnected()) {
			currentSsid = wifiAdmin.getConnectedSsid();
			if (currentSsid != null && !currentSsid.equals("NULL") && !currentSsid.equals("0x")) {
				wifiNameText.setText(currentSsid);
			}else {
				wifiNameText.setText(getString(R.string.not_connect_wifi));
			}
		}else {
			wifiNameText.setText(getString(R.string.not_connect_wifi));
		}
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rel_main);
		closedLayout = (RelativeLayout) findViewById(R.id.rel_wifi_close);
		openLayout = (RelativeLayout) findViewById(R.id.rel_wifi_open);
		listLayout = (RelativeLayout) findViewById(R.id.rel_wifi_list);
		scanningLayout = (RelativeLayout) findViewById(R.id.rel_wifi_scanning);

		openWifiButton = (Button) findViewById(R.id.btn_wifi_open);
		cancelButton = (Button) findViewById(R.id.btn_wifi_cancel);
		
		wifiNameText = (TextView) findViewById(R.id.tv_wifiname);
		scanButton = (Button) findViewById(R.id.btn_scan);
		wifiListView = (ListView) findViewById(R.id.list_wifi);
		addLayout = (RelativeLayout) findViewById(R.id.rel_add);
		emptyText = (TextView) findViewById(R.id.tv_empty);
		wifiListView.setEmptyView(emptyText);

		// Registered before any button listener is set, and must stay paired with
		// unregisterReceiver in onDestroy.
		wifiReceiver = new WifiReceiver();
		wifiReceiver.setListener(wifiListener);
		IntentFilter passwdFilter = new IntentFilter();
		passwdFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		passwdFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		passwdFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		passwdFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		passwdFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		passwdFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		passwdFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		registerReceiver(wifiReceiver, passwdFilter);

		// Chooses the first panel by the same rule as updateWifiState, before any broadcast has
		// arrived.
		int state = wifiAdmin.getWifiState();
		if (state == WifiManager.WIFI_STATE_DISABLED || state == WifiManager.WIFI_STATE_DISABLING || state == WifiManager.WIFI_STATE_UNKNOWN) {
			closedLayout.setVisibility(View.VISIBLE);
			openLayout.setVisibility(View.GONE);
		}else {
			closedLayout.setVisibility(View.GONE);
			openLayout.setVisibility(View.VISIBLE);
		}

		openWifiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int state = wifiAdmin.getWifiState();
				// While Wi-Fi is still turning on, a tip is shown instead of sending the request
				// again.
				if (state == WifiManager.WIFI_STATE_ENABLING) {
					Toast.makeText(context, R.string.wifi_is_open_tips, Toast.LENGTH_SHORT).show();
				}else {
					wifiAdmin.setWifiEnabled(true);
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int state = wifiAdmin.getWifiState();
				// When Wi-Fi is already disabled or disabling, the tip is shown and nothing is
				// disabled. The disable request is only sent from any other state.
				if (state == WifiManager.WIFI_STATE_DISABLED || state == WifiManager.WIFI_STATE_DISABLING) {
					Toast.makeText(context, R.string.wifi_is_close_tips, Toast.LENGTH_SHORT).show();
				}else {
					wifiAdmin.setWifiEnabled(false);
				}
			}
		});

		// Shows the current name at startup instead of waiting for a connection broadcast.
		updateCurrentSsid();

		scanButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Scanning is only requested while Wi-Fi is enabled. Otherwise a tip is shown.
				if (wifiAdmin.isWifiEnabled()) {
					startScan();
				}else {
					Toast.makeText(context, R.string.wifi_disabled_tips, Toast.LENGTH_SHORT).show();
				}
			}
		});

		adapter = new WifiListAdapter(this, scanResults);
		wifiListView.setAdapter(adapter);
		wifiListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row position indexes scanResults directly, which works because the adapter
				// renders that same list. Tapping the network whose SSID equals the connected one
				// shows a toast. Any other network opens the connecting dialog.
				ScanResult scanResult = scanResults.get(arg2);
				if (wifiAdmin.getConnectedSsid().equals(scanResult.SSID)) {
					Toast.makeText(context, R.string.wifi_connected_item_tips, Toast.LENGTH_SHORT).show();
				}else {
					showConnectingDialog(scanResult);
				}
			}
		});

		addLayout.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Keeps the selected state of the "other network" text in step with the row's
				// focus.
				if (hasFocus) {
					v.findViewById(R.id.tv_other).setSelected(true);
				}else {
					v.findViewById(R.id.tv_other).setSelected(false);
				}
			}
		});
		addLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The manual-add dialog only opens while Wi-Fi is enabled.
				if (wifiAdmin.isWifiEnabled()) {
					new AddNetworkDialog(context, R.style.dialog).show();
				}else {
					Toast.makeText(context, R.string.wifi_disabled_tips, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * A new dialog is built on each call, with wifiListener, so its outcome reaches the same
	 * callbacks as the broadcasts.
	 */
	final void showConnectingDialog(ScanResult wifi) {
		WifiConnectingDialog dialog = new WifiConnectingDialog(context, R.style.dialog, wifi, wifiListener);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session and page tracking, paired with the calls in onPause under the same
		// page name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("ConnectWifiActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("ConnectWifiActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initViews so the receiver does not outlive the activity.
		unregisterReceiver(wifiReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed while canGoBack is true so the animation can run first. Other keys, and
		// back after the animation, use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack) {
			handled = true;
			startExitAnimation();
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Plays page_out on the root layout. When it ends, the activity finishes with default_anim for
	 * both the enter and exit transitions.
	 */
	final void startExitAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.page_out);
		rootLayout.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				canGoBack = false;
				finish();
				overridePendingTransition(R.anim.default_anim, R.anim.default_anim);
			}
		});
	}

	/**
	 * Builds one row per ScanResult: a signal icon, the SSID, a connected marker and a lock icon.
	 * Connection state comes from the adapter's own WifiAdmin and WifiManager, while the security
	 * type comes from the activity's wifiAdmin.
	 */
	public class WifiListAdapter extends BaseAdapter {
		private List<ScanResult> results = null;
		private Context context = null;
		private WifiManager wifiManager;
		private WifiInfo connectionInfo = null;
		private WifiAdmin wifiAdmin;

		public WifiListAdapter(Context pcontext, List<ScanResult> presults) {
			this.context = pcontext;
			this.results = presults;
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiAdmin = new WifiAdmin(pcontext);
		}

		/**
		 * Only swaps the reference. The caller must call notifyDataSetChanged for the rows to
		 * redraw.
		 */
		public void setResults(List<ScanResult> results) {
			this.results = results;
		}

		@Override
		public int getCount() {
			// A null list yields no rows, so the empty view set in initViews is shown.
			return results == null ? 0 : results.size();
		}
		@Override
		public Object getItem(int position) {
			return results.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row layout is inflated only when no recycled view is offered. Its child views are
			// stored in a ViewHolder tag so reused rows skip the lookups.
			if (convertView == null) {
				View lv = LinearLayout.inflate(this.context, R.layout.wifilistview_item, null);
				holder = new ViewHolder();
				holder.levelImage = (ImageView) lv.findViewById(R.id.iv_level);
				holder.ssidText = (TextView) lv.findViewById(R.id.tv_name);
				holder.lockImage = (ImageView) lv.findViewById(R.id.iv_lock);
				holder.connectedText = (TextView) lv.findViewById(R.id.tv_connected);
				lv.setTag(holder);
				convertView = lv;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int level = 0;
			level = results.get(position).level;
			// The icon is picked by the absolute RSSI. For example, a level of -65 gives 65, which
			// fails the >100, >80 and >70 checks and passes >60, giving wifi2. Values of 50 or
			// less keep wifi1.
			int icon = R.drawable.wifi1;
			if (Math.abs(level) > 100) {
				icon = R.drawable.wifi4;
			}else if (Math.abs(level) > 80) {
				icon = R.drawable.wifi3;
			}else if (Math.abs(level) > 70) {
				icon = R.drawable.wifi3;
			}else if (Math.abs(level) > 60) {
				icon = R.drawable.wifi2;
			}else if (Math.abs(level) > 50) {
				icon = R.drawable.wifi2;
			}
			final ScanResult scanResult = results.get(position);
			holder.levelImage.setImageResource(icon);
			holder.ssidText.setText(scanResult.SSID);
			// Connection info is reread for each row and only while connected. Otherwise the
			// marker is hidden.
			if (wifiAdmin.isWifiConnected()) {
				connectionInfo = wifiManager.getConnectionInfo();
			}else {
				connectionInfo = null;
			}
			if (connectionInfo == null 
					|| TextUtils.isEmpty(connectionInfo.getSSID()) 
					|| TextUtils.isEmpty(results.get(position).SSID)) {
				holder.connectedText.setVisibility(View.INVISIBLE);
			}else {
				String pSSID = connectionInfo.getSSID();
				// The connected SSID is compared after stripping surrounding quotes. For example,
				// "\"Home\"" becomes Home and then matches a scan result whose SSID is Home.
				if (pSSID.startsWith("\"") && pSSID.endsWith("\"")) {
					pSSID=pSSID.substring(1, pSSID.length()-1);
				}
				if (pSSID.equals(results.get(position).SSID)) {
					holder.connectedText.setVisibility(View.VISIBLE);
				}else {
					holder.connectedText.setVisibility(View.INVISIBLE);
				}
			}
			// A security type of 0 hides the lock icon. Any other value shows it.
			if (ConnectWifiActivity.this.wifiAdmin.getSecurityType(scanResult) == 0) {
				holder.lockImage.setVisibility(View.INVISIBLE);
			}else {
				holder.lockImage.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Caches the four child views of one list row, attached to the row as its tag.
	 */
	class ViewHolder {
        ImageView levelImage;
        TextView ssidText;
        TextView connectedText;
        ImageView lockImage;
    }

}
