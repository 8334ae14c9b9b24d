/*
 * Shows wallpaper categories as swipeable pages with a tab indicator. onResume starts a
 * PhotoTypeLoader whenever no adapter with pages exists yet, and the loader hands its result back
 * through showPhotoTypes, which builds the tab titles and the pager adapter. The DbHelper made in
 * onCreate is passed to every adapter built, so onCreate must run before showPhotoTypes.
 */
package com.mivinex.pingke.module.wallpaper;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.view.ViewPagerIndicator;
import com.mivinex.pingke.db.DbHelper;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WallpaperActivity extends FragmentActivity {

    private ViewPager pager;

    private ViewPagerIndicator indicator;

    private WallpaperPagerAdapter adapter;

    private DbHelper dbHelper;

    /**
     * Owned copy of the loaded categories that the adapter reads; showPhotoTypes refills it in
     * place rather than replacing it.
     */
    private List<PhotoTypeInfo> photoTypes = new ArrayList<PhotoTypeInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        dbHelper = new DbHelper(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloads on first resume and again on later resumes while the adapter has zero pages, so
        // a previous empty result is retried.
        if (adapter == null || adapter.getCount() <= 0) {
            loadPhotoTypes();
        }
    }

    public void loadPhotoTypes() {
        PhotoTypeLoader loader = new PhotoTypeLoader(this);
        loader.start();
    }

    final void showPhotoTypes(List<PhotoTypeInfo> photoTypes) {
        // Clear then addAll keeps this list the same object; a caller passing this same list would
        // end up with it empty.
        this.photoTypes.clear();
        this.photoTypes.addAll(photoTypes);
        List<String> titles = new ArrayList<String>();
        for (PhotoTypeInfo typeInfo : photoTypes) {
            titles.add(typeInfo.name);
        }
        // A fresh adapter is built on each call, wired to the shared category list and database
        // helper.
        adapter = new WallpaperPagerAdapter(getSupportFragmentManager(), this.photoTypes, dbHelper);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        indicator.setTabItemTitles(titles);
        pager.setAdapter(adapter);
        // The indicator is attached after the pager has its adapter and selects the first tab,
        // index 0.
        indicator.setViewPager(pager, 0);
    }
}
