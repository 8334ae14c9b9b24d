/*
 * Binds the current theme screen. Thirteen required views are looked up in the source and stored
 * in the target activity's fields: a back image, a hot list, a title and a theme image, three call
 * theme rows, and a weather block. unbind clears each of them and then the target, so it can run
 * once per binding.
 */
package com.talreria.bobo.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class CurrentThemeActivityUnbinder<T extends CurrentThemeActivity> implements Unbinder {
  protected T target;

  public CurrentThemeActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mRvHot = finder.findRequiredViewAsType(source, R.id.rv_hot, "field 'mRvHot'", RecyclerView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvTheme = finder.findRequiredViewAsType(source, R.id.iv_theme, "field 'mIvTheme'", ImageView.class);
    // The three call theme rows share the RelativeLayout type; each still needs its own id, and a
    // missing one aborts binding.
    target.mRlCallThemeCustom = finder.findRequiredViewAsType(source, R.id.rl_call_theme_custom, "field 'mRlCallThemeCustom'", RelativeLayout.class);
    target.mRlCallThemeChange = finder.findRequiredViewAsType(source, R.id.rl_call_theme_change, "field 'mRlCallThemeChange'", RelativeLayout.class);
    target.mRlCallThemePreview = finder.findRequiredViewAsType(source, R.id.rl_call_theme_preview, "field 'mRlCallThemePreview'", RelativeLayout.class);
    target.mTvCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mTvTemp = finder.findRequiredViewAsType(source, R.id.tv_temp, "field 'mTvTemp'", TextView.class);
    target.mTvWeatherDescription = finder.findRequiredViewAsType(source, R.id.tv_weather_description, "field 'mTvWeatherDescription'", TextView.class);
    target.mTvTempRange = finder.findRequiredViewAsType(source, R.id.tv_temp_range, "field 'mTvTempRange'", TextView.class);
    target.mTvAirQuality = finder.findRequiredViewAsType(source, R.id.tv_air_quality, "field 'mTvAirQuality'", TextView.class);
    // This container is cast to AutoRelativeLayout rather than plain RelativeLayout, so the layout
    // element with id rl_weather must be that class or a subclass, or the required lookup fails.
    target.mRlWeather = finder.findRequiredViewAsType(source, R.id.rl_weather, "field 'mRlWeather'", AutoRelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared binder refuses a second unbind instead of silently nulling a target it no longer
    // holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mRvHot = null;
    target.mTvTitle = null;
    target.mIvTheme = null;
    target.mRlCallThemeCustom = null;
    target.mRlCallThemeChange = null;
    target.mRlCallThemePreview = null;
    target.mTvCity = null;
    target.mTvTemp = null;
    target.mTvWeatherDescription = null;
    target.mTvTempRange = null;
    target.mTvAirQuality = null;
    target.mRlWeather = null;

    this.target = null;
  }

}
