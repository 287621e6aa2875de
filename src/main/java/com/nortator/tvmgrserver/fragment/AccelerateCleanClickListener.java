/*
 * Click listener that passes every click on its view to the owning fragment's openStore and does
 * nothing else, keeping the fragment reference for its whole life.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.View;

/**
 * Delegates the open-store button to the fragment's openStore.
 */
final class AccelerateCleanClickListener implements View.OnClickListener {
    final AccelerateFragment fragment;

    AccelerateCleanClickListener(AccelerateFragment accelerateFragment) {
        this.fragment = accelerateFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openStore();
    }
}
