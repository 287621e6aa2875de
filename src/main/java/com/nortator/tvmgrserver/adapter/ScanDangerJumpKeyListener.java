package com.nortator.tvmgrserver.adapter;

import android.view.KeyEvent;
import android.view.View;

/**
 * Same key handling as the uninstall listener, attached to the jump button of a row.
 */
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
        // Action 0 is key down. 22 is DPAD_RIGHT, 21 is DPAD_LEFT, 19 is DPAD_UP and 20 is
        // DPAD_DOWN.
        if (event.getAction() == 0 && keyCode == 22) {
            this.holder.jumpButton.requestFocus();
            return true;
        } else if (event.getAction() == 0 && keyCode == 21) {
            this.holder.uninstallButton.requestFocus();
            return true;
        } else if (event.getAction() == 0 && keyCode == 19) {
            // The first row consumes UP without moving the selection.
            if (this.position != 0) {
                this.adapter.setSelectedPosition(this.position - 1);
            }
            return true;
        } else {
            if (event.getAction() == 0 && keyCode == 20) {
                // The last row returns false when no listener is set, so the default focus
                // handling applies.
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
