/*
 * Builds the dialog from a layout, binds the icon view before attaching the caller's click
 * listener, then sizes the window to 80% of the screen width, with its height wrapping the content
 * and a transparent background.
 */
package com.talreria.bobo.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talreria.bobo.R;
import com.talreria.bobo.utils.ScreenUtils;

/**
 * WeChat sign-in prompt; tapping the WeChat icon runs the caller's listener.
 */
public class LoginWXDialog extends Dialog {
    @BindView(R.id.iv_wx_login)
    ImageView mIvWxLogin;

    public LoginWXDialog(Activity activity, View.OnClickListener listener) {
        super(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_login_wx, null);
        // Binding must come first: mIvWxLogin is null until ButterKnife fills it, so setting the
        // listener earlier would throw.
        ButterKnife.bind(this, view);
        mIvWxLogin.setOnClickListener(listener);

        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a 1080 px wide screen gives (int)(1080 * 0.8) = 864 px.
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
