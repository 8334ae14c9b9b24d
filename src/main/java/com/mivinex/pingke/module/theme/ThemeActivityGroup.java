/*
 * Hosts the theme tabs (new, all, owned and an optional free tab) as child activities. selectTab
 * switches between them and also sets the tab highlights, the title bar's right button and the
 * unread message count. currentTab records which tab is shown, so tapping the current tab again
 * does nothing, except on the free tab. The title bar's right button opens messages, but on the
 * owned tab it calls the delete handler that MythemeActivity registers through the
 * IThemeDeleteListener passed in its intent. The first tab comes from the "type" intent extra,
 * which is read again in onNewIntent.
 */
package com.mivinex.pingke.module.theme;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.NewbieRewardDialog;
import com.mivinex.pingke.appwidget.view.TitleBarCallback;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.frame.activity.BaseTitleActivityGroup;
import com.mivinex.pingke.model.vo.LoginState;
import com.mivinex.pingke.module.guide.GuideController;
import com.mivinex.pingke.module.home.MarkMessageActivity;
import com.mivinex.plugin.statistics.StatisticsAgent;

public class ThemeActivityGroup extends BaseTitleActivityGroup implements View.OnClickListener {

    private int currentTab;
    TextView freeTab;
    private TextView allTab;
    TextView nativeTab;
    private TextView newTab;
    private TextView msgButton;
    private AppDatabaseHelper coinDatabase;
    private int tabType;
    boolean firstBuyTheme;
    private GuideController guideController;
    ThemeDeleteHandler deleteHandler;
    private boolean setPhotoMode = false;
    /**
     * On the owned tab this toggles delete mode, doing nothing until a handler has been
     * registered. On the free tab it does nothing. On any other tab it opens messages.
     */
    private TitleBarCallback titleListener = new TitleBarCallback() {

        @Override
        public void onRightClick() {
            if (nativeTab.isSelected()) {
                if (deleteHandler != null)
                    deleteHandler.onDelete();
                return;
            }
            if (!freeTab.isSelected()) {
                openMessage();
            }
        }
    };

    private void initTab() {
        // A missing extra (-1), 0 or any negative value selects tab 0. For example, type 2 opens
        // the owned tab, and type 7 also shows the new tab through selectTab's default case.
        tabType = getIntent().getIntExtra("type", -1);
        if (tabType > 0) {
            selectTab(tabType);
        } else {
            selectTab(0);
        }
    }

    private void checkNewbieReward() {
        // After the reward is shown, the count is reset to 0, so the dialog appears only once for
        // each reward.
        int count = AppUtils.getNewbieReward(getApplicationContext());
        if (count > 0) {
            showNewbieReward(count);
            AppUtils.setNewbieReward(getApplicationContext(), 0);
        }
    }

    private void refreshState() {
        LoginState status = coinDatabase.getLoginState();
        // A null login state, or one whose showMsg is false, hides the message button.
        if (status == null || !status.showMsg) {
            msgButton.setVisibility(View.GONE);
        } else {
            msgButton.setVisibility(View.VISIBLE);
            msgButton.setText(status.msg);
            msgButton.setOnClickListener(this);
        }
        // The badge is 0 on the owned and free tabs, and whenever the intent's type was 2.
        // Otherwise it shows the unread count from the database.
        if (nativeTab.isSelected() || freeTab.isSelected() || tabType == 2)
            setMsgNum(0);
        else
            setMsgNum(coinDatabase.getUnreadCount());
    }

    final void openMessage() {
        startActivity(new Intent(getApplicationContext(), MarkMessageActivity.class));
    }

