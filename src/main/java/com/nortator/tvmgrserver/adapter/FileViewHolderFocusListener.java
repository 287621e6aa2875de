/*
 * Updates a file row's highlight when its container gains or loses focus. Gaining focus reports
 * the adapter position through onItemSelected when a listener is set. It also marks the open or
 * delete indicator selected according to the holder's openSelected flag and marks the name
 * selected. Losing focus clears all three.
 */
package com.nortator.tvmgrserver.adapter;

import android.view.View;

final class FileViewHolderFocusListener implements View.OnFocusChangeListener {
    final FileViewHolder holder;

    FileViewHolderFocusListener(FileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (this.holder.listener != null) {
                this.holder.listener.onItemSelected(this.holder.getAdapterPosition());
            }
            if (this.holder.openSelected) {
                this.holder.openFocus.setSelected(true);
                this.holder.deleteFocus.setSelected(false);
            } else {
                this.holder.openFocus.setSelected(false);
                this.holder.deleteFocus.setSelected(true);
            }
            this.holder.nameView.setSelected(true);
        } else {
            this.holder.openFocus.setSelected(false);
            this.holder.deleteFocus.setSelected(false);
            this.holder.nameView.setSelected(false);
        }
    }
}
