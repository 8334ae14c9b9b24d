/*
 * Floating view, inflated into itself, that shows a wallpaper ViewPager and hides the accept-call
 * window through CallWindowManager when the user moves off page index 1.
 */
package com.talreria.bobo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talreria.bobo.R;
import com.talreria.bobo.adapter.CallWallpaperPagerAdapter;
import com.talreria.bobo.utils.CallWindowManager;

public class AcceptCallWindow extends RelativeLayout {

    @BindView(R.id.vp_call_wallpaper)
    ViewPager mVpCallWallpaper;

    private Context context;

    public AcceptCallWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.floatview_accept_call, this);
        ButterKnife.bind(this, view);

        // The adapter gets a null second argument and an empty listener, so this view reacts to
        // the pager only through the page-change listener below.
        CallWallpaperPagerAdapter callWallpaperPagerAdapter = new CallWallpaperPagerAdapter(this.context, null, new CallWallpaperPagerAdapter.WallpaperListener() {

        });
        mVpCallWallpaper.setAdapter(callWallpaperPagerAdapter);
        // Index 1 is the resting page; the listener below hides the window when any other index is
        // selected.
        mVpCallWallpaper.setCurrentItem(1);
        mVpCallWallpaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position != 1) {
                    // 隐藏windows
                    CallWindowManager.hideAcceptCallWindow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
