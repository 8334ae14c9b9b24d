/*
 * Drives the statistics agent, its test screens and its network helper, then reads what the local
 * server recorded. The stored helper joins the server's record list into one string with one
 * record per line, and the tests match JSON fragments or regular expressions against it. One test
 * stops the server and restarts it on the same port to check that an event queued while it is down
 * goes out once the period broadcast arrives.
 */
package com.talreria.bobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.mivinex.plugin.statistics.MainActivity;
import com.mivinex.plugin.statistics.SecondActivity;
import com.mivinex.plugin.statistics.StatisticsAgent;
import com.mivinex.plugin.statistics.StatisticsParams;
import com.mivinex.plugin.statistics.ThirdActivity;
import com.mivinex.plugin.statistics.common.StatisticsUtils;
import com.talreria.stubserver.StatisticsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The statistics plug-in: its agent, its helpers and its test screens, against the stand-in server. */
public class StatisticsJobsTest extends AppTest {

    private String stored() {
        List<String> records = StatisticsServer.records(server);
        // Holding the list's monitor during the join keeps any writer that also locks it from
        // changing the list mid-iteration.
        synchronized (records) {
            return String.join("\n", records);
        }
    }

    @Test
    public void pageButtonsSendTheirEventsWithTheSessionAndTheConfigPicturesShow() throws Exception {
        // The callback writes background to index 0 and foreground to index 1; an array lets the
        // lambda hand these values back to the test.
        String[] heard = new String[2];
        StatisticsParams params = new StatisticsParams();
        params.setCallback((background, foreground) -> {
            heard[0] = background;
            heard[1] = foreground;
        });
        StatisticsAgent.init(app, params);
        MainActivity page = open(MainActivity.class, new Intent());
        for (int id : new int[]{R.id.another, R.id.load, R.id.uninstall, R.id.button, R.id.third}) {
            page.findViewById(id).performClick();
        }
        // The wait needs both the custom event's record and the callback's foreground value, so no
        // check below runs ahead of its data.
        until(() -> stored().contains("\"custom\"") && heard[1] != null);
        // Takes the session number from the last session_start line, because the greedy leading .*
        // backtracks from the end; a line with "session_start" and then "session":42 yields 42,
        // and with no match replaceFirst returns the text unchanged.
        String session = stored().replaceFirst("(?s).*\"session_start\"[^\\n]*\"session\":(\\d+).*", "$1");
        for (String sent : new String[]{"\"id\":\"login_event_id\"", "\"stage\":\"1\"", "\"stage\":\"2\"", "\"stage\":\"3\"",
                "\"id\":\"sssssss\",\"key\":\"1112\",\"value\":\"444\""}) {
            // Each fragment must follow that session number and a comma on the same record,
            // because [^\n]* cannot cross a line; with session 42, "session":42, must come before
            // "stage":"2" on one line.
            assertTrue(sent, stored().matches("(?s).*\"session\":" + session + ",[^\\n]*" + sent + ".*"));
        }
        assertTrue(stored().contains("version=1 "));
        assertEquals(StatisticsAgent.getForegroundPath(app), heard[1]);
        MainActivity again = open(MainActivity.class, new Intent());
        assertNotNull(((ImageView) again.findViewById(R.id.recent)).getDrawable());
        assertNotNull(again.findViewById(R.id.count).getBackground());
    }

    @Test
    public void eventsAreKeptWhileTheServerIsDownAndThePeriodBroadcastSendsThem() throws Exception {
        // Takes the port after the last colon of base, so a base ending in :8080 gives 8080 and
        // the restarted server listens where the app already points.
        int port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
        StatisticsAgent.updateConfig(app);  // the session start, recorded before the app was pointed at this server
        until(() -> StatisticsAgent.getStatus(app) == 0);
        server.stop();
        StatisticsAgent.onEvent(app, "offline_event", "label", null);
        StartApp.run(1000);
        assertEquals(1, StatisticsAgent.getStatus(app));
        server.start(port);
        // The action comes from the agent itself, so the broadcast matches whatever period action
        // the agent reports.
        app.sendBroadcast(new Intent(StatisticsAgent.getPeriodAction(app)));
        until(() -> stored().contains("offline_event"));
        until(() -> StatisticsAgent.getStatus(app) == 0);
        assertEquals(0, StatisticsAgent.getStatus(app));
    }

    @Test
    public void secondScreenOpensTheThirdWhosePageTimeIsSent() throws Exception {
        SecondActivity second = open(SecondActivity.class, new Intent());
        second.findViewById(R.id.another).performClick();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(ThirdActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ThirdActivity> third = Robolectric.buildActivity(ThirdActivity.class, next).setup();
        third.pause();
        until(() -> stored().contains(ThirdActivity.class.getName()));
        // The page record must name ThirdActivity and carry start and duration as quoted digit
        // strings on one line.
        assertTrue(stored().matches("(?s).*\"type\":\"page\"[^\\n]*\"name\":\"" + ThirdActivity.class.getName() + "\",\"start\":\"\\d+\",\"duration\":\"\\d+\".*"));
    }

    @Test
    public void networkCheckFollowsTheConnection() {
        assertTrue(StatisticsUtils.isNetworkAvailable(app));
        // Clearing the shadow's active network info is enough to turn the same check false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(StatisticsUtils.isNetworkAvailable(app));
    }
}
