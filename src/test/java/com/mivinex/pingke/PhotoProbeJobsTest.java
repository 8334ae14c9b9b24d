/*
 * Drives the picture-library screens and the explore screen against a test HTTP server whose
 * static maps (points, unlocked, bought, callerPictures) hold per-user state, keyed by user "0" or
 * by "user/type". The @Before method clears those maps, the ProbeManager singleton and the local
 * picture provider, so each test starts as a fresh user with no cached pictures. openTypes and
 * starType prepare a screen: the first opens the type list and waits for it to fill, the second
 * seeds type 2's pictures both on the device and on the server. Each test then clicks views, waits
 * with until for background work, and checks dialogs, toasts, started intents and the server's
 * maps.
 */
package com.mivinex.pingke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.pingke.db.PictureInfoContract;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;
import com.mivinex.pingke.module.photo.PhotoActivity;
import com.mivinex.pingke.module.photo.PhotoDetailsActivity;
import com.mivinex.pingke.module.photo.PhotoGridActivity;
import com.mivinex.pingke.module.probe.ProbeActivity;
import com.talreria.bobo.AppTest;
import com.talreria.bobo.R;
import com.talreria.stubserver.PingkePhotoRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The earlier front end's picture library (paid in points on the stand-in server) and its explore tab. */
public class PhotoProbeJobsTest extends AppTest {

    @Before
    public void newUser() throws ReflectiveOperationException {
        // The field is private and static, so it is reached by reflection with setAccessible, and
        // setting it to null on a static field needs no target object.
        java.lang.reflect.Field games = com.mivinex.pingke.module.probe.ProbeManager.class.getDeclaredField("instance");
        games.setAccessible(true);
        games.set(null, null);  // the game list of the last test's server
        // The maps are static and outlive a test, so clearing them removes balances, unlocked
        // counts and purchases left by an earlier test; a user has no points until a test puts
        // them.
        PingkePhotoRoutes.points.clear();
        PingkePhotoRoutes.unlocked.clear();
        PingkePhotoRoutes.bought.clear();
        // Deleting every row through the provider removes pictures saved by earlier tests, so
        // counts such as getPictureCount start at zero.
        RuntimeEnvironment.getApplication().getContentResolver().delete(PictureInfoContract.CONTENT_URI, null, null);
    }

