/*
 * Shared base for theme grid screens: onCreate creates a ThemeManager, gets the subclass adapter,
 * binds DownloadTaskService, queues InitTask and then creates the ThemeListLoader used for VIP
 * checks. Buying, preparing and using a theme go through ThemeManager, queued tasks and callback
 * classes that are given this activity. Their results come back as MSG_* codes posted to
 * messageHandler. pendingPosition and pendingDetail carry the theme being bought from buyTheme to
 * onActivityResult, where a non-empty payment result is handed to PaymentTask. onDestroy clears
 * the download callback, unbinds the service and destroys the adapter.
 */
package com.mivinex.pingke.module.theme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talreria.bobo.R;
import com.mivinex.plugin.statistics.StatisticsAgent;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.FileChecksum;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.BaseGridActivity;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.service.DownloadBinder;
import com.mivinex.pingke.service.DownloadCallback;
import com.mivinex.pingke.service.DownloadTaskService;

import java.util.Timer;

/**
 * 列表显示基类
 */
public abstract class BaseThemeActivity extends BaseGridActivity {
    /**
     * Named after the base class, so subclasses log under this same tag.
     */
    public final String logTag = BaseThemeActivity.class.getName();
    // 主题处理器
    protected ThemeManager styleManager;
    /**
     * Created last in onCreate; applyStyle reads it, so onCreate must have finished first.
     */
    ThemeListLoader vipChecker;
    // 下载服务
    DownloadBinder downloadService = null;

    /**
     * Holds the result of bindService; onDestroy unbinds only when this is true.
     */
    private boolean serviceBound = false;
    private Intent downloadIntent;

    protected boolean isSetPhoto = false;

    protected DownloadCallback downloadListener = new TurnModeManager(this);

    // 获取下载服务
    private ServiceConnection serviceConnection = new DownloadServiceConnection(this);
    /**
     * Subclass simple name, set when binding; it is passed to useStyle and used as the key when
     * clearing the download callback.
     */
    String simpleName;

    // 待支付的主题位置
    private int pendingPosition = 0;

    /**
     * Set together with pendingPosition in buyTheme before a paid purchase starts, and stays null
     * until then; onActivityResult passes both to PaymentTask.
     */
    private StyleDetail pendingDetail = null;

    // 子类列表
    private ThemeCursorAdapter cursorAdapter;
    // 加载动画
    ProgressDialog loadingDialog;
    // 延时器
    Timer timer = new Timer();

    /**
     * Message codes read by messageHandler; each action posts one of them so the UI is updated on
     * the handler's thread.
     */
    protected final int MSG_PREPARE_DONE = 3;
    // 开始购买主题
    protected final int MSG_BUY_START = 4;

    // 网络错误提示
    protected final int MSG_NET_ERROR = 7;
    protected final int MSG_USE_SUCCESS = 8;
    protected final int MSG_USE_DONE = 9;
    protected final int MSG_SUCCESS = 10;

    // 主题已下载可以开始使用
    protected final int MSG_DOWNLOAD_READY = 11;

    protected final int MSG_PAY_DIALOG = 12;

    protected final int MSG_PAY_FAILED = 13;
    // vip判定
    protected final int MSG_VIP_CHECK = 14;



