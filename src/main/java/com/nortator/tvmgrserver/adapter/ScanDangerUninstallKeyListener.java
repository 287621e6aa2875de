/*
 * Gives a danger row's uninstall button the same D-pad handling as the jump button, using the
 * position captured at bind time. Left and right choose between the row's two buttons. Up and down
 * move to the neighbouring row through setSelectedPosition, and a down press on the last row goes
 * to onLastItemDown.
 */
package com.nortator.tvmgrserver.adapter;

import android.view.KeyEvent;
import android.view.View;

final class ScanDangerUninstallKeyListener implements View.OnKeyListener {
    final ScanDangerAdapter adapter;
    final ScanDangerAdapter.ScanDangerViewHolder holder;
    final int position;

    ScanDangerUninstallKeyListener(ScanDangerAdapter adapter, ScanDangerAdapter.ScanDangerViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Key-up events fall through and return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            this.holder.jumpButton.requestFocus();
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left on the uninstall button requests focus for itself, so the press is consumed and
            // focus does not leave the row.
            this.holder.uninstallButton.requestFocus();
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Up on row 0 is consumed without moving, keeping focus on the first row.
            if (this.position != 0) {
                this.adapter.setSelectedPosition(this.position - 1);
            }
            return true;
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // With 3 packages, position 2 is the last row, so a down press calls
                // onLastItemDown; without a listener it returns false and the key goes on to the
                // framework.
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
