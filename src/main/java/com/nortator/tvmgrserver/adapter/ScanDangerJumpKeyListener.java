/*
 * Moves focus from a danger row's jump button on D-pad presses, using the position captured when
 * the row was bound. Left and right switch between the row's two buttons. Up and down move to the
 * neighbouring row through setSelectedPosition, and a down press on the last row goes to
 * onLastItemDown instead.
 */
package com.nortator.tvmgrserver.adapter;

import android.view.KeyEvent;
import android.view.View;

final class ScanDangerJumpKeyListener implements View.OnKeyListener {
    final ScanDangerAdapter adapter;
    final ScanDangerAdapter.ScanDangerViewHolder holder;
    final int position;

    ScanDangerJumpKeyListener(ScanDangerAdapter adapter, ScanDangerAdapter.ScanDangerViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            this.holder.jumpButton.requestFocus();
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            this.holder.uninstallButton.requestFocus();
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // On the first row the press is still consumed, so focus stays where it is.
            if (this.position != 0) {
                this.adapter.setSelectedPosition(this.position - 1);
            }
            return true;
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // With 3 packages the last position is 2, so a down press there calls
                // onLastItemDown; with no listener set it returns false and the framework handles
                // the key.
                if (this.position == this.adapter.packages.size() - 1) {
                    if (this.adapter.listener != null) {
                        this.adapter.listener.onLastItemDown();
                        return true;
                    }
                    return false;
                } else {
                    this.adapter.setSelectedPosition(this.position + 1);
                }
                return true;
            }
            return false;
        }
    }
}
