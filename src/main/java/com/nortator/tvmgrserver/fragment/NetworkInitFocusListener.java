/*
 * Shows the fragment's focusIcon while the watched view has focus and hides it otherwise.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.View;

final class NetworkInitFocusListener implements View.OnFocusChangeListener {
    final NetworkInitFragment fragment;

    NetworkInitFocusListener(final NetworkInitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(final View view, final boolean b) {
        if (b) {
            this.fragment.focusIcon.setVisibility(View.VISIBLE);
        }
        else {
            // GONE rather than INVISIBLE also frees the icon's layout space while unfocused.
            this.fragment.focusIcon.setVisibility(View.GONE);
        }
    }
}
