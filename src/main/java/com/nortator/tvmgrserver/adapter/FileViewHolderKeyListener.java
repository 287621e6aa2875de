/*
 * Switches a file row between its open and delete actions on D-pad presses. Left picks open and
 * right picks delete, and each press updates both indicators and the holder's openSelected flag
 * together.
 */
package com.nortator.tvmgrserver.adapter;

import android.view.KeyEvent;
import android.view.View;

final class FileViewHolderKeyListener implements View.OnKeyListener {
    final FileViewHolder holder;

    FileViewHolderKeyListener(FileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    this.holder.openFocus.setSelected(true);
                    this.holder.deleteFocus.setSelected(false);
                    this.holder.openSelected = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    this.holder.openFocus.setSelected(false);
                    this.holder.deleteFocus.setSelected(true);
                    this.holder.openSelected = false;
                    break;
            }
        }
        // Never consumes the key, so the framework's usual handling, such as moving focus, still
        // runs after the choice is recorded.
        return false;
    }
}
