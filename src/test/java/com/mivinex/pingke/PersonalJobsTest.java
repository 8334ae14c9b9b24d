/*
 * Drives the personal page and the photo page under Robolectric against the routes in
 * PingkeProfileRoutes, whose static maps the tests seed and read directly, and checks both what
 * the screen shows and what those maps hold. Each test first clears the four singletons and the
 * route maps so nothing carries over from the previous app. Profile values are kept in JSON form,
 * so strings are compared with their quotes, such as "1" for the sex, while numbers such as gold
 * are bare. Replies arrive asynchronously, so checks wait with until() or StartApp.run() before
 * asserting.
 */
package com.mivinex.pingke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.pingke.common.imagefetcher.CropActivity;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.GiftRecordDao;
import com.mivinex.pingke.db.PingkeDbHelper;
import com.mivinex.pingke.model.vo.UserInfo;
import com.mivinex.pingke.module.personal.PersonalActivity;
import com.mivinex.pingke.module.personal.SetPhotoActivity;
import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.call.common.config.CallPluginState;
import com.mivinex.plugin.call.common.util.PictureStore;
import com.mivinex.plugin.call.module.theme.ThemeManager;
import com.talreria.bobo.AppTest;
import com.talreria.bobo.R;
import com.talreria.bobo.StartApp;
import com.talreria.stubserver.PingkeProfileRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The earlier front end's personal tab (profile on the stand-in server, phone binding, call switches) and the caller photo page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // real pixels for the crop and the filters
public class PersonalJobsTest extends AppTest {

    @Before
    public void newUser() throws Exception {
        for (Class<?> c : new Class<?>[]{PingkeDbHelper.class, CallPluginHelper.class, CallPluginState.class, ThemeManager.class}) {  // singletons of the last test's app
            // Reflection is needed because the field is private; getDeclaredField throws if a
            // class names it differently, and then every test fails at setup.
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The route maps are static, so profiles, issued codes and bound phones would otherwise
        // leak from one test into the next.
        PingkeProfileRoutes.profiles.clear();
        PingkeProfileRoutes.codes.clear();
        PingkeProfileRoutes.phones.clear();
        AppUtils.setPersonalGuideFlag(app, 1);
    }

    private PersonalActivity openProfile() throws Exception {
        PersonalActivity page = open(PersonalActivity.class, new Intent());
        TextView gold = page.findViewById(R.id.gold);
        // Gold 120 is the value the server profile holds; tests assert the other fields right
        // after this returns, so this one wait stands for the whole profile having loaded.
        until(() -> "120".equals(gold.getText().toString()));
        return page;
    }

    private static String serverField(String field) {
        // Profile "0" is the one the page edits; the value comes back in JSON form, quotes
        // included, and the call throws NullPointerException if that profile is missing.
        return PingkeProfileRoutes.profiles.get("0").get(field);
    }

    @Test
    public void theServersProfileIsShownAndTheSignatureReachesItAtOnce() throws Exception {
        PersonalActivity page = openProfile();
        assertEquals("35", ((TextView) page.findViewById(R.id.charm)).getText().toString());
        assertEquals("狮子座", ((TextView) page.findViewById(R.id.constellation)).getText().toString());
        assertEquals("女", ((TextView) page.findViewById(R.id.id_sex)).getText().toString());
        assertEquals("来电就是缘分", ((TextView) page.findViewById(R.id.tv_single)).getText().toString());
        // The first click opens the signature editor and the second saves it; the text set between
        // the two clicks is what gets sent.
        page.findViewById(R.id.word_edit).performClick();
        ((EditText) page.findViewById(R.id.signContent2)).setText("新签名");
        page.findViewById(R.id.word_edit).performClick();
        // The test waits on the server copy without pressing back, so the save has to happen on
        // the second click itself.
        until(() -> "\"新签名\"".equals(serverField("sign")));
        assertEquals("\"新签名\"", serverField("sign"));
    }

    @Test
    public void aChangedSexIsSavedOnBackOnly() throws Exception {
        PersonalActivity page = openProfile();
        page.findViewById(R.id.sex).performClick();
        // The click flips the shown sex from 女 to 男 at once, while the server keeps "0" until back
        // is pressed.
        assertEquals("男", ((TextView) page.findViewById(R.id.id_sex)).getText().toString());
        // Gives any save the click might have started 300 ms to reach the server before checking
        // that none did.
        StartApp.run(300);
        assertEquals("\"0\"", serverField("sex"));
        // onKeyDown is called directly so that the page's own back handling, which performs the
        // save, runs.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> "\"1\"".equals(serverField("sex")));
        assertEquals("\"1\"", serverField("sex"));
    }

    @Test
    public void aChangedSexEarnsNoScoreWhenTheColourIsEmpty() throws Exception {
        openProfile();
        // Seeding an empty favColor with a gold of 121 and reopening means the wait for 121 can
        // only pass once the new page has read the edited profile.
        PingkeProfileRoutes.profiles.get("0").put("favColor", "\"\"");
        PingkeProfileRoutes.profiles.get("0").put("gold", "121");
        PersonalActivity page = open(PersonalActivity.class, new Intent());
        TextView gold = page.findViewById(R.id.gold);
        until(() -> "121".equals(gold.getText().toString()));
        page.findViewById(R.id.sex).performClick();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> "\"1\"".equals(serverField("sex")));
        // The score is a bare number and stays 0 after the sex change is saved, because the colour
        // is empty.
        assertEquals("0", serverField("score"));
    }

