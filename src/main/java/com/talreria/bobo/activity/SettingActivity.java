/*
 * Settings screen with a back button, an about entry and a ring switch whose state is stored in
 * ConfigPrefs under is_allow_ring. Each toggle is saved at once. When the activity is destroyed
 * after the switch changed, one analytics event reports the final state rather than one event per
 * toggle.
 */
package com.talreria.bobo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talreria.bobo.R;
import com.talreria.bobo.utils.AnalyticsUtils;
import com.talreria.bobo.utils.ConfigPrefs;

public class SettingActivity extends BaseActivity  {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.rl_about_us)
    RelativeLayout mRlAboutUs;
    @BindView(R.id.cb_ring_switch)
    CheckBox mCbRingSwitch;

    private boolean ringChanged = false;

    /**
     * 加载响铃开关设置
     */
    private void loadRingSwitch() {
        // Defaults to true when the preference was never written.
        boolean isAllowRing = ConfigPrefs.getBoolean(context, "is_allow_ring", true);
        mCbRingSwitch.setChecked(isAllowRing);
    }

    private void setupListeners() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRlAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AboutUsActivity.class);
            }
        });
        mCbRingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag only defers the analytics event to onDestroy; the preference itself is
                // written on every toggle.
                ringChanged = true;
                ConfigPrefs.putBoolean(context, "is_allow_ring", isChecked);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // The switch is set before its listener is attached, so loading the saved state neither
        // marks ringChanged nor rewrites the preference.
        loadRingSwitch();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Reads the saved value back, so toggling twice and ending at the starting state still
        // reports one event with that state.
        if (ringChanged) {
            if (ConfigPrefs.getBoolean(this.context, "is_allow_ring", true)) {
                AnalyticsUtils.onEventWithLabel(this.context, "changeRingSwitch", "state", "open");
            } else {
                AnalyticsUtils.onEventWithLabel(this.context, "changeRingSwitch", "state","close");
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs only when an already-running instance receives a new intent; onCreate does not
        // check this extra, so a notification that creates the activity is not counted here.
        boolean fromNotify = intent.getBooleanExtra("from_notification", false);
        // 通过通知栏进来的统计
        if (fromNotify) {
            AnalyticsUtils.onEventWithLabel(this.context, "notificationClick", "clickType", "setting");
        }
    }
}
