/*
 * Base activity whose onCreate stores the activity as context. On KitKat and newer it also makes
 * the status bar translucent and tints it through a StatusBarHelper. Subclasses recolor the bar
 * through the protected helpers. Each resume and pause is reported to the analytics agent, and
 * also to the monitor agent when Config.monitorEnabled is set.
 */
package com.talreria.bobo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.talreria.bobo.R;
import com.talreria.bobo.config.Config;
import com.talreria.bobo.utils.StatusBarHelper;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutWidgetActivity;

public abstract class BaseActivity extends AutoLayoutWidgetActivity {
    /**
     * Null below API 19, where no tinting is set up, so the color setters do nothing there.
     */
    protected StatusBarHelper statusBarHelper;
    /**
     * Set to this activity in onCreate; subclasses use it from their own onCreate onward.
     */
    protected Context context;

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared, and the other window flags are
            // kept. The change takes effect only when setAttributes hands the params back to the
            // window.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setStatusBarColor(int colorResId) {
        if (statusBarHelper != null) {
            statusBarHelper.setTintResource(colorResId);
        }
    }

    protected void setActionBarColor(int colorResId) {
        if (statusBarHelper != null) {
            statusBarHelper.setTintColor(colorResId);
        }
    }

    protected void openActivity(Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before any subclass setup runs, because subclass initializers and listeners
        // read context.
        context = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);

            statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setTintEnabled(true);
            statusBarHelper.setTintResource(R.color.custom_actionbar_background);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Monitor failures are printed and swallowed so the pause continues; onResume does the
        // same.
        try {
            if (Config.monitorEnabled) {
                LorvatecMonitorAgent.getInstance().onPause(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        try {
            if (Config.monitorEnabled) {
                LorvatecMonitorAgent.getInstance().onResume(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
