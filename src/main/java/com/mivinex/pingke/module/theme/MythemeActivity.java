/*
 * Lists the themes the user owns, from ThemeDao.CONTENT_URI_ME, keeping rows whose status is
 * neither 0 nor 4 and putting the newest buyTime first. A bottom bar holds a button that switches
 * the theme cycle (TurnModeManager) on and off. turnOn and the button's selected state are updated
 * together on every path that starts or stops the cycle. Turning the cycle on passes through a VIP
 * check, then requestTurnMode's theme count check, then the lazy-mode conflict dialog. Delete mode
 * is toggled from outside through the handler this activity registers with the
 * IThemeDeleteListener found in its intent.
 */
package com.mivinex.pingke.module.theme;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.appwidget.dialog.CycleRemindDialog;
import com.mivinex.pingke.appwidget.dialog.FirstBuyDialog;
import com.mivinex.pingke.appwidget.dialog.PromptDialog;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.CursorListSource;
import com.mivinex.pingke.frame.activity.DataLoader;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.vip.VIPActivity;
import com.mivinex.plugin.statistics.StatisticsAgent;

public class MythemeActivity extends BaseThemeActivity {

    private static final String TAG = MythemeActivity.class.getSimpleName();
    /**
     * Opened by initAdapter with a direct content resolver query and closed only in onDestroy.
     */
    private Cursor cursor;
    private MyThemeListAdapter adapter;
    private LinearLayout bottomBar;
    private ImageView guideRemind;
    Button turnButton;
    boolean turnOn;
    /**
     * Set by openVipPage just before the VIP page opens, and cleared on every onResume after it
     * has been checked.
     */
    private boolean vipPending = false;
    /**
     * The same SQL filter and order are used by the first direct query and by the loader, so both
     * show the same rows.
     */
    private String selection = "status!=0 and status!=4";
    private String sortOrder = "buyTime DESC";

