package com.nortator.tvmgrserver.fragment;

import android.view.View;

/**
 * Delegates the clean button to the fragment's onCleanClick.
 */
final class AccelerateCleanClickListener implements View.OnClickListener {
    final AccelerateFragment fragment;

    AccelerateCleanClickListener(AccelerateFragment accelerateFragment) {
        this.fragment = accelerateFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onCleanClick();
    }
}
