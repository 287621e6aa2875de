/*
 * Inflates one capture_item layout and loads the given URL into its image view, with
 * capture_default as the placeholder. Callers must use getView, because the inflated root is not
 * added to this layout.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nortator.tvmgrserver.R;

public class CaptureView extends RelativeLayout {
    private View root;
    private AsyncImageView captureIV;

    public CaptureView(Context context, String capture_url) {
        super(context);
        root = LayoutInflater.from(context).inflate(R.layout.capture_item,
                null);
        captureIV = (AsyncImageView) root.findViewById(R.id.iv_capture);
        captureIV.setUrl(capture_url, R.drawable.capture_default);
    }

    public View getView() {
        return root;
    }
}
