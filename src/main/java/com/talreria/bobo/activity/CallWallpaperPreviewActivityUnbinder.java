/*
 * Binds the call wallpaper preview screen. The constructor resolves nine required views and writes
 * them into the target's fields: the preview image, a weather block with city, temperature,
 * description, range and air-quality texts, and the deny and pick phone icons. unbind nulls the
 * same nine fields before dropping the target, so a field added to one method must also be added
 * to the other.
 */
package com.talreria.bobo.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class CallWallpaperPreviewActivityUnbinder<T extends CallWallpaperPreviewActivity> implements Unbinder {
  protected T target;

  public CallWallpaperPreviewActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each view is cast to the type given here; if the layout declares a different widget for an
    // id, binding fails at this point rather than later.
    target.mIvCallWallpaperPreview = finder.findRequiredViewAsType(source, R.id.iv_call_wallpaper_preview, "field 'mIvCallWallpaperPreview'", ImageView.class);
    target.mRlWeather = finder.findRequiredViewAsType(source, R.id.rl_weather, "field 'mRlWeather'", RelativeLayout.class);
    target.mTvCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mTvTemp = finder.findRequiredViewAsType(source, R.id.tv_temp, "field 'mTvTemp'", TextView.class);
    target.mTvWeatherDescription = finder.findRequiredViewAsType(source, R.id.tv_weather_description, "field 'mTvWeatherDescription'", TextView.class);
    target.mTvTempRange = finder.findRequiredViewAsType(source, R.id.tv_temp_range, "field 'mTvTempRange'", TextView.class);
    target.mTvAirQuality = finder.findRequiredViewAsType(source, R.id.tv_air_quality, "field 'mTvAirQuality'", TextView.class);
    target.mIvDenyPhone = finder.findRequiredViewAsType(source, R.id.iv_deny_phone, "field 'mIvDenyPhone'", ImageView.class);
    target.mIvPickPhone = finder.findRequiredViewAsType(source, R.id.iv_pick_phone, "field 'mIvPickPhone'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; after the first, the binder holds no target and cannot be
    // reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvCallWallpaperPreview = null;
    target.mRlWeather = null;
    target.mTvCity = null;
    target.mTvTemp = null;
    target.mTvWeatherDescription = null;
    target.mTvTempRange = null;
    target.mTvAirQuality = null;
    target.mIvDenyPhone = null;
    target.mIvPickPhone = null;

    this.target = null;
  }

}
