/*
 * Applies main-screen UI updates on the handler's thread for three message codes. Code 100 renders
 * the network status from the activity's networkType, wifiName and ipAddress. Code 101 restarts
 * the arrow animation, and 102 closes the menu key counting window. All these values are read from
 * the shared MainActivity when the message is handled, so they must be set before it is posted.
 */
package com.nortator.tvmgrserver.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.nortator.tvmgrserver.R;

final class MainUiHandler extends Handler {
    final MainActivity activity;
    MainUiHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 100: {
                // These values match Android's ConnectivityManager types: 0 mobile, 1 Wi-Fi, 9
                // Ethernet, with -1 for no network. Any other value changes neither text view.
                switch(this.activity.networkType) {
                    case -1: {
                        this.activity.wifiText.setText(this.activity.getString(R.string.no_network));
                        // With no network, the address line is hidden and wifiText keeps whatever
                        // visibility it already had.
                        this.activity.ipText.setVisibility(View.GONE);
                        break;
                    }
                    case 0: {
                        this.activity.wifiText.setText(this.activity.getString(R.string.type_mobile));
                        // The address line shows only when ipAddress is non-empty; the break
                        // inside skips the hide call below.
                        if(!TextUtils.isEmpty(this.activity.ipAddress)) {
                            this.activity.ipText.setVisibility(View.VISIBLE);
                            this.activity.ipText.setText(String.format(this.activity.getString(R.string.local_ip), this.activity.ipAddress));
                            break;
                        }

                        this.activity.ipText.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        // On Wi-Fi, an empty network name hides the top line instead of formatting
                        // it. The other cases set its text but not its visibility, so a line
                        // hidden here stays hidden after a later switch to mobile or Ethernet.
                        if(TextUtils.isEmpty(this.activity.wifiName)) {
                            this.activity.wifiText.setVisibility(View.GONE);
                        }
                        else {
                            this.activity.wifiText.setText(String.format(this.activity.getString(R.string.current_wifi), this.activity.wifiName));
                            this.activity.wifiText.setVisibility(View.VISIBLE);
                        }

                        if(!TextUtils.isEmpty(this.activity.ipAddress)) {
                            this.activity.ipText.setVisibility(View.VISIBLE);
                            this.activity.ipText.setText(String.format(this.activity.getString(R.string.local_ip), this.activity.ipAddress));
                            break;
                        }

                        this.activity.ipText.setVisibility(View.GONE);
                        break;
                    }
                    case 9: {
                        // Ethernet follows the mobile case: a fixed label, with the address shown
                        // only when known.
                        this.activity.wifiText.setText(this.activity.getString(R.string.ethernet));
                        if(!TextUtils.isEmpty(this.activity.ipAddress)) {
                            this.activity.ipText.setVisibility(View.VISIBLE);
                            this.activity.ipText.setText(String.format(this.activity.getString(R.string.local_ip), this.activity.ipAddress));
                            break;
                        }

                        this.activity.ipText.setVisibility(View.GONE);
                        break;
                    }
                }

                break;
            }
            case 101: {
                // The restart itself lives in the activity; this handler only runs it on its own
                // thread.
                this.activity.restartArrowAnimation();
                break;
            }
            // 102 ends the menu-press window: three or more presses open the store, then the
            // timer stops and the press count is reset.
            case 102: {
                if(this.activity.menuPressCount >= 3) {
                    MainActivity.openStoreByMenuKey(this.activity);
                }

                this.activity.timer.cancel();
                MainActivity.resetMenuPressCount(this.activity);
                break;
            }
        }
    }
}