    private void showDeleteDialog(StyleDetail detail) {
        // Confirm and cancel both just dismiss the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setIconVisibility(View.GONE);
        dialog.setMessage("删除后再次使用需重新购买");
        dialog.setTitleText("确定删除主题？");
        dialog.setButtonTexts(getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatisticsAgent.onEvent(this, "page_my_theme");

        // Inflated with no parent view; addBottomView is what attaches it to the screen.
        bottomBar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.my_theme_bottom_ly, null);
        addBottomView(bottomBar);
        guideRemind = (ImageView) bottomBar.findViewById(R.id.guide_remind);
        if (AppUtils.shouldShowGuideRemind(getApplicationContext())) {
            guideRemind.setVisibility(View.VISIBLE);
        }
        turnButton = (Button) bottomBar.findViewById(R.id.btn_theme_turn);

        // Read from TurnModeManager so the button matches the real cycle state each time the page
        // is created.
        turnOn = TurnModeManager.isTurnModeOn();
        if (turnOn) {
            turnButton.setSelected(true);
        } else {
            turnButton.setSelected(false);
        }

        turnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning the cycle off always happens at once. Turning it on is for VIPs, and goes
                // through requestTurnMode, which checks the theme count and lazy mode first.
                if (turnOn) {
                    TurnModeManager.stopTurnMode();
                    turnButton.setSelected(false);
                    turnOn = false;
                } else if (!AppUtils.isVip(getApplicationContext())) {
                    showVipRequiredDialog();
                } else {
                    requestTurnMode();
                }
            }
        });

        // When the extra is absent, no handler is registered, and delete mode cannot be toggled
        // from outside.
        IThemeDeleteListener deleteListener = (IThemeDeleteListener) getIntent()
                .getSerializableExtra("theme_delete");
        if (deleteListener != null)
            deleteListener.initDeleteListener(new ThemeDeleteHandler() {

                @Override
                public void onDelete() {
                    // Toggles the delete mode; the bottom bar is hidden while deleting
                    applyDeleteMode(bottomBar.getVisibility() == View.VISIBLE);
                }
            });
        // ThemeActivityGroup copies this flag from its own intent when it opens the owned-themes
        // tab.
        boolean firstTheme = getIntent().getBooleanExtra("first_buy_theme", false);
        if (firstTheme) {
            showFirstBuyDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // initAdapter opened this cursor itself and not through the loader, so the activity must
        // close it here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reminder needs all three conditions: the user left for the VIP page, is now a VIP,
        // and the cycle is still off. Confirming runs the same count and lazy-mode checks as the
        // button.
        if (vipPending && AppUtils.isVip(getApplicationContext()) && !TurnModeManager.isTurnModeOn()) {
            CycleRemindDialog dialog = new CycleRemindDialog(this);
            dialog.show();
            dialog.setImage(R.drawable.vip_dialog_cycle);
            dialog.setMessage(R.string.theme_cycle_remind);
            dialog.setOnConfirmClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    requestTurnMode();
                }
            });
        }
        // Cleared even when the reminder is not shown, so one trip to the VIP page gives at most
        // one reminder.
        this.vipPending = false;
    }

    /**
     * true turns delete mode on and hides the bottom bar; false reverses both.
     * Nothing happens before the adapter exists.
     */
    private void applyDeleteMode(boolean deleteMode) {
        // The adapter is null until initAdapter has run, and a toggle that arrives before then is
        // dropped.
        if (this.adapter != null) {
            if (deleteMode) {
                this.bottomBar.setVisibility(View.GONE);
            } else {
                this.bottomBar.setVisibility(View.VISIBLE);
            }
            this.adapter.setDeleteMode(deleteMode);
            // The delete callback is set again on each toggle, so every tap on a row while in
            // delete mode opens showDeleteDialog for that row.
            this.adapter.setDeleteCallback(new ThemeDeleteCallback() {

                @Override
                public void onDelete(StyleDetail data) {
                    showDeleteDialog(data);
                }
            });
            refresh();
        }
    }

    private void showLazyConflictDialog() {
        // getParent() is the hosting activity group, which this child activity runs inside; the
        // dialog is built on that activity.
        final PromptDialog lazyDialog = new PromptDialog(getParent());
        lazyDialog.show();
        lazyDialog.setMessage("您当前正在使用懒人模式\n开启轮播模式后懒人模式将失效");
        lazyDialog.setConfirmText("确定");
        lazyDialog.setCancelText("取消");
        lazyDialog.setOnConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                lazyDialog.dismiss();
                // Confirming switches lazy mode off before it starts the cycle, then updates the
                // button and turnOn as requestTurnMode does. Cancel changes nothing.
                AppUtils.setLazyMode(MythemeActivity.this, false, 0);
                TurnModeManager.startTurnMode();
                MythemeActivity.this.turnButton.setSelected(true);
                MythemeActivity.this.turnOn = true;
            }
        });
        lazyDialog.setOnCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                lazyDialog.dismiss();
            }
        });
    }

    private void showFirstBuyDialog() {
        // If the activity is already finishing, no dialog is shown.
        if (!isFinishing()) {
            final FirstBuyDialog dialog = new FirstBuyDialog(this);
            dialog.show();
            dialog.setListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    // The theme cycle needs at least two owned themes
    final void requestTurnMode() {
        // The count is taken for the current user id and must exceed 1. For example, 2 themes
        // pass, while 1 or 0 go to showTooFewThemesDialog.
        if (new ThemeDao(getApplicationContext())
                .getThemeCount(AppUtils.getUserId(getApplicationContext())) > 1) {
            // When isEntrustOpen is true, the cycle waits for the user to confirm in
            // showLazyConflictDialog. Otherwise it starts at once.
            if (AppUtils.isEntrustOpen(this)) {
                showLazyConflictDialog();
            } else {
                TurnModeManager.startTurnMode();
                turnButton.setSelected(true);
                turnOn = true;
            }
        } else {
            showTooFewThemesDialog();
        }
    }

    final void openVipPage() {
        // Set before startActivity so that the onResume after the user returns can offer the
        // cycle.
        vipPending = true;
        Intent intent = new Intent(getApplicationContext(), VIPActivity.class);
        intent.putExtra("vip_entry", 1);
        startActivity(intent);
    }

    final void showVipRequiredDialog() {
        // Only a confirm button is set up. Confirming closes the dialog and opens the VIP page.
        final PromptDialog dialog = new PromptDialog(getParent());
        dialog.show();
        dialog.setMessage("您还不是VIP用户\n无法开启主题轮播模式");
        dialog.setConfirmText("获取VIP资格");
        dialog.setOnConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openVipPage();
            }
        });
    }

    /**
     * Shown when requestTurnMode finds one owned theme or none.
     */
    final void showTooFewThemesDialog() {
        final PromptDialog dialog = new PromptDialog(getParent());
        dialog.show();
        dialog.setMessage("您目前拥有的主题太少(2个以上)\n无法开启轮播模式");
        dialog.setConfirmText("获取主题");
        dialog.setOnConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected DataLoader createLoader() {
        // Uses the same URI, selection and sortOrder as initAdapter's first query.
        CursorLoader cursorLoader = new CursorLoader(this, ThemeDao.CONTENT_URI_ME, null, this.selection, null, this.sortOrder);
        // initAdapter returns the cached adapter, so the loader fills the same adapter the first
        // cursor was bound to.
        return new CursorListSource(cursorLoader, initAdapter(), this);
    }

    @Override
    public ThemeCursorAdapter initAdapter() {
        if (adapter == null) {
            cursor = getContentResolver().query(ThemeDao.CONTENT_URI_ME, null, selection,
                    null,
                    sortOrder);
            // Once three or more owned themes are found, the theme guide flag is turned off. For
            // example, 3 rows clear the flag, and 2 rows leave it as it was.
            if (cursor != null && cursor.getCount() >= 3) {
                AppUtils.setShowThemeGuide(getApplicationContext(), false);
            }
            // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch its cursor for content
            // changes.
            adapter = new MyThemeListAdapter(this, cursor, ThemeCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        }
        return adapter;
    }
}