    // 修改列表更新购买状态
    private void setItemText(int position, String text) {
        // Maps a grid position to a visible child index; for example, position 12 with first
        // visible 10 gives child 2, off-screen rows and views with no ThemeViewHolder tag are
        // skipped, and any exception is only printed.
        try {
            int firstPosition = getGridView().getFirstVisiblePosition();
            int count = getGridView().getCount();
            int relativePosition = position - firstPosition;
            if (relativePosition >= 0 && position < count) {
                View convertView = getGridView().getChildAt(
                        relativePosition);
                if (convertView == null) {
                    return;
                }

                ThemeViewHolder holder = (ThemeViewHolder) convertView
                        .getTag();
                if (holder != null) {
                    holder.textView.setText(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 消息列表
    protected Handler messageHandler = new MessageHandler(this);

    // 发送消息通用方法
    private void sendDetailMessage(StyleDetail detail, int action) {
        // The detail goes in obj so the handler can read which theme the action code refers to.
        Message message = new Message();
        message.obj = detail;
        message.what = action;
        messageHandler.sendMessage(message);
    }

    // 真正使用主题
    private void applyTheme(StyleDetail detail, int position, int status) {
        // Every screen except MythemeActivity first sets the theme's status to 1 in ThemeManager;
        // the style is then used and MSG_SUCCESS is posted.
        if (!(this instanceof MythemeActivity)) {
            styleManager.updateStatus(detail.serverId, 1);
        }
        styleManager.useStyle(simpleName, detail, position,
                status);
        messageHandler.sendEmptyMessage(MSG_SUCCESS);
    }

    // 处理支付结果
    private void processPayment(StyleDetail detail, int position, String payKey) {
        // Payment handling is handed to TaskExecutor as a PaymentTask instead of running here.
        PaymentTask paymentTask = new PaymentTask(this, detail, position,
                payKey);
        TaskExecutor.getInstance().execute(paymentTask);
    }

    private void initViews() {
        // The progress indicator is shown before InitTask is queued.
        showProgress();
        InitTask initLoader = new InitTask(this);
        TaskExecutor.getInstance().execute(initLoader);
    }

    // 绑定服务
    private void bindDownloadService() {
        simpleName = getClass().getSimpleName();
        downloadIntent = new Intent(this, DownloadTaskService.class);

        // Bound on the application context, so onDestroy has to unbind through that same context,
        // which it does.
        serviceBound = getApplicationContext().bindService(
                downloadIntent, serviceConnection, BIND_AUTO_CREATE);

    }

    // 初始化cursor
    private void initCursorAdapter() {
        cursorAdapter = initAdapter();
        // The subclass adapter comes from initAdapter, and its listener is given this activity.
        cursorAdapter.setAdapterListener(new CursorAdapterListener(this));
    }

    private void showLoadingDialog() {
        loadingDialog = DialogFactory.getInstance().showProgressDialog(this,
                getString(R.string.loading), true);
    }

    /**
     * 本地已存在主题，点击
     *
     * @param position
     * @param detail
     */
    protected void prepareTheme(final int position,
            final StyleDetail detail) {
        // 检验是否已经下载完成
        boolean enable = FileChecksum.verify(detail.zipUrl,
                detail.themeMd5Code);
        // When the file at zipUrl matches themeMd5Code, MSG_DOWNLOAD_READY is sent with the
        // position in arg1 and PrepareTask is scheduled on the timer after 1000 ms; otherwise
        // applyTheme runs at once with status 1. MSG_PREPARE_DONE is sent in both cases.
        if (enable) {
            Message message = new Message();
            message.what = MSG_DOWNLOAD_READY;
            message.arg1 = position;
            messageHandler.sendMessage(message);
            PrepareTask task = new PrepareTask(BaseThemeActivity.this,
                    detail);
            timer.schedule(task, 1000);
        } else {
            applyTheme(detail, position, 1);
        }

        messageHandler.sendEmptyMessage(MSG_PREPARE_DONE);
    }

    /**
     * 点击购买按钮
     */
    protected void onBuyButtonClick(View v, StyleDetail detail) {
        int position = getGridView().getPositionForView(v);
        AppLog.d(logTag, "grid buy position==>" + position);
        // The default_ios theme is applied directly with isJump true; every other theme goes
        // through buyTheme at the clicked grid position.
        if ("default_ios".equals(detail.serverId)) {
            applyStyle(detail.serverId, detail.zipUrl, true);
        } else
            buyTheme(position, detail);
    }

    @Override
    protected void onGridItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Reads the clicked row from the adapter's cursor and opens ThemeInfoActivity with its
        // serverId and with this screen's class name in theme_type.
        Cursor cursor = (Cursor) getAdapter().getItem(position);
        ThemeDao dao = new ThemeDao(this);
        StyleDetail detail = null;
        if (cursor != null) {
            detail = dao.fromCursor(cursor);
        }
        Intent intent = new Intent(BaseThemeActivity.this, ThemeInfoActivity.class);
        intent.putExtra("styleDetailId", detail.serverId);
        intent.putExtra("theme_type", this.getClass().getName());
        this.startActivity(intent);

    }

    // 公共部分应用主题 vip单独处理，非vip直接使用
    protected void applyStyle(String styleId, String styleUrl, boolean isJump) {
        // ThemeManager applies the style first. When a VIP check is needed, it starts with a
        // VipCallback carrying isJump and MSG_VIP_CHECK is posted; otherwise MSG_USE_SUCCESS is
        // posted when jumping or when opened to set a photo, and MSG_SUCCESS in every other case.
        styleManager.apply(styleId, styleUrl);
        if (vipChecker.needsVipCheck()) {
            vipChecker.checkVip(new VipCallback(this, isJump));
            // 发送开始消息
            messageHandler.sendEmptyMessage(MSG_VIP_CHECK);
        } else {
            if (isJump || isSetPhoto)
                messageHandler.sendEmptyMessage(MSG_USE_SUCCESS);
            else
                messageHandler.sendEmptyMessage(MSG_SUCCESS);
        }

    }

    /**
     * 网络下载产品
     *
     * @param position
     * @param detail
     */
    public void buyTheme(int position, StyleDetail detail) {
        // 进行购买统计
        if (detail != null) {
            StatisticsAgent.onEvent(this, "theme_buy_btn_click_list2", detail.serverId, null);
        }
        // A free theme only refreshes the grid. A paid one needs the network, otherwise
        // MSG_NET_ERROR is posted, and then it shows the loading dialog and stores the position
        // and detail for onActivityResult.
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
                showLoadingDialog();
                pendingPosition = position;
                pendingDetail = detail;
                // Logged in means a stored user id above 0; otherwise MSG_NET_ERROR is posted and
                // no purchase starts.
                boolean isLogin = AppUtils.getUserId(getApplicationContext()) > 0;
                if (isLogin) {
                    // 支付操作
                    styleManager.purchase(1, detail,
                            new BuySuccessCallback(this, position, detail),
                            new BuyFailCallback(this, position, detail));
                } else
                    messageHandler.sendEmptyMessage(MSG_NET_ERROR);
            }
        }
    }

    /**
     * 点击使用按钮
     *
     * @param v      按钮
     * @param detail 目标详情
     */
    protected void useTheme(View v, StyleDetail detail) {
        int position = getGridView().getPositionForView(v);
        AppLog.d(logTag, "grid use position==>" + position);
        // The dialog is kept in loadingDialog so that onStop can dismiss it; UseTask then receives
        // the detail and grid position.
        loadingDialog = DialogFactory.getInstance().showProgressDialog(this,
                getString(R.string.loading), true);
        UseTask useTask = new UseTask(this, detail, position);
        TaskExecutor.getInstance().execute(useTask);
    }

    /**
     * 使用指定主题
     */
    protected void goToUse(int position, StyleDetail detail) {
        StatisticsAgent.onEvent(this, "use_theme", detail.serverId, null);
        AppLog.d(logTag, "goToUse detail.status==>" + detail.status);
        boolean enable = FileChecksum.verify(detail.zipUrl, detail.themeMd5Code);
        AppLog.d(logTag, "goToUse enble==>" + enable);
        // A verified file with status 2 or 3 goes to applyStyle without jumping, and any other
        // status with a verified file falls through the switch with no action. Status 1, or a
        // failed checksum, goes to applyTheme with status 2; for example, status 1 with a verified
        // file takes applyTheme.
        if (!(detail.status == 1) && enable) {
            switch (detail.status) {
                case 2:
                    applyStyle(detail.serverId, detail.zipUrl, false);
                    break;
                case 3:
                    applyStyle(detail.serverId, detail.zipUrl, false);
                    break;
            }
        } else
            applyTheme(detail, position, 2);
    }

    /**
     * Both subclasses cache their adapter here, so the call from onCreate and the call from
     * createLoader return one instance.
     */
    public abstract ThemeCursorAdapter initAdapter();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.d("BaseGridActivity", "requestCode==>" + requestCode);
        AppLog.d("BaseGridActivity", "resultCode==>" + resultCode);
        // ThemeManager turns the activity result into a payment key. A non-empty key is processed
        // for the theme saved by buyTheme, while a null or empty key is logged as a failure and
        // MSG_SUCCESS is posted.
        String result = styleManager.handleActivityResult(requestCode, resultCode, data);
        // 交易处理
        if (!TextUtils.isEmpty(result))
            processPayment(pendingDetail, pendingPosition, result);
        else {
            AppLog.info("buyvip", "电信支付失败");
            messageHandler.sendEmptyMessage(MSG_SUCCESS);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取上一界面主题处理器
        styleManager = new ThemeManager(this.getParent());
        styleManager.reload();
        styleManager.init();
        // Defaults to false when the starting intent has no is_set_photo extra; it makes
        // applyStyle post MSG_USE_SUCCESS.
        isSetPhoto = getIntent().getBooleanExtra("is_set_photo", false);
        // 初始化cursor
        initCursorAdapter();
        // 绑定服务
        bindDownloadService();
        initViews();
        vipChecker = new ThemeListLoader(this);
    }

    @Override
    protected void onDestroy() {
        // The download callback is cleared under simpleName before unbinding, and an error from
        // that call is only printed.
        styleManager.release();
        // 取消注册服务
        if (downloadService != null)
            try {
                downloadService.setCallback(simpleName, null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        if (serviceBound) {
            getApplicationContext().unbindService(serviceConnection);
        }
        AppLog.d(logTag, "cursorAdapter++>" + cursorAdapter);
        if (cursorAdapter != null) {
            cursorAdapter.destroy();
        }
        // 释放资源
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLog.info(logTag, "BaseGridActivity onRestart");
        // Theme state is reloaded before the grid refreshes, so the list reflects changes made
        // while the screen was stopped.
        styleManager.reload();
        // 刷新主题列表
        refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a loading dialog that is still showing when the screen stops.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
