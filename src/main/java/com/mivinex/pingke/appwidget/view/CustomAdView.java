/*
 * A ViewPager that pages through advertisement images and can advance on a timer. setData pads the
 * ad list to at least four entries and builds one ImageView per ad, with the image fetched
 * asynchronously through ImageLoader. It then installs an AdPagerAdapter over those views and
 * starts on page 100, and a page is mapped back to an ad by taking it modulo the list size.
 * Auto-scroll runs on one java.util.Timer whose task is replaced on each start.
 * onDetachedFromWindow cancels that timer, resets the reload budget and recycles any bitmaps held
 * in bitmaps.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.mivinex.pingke.common.imagefetcher.loader.ImageLoader;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.db.AdvertiseDao;
import com.mivinex.pingke.model.vo.Advertise;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CustomAdView extends ViewPager {

	private static final String logTag = CustomAdView.class.getName();

	private AdPagerAdapter pagerAdapter;
	private List<Advertise> adList;
	private List<View> imageViews;
	private int loadCount = 0;
	private final int stepSize;
	private final int retryLimit;

	private OnAdClickListener clickListener;

	Handler handler;

	public CustomAdView(Context context) {
		super(context);
		stepSize = 1;
		retryLimit = 2;
		handler = new AdSwitchHandler(this);
		initView();
	}

	public CustomAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		stepSize = 1;
		retryLimit = 2;
		handler = new AdSwitchHandler(this);
		initView();
	}

	OnScreenChangeListener screenListener;

	private void initView() {
		// Replaces the pager's scroller so every page change animates over 500 ms instead of the
		// default.
		setDuration(500);
		setOnPageChangeListener(new AdPageChangeListener(this));
	}

	/**
	 * Clears and refills the same imageViews list rather than replacing it, so an adapter already
	 * built on that list sees the new views after notifyDataSetChanged. It does nothing before
	 * setData has created imageViews or when there are no ads, and it starts a fresh bitmaps list
	 * on each run.
	 */
	private void loadAdImages() {
		if (adList == null || adList.size() <= 0 || imageViews == null) {
			AppLog.d(logTag, "ads list is null");
			return;
		}
		imageViews.clear();
		bitmaps = new ArrayList<Bitmap>();
		for (Advertise ad : adList) {
			AppLog.log(logTag, "onMessageLoadAdComplete, url : " + ad.aImgUrl);
			ImageView img = new ImageView(getContext());
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// The ImageView is added to the page list before its image arrives; AdImageCallback
			// receives both this view and the ImageView.
			ImageLoader.getInstance().loadImage(ad.aImgUrl, 3,
					new AdImageCallback(this, img));
			imageViews.add(img);
		}
	}

	// 定时切换
	private Timer scrollTimer = new Timer();
	private AdScrollTask scrollTask = null;

	/**
	 * Cancels any earlier task first so only one is scheduled; the first switch comes after 5 s,
	 * then one every 5 s.
	 */
	private void startAutoScroll() {
		stopAutoScroll();
		scrollTask = new AdScrollTask(this);
		scrollTimer.schedule(scrollTask, 5000, 5000);
	}

	/**
	 * Only the task is cancelled and the timer thread is kept for the next start; purge drops the
	 * cancelled task from the queue. Once onDetachedFromWindow has cancelled the Timer itself, a
	 * later startAutoScroll makes Timer.schedule throw IllegalStateException.
	 */
	private void stopAutoScroll() {
		if (scrollTimer != null) {
			if (scrollTask != null) {
				scrollTask.cancel();
			}
			scrollTimer.purge();
		}
	}

	/**
	 * Allows at most three attempts per attachment, since onDetachedFromWindow resets loadCount; a
	 * fourth call does nothing. With ads already present it re-fetches their images; otherwise it
	 * reads stored ads from AdvertiseDao and calls setData only if some come back.
	 */
	public void reloadAds() {
		if (loadCount < 3) {
			loadCount++;
			if (adList != null && adList.size() > 0) {
				loadAdImages();
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			} else {
				AdvertiseDao dataHelper = new AdvertiseDao(getContext());
				List<Advertise> list = dataHelper.getAdvertises(4);
				if (list != null && list.size() > 0) {
					setData(list);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// On touch-down, asks every ancestor not to intercept, so an enclosing scrolling
			// parent cannot take the horizontal swipe away from the pager.
			requestDisallowInterceptTouchEvent(true);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		loadCount = 0;
		// Ends the auto-scroll timer (its task and its thread) with the view.
		scrollTimer.cancel();
		if (bitmaps != null && bitmaps.size() > 0) {
			for (int i = 0; i < bitmaps.size(); i++) {
				Bitmap bitmap = bitmaps.get(i);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		AppLog.d(logTag, "onInterceptTouchEvent:" + ev.getAction());
		return super.onInterceptTouchEvent(ev);
	}

	float downX, downY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		AppLog.log(logTag, "onTouchEvent:" + ev.getAction());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A release counts as a click only if it lies within BitmapLoader.dip2px(…, 10) of the
			// down point on both axes and a listener is set.
			float deltaX = ev.getX() - downX;
			float deltaY = ev.getY() - downY;
			// 点击事件的偏移量
			if (Math.abs(deltaX) < BitmapLoader.dip2px(getContext(), 10)
					&& Math.abs(deltaY) < BitmapLoader.dip2px(getContext(), 10)
					&& clickListener != null) {
				int pos = getCurrentItem();
				// Maps the pager position onto the padded list. For example, with 3 ads padded to
				// 6, page 100 gives index 4, which is a copy of ad 1.
				pos = pos % adList.size();
				Advertise ad = adList.get(pos);
				clickListener.onAdClick(ad);
				setCurrentItem(getCurrentItem());
				// Consuming the release keeps the ViewPager's own handling of this ACTION_UP from
				// running.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Count before padding, used for the indicator index passed to screenListener.
	 */
	int adCount; // 补齐前广告的个数
	List<Bitmap> bitmaps; // 广告对应的bitmap

	public void setData(List<Advertise> ads) {

		// 预设有4个Page
		imageViews = new ArrayList<View>();
		// Padding repeats the original entries in whole passes until there are at least four.
		// Example: 1 ad gives 2, 3, then 4; 3 ads become 6 after one pass. adCount of 0 skips the
		// loop, which would otherwise never end. The caller's list is modified in place.
		adCount = ads.size();
		// 当广告小于4时，广告列表需要变长
		while (adCount > 0 && ads.size() < 4) {
			for (int i = 0; i < adCount; i++) {
				ads.add(ads.get(i));
			}
		}
		adList = ads;
		loadAdImages();
		pagerAdapter = new AdPagerAdapter(imageViews);
		setAdapter(pagerAdapter);
		// Starts far from page 0. With 3 ads, the listener gets 100 % 3 = 1, which matches the
		// click mapping 100 % 6 = 4 (a copy of ad 1).
		setCurrentItem(100);
		if (screenListener != null && adCount > 0) {
			screenListener.onScreenChange(100 % adCount, adCount);
		}
	}

	/**
	 * Swaps ViewPager's private mScroller field for an AdScroller with the given duration using
	 * reflection. Any failure is only printed, and the default scroller stays in place.
	 */
	public void setDuration(int duration) {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			AdScroller scroller = new AdScroller(
					getContext(), new AccelerateInterpolator());
			scroller.setScrollDuration(duration);
			mScroller.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否开启自动循环广告定时器
	 */
	public void setEnabledTimer(boolean enable) {
		if (enable) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
	}

	public void setOnItemClickListener(OnAdClickListener l) {
		clickListener = l;
	}

	public void setOnScreenChangeListener(OnScreenChangeListener l) {
		this.screenListener = l;
	}

}
