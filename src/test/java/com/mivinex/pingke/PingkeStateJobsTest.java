/*
 * Tests that screens act on what the app has stored: the server's config switches, saved by either
 * home screen, and lazy mode, which stays on until the theme carousel is switched on. Before each
 * test the app is reset through PingkeHomeJobsTest and a DownloadTaskService is created. Its
 * binder is registered for bind calls, and the controller is kept so that a test can pass a
 * captured start intent straight to onStartCommand. The tab helper clicks a tab button and returns
 * the activity that the tab's LocalActivityManager now shows.
 */
package com.mivinex.pingke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.home.HomeActivity;
import com.mivinex.pingke.module.home.MainTabActivity;
import com.mivinex.pingke.module.integral.IntegralActivity;
import com.mivinex.pingke.module.integral.TaskNewActivity;
import com.mivinex.pingke.module.lazy.EntrustActivity;
import com.mivinex.pingke.module.personal.PersonalActivity;
import com.mivinex.pingke.module.theme.ThemeActivityGroup;
import com.mivinex.pingke.module.theme.TurnModeManager;
import com.mivinex.pingke.module.vip.VipManager;
import com.mivinex.pingke.service.DownloadTaskService;
import com.talreria.bobo.AppTest;
import com.talreria.bobo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** What the screens read from the app's settings: the server's switches, and lazy mode. */
public class PingkeStateJobsTest extends AppTest {

    /**
     * Kept so that a service start a screen requested can be delivered by hand to this same
     * instance.
     */
    private ServiceController<DownloadTaskService> downloads;

    @Before
    public void reset() throws Exception {
        PingkeHomeJobsTest.resetApp();
        downloads = Robolectric.buildService(DownloadTaskService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadTaskService.class),
                downloads.get().onBind(new Intent()));
    }

    @After
    public void restoreStorage() throws Exception {
        new PingkeHomeJobsTest().restoreStorage();
    }

    private static Activity tab(MainTabActivity tabs, int button) {
        tabs.findViewById(button).performClick();
        // The tab's content is its own activity, so views are looked up on that activity rather
        // than on the tabs.
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void eitherHomeStoresTheServerSwitchesAndTheirEntriesShowAndOpen() throws Exception {
        open(HomeActivity.class, new Intent());
        until(() -> AppUtils.isFlashEnabled(app));
        assertTrue(AppUtils.isFlashEnabled(app));  // the old home's config callback
        // Wiping app_config means the switches checked next can only come from the new home's
        // callback.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().clear().commit();
        MainTabActivity tabs = open(MainTabActivity.class, new Intent());  // the new home's config callback
        until(() -> AppUtils.isTaskEntryEnabled(app));
        assertFalse(AppUtils.isNoticeDisabled(app));
        // With the task entry switch on, the user tab shows its gain_gold entry.
        assertTrue(tab(tabs, R.id.tab_user).findViewById(R.id.gain_gold).isShown());
        tab(tabs, R.id.tab_explore).findViewById(R.id.set_jptj).performClick();
        assertEquals(TaskNewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        IntegralActivity hub = open(IntegralActivity.class, new Intent());
        hub.findViewById(R.id.task).performClick();
        assertEquals(TaskNewActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipLazyModeStaysOnUntilTheCarouselTakesItsPlace() throws Exception {
        VipManager vip = new VipManager(app);  // VIP seeded by the test: billing never grants it
        vip.setActivated(true);
        // 24 × 3600 × 1000 = 86,400,000 ms, one day ahead. The L suffix makes the product a long.
        vip.setExpireTime(System.currentTimeMillis() + 24 * 3600 * 1000L);
        EntrustActivity entrust = open(EntrustActivity.class, new Intent());
        ListView packs = entrust.findViewById(R.id.entrust_list);
        // The pack list fills asynchronously, and two packs are expected.
        until(() -> packs.getCount() == 2);
        shadowOf(packs).performItemClick(0);
        entrust.findViewById(R.id.spin_but).performClick();
        Intent[] started = new Intent[1];
        // Drains started services until one carries base_task. The one-element array holds the
        // match because a lambda may only capture effectively final variables.
        until(() -> { Intent i = shadowOf(app).getNextStartedService(); if (i != null && i.hasExtra("base_task")) started[0] = i; return started[0] != null; });
        // The requested service start is delivered to the registered instance by calling
        // onStartCommand directly, so the task runs without a separately started service.
        downloads.get().onStartCommand(started[0], 0, 1);
        until(entrust::isFinishing);
        EntrustActivity again = open(EntrustActivity.class, new Intent());
        // A freshly opened entrust screen reads the stored state and shows the open background on
        // its button.
        assertEquals(R.drawable.entrust_open_bg, shadowOf(again.findViewById(R.id.spin_but).getBackground()).getCreatedFromResId());
        // The personal page reports the ocean theme, named "海洋", as the theme in use.
        assertEquals("海洋", ((TextView) open(PersonalActivity.class, new Intent()).findViewById(R.id.id_theme_using)).getText().toString());
        for (String id : new String[]{"spring", "night"}) {  // two owned themes, so the carousel can turn
            StyleDetail theme = new StyleDetail();
            theme.serverId = id;
            theme.status = 2;
            new ThemeDao(app).save(theme);
        }
        ThemeActivityGroup group = open(ThemeActivityGroup.class, new Intent());
        group.findViewById(R.id.theme_native_pager).performClick();
        group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btn_theme_turn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's layout is read by position: child 1 holds the message and child 2 is the
        // confirm control.
        ViewGroup content = (ViewGroup) ((ViewGroup) ask.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) content.getChildAt(1)).getText().toString().contains("懒人模式"));
        content.getChildAt(2).performClick();  // confirmed: lazy mode ends, the carousel turns
        assertFalse(AppUtils.isEntrustOpen(app) || AppUtils.isLazyThemeUsed(app));
        // Confirming ends both entrust and lazy-theme use and switches the turn mode on.
        assertTrue(TurnModeManager.isTurnModeOn());
    }
}
