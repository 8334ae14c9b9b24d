/*
 * Shows a full-screen mock lock screen: the wallpaper whose path arrives in the
 * lock_wallpaper_bitmap extra, overlaid with the current time, date and weekday. onCreate binds
 * the views and then loads the image and fills the clock once. Lifting a finger anywhere that no
 * child view consumes closes the preview.
 */
package com.talreria.bobo.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talreria.bobo.R;
import com.talreria.bobo.utils.DateTimeUtils;
import com.talreria.bobo.utils.Logger;
import com.zhy.autolayout.AutoLayoutWidgetActivity;

public class PreviewWallpaperActivity extends AutoLayoutWidgetActivity  {

    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_week)
    TextView mTvWeek;
    @BindView(R.id.iv_lock_bg)
    ImageView mIvLockBg;
    @BindView(R.id.iv_lock_icon)
    ImageView mIvLockIcon;

    /**
     * 使用Glide加载锁屏背景图片
     */
    private void loadLockWallpaper() {
        try {
            // The blur drawable is shown while loading and when the load fails, and
            // DiskCacheStrategy.SOURCE keeps the original file data in Glide's disk cache. Only
            // exceptions thrown while starting the request reach the catch block.
            String filePath = getIntent().getStringExtra("lock_wallpaper_bitmap");
            Glide
                    .with(this)
                    .load(filePath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.ic_default_blur)
                    .placeholder(R.drawable.ic_default_blur)
                    .into(mIvLockBg);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("saveImage", "PreviewWallpaperGlideEx", e);
        }
        // The clock is filled in whether or not starting the image load threw.
        showTime();
    }

    private void showTime() {
        // One timestamp feeds all three labels so they agree, and it is passed to DateTimeUtils as
        // a decimal string of milliseconds. The labels are not refreshed while the preview stays
        // open.
        long time = System.currentTimeMillis();
        String hourMinuteTime = DateTimeUtils.formatTimestamp(time + "", "HH : mm");
        String monthDayTime = DateTimeUtils.formatTimestamp(time + "", "MM月dd日");
        String weekDayTime = DateTimeUtils.getWeekdayName(time + "");
        mTvTime.setText(hourMinuteTime);
        mTvDate.setText(monthDayTime);
        mTvWeek.setText(weekDayTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the preview fills the whole screen like a real lock screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_wallpaper);
        ButterKnife.bind(this);
        loadLockWallpaper();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP closes the preview and reports the event as handled; every other action goes
        // to the default handling and returns its result.
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                finish();
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }
}