    private void showNewbieReward(int count) {
        if (!isFinishing()) {
            final NewbieRewardDialog dialog = new NewbieRewardDialog(this);
            dialog.show();
            // The count is spliced into an HTML string, and Html.fromHtml renders the coloured
            // part.
            dialog.setMessage(Html.fromHtml("恭喜您获得新手奖励<font color='#f09f43'>" + count + "个金币</font>"));
            dialog.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void selectTab(int type) {
        // The raw value is stored, so an unknown type such as 7 is recorded even though the new
        // tab is what appears.
        currentTab = type;
        switch (type) {
            case 0:
                StatisticsAgent.onEvent(this, "page_theme_new");
                // Each child is started under its class's simple name, and setPhotoMode is passed
                // on to it.
                startChildActivity(NewThemeActivity.class.getSimpleName(), NewThemeActivity.class, this.setPhotoMode);
                newTab.setSelected(true);
                allTab.setSelected(false);
                nativeTab.setSelected(false);
                freeTab.setSelected(false);
                setRightBackground(R.drawable.select_msg_but);
                setMsgNum(coinDatabase.getUnreadCount());
                return;
            case 1:
                StatisticsAgent.onEvent(this, "page_theme_all");
                startChildActivity(AllThemeActivity.class.getSimpleName(), AllThemeActivity.class, this.setPhotoMode);
                newTab.setSelected(false);
                allTab.setSelected(true);
                nativeTab.setSelected(false);
                freeTab.setSelected(false);
                setRightBackground(R.drawable.select_msg_but);
                setMsgNum(coinDatabase.getUnreadCount());
                return;
            case 2:
                StatisticsAgent.onEvent(this, "page_theme_native");
                Intent intent = new Intent(this, MythemeActivity.class);
                // MythemeActivity gets this through the intent and passes its delete handler back
                // into deleteHandler, which titleListener uses.
                intent.putExtra("theme_delete", new IThemeDeleteListener() {

                    @Override
                    public void initDeleteListener(ThemeDeleteHandler callback) {
                        deleteHandler = callback;
                    }
                });
                // Passes on the group's first_buy_theme flag so MythemeActivity can show its
                // first-buy dialog.
                intent.putExtra("first_buy_theme", getIntent().getBooleanExtra("first_buy_theme", false));
                startChildActivity(MythemeActivity.class.getSimpleName(), intent, this.setPhotoMode);
                newTab.setSelected(false);
                allTab.setSelected(false);
                nativeTab.setSelected(true);
                freeTab.setSelected(false);
                // On this tab the right button shows the delete icon, and titleListener sends taps
                // to deleteHandler.
                setRightBackground(R.drawable.select_delete_but);
                setMsgNum(0);
                return;
            case 3:
                StatisticsAgent.onEvent(this, "page_free_theme");
                startChildActivity(AllThemeActivity.class.getSimpleName(), FreeThemeActivity.class, this.setPhotoMode);
                newTab.setSelected(false);
                allTab.setSelected(false);
                nativeTab.setSelected(false);
                freeTab.setSelected(true);
                // When the free-theme feature is off, the right button is hidden on this tab.
                if (AppUtils.isFreeThemeEnabled(getApplication())) {
                    setRightBackground(R.drawable.more_integral);
                } else {
                    setRightVisibility(View.GONE);
                }
                setMsgNum(0);
                return;
            // Any other value shows the new tab, the same as case 0.
            default:
                StatisticsAgent.onEvent(this, "page_theme_new");
                startChildActivity(NewThemeActivity.class.getSimpleName(), NewThemeActivity.class, this.setPhotoMode);
                newTab.setSelected(true);
                allTab.setSelected(false);
                nativeTab.setSelected(false);
                freeTab.setSelected(false);
                setRightBackground(R.drawable.select_msg_but);
                setMsgNum(coinDatabase.getUnreadCount());
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.d("ThemeActivityGroup", "ThemeActivityGroup onActivityResult");
        // After the group's own handling, the result is passed to the child activity on screen.
        // That child must be a BaseThemeActivity for the cast to hold.
        super.onActivityResult(requestCode, resultCode, data);
        ((BaseThemeActivity) getLocalActivityManager().getCurrentActivity()).onActivityResult(requestCode,
                resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_new_pager:
                // Tapping the tab already shown does nothing. The free tab has no such check and
                // reselects every time.
                if (currentTab != 0) {
                    selectTab(0);
                    return;
                }
                return;

            case R.id.theme_all_pager:
                if (currentTab != 1) {
                    selectTab(1);
                    return;
                }
                return;

            case R.id.theme_native_pager:
                if (currentTab != 2) {
                    selectTab(2);
                    return;
                }
                return;

            case R.id.theme_msg:
                openMessage();
                return;
            case R.id.theme_free_pager:
                selectTab(3);
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavBarContent(R.layout.main_bottom);
        setRightVisibility(View.VISIBLE);
        newTab = (TextView) findViewById(R.id.theme_new_pager);
        newTab.setOnClickListener(this);
        newTab.setSelected(true);
        allTab = (TextView) findViewById(R.id.theme_all_pager);
        allTab.setOnClickListener(this);

        nativeTab = (TextView) findViewById(R.id.theme_native_pager);
        nativeTab.setOnClickListener(this);
        freeTab = (TextView) findViewById(R.id.theme_free_pager);
        freeTab.setOnClickListener(this);
        // The free tab is visible only when AppUtils reports the feature as enabled.
        if (AppUtils.isFreeThemeEnabled(getApplication())) {
            freeTab.setVisibility(View.VISIBLE);
        } else {
            freeTab.setVisibility(View.GONE);
        }
        msgButton = (TextView) findViewById(R.id.theme_msg);
        coinDatabase = new AppDatabaseHelper(getApplicationContext());
        // Read before initTab, because selectTab passes it to every child it starts.
        setPhotoMode = getIntent().getBooleanExtra("is_set_photo", false);
        initTab();
        this.setTitleText(getString(R.string.theme_title));
        this.setTitleListener(this.titleListener);
        checkNewbieReward();
        StatisticsAgent.onEvent(this, "page_theme");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so initTab and selectTab read the new
        // "type" and "first_buy_theme" extras.
        setIntent(intent);
        initTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the message button and badge catch up with changes made in other
        // screens.
        refreshState();
        if (this.guideController != null) {
            boolean isReach = this.guideController.isReached();
            if (isReach) {
                this.guideController.hide();
            } else {
                this.guideController.show();
            }
        }
    }
}
