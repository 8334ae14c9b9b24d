/*
 * Shows the membership screen: it checks WeChat authorization through CallShowHelper, fills in the
 * nickname and a circular avatar, then asks the server for VIP status and shows the tier name,
 * badge, privilege text and days remaining. Each tier button first confirms the network and a
 * usable WeChat profile through fetchWxUserInfo, then opens the matching purchase dialog. If
 * authorization fails, the login dialog starts a WeChat login behind a progress dialog. RxBus
 * events for login completion, authorization finish, payment completion and network change either
 * dismiss that progress dialog or call refreshUserInfo again. VIP type and end time are also
 * written to ConfigPrefs, and a VIP result is broadcast as an IsVipEvent.
 */
package com.talreria.bobo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.talreria.bobo.R;
import com.talreria.bobo.bean.WXUserInfo;
import com.talreria.bobo.bean.event.IsVipEvent;
import com.talreria.bobo.bean.event.LoginCompleteEvent;
import com.talreria.bobo.bean.event.NetChangeEvent;
import com.talreria.bobo.bean.event.PayCompleteEvent;
import com.talreria.bobo.bean.event.WXAuthoFinishEvent;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.RxBus;
import com.talreria.bobo.utils.ToastUtils;
import com.talreria.bobo.view.AdvanceVipDialog;
import com.talreria.bobo.view.IntermediateVipDialog;
import com.talreria.bobo.view.LoginWXDialog;
import com.talreria.bobo.view.OpenVipSucceedDialog;
import com.talreria.bobo.view.PrimaryVipDialog;

public class VipActivity extends BaseActivity {

