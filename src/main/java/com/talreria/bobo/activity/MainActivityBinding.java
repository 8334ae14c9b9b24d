/*
 * Wires eleven views of the main layout into a MainActivity and releases them again, including a
 * Banner, a Toolbar, a DrawerLayout and a menu ListView. The constructor fills the fields one
 * lookup at a time in the order written. unbind() nulls the same eleven fields and then the
 * target, which makes any second call fail.
 */
package com.talreria.bobo.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;
import com.youth.banner.Banner;

public class MainActivityBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Banner comes from an outside library, but the lookup still checks the view's class against
    // Banner, so the layout must declare that widget at this id.
    target.mBanner = finder.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mIvChooseTheme = finder.findRequiredViewAsType(source, R.id.iv_choose_theme, "field 'mIvChooseTheme'", ImageView.class);
    target.mIvIntelligentTheme = finder.findRequiredViewAsType(source, R.id.iv_intelligent_theme, "field 'mIvIntelligentTheme'", ImageView.class);
    target.mIvWallpaper = finder.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'mIvWallpaper'", ImageView.class);
    target.mIvRing = finder.findRequiredViewAsType(source, R.id.iv_ring, "field 'mIvRing'", ImageView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The id here is drawLayout, in camel case unlike the snake-case ids around it, and the lookup
    // uses it exactly as declared.
    target.mDrawLayout = finder.findRequiredViewAsType(source, R.id.drawLayout, "field 'mDrawLayout'", DrawerLayout.class);
    target.mIvUserImg = finder.findRequiredViewAsType(source, R.id.iv_user_img, "field 'mIvUserImg'", ImageView.class);
    target.mTvUserName = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mLvMenu = finder.findRequiredViewAsType(source, R.id.lv_menu, "field 'mLvMenu'", ListView.class);
  }

  @Override
  public void unbind() {
    // Copying the field to a local first lets the null check and the clearing act on one
    // reference; a second call finds null and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBanner = null;
    target.mIvChooseTheme = null;
    target.mIvIntelligentTheme = null;
    target.mIvWallpaper = null;
    target.mIvRing = null;
    target.mTvTitle = null;
    target.mToolbar = null;
    target.mDrawLayout = null;
    target.mIvUserImg = null;
    target.mTvUserName = null;
    target.mLvMenu = null;

    this.target = null;
  }
}
