/*
 * Shows a splash screen for two seconds, then opens HomeActivity and finishes itself. The image
 * depends on the current time: inside a fixed window read from two timestamp constants it shows a
 * seasonal picture and hides the slogan, and otherwise it shows the default picture with the
 * slogan. Bitmaps are decoded from resources, and onDestroy detaches them from the views.
 */
package com.nortator.tvmgrserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppStartActivity extends Activity {
    /**
     * Milliseconds the splash stays up before HomeActivity starts.
     */
    private static final int SPLASH_DELAY_MS = 2000;
    /**
     * Timestamps in the yyyyMMddHHmmss form that parseDate expects.
     */
    private static final String NEW_YEAR_START = "20150211000101";
    private static final String NEW_YEAR_END = "20150305235959";
    private ImageView startImage = null;
    private ImageView sloganImage = null;
    private long newYearStartMillis = 0;
    private long newYearEndMillis = 0;
    private long nowMillis = 0;
    private Bitmap startBitmap = null;
    private Bitmap sloganBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        startImage = (ImageView) findViewById(R.id.iv_start);
        sloganImage = (ImageView) findViewById(R.id.iv_slogan);
        newYearStartMillis = parseDate(NEW_YEAR_START);
        newYearEndMillis = parseDate(NEW_YEAR_END);
        nowMillis = System.currentTimeMillis();
        // Both comparisons are strict, so a time exactly equal to either bound falls into the
        // normal branch.
        if (newYearStartMillis < nowMillis && nowMillis < newYearEndMillis) {
            // NewYear
            startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_year);
            BitmapDrawable startbitmapDrawable = new BitmapDrawable(startBitmap);
            // Clears the old drawable before setting the new one.
            startImage.setImageDrawable(null);
            startImage.setImageDrawable(startbitmapDrawable);
            sloganImage.setVisibility(View.GONE);
        } else {
            // NormalDay
            startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_start);
            BitmapDrawable startbitmapDrawable = new BitmapDrawable(startBitmap);
            startImage.setImageDrawable(null);
            startImage.setImageDrawable(startbitmapDrawable);
            sloganBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slogan);
            BitmapDrawable sloganbitmapDrawable = new BitmapDrawable(sloganBitmap);
            sloganImage.setImageDrawable(null);
            sloganImage.setImageDrawable(sloganbitmapDrawable);
            sloganImage.setVisibility(View.VISIBLE);
        }
        // This Handler is created on the main thread, so the delayed Runnable starts HomeActivity
        // and finishes the splash on the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(AppStartActivity.this, HomeActivity.class);
                startActivity(intent);
                AppStartActivity.this.finish();
            }
        }, SPLASH_DELAY_MS);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics session timing and page tracking for this screen. onPause ends both.
        com.umeng.analytics.MobclickAgent.onResume(this);//统计时长
        com.umeng.analytics.MobclickAgent.onPageStart("AppStartActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        com.umeng.analytics.MobclickAgent.onPageEnd("AppStartActivity");
    }

    /**
     * Parses a yyyyMMddHHmmss string in the default time zone and returns epoch milliseconds. If
     * parsing fails, the Calendar keeps the time it was created with, which is the current time.
     */
    private long parseDate(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            calendar.setTime(sdf.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    @Override
    protected void onDestroy() {
        // Detaches the drawables from both views before System.gc, so the views no longer hold the
        // decoded bitmaps.
        startImage.setImageDrawable(null);
        sloganImage.setImageDrawable(null);
        System.gc();
        super.onDestroy();
    }

}