    /**
     * The views below are injected by ButterKnife.bind in onCreate and stay null until then, so
     * nothing may touch them earlier.
     */
    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rl_user_info)
    RelativeLayout mRlUserInfo;

    @BindView(R.id.iv_user)
    ImageView mIvUser;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_vip_left_time)
    TextView mTvVipLeftTime;
    @BindView(R.id.iv_vip_type)
    ImageView mIvVipType;

    /**
     * Shows the login or membership state: the not-logged-in text, the non-member text, or the
     * tier name set in refreshUserInfo.
     */
    @BindView(R.id.tv_vip_type)
    TextView mTvVipType;

    /**
     * Made visible only for vipType 3, and opens CustomThemeActivity when tapped.
     */
    @BindView(R.id.tv_set_diy_theme)
    TextView mTvSetDiyTheme;

    /**
     * Only ever made visible in this class, by a VIP result or by tapping a tier introduction
     * image.
     */
    @BindView(R.id.cv_vip_privilege)
    CardView mCvVipPrivilege;
    @BindView(R.id.tv_vip_privilege)
    TextView mTvVipPrivilege;

    @BindView(R.id.iv_primary_vip_introduction)
    ImageView mIvPrimaryVipIntroduction;
    @BindView(R.id.btn_primary_vip)
    Button mBtnPrimaryVip;

    @BindView(R.id.iv_intermediate_vip_introduction)
    ImageView mIvIntermediateVipIntroduction;
    @BindView(R.id.btn_intermediate_vip)
    Button mBtnIntermediateVip;

    @BindView(R.id.iv_advance_vip_introduction)
    ImageView mIvAdvanceVipIntroduction;
    @BindView(R.id.btn_advance_vip)
    Button mBtnAdvanceVip;

    /**
     * The dialogs are created on first use and reused afterwards; onDestroy dismisses any that is
     * still showing.
     */
    private Dialog loginWxDialog;
    private android.support.v7.app.AlertDialog loginProgressDialog;
    /**
     * Set true in initData or in the NetChangeEvent handler and never reset to false here, so the
     * network-change refresh fires at most once, when the screen opened without a connection.
     */
    private boolean networkAvailable;              // 是否有网络
    private Dialog primaryVipDialog;
    private Dialog intermediateVipDialog;
    private Dialog advanceVipDialog;
    private OpenVipSucceedDialog openVipSucceedDialog;
    /**
     * Created when the activity is constructed on the main thread, so the delayed dismissal posted
     * in onResume runs on that thread.
     */
    private Handler handler = new Handler();


    /**
     * Confirms that a WeChat profile can be loaded before a purchase. Failed authorization shows
     * the login dialog. A profile with a non-empty nickname stores it and runs callback. A null
     * profile shows the login dialog when no openid is stored, or an error toast otherwise.
     */
    private void fetchWxUserInfo(final LoginReadyCallback callback) {
        CallShowHelper.checkWxAuth(new CallShowHelper.WxAuthFailCallback() {
            @Override
            public void onAuthFailed() {
                showLoginWxDialog();
            }
        }, new CallShowHelper.WxUserInfoCallback() {
            @Override
            public void onUserInfo(WXUserInfo wxUserInfo) {
                if (wxUserInfo != null) {
                    com.orhanobut.logger.Logger.t("wxrequest").d("wxUserInfo=" + wxUserInfo.toString());
                    wxUserInfo.getOpenid();
                    String nickname = wxUserInfo.getNickname();

                    // An empty nickname ends here silently: callback is not run, so no purchase
                    // dialog opens.
                    if (!TextUtils.isEmpty(nickname)) {
                        ConfigPrefs.putString(context, "wx_nickname", nickname);
                        if (callback != null) {
                            callback.onReady();
                        }
                    }
                } else {
                    // An empty stored openid means the user never logged in, so login is offered;
                    // a stored one means the fetch itself failed.
                    String openId = ConfigPrefs.getString(context, "wx_openid", "");
                    if (TextUtils.isEmpty(openId)) {
                        showLoginWxDialog();
                    } else {
                        ToastUtils.showToastOnMainThread(context, "获取用户信息失败！");
                    }
                }
            }
        });
    }

    /**
     * Records whether the network was up at start, which the NetChangeEvent handler checks later,
     * then loads the user state once.
     */
    private void initData() {
        setStatusBarColor(R.color.color_open_vip_action_bar);
        if (AppUtils.isNetworkAvailable(context)) {
            networkAvailable = true;
        }
        refreshUserInfo();
    }

    /**
     * Redraws the user header and membership area. It is called at start, after login completes,
     * after payment completes and when the network first returns. The VIP check runs only after a
     * non-null profile has been received.
     */
    private void refreshUserInfo() {
        CallShowHelper.checkWxAuth(new CallShowHelper.WxAuthFailCallback() {
            @Override
            public void onAuthFailed() {
                // Not authorized: shows the not-logged-in text and placeholder avatar and hides
                // every membership detail.
                mTvVipType.setText("未登录");
                mTvVipLeftTime.setVisibility(View.GONE);
                mIvVipType.setVisibility(View.GONE);
                mTvSetDiyTheme.setVisibility(View.GONE);
                mTvUserName.setVisibility(View.GONE);
                mIvUser.setImageResource(R.drawable.ic_not_log_in_circle);
            }
        }, new CallShowHelper.WxUserInfoCallback() {
            @Override
            public void onUserInfo(WXUserInfo wxUserInfo) {
                if (wxUserInfo != null) {
                    wxUserInfo.getOpenid();
                    String nickname = wxUserInfo.getNickname();
                    String headimgurl = wxUserInfo.getHeadimgurl();
                    if (!TextUtils.isEmpty(nickname)) {
                        ConfigPrefs.putString(context, "wx_nickname", nickname);
                        mTvUserName.setVisibility(View.VISIBLE);
                        mTvUserName.setText(nickname);
                    }
                    // Loads the avatar cropped to a circle. If the load fails, the listener puts
                    // back the placeholder; returning false from either callback leaves Glide's
                    // normal handling in place.
                    if (!TextUtils.isEmpty(headimgurl)) {
                        try {
                            Glide.with(context)
                                    .load(headimgurl)
                                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(context))
                                    .crossFade()
                                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                        @Override
                                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                                            mIvUser.setImageResource(R.drawable.ic_not_log_in_circle);
                                            return false;
                                        }
                                    })
                                    .into(mIvUser);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // VIP status is requested only once the profile has been received.
                    CallShowHelper.checkVip(new CallShowHelper.VipCheckCallback() {
                        @Override
                        public void onVipResult(String response) {
                            com.orhanobut.logger.Logger.t("checkVip").d("response=" + response);
                            final JSONObject result = JSON.parseObject(response);
                            // A response that does not parse to an object leaves the screen as it
                            // is.
                            if (result != null) {
                                // fastjson's getIntValue yields 0 for a missing key, so a response
                                // without retcode is treated as non-VIP.
                                int retcode = result.getIntValue("retcode");
                                if (retcode == 0) {
                                    // Non-VIP: clears the cached type and end time to 0 and hides
                                    // the badge, remaining time, theme link and user name.
                                    ConfigPrefs.putInt(context, "sp_key_vip_type", 0);
                                    ConfigPrefs.putLong(context, "vip_end_time", 0L);
                                    ToastUtils.showToastQuietly(context, "非VIP用户");
                                    mTvVipType.setText("非会员");
                                    mTvVipLeftTime.setVisibility(View.GONE);
                                    mIvVipType.setVisibility(View.GONE);
                                    mTvSetDiyTheme.setVisibility(View.GONE);
                                    mTvUserName.setVisibility(View.GONE);

                                } else {
                                    ToastUtils.showToastQuietly(context, "VIP用户");
                                    // Any nonzero retcode is a VIP; the end time is taken as epoch
                                    // milliseconds, matching System.currentTimeMillis below.
                                    long vipEndTime = result.getLongValue("vipEndTime");
                                    ConfigPrefs.putLong(context, "vip_end_time", vipEndTime);
                                    int vipType = result.getIntValue("vipType");
                                    ConfigPrefs.putInt(context, "sp_key_vip_type", vipType);

                                    mIvVipType.setVisibility(View.VISIBLE);
                                    mCvVipPrivilege.setVisibility(View.VISIBLE);

                                    // Posted for every nonzero retcode, before the tier checks, so
                                    // listeners also receive vipType values outside 1 to 3.
                                    RxBus.getInstance().post(new IsVipEvent(vipType));
                                    // Types 1, 2 and 3 set the label, badge and privilege text.
                                    // Any other value leaves those as they were but still shows
                                    // the badge view and the remaining days.
                                    if (vipType == 1) {
                                        mTvVipType.setText("初级会员");
                                        mIvVipType.setImageResource(R.drawable.ic_primary_vip_logo);
                                        mTvVipPrivilege.setText(R.string.kaitong_primary_vip);
                                    } else if (vipType == 2) {
                                        mTvVipType.setText("中级会员");
                                        mIvVipType.setImageResource(R.drawable.ic_intermediate_vip_logo);
                                        mTvVipPrivilege.setText(R.string.kaitong_intermediate_vip);
                                    } else if (vipType == 3) {
                                        mTvVipType.setText("高级会员");
                                        mIvVipType.setImageResource(R.drawable.ic_advance_vip_logo);
                                        mTvVipPrivilege.setText(R.string.kaitong_advance_vip);
                                        mTvSetDiyTheme.setVisibility(View.VISIBLE);
                                    }

                                    // Integer division truncates toward zero. An end 3 days 5
                                    // hours ahead is 277,200,000 ms, giving 277200 s, 4620 min, 77
                                    // h and 3 days. An end 10 hours past gives -10 h divided by
                                    // 24, which is 0, so a just-expired membership still shows 0.
                                    int leftDays = (int) ((vipEndTime - System.currentTimeMillis()) / 1000 / 60 / 60 / 24);
                                    mTvVipLeftTime.setVisibility(View.VISIBLE);
                                    mTvVipLeftTime.setText(leftDays + "天后过期");
                                }
                            }
                        }
                    });
                } else {
                    String openId = ConfigPrefs.getString(context, "wx_openid", "");
                    if (TextUtils.isEmpty(openId)) {
                        showLoginWxDialog();
                    } else {
                        ToastUtils.showToastOnMainThread(context, "获取用户信息失败！");
                    }
                }
            }
        });
    }


    /**
     * Wires the click handlers and the RxBus subscriptions; it is called once from onCreate.
     */
    private void initListeners() {

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvSetDiyTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CustomThemeActivity.class);
            }
        });

        // The introduction images only preview a tier's privilege text in the card; they change no
        // membership state.
        mIvPrimaryVipIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCvVipPrivilege.setVisibility(View.VISIBLE);
                mTvVipPrivilege.setText(R.string.kaitong_primary_vip);
            }
        });

        mIvIntermediateVipIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCvVipPrivilege.setVisibility(View.VISIBLE);
                mTvVipPrivilege.setText(R.string.kaitong_intermediate_vip);
            }
        });

        mIvAdvanceVipIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCvVipPrivilege.setVisibility(View.VISIBLE);
                mTvVipPrivilege.setText(R.string.kaitong_advance_vip);
            }
        });

        // Each tier button checks the network on every tap, then goes through fetchWxUserInfo, so
        // an unauthenticated user gets the login dialog instead of the purchase dialog.
        mBtnPrimaryVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(context)) {
                    fetchWxUserInfo(new LoginReadyCallback() {
                        @Override
                        public void onReady() {
                            showPrimaryVipDialog();
                        }
                    });
                } else {
                    ToastUtils.showToast(context, "请检查网络配置！");
                }
            }
        });

        mBtnIntermediateVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(context)) {
                    fetchWxUserInfo(new LoginReadyCallback() {
                        @Override
                        public void onReady() {
                            showIntermediateVipDialog();
                        }
                    });
                } else {
                    ToastUtils.showToast(context, "请检查网络配置！");
                }
            }
        });

        mBtnAdvanceVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(context)) {
                    fetchWxUserInfo(new LoginReadyCallback() {
                        @Override
                        public void onReady() {
                            showAdvanceVipDialog();
                        }
                    });
                } else {
                    ToastUtils.showToast(context, "请检查网络配置！");
                }
            }
        });

        // Each subscription is composed with bindToLifecycle and observed on the Android main
        // thread, so the handlers can update views directly.
        RxBus.getInstance().toObservable(LoginCompleteEvent.class)
                .compose(this.<LoginCompleteEvent>bindToLifecycle())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<LoginCompleteEvent>() {
                    @Override
                    public void call(LoginCompleteEvent lce) {
                        // Dismisses the progress first, then reloads the profile and VIP status
                        // for the newly logged-in user.
                        dismissLoginProgressDialog();
                        refreshUserInfo();
                    }
                });

        // Authorization finishing only closes the progress dialog; the user data reloads on
        // LoginCompleteEvent.
        RxBus.getInstance().toObservable(WXAuthoFinishEvent.class)
                .compose(this.<WXAuthoFinishEvent>bindToLifecycle())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<WXAuthoFinishEvent>() {
                    @Override
                    public void call(WXAuthoFinishEvent wxAuthoFinishEvent) {
                        dismissLoginProgressDialog();
                    }
                });

        // After a payment the VIP status is fetched again so the new tier and end time appear.
        RxBus.getInstance().toObservable(PayCompleteEvent.class)
                .compose(this.<PayCompleteEvent>bindToLifecycle())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<PayCompleteEvent>() {
                    @Override
                    public void call(PayCompleteEvent pce) {
                        refreshUserInfo();
                    }
                });

        // Refreshes only on the first change from the offline state recorded in networkAvailable
        // to an available network.
        RxBus.getInstance().toObservable(NetChangeEvent.class)
                .compose(this.<NetChangeEvent>bindToLifecycle())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<NetChangeEvent>() {
                    @Override
                    public void call(NetChangeEvent netChangeEvent) {
                        if (!networkAvailable) {
                            if (AppUtils.isNetworkAvailable(context)) {
                                networkAvailable = true;
                                refreshUserInfo();
                            }
                        }
                    }
                });

    }

    /**
     * The three tier dialogs follow the same pattern: created once with this activity, then shown
     * again on later calls.
     */
    private void showPrimaryVipDialog() {
        if (primaryVipDialog == null) {
            primaryVipDialog = new PrimaryVipDialog(this);
        }
        primaryVipDialog.show();
    }

    private void showIntermediateVipDialog() {
        if (intermediateVipDialog == null) {
            intermediateVipDialog = new IntermediateVipDialog(this);
        }
        intermediateVipDialog.show();
    }

    private void showAdvanceVipDialog() {
        if (advanceVipDialog == null) {
            advanceVipDialog = new AdvanceVipDialog(this);
        }
        advanceVipDialog.show();
    }

    /**
     * The click listener is set only when the dialog is first built. It dismisses the dialog,
     * shows the progress dialog and starts the WeChat login; completion comes back through the
     * RxBus events.
     */
    private void showLoginWxDialog() {
        if (loginWxDialog == null) {
            loginWxDialog = new LoginWXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWxDialog.dismiss();
                    showLoginProgressDialog();
                    CallShowHelper.loginWx(context);
                }
            });
        }
        loginWxDialog.show();
    }

    /**
     * Built once from R.layout.dialog_login_progress; touches outside the dialog do not close it,
     * so it stays until an event handler, onResume or onDestroy dismisses it.
     */
    private void showLoginProgressDialog() {
        if (loginProgressDialog == null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.MyDialog);
            int layout = R.layout.dialog_login_progress;
            builder.setView(layout);
            loginProgressDialog = builder.create();
            loginProgressDialog.setCanceledOnTouchOutside(false);
        }
        loginProgressDialog.show();
    }

    private void dismissLoginProgressDialog() {
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) loginProgressDialog.dismiss();
    }


    /**
     * ButterKnife.bind must come before initData, because refreshUserInfo's callbacks write to the
     * bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        ButterKnife.bind(this);

        initData();
        initListeners();
    }

    /**
     * Dismisses any dialog still showing so that none outlives the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginWxDialog != null && loginWxDialog.isShowing()) loginWxDialog.dismiss();
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) loginProgressDialog.dismiss();
        if (primaryVipDialog != null && primaryVipDialog.isShowing()) primaryVipDialog.dismiss();
        if (intermediateVipDialog != null && intermediateVipDialog.isShowing()) intermediateVipDialog.dismiss();
        if (advanceVipDialog != null && advanceVipDialog.isShowing()) advanceVipDialog.dismiss();
        if (openVipSucceedDialog != null && openVipSucceedDialog.isShowing()) openVipSucceedDialog.dismiss();

    }

    /**
     * On return to this screen, a login progress dialog that is still open is closed after 5000
     * ms, even if no login event arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Close a progress dialog still left open after returning from the login flow
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginProgressDialog.dismiss();
                }
            }, 5000);
        }
    }

    /**
     * Runs once fetchWxUserInfo has a profile with a non-empty nickname; each tier button uses it
     * to open its own dialog.
     */
    private interface LoginReadyCallback {
        void onReady();
    }
}