    /**
     * The one-element array carries the opened activity back to the caller while the grid is
     * returned, so a test can later read the intents that activity started.
     */
    private GridView openTypes(PhotoActivity[] screen) throws Exception {
        screen[0] = open(PhotoActivity.class, new Intent());
        GridView grid = screen[0].getGridView();
        // The adapter fills only after the server's type list arrives, so clicks made before this
        // wait could land on an empty grid.
        until(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    /**
     * Returns whichever dialog was shown last, so tests call it again after each click that may
     * have opened a new dialog.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFreeTypeOpensItsFirstNinePictures() throws Exception {
        PhotoActivity[] types = new PhotoActivity[1];
        GridView grid = openTypes(types);
        // The server's type list has four entries.
        assertEquals(4, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);  // 风景, free
        until(() -> shadowOf(types[0]).peekNextStartedActivity() != null);
        Intent next = shadowOf(types[0]).getNextStartedActivity();
        assertEquals(PhotoGridActivity.class.getName(), next.getComponent().getClassName());
        // The nine pictures of type 1 are already in the provider by the time the grid activity is
        // requested, before that activity is opened.
        assertEquals(9, new PictureInfoContract(app).getPictureCount(1));
        // Opening the captured intent gives the grid the same extras the type screen put in it.
        PhotoGridActivity pictures = open(PhotoGridActivity.class, next);
        until(() -> pictures.getGridView().getCount() == 9);
        assertEquals(9, pictures.getGridView().getCount());
        assertEquals("风景", ((TextView) pictures.findViewById(R.id.title_middle)).getText().toString());
    }

    @Test
    public void aPaidTypeIsRefusedWhenPointsAreShortAndOpensForPointsOtherwise() throws Exception {
        PhotoActivity[] types = new PhotoActivity[1];
        GridView grid = openTypes(types);
        // 15 points is below the type's 20-point cost, so the purchase is refused and the balance
        // stays at 15.
        PingkePhotoRoutes.points.put("0", 15);
        shadowOf(grid).performItemClick(1);  // 明星, 20 points
        assertTrue(((TextView) dialog().findViewById(R.id.confirm_message)).getText().toString().contains("20积分"));
        dialog().findViewById(R.id.confirm_single).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("积分不足：需要20积分，余额15积分", ShadowToast.getTextOfLatestToast());
        assertEquals(15, (int) PingkePhotoRoutes.points.get("0"));

        // With 50 points the 20-point purchase goes through, leaving 50 - 20 = 30.
        PingkePhotoRoutes.points.put("0", 50);
        shadowOf(grid).performItemClick(1);
        dialog().findViewById(R.id.confirm_single).performClick();
        // The result dialog only appears after the server answers, so the test waits for its OK
        // button before reading the message.
        until(() -> dialog().findViewById(R.id.result_ok) != null);
        assertEquals("积分余额:30", ((TextView) dialog().findViewById(R.id.result_message)).getText().toString());
        dialog().findViewById(R.id.result_ok).performClick();
        // The grid is started only once the result dialog's OK is pressed.
        assertEquals(PhotoGridActivity.class.getName(), shadowOf(types[0]).getNextStartedActivity().getComponent().getClassName());
        assertEquals(30, (int) PingkePhotoRoutes.points.get("0"));
        shadowOf(grid).performItemClick(1);  // opened now: no cost, straight to the grid
        assertEquals(PhotoGridActivity.class.getName(), shadowOf(types[0]).getNextStartedActivity().getComponent().getClassName());
    }

    /** Type 明星 (paid) with its first three or nine pictures on the device and on the server. */
    private PhotoTypeInfo starType(int shown) {
        // Builds pictures with ids 201 to 200 + shown; the id in the query string gives each one a
        // distinct URL on the same image route.
        java.util.List<com.mivinex.pingke.model.vo.PictureInfo> pictures = new java.util.ArrayList<>();
        for (int i = 1; i <= shown; i++) {
            com.mivinex.pingke.model.vo.PictureInfo picture = new com.mivinex.pingke.model.vo.PictureInfo();
            picture.id = 200 + i;
            picture.url = base + "/img/red.png?p=" + picture.id;
            pictures.add(picture);
        }
        // Saves the pictures locally under type 2, the id given to the returned type.
        new PictureInfoContract(app).savePictures(2, pictures);
        // Key "0/2" is user 0 and type 2; its value tells the server how many pictures of that
        // type the user has unlocked.
        PingkePhotoRoutes.unlocked.put("0/2", shown);
        PingkePhotoRoutes.points.put("0", 50);
        PhotoTypeInfo type = new PhotoTypeInfo();
        type.id = 2;
        type.name = "明星";
        // These costs fix the expected balances from 50 points: an unlock leaves 50 - 10 = 40, a
        // save leaves 50 - 5 = 45.
        type.unlockImgBean = 10;
        type.saveImgBean = 5;
        return type;
    }

    @Test
    public void theGridUnlocksTheNextPicturesForPointsUntilTheTypeIsWhole() throws Exception {
        // With nine pictures already unlocked, the grid shows nine and keeps its lock visible
        // because more pictures remain.
        PhotoGridActivity grid = open(PhotoGridActivity.class, new Intent().putExtra("photo_type_info", starType(9)));
        until(() -> grid.getGridView().getCount() == 9);
        ImageView lock = grid.findViewById(R.id.pic_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        assertEquals("需要消耗10积分", ((TextView) dialog().findViewById(R.id.confirm_message)).getText().toString());
        dialog().findViewById(R.id.confirm_ok).performClick();
        // The paid unlock adds the remaining three pictures, 9 + 3 = 12, and the grid grows only
        // after the server replies.
        until(() -> grid.getGridView().getCount() == 12);
        assertEquals(12, grid.getGridView().getCount());  // the last three
        assertEquals("积分余额:40", ((TextView) dialog().findViewById(R.id.result_message)).getText().toString());
        assertEquals(View.GONE, lock.getVisibility());
        // Once the whole type is shown, it is recorded locally as unlocked under the type id "2".
        assertTrue(com.mivinex.pingke.common.util.AppUtils.isPhotoTypeUnlocked(app, "2"));
    }

    @Test
    public void detailsSavesAPaidPictureToThePicturesFolderAndSetsTheCallerPicture() throws Exception {
        // img_pos 1 selects the second of the three seeded pictures, id 202, which is later
        // expected as the caller picture.
        PhotoDetailsActivity details = open(PhotoDetailsActivity.class,
                new Intent().putExtra("photo_type_info", starType(3)).putExtra("img_pos", 1));
        ViewPager pager = details.findViewById(R.id.viewpager);
        // One pager page per seeded picture, three here.
        assertEquals(3, pager.getAdapter().getCount());
        // Saving needs a loaded image, so the test waits until every attached page has a drawable.
        until(() -> imageShown(pager));
        details.findViewById(R.id.store).performClick();
        assertEquals("保存需要消耗5积分", ((TextView) dialog().findViewById(R.id.confirm_title)).getText().toString());
        dialog().findViewById(R.id.confirm_ok).performClick();
        // The saved file is expected in the DCIM folder of external storage, and it appears only
        // after background work, hence the poll.
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        until(() -> dcim.list() != null && dcim.list().length > 0);
        assertTrue(dcim.list()[0].endsWith(".jpg"));
        assertEquals("图片已保存到本地相册", ShadowToast.getTextOfLatestToast());
        // One paid save from 50 points leaves 45.
        assertEquals(45, (int) PingkePhotoRoutes.points.get("0"));
        // Waits for the pages' images again before the second save.
        until(() -> imageShown(pager));
        details.findViewById(R.id.store).performClick();  // bought: saved again at no cost
        assertEquals(45, (int) PingkePhotoRoutes.points.get("0"));

        // Setting the caller picture reports the current picture's id to the server and writes a
        // local copy.
        details.findViewById(R.id.set_pic).performClick();
        until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // 202 is 200 plus the 1-based index of position 1, the picture chosen by img_pos.
        assertEquals(202L, (long) PingkePhotoRoutes.callerPictures.get("0"));
        assertTrue(new File(details.getFilesDir(), "caller_photo.jpg").length() > 0);
    }

    /**
     * Returns false as soon as any attached page has no drawable, and also false when no page is
     * attached yet, so an empty pager never counts as shown.
     */
    private static boolean imageShown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i)).getDrawable() == null) return false;
        }
        return pager.getChildCount() > 0;
    }

    @Test
    public void exploreShowsItsEntriesAndTheServersGamesAndDownloadsAGame() throws Exception {
        ProbeActivity probe = open(ProbeActivity.class, new Intent());
        assertEquals("探索", ((TextView) probe.findViewById(R.id.title_middle)).getText().toString());
        // This entry is hidden on the explore screen.
        assertEquals(View.GONE, probe.findViewById(R.id.set_jptj).getVisibility());
        ListView games = probe.findViewById(R.id.game_list);
        // The game list fills only after the server's games arrive; two rows are expected.
        until(() -> games.getChildCount() == 2);
        assertEquals("消消乐", ((TextView) games.getChildAt(0).findViewById(R.id.game_name)).getText().toString());
        Button download = games.getChildAt(0).findViewById(R.id.game_opon);
        download.performClick();
        until(() -> shadowOf(probe).peekNextStartedActivity() != null);
        Intent install = shadowOf(probe).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives the downloaded file, whose length must match the 205 bytes the
        // server sends.
        assertEquals(205, new File(install.getData().getPath()).length());
        // After the download, the row's button offers to install instead.
        assertEquals("安装", download.getText().toString());
        // The photo entry on the explore screen leads to the picture library.
        probe.findViewById(R.id.photo).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(probe).getNextStartedActivity().getComponent().getClassName());
    }
}
