/*
 * Daily sign-in screen. onCreate sets up the title, the grid and the sign-in button, then loadData
 * shows a progress dialog and requests sign-in info with SigninLoadCallback. signIn submits the
 * sign-in through SigninSubmitCallback, and showResultDialog shows a one-button confirmation. Both
 * dialogs are cancelled in onDestroy.
 */
package com.mivinex.pingke.module.integral;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.pingke.module.personal.PersonalHelper;

public class SigninActivity extends BaseTitleActivity {
    final String tag = SigninActivity.class.getName();
    private GridView signinGrid;
    /**
     * 积分 文本
     */
    TextView countView;
    /**
     * 签到 Btn
     */
    private Button signinButton;
    SigninAdapter signinAdapter;

    PersonalHelper personalHelper;

    ProgressDialog loadingDialog;
    ConfirmDialog resultDialog;

    int count;

    private void initGrid() {
        signinGrid = (GridView) findViewById(R.id.signin_grid);
        signinAdapter = new SigninAdapter(SigninActivity.this);
        signinGrid.setAdapter(signinAdapter);
        countView = (TextView) findViewById(R.id.signin_count);

        // initTitle runs before this in onCreate and makes the right button visible. Because this
        // call comes later, the button ends up hidden.
        setRightVisibility(View.GONE);

        signinButton = (Button) findViewById(R.id.signin_btn);
        signinButton.setOnClickListener(new SigninClickListener(this));
    }

    /**
     * Cancels any earlier result dialog, so only one is open at a time. The dialog is shown before
     * its message, buttons and listener are set.
     */
    void showResultDialog(String msg) {
        if (resultDialog != null) {
            resultDialog.cancel();
        }
        resultDialog = new ConfirmDialog(this);
        resultDialog.show();
        resultDialog.setMessage(msg);
        resultDialog.setCancelVisibility(View.GONE);
        resultDialog.setConfirmText("确定");
        resultDialog.setDialogListener(new SigninDialogListener(this));
    }

    public void initTitle() {
        setTitleText("每日签到");
        setRightVisibility(View.VISIBLE);
        setRightBackground(R.drawable.menu);
        setTitleListener(new SigninTitleListener(this));
        personalHelper = new PersonalHelper(this);
    }

    private void loadData() {
        // The dialog is kept in a field so that onDestroy can cancel it if the screen closes while
        // the request is still pending.
        loadingDialog = DialogFactory.getInstance().createProgressDialog(SigninActivity.this, getString(R.string.now_loading), false);
        HttpRequestManager.requestSigninInfo(SigninActivity.this, new SigninLoadCallback(this));
    }

    final void signIn() {
        HttpRequestManager.requestSignin(this, new SigninSubmitCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        initTitle();
        initGrid();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling both dialogs keeps them from outliving the window they belong to.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        if(resultDialog != null){
            resultDialog.cancel();
        }
        super.onDestroy();
    }
}
