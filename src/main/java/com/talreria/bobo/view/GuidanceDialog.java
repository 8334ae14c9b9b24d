/*
 * Guide dialog with a no-prompt check box and two rows that each open a web search for a fixed
 * query. The setting button opens the system settings screen and leaves the dialog open; the know
 * button dismisses it. When the box is ticked, both buttons store whether_show_guidance_dialog as
 * false in ConfigPrefs.
 */
package com.talreria.bobo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talreria.bobo.R;
import com.talreria.bobo.utils.CallShowHelper;
import com.talreria.bobo.utils.ConfigPrefs;
import com.talreria.bobo.utils.ScreenUtils;

public class GuidanceDialog extends Dialog {

    @BindView(R.id.rl_self_start)
    RelativeLayout mRlSelfStart;
    @BindView(R.id.rl_protection)
    RelativeLayout mRlProtection;
    @BindView(R.id.tv_know)
    TextView mTvKnow;
    @BindView(R.id.tv_setting)
    TextView mTvSetting;
    @BindView(R.id.cb_no_prompt)
    CheckBox mCbNoPrompt;

    /**
     * The key is only ever written as false here; an unticked box leaves any stored value as it
     * is.
     */
    public GuidanceDialog(final Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_guidance_lauout, null);
        ButterKnife.bind(this, view);

        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转
                if (mCbNoPrompt.isChecked()) {
                    ConfigPrefs.putBoolean(context, "whether_show_guidance_dialog", false);
                }
                // There is no dismiss here, so the dialog stays open behind the settings screen.
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        mTvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCbNoPrompt.isChecked()) {
                    ConfigPrefs.putBoolean(context, "whether_show_guidance_dialog", false);
                }
                dismiss();
            }
        });
        mRlProtection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row passes its own fixed query to CallShowHelper.openBaiduSearch with the
                // dialog's context.
                CallShowHelper.openBaiduSearch(context, "设置后台保护");
            }
        });
        mRlSelfStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallShowHelper.openBaiduSearch(context, "设置开机自启");
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // With both cancel paths off, only the know button closes the dialog.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int screenWidth = ScreenUtils.getScreenWidth();
            // The width is 80 percent of the screen width, truncated to whole pixels; a 1080-pixel
            // screen gives 864.
            params.width = (int) (screenWidth * 0.8);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
