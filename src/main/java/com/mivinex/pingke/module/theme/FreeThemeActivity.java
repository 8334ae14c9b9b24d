/*
 * Lists free themes from FREE_THEME_URI on top of BaseThemeActivity, with its own cursor and
 * FreeThemeCursorAdapter built once in initAdapter and reused by createLoader. Buying calls the
 * purchase overload that takes a single FreeBuyCallback instead of separate success and failure
 * callbacks, and posts MSG_BUY_START rather than opening the loading dialog directly. When
 * exchange is enabled, a bottom bar with an exchange button is added, and handleExchangeResult
 * turns an exchange status into messages. onDestroy cancels both dialogs and closes the cursor
 * before the base teardown.
 */
package com.mivinex.pingke.module.theme;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talreria.bobo.R;
import com.mivinex.plugin.statistics.StatisticsAgent;
import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.CursorListSource;
import com.mivinex.pingke.frame.activity.DataLoader;
import com.mivinex.pingke.model.vo.StyleDetail;

/**
 * 类说明：免费主题显示类
 */

public class FreeThemeActivity extends BaseThemeActivity {
    // 独立处理cursor
    private Cursor freeCursor;

    private FreeThemeCursorAdapter freeAdapter;

    // 兑换主题对话框
    ProgressDialog exchangeDialog;

    ConfirmDialog countdownTask;

    private RelativeLayout bottomBar;

    void handleExchangeResult(int markStatus) {
        // Only status 60002 counts as success: MSG_SUCCESS is posted and a RefreshRunnable is
        // queued after it on the same handler, while any other status posts MSG_NET_ERROR.
        if (60002 == markStatus) {
            messageHandler.sendEmptyMessage(MSG_SUCCESS);
            // 进行刷新
            messageHandler.post(new RefreshRunnable(this));
        } else {
            // 提示网络故障
            messageHandler.sendEmptyMessage(MSG_NET_ERROR);
        }
    }

    private void initBottomView() {
        // The bottom bar appears only when exchange is enabled; otherwise bottomBar stays
        // null.
        if (AppUtils.isExchangeEnabled(getApplication())) {
            LayoutInflater inflater = LayoutInflater.from(this);
            bottomBar = (RelativeLayout) inflater.inflate(
                    R.layout.free_theme_bottom_ly, null);
            addBottomView(bottomBar);
            Button btnExchange = (Button) bottomBar
                    .findViewById(R.id.btn_exchange);
            // The exchange button's listener is given this activity.
            btnExchange.setOnClickListener(new ExchangeClickListener(this));
        }
    }

    @Override
    protected void onBuyButtonClick(View v, StyleDetail detail) {
        // 进行购买统计
        if (detail != null) {
            StatisticsAgent.onEvent(this, "theme_buy_btn_click_list2", detail.serverId, null);
        }
        // The checks match the base buyTheme: a free theme only refreshes, and a purchase needs
        // the network and a user id above 0.
        int position = getGridView().getPositionForView(v);
        boolean isFree = styleManager.isFree(detail);
        if (isFree) {
            refresh();
        } else {
            boolean isConnect = BitmapLoader.isNetworkAvailable(this);
            if (!isConnect) {
                // 网络不通
                messageHandler.sendEmptyMessage(MSG_NET_ERROR);
                return;
            } else {
                // 开始显示等待框
                messageHandler.sendEmptyMessage(MSG_BUY_START);
                boolean isLogin = AppUtils.getUserId(getApplicationContext()) > 0;
                if (isLogin) {
                    // 支付操作
                    styleManager.purchase(detail, new FreeBuyCallback(
                            this, position, detail));
                } else
                    messageHandler.sendEmptyMessage(MSG_NET_ERROR);

            }
        }
    }

    @Override
    protected DataLoader createLoader() {
        // No selection is passed, so every row that FREE_THEME_URI returns is shown.
        CursorLoader cursorLoader = new CursorLoader(this, ThemeDao.FREE_THEME_URI,
                null, null, null, null);
        return new CursorListSource(cursorLoader,
                initAdapter(), this);
    }

    @Override
    public ThemeCursorAdapter initAdapter() {
        // Built only on the first call, so the query behind freeCursor runs once per activity.
        if (freeAdapter == null) {
            freeCursor = getContentResolver().query(
                    ThemeDao.FREE_THEME_URI, null, null, null, null);
            freeAdapter = new FreeThemeCursorAdapter(this, freeCursor,
                    FreeThemeCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        }
        return freeAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom bar is added after the base onCreate has set up the adapter, the service
        // binding and the loading task.
        initBottomView();
    }

    @Override
    protected void onDestroy() {
        // 释放资源
        if (countdownTask != null) {
            // Both dialogs are cancelled only if they were created; null fields are skipped.
            countdownTask.cancel();
        }
        if (exchangeDialog != null) {
            exchangeDialog.cancel();
        }
        // Closes the cursor queried in initAdapter before the base class destroys the adapter.
        if (freeCursor != null && !freeCursor.isClosed()) {
            freeCursor.close();
            freeCursor = null;
        }
        super.onDestroy();
    }
}
