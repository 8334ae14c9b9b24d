/*
 * Shows the exchange menu with three rows. Sign-in opens SigninActivity, task opens
 * TaskNewActivity, and share calls ShareHelper.share. The task row is visible only when
 * AppUtils.isTaskEntryEnabled returns true.
 */
package com.mivinex.pingke.module.integral;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.pingke.module.personal.PersonalHelper;

public class IntegralActivity extends BaseTitleActivity implements View.OnClickListener {
    private String tag = IntegralActivity.class.getName();
    private RelativeLayout signinLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout taskLayout;
    private ShareHelper shareHelper;

    PersonalHelper personalHelper;

    private void initViews() {
        setTitleText("我要兑换");
        // The right title button is hidden even though its background is set on the next line.
        setRightVisibility(View.GONE);
        setRightBackground(R.drawable.menu);
        setTitleListener(new IntegralTitleListener(this));

        personalHelper = new PersonalHelper(this);

        signinLayout = (RelativeLayout) findViewById(R.id.signin);
        taskLayout = (RelativeLayout) findViewById(R.id.task);
        shareLayout = (RelativeLayout) findViewById(R.id.share);
        signinLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // Visibility is decided once, at creation, and is not rechecked on resume.
        if(AppUtils.isTaskEntryEnabled(this)){
            taskLayout.setVisibility(View.VISIBLE);
        }else{
            taskLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.signin:
                this.openActivity(SigninActivity.class);
                break;
            case R.id.task:
                this.openActivity(TaskNewActivity.class);
                break;
            case R.id.share:
                // shareHelper is assigned in onCreate, which returns before any click can arrive,
                // so it is set by the time this runs.
                shareHelper.share();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_integral);
        initViews();
        shareHelper = new ShareHelper(this);
    }
}