    @Test
    public void theCallSwitchesSwitchThePlugInsCallScreens() throws Exception {
        PersonalActivity page = openProfile();
        page.findViewById(R.id.call_in).performClick();
        StartApp.run(100);
        CallPluginState switches = CallPluginState.getInstance(app);
        // Turning call_in off sets only the incoming switch for argument 1 to 0; the outgoing one
        // stays at 1 until call_out is clicked.
        assertEquals(0, switches.getIncomingSwitch(1));
        assertEquals(1, switches.getOutgoingSwitch(1));
        page.findViewById(R.id.call_out).performClick();
        StartApp.run(100);
        assertEquals(0, switches.getOutgoingSwitch(1));
        assertTrue(!page.findViewById(R.id.call_out).isSelected());
    }

    @Test
    public void aPhoneIsBoundOnlyWithTheCodeTheServerSent() throws Exception {
        PersonalActivity page = openProfile();
        android.app.Dialog popup = askCode(page);
        // The server records each issued code by phone number, so the test can read the real code
        // and build a wrong one from it.
        until(() -> PingkeProfileRoutes.codes.containsKey("13800138000"));
        String code = PingkeProfileRoutes.codes.get("13800138000");
        ((EditText) popup.findViewById(R.id.bind_code)).setText(code.equals("0000") ? "1111" : "0000");
        popup.findViewById(R.id.bind_submit).performClick();
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.bind_code)).setText(code);
        popup.findViewById(R.id.bind_submit).performClick();
        TextView phone = page.findViewById(R.id.phone_number);
        until(() -> "13800138000".equals(phone.getText().toString()));
        assertEquals("13800138000", phone.getText().toString());
        assertEquals("\"13800138000\"", serverField("phone"));
        AppUtils.setUserId(app, 5);  // another account on this device asks for the phone: code 2
        android.app.Dialog again = askCode(open(PersonalActivity.class, new Intent()));
        until(() -> PingkeProfileRoutes.codes.containsKey("13800138000"));
        ((EditText) again.findViewById(R.id.bind_code)).setText(PingkeProfileRoutes.codes.get("13800138000"));
        again.findViewById(R.id.bind_submit).performClick();
        // Binding a phone already owned by account 0 moves this device to that account, so the
        // user id goes from 5 back to 0.
        until(() -> AppUtils.getUserId(app) == 0);
        assertEquals(0, AppUtils.getSyncTime(app));  // the next launch syncs, as the phone's owner:
        // The server now maps this device's id to account "0" as well.
        assertEquals("0", PingkeProfileRoutes.devices.get(com.mivinex.pingke.common.net.http.HttpRequestManager.deviceId(app)));
    }

    @Test
    public void thePhotoLinkOpensThePhotoPageWhosePhotoBecomesTheAvatar() throws Exception {
        PersonalActivity page = openProfile();
        page.findViewById(R.id.my_photo).performClick();
        // The page starts the photo page for a result; that same intent is handed back below with
        // result code 1003.
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SetPhotoActivity.class.getName(), next.intent.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GiftRecordDao users = new GiftRecordDao(app);
        UserInfo user = users.getUserInfo(0);
        user.photoPath = photo.getPath();
        // The photo page itself never runs here; photoPath is written into the database first, and
        // the page's result handling then reads it from there.
        users.saveUserInfo(user);
        shadowOf(page).receiveResult(next.intent, 1003, null);
        Drawable avatar = ((ImageView) page.findViewById(R.id.my_photo)).getDrawable();
        // A height of 40 proves the avatar was decoded from the 30 x 40 file saved as photoPath,
        // not taken from a default image.
        assertEquals(40, ((BitmapDrawable) avatar).getBitmap().getHeight());

        page.findViewById(R.id.sex).performClick();  // an edit saved on back keeps the new photo
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Saving on back must not overwrite photoPath with the copy the page loaded before the
        // photo changed.
        assertEquals(photo.getPath(), users.getUserInfo(0).photoPath);

        page.findViewById(R.id.my_photo).performClick();  // a photo that can't be read: no avatar
        next = shadowOf(page).getNextStartedActivityForResult();
        File broken = new File(app.getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Three bytes are no valid image, so decoding the file yields no bitmap.
            out.write(new byte[]{1, 2, 3});
        }
        user = users.getUserInfo(0);
        user.photoPath = broken.getPath();
        users.saveUserInfo(user);
        shadowOf(page).receiveResult(next.intent, 1003, null);
        for (int id : new int[]{R.id.my_photo, R.id.my_photo2}) {
            Drawable shown = ((ImageView) page.findViewById(id)).getDrawable();
            // A drawable that is not a bitmap, or a bitmap drawable without a bitmap, counts as no
            // avatar; a null drawable passes too, since null is no instance of BitmapDrawable.
            assertTrue(!(shown instanceof BitmapDrawable) || ((BitmapDrawable) shown).getBitmap() == null);
        }
    }

    @Test
    public void theCodesCountdownTimerEndsWithThePopup() throws Exception {
        PersonalActivity page = openProfile();
        android.app.Dialog popup = askCode(page);
        java.lang.reflect.Field field = PersonalActivity.class.getDeclaredField("timer");
        field.setAccessible(true);
        // The timer is private, so it is read by reflection after askCode has started the
        // countdown and before the popup closes.
        java.util.Timer timer = (java.util.Timer) field.get(page);
        // Closing the popup must cancel the timer; the 100 ms run lets the close handling finish
        // before the check.
        popup.findViewById(R.id.bind_close).performClick();
        StartApp.run(100);
        assertCancelled(timer);
    }

    /** Opens the page's phone popup and asks a code for 13800138000. */
    private static android.app.Dialog askCode(PersonalActivity page) {
        page.findViewById(R.id.phone_number).performClick();
        // The latest dialog is the popup the click just opened, the one the test types into.
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.bind_phone)).setText("13800138000");
        popup.findViewById(R.id.bind_get_code).performClick();
        return popup;
    }

    /** Picks a 400 x 300 picture from the gallery; answers the page, its crop done. */
    private SetPhotoActivity pickPhoto() throws Exception {
        SetPhotoActivity page = open(SetPhotoActivity.class, new Intent().putExtra("is_set_photo", true));
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A solid colour, rgb(40, 120, 200), with blue highest and red lowest: the sepia test
        // relies on this to see the order of the channels reverse.
        picture.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.findViewById(R.id.change_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_layout).performClick();
        // Choosing the gallery entry starts an ACTION_PICK for a result, which is answered with
        // the file's URI as the picked image.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        // The crop intent runs in a real CropActivity, and its own result code is fed back, so the
        // page receives whatever the crop reports.
        Activity cropper = Robolectric.buildActivity(CropActivity.class, crop).create().get();
        shadowOf(page).receiveResult(crop, shadowOf(cropper).getResultCode(), null);
        StartApp.run(100);
        return page;
    }

    private String callerPicture() {
        PictureStore.getInstance().preDownload(app, "10086");
        return PictureStore.getInstance().getPicturePath();
    }

    @Test
    public void aPickedPhotoIsCroppedBecomesTheCallerPictureAndIsSavedOnExit() throws Exception {
        SetPhotoActivity page = pickPhoto();
        Bitmap caller = BitmapFactory.decodeFile(callerPicture());
        // The 400 x 300 picture is cropped to a 3:4 portrait: the full height of 300, and a width
        // of 300 * 3 / 4 = 225.
        assertEquals(225, caller.getWidth());
        assertEquals(300, caller.getHeight());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
        // The page returns the same 1003 code that the personal page's photo test feeds back on
        // its own.
        assertEquals(1003, shadowOf(page).getResultCode());
        assertNotNull(new GiftRecordDao(app).getUserInfo(0).photoPath);
    }

    @Test
    public void aSepiaFilterChangesTheCallerPictureExceptForTheIosTheme() throws Exception {
        SetPhotoActivity page = pickPhoto();
        int before = BitmapFactory.decodeFile(callerPicture()).getPixel(100, 100);
        page.findViewById(R.id.image_filter).performClick();
        page.findViewById(R.id.effect_old).performClick();
        // The filter writes the picture on another thread: a half-written file decodes to null.
        until(() -> { Bitmap now = BitmapFactory.decodeFile(callerPicture()); return now != null && now.getPixel(100, 100) != before; });
        int sepia = BitmapFactory.decodeFile(callerPicture()).getPixel(100, 100);
        // The source pixel is (40, 120, 200), so red above green above blue can only come from the
        // sepia filter.
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));

        // With the default_ios theme set, the page answers the black-and-white effect with a toast
        // instead of applying it.
        CallPluginHelper.getInstance(app).setTheme("default_ios", "");
        page.findViewById(R.id.effect_black_white).performClick();
        // The toast is the sign that the click was handled, so the test waits for it before
        // reading the file.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.op_effect_theme_ios), ShadowToast.getTextOfLatestToast());
        int after = BitmapFactory.decodeFile(callerPicture()).getPixel(100, 100);
        // Red still above blue means the picture is still the sepia one and not greyscale, in
        // which all three channels would be equal.
        assertTrue(Color.red(after) > Color.blue(after));
    }
}
