/*
 * Binds seven views of WallpaperSelectedActivity by id and releases them in unbind(). Most of its
 * target fields carry no m prefix, and each line uses the field name exactly as the activity
 * declares it.
 */
package com.talreria.bobo.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class WallpaperSelectedActivityBinding<T extends WallpaperSelectedActivity> implements Unbinder {
  protected T target;

  public WallpaperSelectedActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSaveToPhone = finder.findRequiredViewAsType(source, R.id.tv_save_to_phone, "field 'tvSaveToPhone'", TextView.class);
    target.tvSaveAsWallpaper = finder.findRequiredViewAsType(source, R.id.tv_save_as_wallpaper, "field 'tvSaveAsWallpaper'", TextView.class);
    // The field is tvPreviewLockScreen while the id is tv_preview_lockscreen; this line alone
    // pairs the two, with no naming rule behind it.
    target.tvPreviewLockScreen = finder.findRequiredViewAsType(source, R.id.tv_preview_lockscreen, "field 'tvPreviewLockScreen'", TextView.class);
    target.rlSave = finder.findRequiredViewAsType(source, R.id.rl_save, "field 'rlSave'", RelativeLayout.class);
    target.vpWallpaper = finder.findRequiredViewAsType(source, R.id.vp_wallpaper, "field 'vpWallpaper'", ViewPager.class);
    // mIvVipLogo keeps the m prefix beside the unprefixed fields above, so renaming it means
    // changing this line and its counterpart in unbind().
    target.mIvVipLogo = finder.findRequiredViewAsType(source, R.id.iv_vip_logo, "field 'mIvVipLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvSaveToPhone = null;
    target.tvSaveAsWallpaper = null;
    target.tvPreviewLockScreen = null;
    target.rlSave = null;
    target.vpWallpaper = null;
    target.mIvVipLogo = null;

    this.target = null;
  }
}
