/*
 * Highlights an uninstall row while its container has focus. On gaining focus it reports the
 * holder's adapter position to the focus callback, if one is set, shows the border image and marks
 * the name selected. On losing focus it hides the border and clears the selection.
 */
package com.nortator.tvmgrserver.adapter;

import android.view.View;

final class AppUninstallFocusListener implements View.OnFocusChangeListener {
    final AppUninstallViewHolder holder;

    AppUninstallFocusListener(AppUninstallViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (this.holder.focusListener != null) {
                // getAdapterPosition() can return RecyclerView.NO_POSITION while adapter updates
                // are pending.
                this.holder.focusListener.onItemFocused(this.holder.getAdapterPosition());
            }
            this.holder.borderView.setVisibility(View.VISIBLE);
            this.holder.nameView.setSelected(true);
        } else {
            this.holder.borderView.setVisibility(View.GONE);
            this.holder.nameView.setSelected(false);
        }
    }
}
