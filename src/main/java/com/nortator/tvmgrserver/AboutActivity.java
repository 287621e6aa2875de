/*
 * Shows an About screen with two buttons: one asks ConnectionHelper to check for an update and the
 * other closes the page. Back and Close both go through exitPage, which plays a page-out animation
 * and finishes the activity when it ends. Each button click and screen visit is reported to
 * analytics.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nortator.tvmgrserver.update.ConnectionHelper;

public class AboutActivity extends Activity implements View.OnClickListener {

    private Context appContext;
    private RelativeLayout rootLayout;
    private ConnectionHelper updateChecker;
    private Button checkUpdateButton;
    private Button closeButton;


    /**
     * Cleared when the exit animation starts. A second Back during that animation then falls
     * through to the default key handling.
     */
    boolean backEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        appContext = AboutActivity.this;
        rootLayout = (RelativeLayout) findViewById(R.id.rel_main);
        checkUpdateButton = (Button) findViewById(R.id.btn_checkupdate);
        closeButton = (Button) findViewById(R.id.btn_close);
        checkUpdateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Created once and reused for every click on the check-update button.
        updateChecker = new ConnectionHelper(AboutActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics session timing and page tracking for this screen. onPause ends both.
        com.umeng.analytics.MobclickAgent.onResume(this);//统计时长
        com.umeng.analytics.MobclickAgent.onPageStart("AboutActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        com.umeng.analytics.MobclickAgent.onPageEnd("AboutActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean used = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && backEnabled) {
            exitPage();
            used = true;
        } else {
            used = super.onKeyDown(keyCode, event);
        }
        return used;
    }

    /**
     * Starts page_out on the root layout and finishes the activity in onAnimationEnd, so the
     * screen closes only after the animation completes.
     */
    private void exitPage() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.page_out);
        rootLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                backEnabled = false;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                AboutActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_checkupdate:
                com.umeng.analytics.MobclickAgent.onEvent(appContext, "AboutWe_CheckUpdate");
                // Records the click event first, then hands the check to ConnectionHelper.
                updateChecker.checkUpdate(0);//更新
                break;
            case R.id.btn_close:
                com.umeng.analytics.MobclickAgent.onEvent(appContext, "AboutWe_Close");
                exitPage();

                break;
        }

    }


}
