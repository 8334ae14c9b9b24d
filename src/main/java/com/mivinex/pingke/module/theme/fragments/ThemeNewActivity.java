/*
 * Main theme screen, made of a title bar, a tabbed ViewPager of theme pages, a category panel and
 * a top message bar. It also offers helpers that let its fragments add overlay views and reach a
 * shared ThemeManager. onCreate builds the views, applies intent extras, loads the ThemeManager,
 * registers ThemeStateReceiver for three actions, adds category tabs, posts a theme/type request
 * and refreshes the message state. selectCategory moves the tab highlight, updates the select
 * flags in categories and broadcasts the chosen id. The same list is handed to
 * ThemeCategoryActivity, whose choice comes back as a categorychange broadcast. Payment results
 * are forwarded as a broadcast chosen by the current page, and onDestroy unregisters the receiver
 * and releases the ThemeManager.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.NewbieRewardDialog;
import com.mivinex.pingke.appwidget.view.CustomTitle;
import com.mivinex.pingke.appwidget.view.PagerSlidingTabStrip;
import com.mivinex.pingke.appwidget.view.TitleBarCallback;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.model.vo.CategoryInfo;
import com.mivinex.pingke.model.vo.LoginState;
import com.mivinex.pingke.module.guide.GuideController;
import com.mivinex.pingke.module.home.MarkMessageActivity;
import com.mivinex.pingke.module.theme.ThemeManager;
import com.mivinex.plugin.statistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新个性主题界面
 */
public class ThemeNewActivity extends FragmentActivity implements View.OnClickListener {

    private FrameLayout rootLayout;
    CustomTitle titleBar;

    private LinearLayout topLayout;
    private PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    boolean categoryShowing;
    RelativeLayout categoryLayout;
    private LinearLayout categorySelectLayout;
    private LinearLayout categoryDetailsLayout;

    LinearLayout msgLayout;
    private TextView msgText;

    private ThemeStateReceiver stateReceiver;

    private ThemePagerAdapter pagerAdapter;

    protected ThemeManager themeManager;

    GuideController guide;

    /**
     * Shared with ThemeCategoryActivity through the list extra. Each entry's select flag, set in
     * selectCategory, controls highlighting there.
     */
    List<CategoryInfo> categories = new ArrayList<CategoryInfo>();
    /**
     * One TextView per category tab, in the same order as categories, filled by addCategoryTabs.
     */
    private List<TextView> categoryViews = new ArrayList<TextView>();

    /**
     * Becomes 1 when the intent asks for a back button. It also decides whether onBackPressed
     * navigates back normally.
     */
    private int showBack = 0;

    private boolean setPhoto = false;

    private TitleBarCallback titleListener = new ThemeTitleListener(this);

    /**
     * Convert Dp to Pixel
     */
    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 5dp at density
        // 1.5 gives 7.5 + 0.5 = 8, while at density 2 it gives 10.5, which truncates to 10.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void selectCategory(int position) {
        // Only the view at position is highlighted, so a position outside the range leaves every
        // view unhighlighted.
        for (int i = 0; i < categoryViews.size(); i++) {
            TextView text = categoryViews.get(i);
            if (i == position) {
                text.setBackgroundColor(getResources().getColor(R.color.theme_category_item_select_color));
                text.setTextColor(getResources().getColor(R.color.white_bg));
            } else {
                text.setBackgroundColor(getResources().getColor(R.color.white_bg));
                text.setTextColor(getResources().getColor(R.color.txt_color));
            }
            categoryViews.set(i, text);
        }

