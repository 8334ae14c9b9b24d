/*
 * Binds eighteen views of VipActivity's layout to its fields and releases them again. These
 * include a top bar, user info views, three tier buttons with a matching introduction image each,
 * and a privilege CardView. The constructor stores each looked-up and type-checked view on the
 * target in turn. unbind() clears exactly those eighteen fields before dropping the target.
 */
package com.talreria.bobo.activity;

import android.support.v7.widget.CardView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talreria.bobo.R;

public class VipActivityBinding<T extends VipActivity> implements Unbinder {
  protected T target;

  /**
   * source is whatever the Finder knows how to search; it is passed unchanged to every lookup, and
   * target receives the results.
   */
  public VipActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mRlTop = finder.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    target.mTvVipType = finder.findRequiredViewAsType(source, R.id.tv_vip_type, "field 'mTvVipType'", TextView.class);
    target.mIvVipType = finder.findRequiredViewAsType(source, R.id.iv_vip_type, "field 'mIvVipType'", ImageView.class);
    target.mTvVipLeftTime = finder.findRequiredViewAsType(source, R.id.tv_vip_left_time, "field 'mTvVipLeftTime'", TextView.class);
    target.mIvUser = finder.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    target.mRlUserInfo = finder.findRequiredViewAsType(source, R.id.rl_user_info, "field 'mRlUserInfo'", RelativeLayout.class);
    // The primary, intermediate and advance buttons each get their own field. Their introduction
    // images are bound at the end of the constructor, so all six ids must exist together in the
    // layout.
    target.mBtnPrimaryVip = finder.findRequiredViewAsType(source, R.id.btn_primary_vip, "field 'mBtnPrimaryVip'", Button.class);
    target.mBtnIntermediateVip = finder.findRequiredViewAsType(source, R.id.btn_intermediate_vip, "field 'mBtnIntermediateVip'", Button.class);
    target.mBtnAdvanceVip = finder.findRequiredViewAsType(source, R.id.btn_advance_vip, "field 'mBtnAdvanceVip'", Button.class);
    target.mTvVipPrivilege = finder.findRequiredViewAsType(source, R.id.tv_vip_privilege, "field 'mTvVipPrivilege'", TextView.class);
    // CardView is the support library's android.support.v7.widget class, so the layout must use
    // that class or a subclass at this id for the cast to succeed.
    target.mCvVipPrivilege = finder.findRequiredViewAsType(source, R.id.cv_vip_privilege, "field 'mCvVipPrivilege'", CardView.class);
    target.mTvSetDiyTheme = finder.findRequiredViewAsType(source, R.id.tv_set_diy_theme, "field 'mTvSetDiyTheme'", TextView.class);
    target.mTvUserName = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mIvPrimaryVipIntroduction = finder.findRequiredViewAsType(source, R.id.iv_primary_vip_introduction, "field 'mIvPrimaryVipIntroduction'", ImageView.class);
    target.mIvIntermediateVipIntroduction = finder.findRequiredViewAsType(source, R.id.iv_intermediate_vip_introduction, "field 'mIvIntermediateVipIntroduction'", ImageView.class);
    target.mIvAdvanceVipIntroduction = finder.findRequiredViewAsType(source, R.id.iv_advance_vip_introduction, "field 'mIvAdvanceVipIntroduction'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind(), so this check turns a repeated call into an
    // IllegalStateException instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mIvBack = null;
    target.mRlTop = null;
    target.mTvVipType = null;
    target.mIvVipType = null;
    target.mTvVipLeftTime = null;
    target.mIvUser = null;
    target.mRlUserInfo = null;
    target.mBtnPrimaryVip = null;
    target.mBtnIntermediateVip = null;
    target.mBtnAdvanceVip = null;
    target.mTvVipPrivilege = null;
    target.mCvVipPrivilege = null;
    target.mTvSetDiyTheme = null;
    target.mTvUserName = null;
    target.mIvPrimaryVipIntroduction = null;
    target.mIvIntermediateVipIntroduction = null;
    target.mIvAdvanceVipIntroduction = null;

    // Clearing the target last, after all eighteen fields, is what makes the check above reject
    // any further call.
    this.target = null;
  }
}
