/*
 * Switches NetworkUpSpeedFragment from its main layout to its result layout. It shows how many
 * percentage points the clean freed, or a finished message when none were freed. It then shows and
 * focuses the store button only if Constants.storeFlag is set.
 */
package com.nortator.tvmgrserver.fragment;

import android.view.View;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.utils.Constants;

final class NetworkUpResultRunnable implements Runnable {
    final NetworkUpSpeedFragment fragment;

    NetworkUpResultRunnable(final NetworkUpSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.mainLayout.setVisibility(View.GONE);
        this.fragment.resultLayout.setVisibility(View.VISIBLE);

        int n = 0;
        // Negative differences clamp to 0: upRound 72 and retryCount 60 show "12", while 60 and 65
        // fall to the else branch.
        if (this.fragment.upRound - this.fragment.retryCount > 0) {
            n = this.fragment.upRound - this.fragment.retryCount;
        }
        if (n > 0) {
            this.fragment.resultIcon.setVisibility(View.GONE);
            this.fragment.resultLinesLayout.setVisibility(View.VISIBLE);
            this.fragment.resultCountText.setText(n + "");
            this.fragment.upResultText.setVisibility(View.GONE);
        }
        else {
            this.fragment.resultIcon.setVisibility(View.VISIBLE);
            this.fragment.resultLinesLayout.setVisibility(View.GONE);

            this.fragment.upResultText.setVisibility(View.VISIBLE);
            // getString needs an attached fragment; when it is not attached, the text is left
            // unchanged.
            if (this.fragment.isAdded()) {
                this.fragment.upResultText.setText(fragment.getString(R.string.network_result_clean_over));
            }
        }

        // show the store install button only when the store flag is set
        if (Constants.storeFlag) {
            this.fragment.cleanResultText.setVisibility(View.VISIBLE);

            this.fragment.openStoreButton.setVisibility(View.VISIBLE);
            // The button is made focusable first because requestFocus does nothing on a view that
            // cannot take focus.
            this.fragment.openStoreButton.setFocusable(true);
            this.fragment.openStoreButton.setFocusableInTouchMode(true);
            this.fragment.openStoreButton.requestFocus();
        }
        else {
            this.fragment.cleanResultText.setVisibility(View.GONE);

            this.fragment.openStoreButton.setVisibility(View.GONE);
        }
    }
}