        // Exactly the entry at position gets select 1 and triggers the allthemeselectchange
        // broadcast. Its categoryId must parse as an integer, or Integer.parseInt throws
        // NumberFormatException. A position past the end clears every flag and sends nothing.
        for (int i = 0; i < categories.size(); i++) {
            CategoryInfo info = new CategoryInfo();
            info = categories.get(i);
            if (i == position) {
                info.setSelect(1);
                Intent intent = new Intent();
                intent.setAction("allthemeselectchange");
                intent.putExtra("categoryid", Integer.parseInt(categories.get(i).getCategoryId()));
                sendBroadcast(intent);
            } else {
                info.setSelect(0);
            }
            categories.set(i, info);
        }

    }

    // Accessor for the listener classes of this package
    static void selectCategory(ThemeNewActivity activity, int position) {
        activity.selectCategory(position);
    }

    /**
     * 恭喜获得新人奖励
     *
     * @param count
     */
    private void showBonusDialog(int count) {
        // Skips the dialog while the activity is finishing, which avoids showing a dialog on a
        // window that is going away.
        if (!this.isFinishing()) {
            NewbieRewardDialog dialog = new NewbieRewardDialog(ThemeNewActivity.this);
            dialog.show();
            dialog.setMessage(Html.fromHtml("恭喜您获得新手奖励<font color='#f09f43'>" + count + "个金币</font>"));
            dialog.setListener(new BonusConfirmListener(this, dialog));
        }
    }

    AppDatabaseHelper themeDb;

    private void initViews() {
        // Created first because refreshMsgState, called later in onCreate, reads the login state
        // and unread count from it.
        themeDb = new AppDatabaseHelper(this);

        rootLayout = (FrameLayout) findViewById(R.id.theme_root);
        // The title bar is inflated without a parent, so it is given explicit match-parent layout
        // params before being added to the top layout.
        titleBar = (CustomTitle) getLayoutInflater().inflate(R.layout.custom_title, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleBar.setLayoutParams(params);
        topLayout = (LinearLayout) findViewById(R.id.theme_new_top);
        topLayout.addView(titleBar);
        titleBar.setLeftVisibility(View.GONE);
        titleBar.setTitleText("个性主题");
        titleBar.setRightVisibility(View.VISIBLE);
        titleBar.setCustomTitleListner(titleListener);

        categoryLayout = (RelativeLayout) findViewById(R.id.theme_category);
        // The category panel starts hidden.
        categoryLayout.setVisibility(View.GONE);

        categorySelectLayout = (LinearLayout) findViewById(R.id.theme_category_select);
        categoryDetailsLayout = (LinearLayout) findViewById(R.id.category_details);
        categoryDetailsLayout.setOnClickListener(this);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.theme_new_top_tabs);
        viewPager = (ViewPager) findViewById(R.id.theme_new_top_pager);

        tabStrip.setBackgroundColor(getResources().getColor(R.color.top_tab_color));
        tabStrip.setIndicatorColorResource(R.color.top_tab_indicator_color);
        tabStrip.setIndicatorHeight(dpToPx(this, 5));

        pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        tabStrip.setOnPageChangeListener(new ThemePageChangeListener(this));

        msgLayout = (LinearLayout) findViewById(R.id.layout_msg);
        msgText = (TextView) findViewById(R.id.tv_msg);
    }

    final void addCategoryTabs() {
        // The first tab starts highlighted, and selectCategory moves the highlight later. Each
        // tab's listener receives the tab's index and name.
        for (int i = 0; i < categories.size(); i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.activity_theme_item, null);
            TextView title = (TextView) itemView.findViewById(R.id.item_title);
            if (i == 0) {
                title.setBackgroundColor(getResources().getColor(R.color.theme_category_item_select_color));
                title.setTextColor(getResources().getColor(R.color.white_bg));
            }
            title.setText(categories.get(i).getCategoryName());

            final String categoryName = categories.get(i).getCategoryName();
            title.setOnClickListener(new CategoryItemClickListener(this, i, categoryName));
            categoryViews.add(title);
            categorySelectLayout.addView(itemView);

        }
    }

    /**
     * Runs after initViews because it changes titleBar and viewPager. selecttype is used directly
     * as the page index.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("showback")) {
                showBack = bundle.getInt("showback");
                if (showBack == 1) {
                    titleBar.setLeftVisibility(View.VISIBLE);
                }
            }

            if (bundle.containsKey("selecttype")) {
                int selectType = bundle.getInt("selecttype");
                viewPager.setCurrentItem(selectType);
            }

            if (bundle.containsKey("is_set_photo")) {
                setPhoto = bundle.getBoolean("is_set_photo", false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String oderId = themeManager.handleActivityResult(requestCode, resultCode, data);
        Intent payintent = new Intent();
        payintent.putExtra("oderid", oderId);

        // The current page picks the action: page 0 sends hotpayaction, 1 newpayaction and 2
        // allpayaction, and any other page keeps the initial hotpayaction. Every result is
        // forwarded with the order id returned by ThemeManager.
        String actionName = "hotpayaction";
        switch (viewPager.getCurrentItem()) {
            case 0:
                actionName = "hotpayaction";
                break;
            case 1:
                actionName = "newpayaction";
                break;
            case 2:
                actionName = "allpayaction";
                break;

        }
        payintent.setAction(actionName);
        sendBroadcast(payintent);

    }


    @Override
    public void onBackPressed() {
        // Unless showBack is 1, the default back handling is skipped and an appexitaction
        // broadcast is sent instead, so this activity does not finish here.
        if (showBack == 1) {
            super.onBackPressed();
        } else {
            Intent exitIntent = new Intent();
            exitIntent.setAction("appexitaction");
            sendBroadcast(exitIntent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_details:
                StatisticsAgent.onEvent(ThemeNewActivity.this, "theme_kind_all");
                Intent intent = new Intent(this, ThemeCategoryActivity.class);
                // Intent extras are marshalled, so ThemeCategoryActivity works on a copy of the
                // list. It reports its choice back through a categorychange broadcast rather than
                // by changing this list.
                intent.putExtra("list", (Serializable) categories);
                startActivity(intent);
                break;
            case R.id.layout_msg:
                startActivity(new Intent(this, MarkMessageActivity.class));
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_new);

        initViews();

        readIntentExtras();

        // getThemeManager creates and initializes the manager on first use, and load is called
        // here once.
        themeManager = getThemeManager();
        themeManager.load();

        stateReceiver = new ThemeStateReceiver(this, this);
        stateReceiver.registerAction("themetypeaction");
        stateReceiver.registerAction("categorychange");
        stateReceiver.registerAction("themepayinit");

        // Adds one tab for each entry already in categories when this runs.
        addCategoryTabs();
        requestThemeTypes();
        refreshMsgState();

        showPendingCoins();

        StatisticsAgent.onEvent(this, "page_theme");

    }

    private void showPendingCoins() {
        // 显示新人奖励
        int count = AppUtils.getNewbieReward(getApplicationContext());
        // The stored count is reset to 0 after the check so the reward appears only once. The
        // reset also happens when the activity was finishing and no dialog was shown.
        if (count > 0) {
            showBonusDialog(count);
            AppUtils.setNewbieReward(getApplicationContext(), 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate. The manager is released only if it was
        // created.
        unregisterReceiver(stateReceiver);
        if (themeManager != null) {
            themeManager.release();
        }
    }

    private void requestThemeTypes() {
        HttpRequestManager.post("theme/type", "themetype",
                new ThemeTypeCallback(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsAgent.onPause(this);
        MobclickAgent.onPause(this);
    }


    public void refreshMsgState() {
        // 顶部消息栏显示

        LoginState state = themeDb.getLoginState();
        if (state != null && state.showMsg) {
            msgLayout.setVisibility(View.VISIBLE);
            msgText.setText(state.msg);
            msgLayout.setOnClickListener(this);
        } else {
            msgLayout.setVisibility(View.GONE);
        }

        if (titleBar != null) {
            // Pages 3 and 4 show a zero unread badge, and every other page shows the unread count
            // from the database.
            if (viewPager.getCurrentItem() == 3 || viewPager.getCurrentItem() == 4) {
                titleBar.setMsgNum(0);
            } else {
                titleBar.setMsgNum(themeDb.getUnreadCount());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 顶部消息栏显示
        refreshMsgState();

        // Nothing happens while no guide is assigned. Otherwise it is shown or dismissed on each
        // resume, according to shouldShow.
        if (guide != null) {
            if (guide.shouldShow()) {
                guide.show();
            } else {
                guide.dismiss();
            }
        }

        StatisticsAgent.onResume(this);
        MobclickAgent.onResume(this);
    }


    /**
     * 添加自定义view
     *
     * @param view
     */

    public void addOverlay(final View view) {
        // Overlays are added as the last child of the root FrameLayout, so they draw above the
        // earlier children. Calls made before initViews do nothing.
        if (rootLayout != null) {
            rootLayout.addView(view);
        }
    }

    public ThemeManager getThemeManager() {
        if (themeManager == null) {
            // Created and initialized only on the first call, using this activity and its parent.
            // Later calls, including the one in onCreate, return the same instance.
            themeManager = new ThemeManager(this, this.getParent());
            themeManager.init();
        }

        return this.themeManager;
    }

    public void removeOverlay(final View view) {
        if (rootLayout != null && view != null) {
            rootLayout.removeView(view);
        }
    }

    /**
     * Holds the is_set_photo extra read at creation, and is false when that extra is absent.
     */
    public boolean isSetPhoto() {
        return setPhoto;
    }
}
