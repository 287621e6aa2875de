/*
 * A dialog that shows one recommended app (icon, name, star rating, version and size) and offers a
 * download button. The constructor only stores the context and app info. Views are found and
 * filled in onCreate, which also sets the window's type and centers it. A click on the download
 * button passes the app's package name to the registered callback, if any, and then always
 * dismisses the dialog.
 */
package com.nortator.tvmgrserver.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.entity.BestApp;
import com.nortator.tvmgrserver.utils.CommonUtil;
import com.nortator.tvmgrserver.utils.Tools;

public class PushAppDialog extends Dialog implements View.OnClickListener {

    private BestApp mInfo;
    private OnClickDialogBtnInterface onClickDialogBtnInterface;

    private Context mContext;

    private AsyncImageView iconIV;
    private TextView nameTV;
    private ImageView star1IV;
    private ImageView star2IV;
    private ImageView star3IV;
    private ImageView star4IV;
    private ImageView star5IV;
    private TextView versionTV;
    private TextView sizeTV;
    private Button downloadBtn;

    /**
     * info is read in onCreate and on every click, so it must be non-null before show().
     */
    public PushAppDialog(Context context, BestApp info, int theme) {
        super(context, theme);
        mContext = context;
        this.mInfo = info;
    }

    /**
     * The dialog is dismissed whether or not a callback was registered.
     */
    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.btn_download:
                if (null != onClickDialogBtnInterface) {
                    onClickDialogBtnInterface.onClickDialogBtnEvent(mInfo.getPkg());
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_app);
        // Above API 19 the window becomes TYPE_TOAST; on API 19 and below it becomes
        // TYPE_SYSTEM_ALERT. Dialog.show() runs onCreate before adding the window, so the type is
        // set in time.
        if (Build.VERSION.SDK_INT > 19) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);

        iconIV = (AsyncImageView) findViewById(R.id.iv_icon);
        nameTV = (TextView) findViewById(R.id.tv_name);
        star1IV = (ImageView) findViewById(R.id.star1IV);
        star2IV = (ImageView) findViewById(R.id.star2IV);
        star3IV = (ImageView) findViewById(R.id.star3IV);
        star4IV = (ImageView) findViewById(R.id.star4IV);
        star5IV = (ImageView) findViewById(R.id.star5IV);
        versionTV = (TextView) findViewById(R.id.tv_version_name);
        sizeTV = (TextView) findViewById(R.id.tv_app_size);
        downloadBtn = (Button) findViewById(R.id.btn_download);

        // The launcher icon is passed along with the icon URL for AsyncImageView.setUrl.
        iconIV.setUrl(mInfo.getIconUrl(), R.drawable.ic_launcher);
        nameTV.setText(mInfo.getName());
        // Hands the score, three rating drawables and the five star views to Tools.initScore.
        Tools.initScore(mInfo.getScore(), R.drawable.ratingbar_white, R.drawable.ratingbar_half, R.drawable.ratingbar_yellow, star1IV, star2IV, star3IV, star4IV, star5IV);
        // Both strings are format templates: one is filled with the version name, the other with
        // the size as formatted by CommonUtil.formatSize.
        versionTV.setText(String.format(mContext.getString(R.string.app_version_name), mInfo.getVersionName()));
        sizeTV.setText(String.format(mContext.getString(R.string.app_size), CommonUtil.formatSize(mInfo.getSize())));
        downloadBtn.setOnClickListener(this);
    }

    public void setOnClickDialogBtnListener(
            OnClickDialogBtnInterface onClickDialogBtnInterface) {
        this.onClickDialogBtnInterface = onClickDialogBtnInterface;
    }

    /**
     * Receives the package name of the app whose download button was clicked.
     */
    public interface OnClickDialogBtnInterface {
        public void onClickDialogBtnEvent(String packageName);
    }
}
