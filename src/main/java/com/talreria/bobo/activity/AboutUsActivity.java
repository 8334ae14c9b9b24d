/*
 * Shows the about screen. After view binding it paints the top bar and the status bar, fills in
 * the app version, and reveals the privacy link only when monitoring is enabled. Its listeners
 * close the screen, open the privacy page in WebActivity, and on a fast fourth tap of the logo
 * show device and build details and clear the stored ad display state.
 */
package com.talreria.bobo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talreria.bobo.R;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.AdDisplayPrefs;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.ToastUtils;
import com.umeng.analytics.AnalyticsConfig;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.logoiv)
    ImageView ivLogo;
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;
    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R.id.tv_privacy)
    TextView mTvPrivacy;

    /**
     * Counts logo taps toward the hidden action. Each delayed runnable resets it to 0, and so does
     * the action itself once it fires.
     */
    private int clickCount = 0;

    private void initViews() {
        mRlTop.setBackgroundResource(R.color.about_us_top);
        setStatusBarColor(R.color.about_us_top);

        tvVersionName.setText(AppUtils.getVersionName());

        // When monitoring is off, the privacy link keeps whatever visibility the layout gives it.
        if (Config.monitorEnabled) {
            mTvPrivacy.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three earlier taps raise the count to 3, so the fourth tap fires the action.
                // Each earlier tap also posts a reset 1000 ms later, so taps at 0, 200, 400 and
                // 600 ms work. A fourth tap that comes after the first tap's reset starts the
                // count over.
                if (clickCount == 3) {
                    clickCount = 0;
                    String brand = Build.BRAND;
                    String model = Build.MODEL;
                    String channel = AnalyticsConfig.getChannel(AboutUsActivity.this);
                    int versionCode = AppUtils.getVersionCode();
                    ToastUtils.showToast(AboutUsActivity.this, brand + "    " + model + "    " + channel + "    " + versionCode);
                    // Uses the context field set in BaseActivity.onCreate, which refers to this
                    // activity.
                    AdDisplayPrefs.clearAll(context);
                } else {
                    clickCount++;
                    ivLogo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickCount = 0;
                        }
                    }, 1000);
                }
            }
        });

        mTvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("web_loading_url", "http://res.callshow.example/adsw/hd/privacy_pk.html");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Binding must come after setContentView and before initViews, because the bound fields
        // stay null until then.
        ButterKnife.bind(this);

        initViews();

        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
