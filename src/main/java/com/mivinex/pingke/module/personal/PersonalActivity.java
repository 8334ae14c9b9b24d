/*
 * Shows and edits the signed-in user's profile screen: avatar, id, phone, gold, charm, theme and
 * call counts, birthday, constellation, favourite colour, sex, signature and the call-in and
 * call-out switches. onCreate wires the views, reads the UserInfo from ProfileManager and fills
 * the views through refreshProfile, while refreshCoinRunnable runs on TaskExecutor. Edits to
 * birthday, constellation, colour and sex wait in pending fields until saveProfileIfChanged copies
 * them into userInfo on back and stores them with a raised verCode; the signature is saved
 * straight from the word_edit button. The photo picker (request 1002) and pages that return result
 * code 1000 feed back into onActivityResult, which updates the avatar or sends coin values to
 * handler. onResume refreshes the theme name, the gift mark and the phone row each time the screen
 * shows.
 */
package com.mivinex.pingke.module.personal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.view.ColorPicker;
import com.mivinex.pingke.common.UrlHelper;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.BitmapUtil;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.common.util.astro.ConstellationUtil;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.db.LazyDatabase;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.BaseActivity;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.model.vo.UserInfo;
import com.mivinex.pingke.module.integral.IntegralActivity;
import com.mivinex.pingke.module.more.MoreHelper;
import com.mivinex.pingke.module.theme.ThemeActivityGroup;
import com.mivinex.pingke.module.theme.fragments.ThemeNewActivity;
import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.statistics.StatisticsAgent;

import java.util.Calendar;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class PersonalActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    static final String logTag = PersonalActivity.class.getSimpleName();
    /**
     * Source and sink of the UserInfo: onCreate, reloadProfile and onActivityResult read from it,
     * and every save goes through updateUserInfo.
     */
    ProfileManager profileManager;
    private ThemeDao themeDao;
    
    private ImageView myPhotoView, giftMarkView, callInView, callOutView, avatarView2;
    private TextView gainGiftView, themeUsingView, themeUsingView2, signTextView;
    private Button selectThemeButton, selectThemeButton2, wordEditButton;
    private LinearLayout beanLayout,goldLayout;
    private EditText signEdit2;
    private Dialog popupDialog;
    private MoreHelper moreHelper;
    private PersonalHelper personalHelper;
    /**
     * Queried in onResume only, through hasNewGift, to show or hide giftMarkView.
     */
    private AppDatabaseHelper giftStore;

    private TextView midView = null;
    TextView phoneNumberView = null;
    TextView goldView = null;
    TextView charmView = null;
    private TextView themeCountView = null;
    private TextView callCountView = null;
    EditText signEdit = null;
    EditText bindPhoneEdit = null;
    EditText bindCodeEdit = null;
    private TextView birthdayView = null;
    private TextView constellationView = null;
    private TextView gainGoldView = null;
    ImageView favColorView = null;
    private LinearLayout favColorLayout = null;
    private ColorPicker colorPicker = null;
    TextView sexView = null;
    LinearLayout sexLayout = null;
    LinearLayout birthLayout;

    private LinearLayout themeCountLayout = null;

    /**
     * Pending edits read by saveProfileIfChanged; they stay separate from userInfo until that
     * method runs.
     */
    String favColor = "";
    String sex = "";
    /**
     * Set only by onDateSet, and only for a date that is not in the future.
     */
    long birthdayMillis = 0;

    UserInfo userInfo = null;
    /**
     * Set by saveProfileIfChanged when any pending value is copied, and cleared again once the
     * profile has been stored.
     */
    boolean dataChanged = false;

    /**
     * Built by startRefreshTimer and discarded by stopRefreshTimer; a cancelled Timer or TimerTask
     * cannot be scheduled again, so both are nulled and rebuilt each time.
     */
    private Timer timer = null;
    private RefreshTimerTask refreshTimerTask = null;

    /**
     * Taken from the "finisher" extra; restartApp and the gift-list callback send it code 1 so the
     * caller learns this screen is closing.
     */
    ResultReceiver finishReceiver = null;

    /**
     * Receives what=2 with coin in arg1 and charm in arg2 from onActivityResult, and what=8 from
     * onResume.
     */
    Handler handler = new PersonalHandler(this);

    View.OnClickListener closePopupListener = new PopupCloseListener(this);

    Runnable updateRunnable = new UpdateTask(this);

    Runnable refreshRunnable = new RefreshTask(this);

    private String constellation = "";

    /**
     * Reset to 60 by refreshProfile and showPopupDialog.
     */
    int countdown = 0;

    /**
     * One bitmap shared by both avatar views; onActivityResult recycles it before decoding a
     * replacement, and onDestroy recycles it.
     */
    private Bitmap avatarBitmap = null;
    AtomicBoolean pendingFlag = new AtomicBoolean(false);
    Runnable refreshCoinRunnable = new RefreshCoinTask(this);

    Button getCodeButton = null;
    Button bindButton = null;

    View.OnClickListener getCodeListener = new GetCodeClickListener(this);

    View.OnClickListener bindListener = new BindClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        StatisticsAgent.onEvent(this, "page_personal");

        initTitle(this);
        // 个人中心
        customTitle.setTitleText("个人中心");

        moreHelper = new MoreHelper(this);
        personalHelper = new PersonalHelper(this);
        // 获取数据
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // If the extra is absent, finishReceiver stays null and every later send is
                // skipped.
                finishReceiver = (ResultReceiver) bundle.get("finisher");
            }
        }

        // Must run before updateThemeName, which writes themeUsingView2, a view that initViews
        // looks up.
        initViews();

        themeDao = new ThemeDao(this);
        // Looked up here rather than in initViews, so it has to stay ahead of the updateThemeName
        // call below.
        themeUsingView = (TextView) findViewById(R.id.id_theme_using);
        updateThemeName();

        // A stored flag of 1 means the guide was already seen; any other value shows the overlay.
        boolean guideSeen = AppUtils.getPersonalGuideFlag(this) == 1;

        if (!guideSeen) {

            RelativeLayout guideLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.page_guide_personal,
                    null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT);
            // The full-screen overlay covers the page, and its own click listener receives the
            // overlay view.
            addToParentView(guideLayout, params);

            guideLayout.setOnClickListener(new GuideClickListener(this, guideLayout));

        }
        themeCountLayout = (LinearLayout) findViewById(R.id.linear_count);
        themeCountLayout.setOnClickListener(this);

        giftStore = new AppDatabaseHelper(getApplicationContext());

        profileManager = new ProfileManager(getApplicationContext());
        // May be null; refreshProfile and the sex row below then leave the views untouched.
        userInfo = profileManager.getUserInfo();
        refreshProfile();

        // Coin refresh runs off the main thread, so the page shows stored values first.
        TaskExecutor.getInstance().execute(refreshCoinRunnable);

        sexView = (TextView) findViewById(R.id.id_sex);
        sexLayout = (LinearLayout) findViewById(R.id.sex);
        if (userInfo != null) {
            // This local shadows the pending sex field. Only "1" is shown as male; any other
            // value, including an empty one, is shown as female.
            String sex = userInfo.sex;
            if (sex.equals("1")) {
                sexView.setText("男");
            } else {
                sexView.setText("女");
            }
            sexLayout.setOnClickListener(new SexClickListener(this, sex));
        }

    }

    /**
     * Request code 1 is not matched in onActivityResult; only the result code 1000 branch there
     * reacts to the page's return.
     */
    private void openWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("url", url);
        startActivityForResult(intent, 1);
    }

    /**
     * Clears user data, tells the caller through finishReceiver, relaunches the app's launch
     * intent with CLEAR_TOP, and then closes this screen.
     */
    final void restartApp() {
        Toast.makeText(this, getString(R.string.second_bind), 1000).show();
        AppUtils.clearUserData(PersonalActivity.this);

        if (finishReceiver != null) {
            finishReceiver.send(1, null);
        }

        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * Two sources are used: for a lazy theme, the LazyDatabase provider row whose lazy_id matches;
     * otherwise ThemeDao looked up by the current server id. Both theme labels get the same text,
     * and if no row, detail or name is found, the earlier text stays.
     */
    private void updateThemeName() {

        if (AppUtils.isLazyThemeUsed(this)) {
            long id = AppUtils.getLazyThemeId(getApplicationContext());
            Cursor cursor = getContentResolver().query(LazyDatabase.CONTENT_URI, null, "lazy_id='" + id + "'", null, null);
            if (cursor != null && cursor.moveToFirst()) {

                String desName = cursor.getString(cursor.getColumnIndex("theme_name"));
                String themeId = cursor.getString(cursor.getColumnIndex("theme_id"));
                // The "default_ios" theme gets a fixed label in place of its stored name.
                if ("default_ios".equals(themeId)) {
                    themeUsingView.setText("iphone经典版");
                    themeUsingView2.setText("iphone经典版");
                } else if (!TextUtils.isEmpty(desName)) {
                    themeUsingView.setText(desName);
                    themeUsingView2.setText(desName);
                }
            }
            // The cursor is closed even when moveToFirst found no row.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } else {
            String id = AppUtils.getCurrentThemeId(this);
            if (id != null) {
                StyleDetail detail = themeDao.findByServerId(id);
                if (detail != null) {
                    themeUsingView.setText(detail.title);
                    themeUsingView2.setText(detail.title);
                }
            }
        }
    }

    /**
     * Looks up every profile view except themeUsingView, and attaches this activity as click
     * listener to the clickable rows and buttons.
     */
    private void initViews() {
        colorPicker = new ColorPicker(this);
        colorPicker.setOnColorSelectedListener(new FavColorListener(this));

        myPhotoView = (ImageView) findViewById(R.id.my_photo);
        myPhotoView.setOnClickListener(this);
        midView = (TextView) findViewById(R.id.mid);
        phoneNumberView = (TextView) findViewById(R.id.phone_number);
        goldView = (TextView) findViewById(R.id.gold);
        charmView = (TextView) findViewById(R.id.charm);
        themeCountView = (TextView) findViewById(R.id.theme_count);
        callCountView = (TextView) findViewById(R.id.call_count);
        gainGiftView = (TextView) findViewById(R.id.gain_gift);
        gainGiftView.setOnClickListener(this);
        selectThemeButton = (Button) findViewById(R.id.select_theme);
        selectThemeButton.setOnClickListener(this);
        birthdayView = (TextView) findViewById(R.id.birthday);
        birthLayout = (LinearLayout) findViewById(R.id.birth_pa);
        birthLayout.setOnClickListener(this);
        constellationView = (TextView) findViewById(R.id.constellation);
        favColorView = (ImageView) findViewById(R.id.fav_collor);

        favColorLayout = (LinearLayout) findViewById(R.id.fav_collor_pa);
        favColorLayout.setOnClickListener(this);

        signEdit = (EditText) findViewById(R.id.signContent);
        signEdit.addTextChangedListener(new SignTextWatcher(this));
        signEdit.setOnFocusChangeListener(new SignFocusListener(this));

        gainGoldView = (TextView) findViewById(R.id.gain_gold);
        // Hidden when the feature flag is off; onClick checks the flag again because goldLayout
        // stays clickable either way.
        gainGoldView.setVisibility(AppUtils.isGainGoldEnabled(this) ? View.VISIBLE : View.GONE);
        gainGoldView.setOnClickListener(this);

        beanLayout = (LinearLayout) findViewById(R.id.id_linear_bean);
        beanLayout.setOnClickListener(this);

        goldLayout = (LinearLayout)findViewById(R.id.id_linear_gold);
        goldLayout.setOnClickListener(this);
        
        giftMarkView = (ImageView) findViewById(R.id.gift_mark);
        callInView = (ImageView) findViewById(R.id.call_in);
        callOutView = (ImageView) findViewById(R.id.call_out);
        callInView.setOnClickListener(this);
        callOutView.setOnClickListener(this);

        avatarView2 = (ImageView) findViewById(R.id.my_photo2);
        avatarView2.setOnClickListener(this);

        themeUsingView2 = (TextView) findViewById(R.id.id_theme_using2);
        signTextView = (TextView) findViewById(R.id.tv_single);
        // The signature starts in display mode, with text visible and editor hidden; word_edit
        // switches between the two.
        signTextView.setVisibility(View.VISIBLE);

        selectThemeButton2 = (Button) findViewById(R.id.select_theme2);
        selectThemeButton2.setOnClickListener(this);

        wordEditButton = (Button) findViewById(R.id.word_edit);
        wordEditButton.setOnClickListener(this);

        signEdit2 = (EditText) findViewById(R.id.signContent2);
        signEdit2.setVisibility(View.GONE);
    }

    final void updateCharmView() {
        if (userInfo != null) {
            long charm = userInfo.charm;
            charmView.setText(String.valueOf(charm));
        }
    }

    private void updateCallCount() {
        if (userInfo != null) {
            // Shown count is the stored count plus the count kept on the device, e.g. 5 + 2 shows
            // 7.
            int count = userInfo.callCount + AppUtils.getLocalCallCount(this);
            callCountView.setText(String.valueOf(count));
        }
    }

    /**
     * Fills every profile view from userInfo; when userInfo is null, only countdown is reset.
     */
    final void refreshProfile() {
        countdown = 60;
        if (userInfo != null) {
            if (userInfo.photoPath != null) {

                // The file is decoded only when no usable bitmap is held, so repeated calls reuse
                // the same bitmap.
                if (avatarBitmap == null || avatarBitmap.isRecycled()) {
                    avatarBitmap = BitmapUtil.decodeFile(userInfo.photoPath, 1, 0, 0);
                }

                if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                    myPhotoView.setImageBitmap(avatarBitmap);
                    avatarView2.setImageBitmap(avatarBitmap);
                }
            }

            midView.setText(String.valueOf(userInfo.mid));

            goldView.setText(String.valueOf(userInfo.gold));

            updateCharmView();
            int themeCount = themeDao.getThemeCount(AppUtils.getUserId(getApplicationContext()));
            themeCountView.setText(String.valueOf(themeCount));
            updateCallCount();

            // A birthday of 0 means unset: the text is left as is and right-aligned, and onDateSet
            // switches it to left once a date is picked.
            if (userInfo.birthday != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(userInfo.birthday);
                birthdayView.setText(BitmapLoader.formatDate(calendar));
            } else {
                birthdayView.setGravity(Gravity.RIGHT);
            }

            if (!TextUtils.isEmpty(userInfo.favColor)) {
                // favColor must be a string Color.parseColor accepts, such as "#RRGGBB", or the
                // call throws IllegalArgumentException.
                favColorView.setBackgroundColor(Color.parseColor(userInfo.favColor));
            }

            if (!TextUtils.isEmpty(userInfo.constellation)) {
                constellationView.setText(ConstellationUtil.getConstellationName(userInfo.constellation));
            } else {
                constellationView.setGravity(Gravity.RIGHT);
            }

            // A null signature shows the hint; a non-null but blank one leaves both views
            // unchanged; otherwise the trimmed text is shown in both.
            if (userInfo.sign == null) {
                signEdit.setHint(getString(R.string.sign_hint));
                signTextView.setText(getString(R.string.sign_hint));
            }else if (!TextUtils.isEmpty(userInfo.sign.trim())) {
                signEdit.setText(userInfo.sign.trim());
                signTextView.setText(userInfo.sign.trim());
            }

            // Switch states come from AppUtils settings, not from userInfo.
            callInView.setSelected(AppUtils.isCallInEnabled(getApplicationContext()));
            callOutView.setSelected(AppUtils.isCallOutEnabled(getApplicationContext()));
        }
    }

    /**
     * Called on back from both onBackPressed and onKeyDown; it does nothing without a profile.
     */
    private void saveProfileIfChanged() {
        if(userInfo!=null){
            // The pending edits (birthdayMillis, constellation, favColor, sex) are copied into
            // userInfo only here. Zero or empty means "not edited", so a value can never be
            // cleared this way. Filling a field that was empty adds 30 to the score: first setting
            // birthday and constellation together gives +60.
            if (userInfo.birthday != birthdayMillis && birthdayMillis > 0) {
                if (userInfo.birthday <= 0) {
                    userInfo.score += 30;
                }
                userInfo.birthday = birthdayMillis;
                dataChanged = true;
            }

            if (!constellation.equals(userInfo.constellation) && !TextUtils.isEmpty(constellation)) {
                if (TextUtils.isEmpty(userInfo.constellation)) {
                    userInfo.score += 30;
                }
                userInfo.constellation = constellation;
                dataChanged = true;
            }

            if (!favColor.equals(userInfo.favColor) && !TextUtils.isEmpty(favColor)) {
                if (TextUtils.isEmpty(userInfo.favColor)) {
                    userInfo.score += 30;
                }
                userInfo.favColor = favColor;
                dataChanged = true;
            }

            if (!TextUtils.isEmpty(sex) && !sex.equals(userInfo.sex)) {
                if (TextUtils.isEmpty(userInfo.sex)) {
                    userInfo.score += 30;
                }
                userInfo.sex = sex;
                dataChanged = true;
            }

            AppLog.debug(logTag, "onClick, isDataChange : " + dataChanged);

            // Each stored save raises verCode by one, e.g. 4 becomes 5, before the profile goes to
            // updateUserInfo.
            if (dataChanged) {

                AppLog.debug(logTag, "onClick, verCode : " + userInfo.verCode);

                userInfo.verCode += 1;

                profileManager.updateUserInfo(userInfo);

                // Cleared so the next back press does not store again without a new edit.
                dataChanged = false;
            }
        }
    }

    /**
     * The first block dismisses only a showing dialog whose context is not restricted; the second
     * dismisses whatever is still held, so popupDialog always ends null.
     */
    final void dismissPopup() {
        if (popupDialog != null && popupDialog.isShowing()) {
            if (!popupDialog.getContext().isRestricted()) {
                popupDialog.dismiss();
                popupDialog = null;
            }
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    /**
     * Stopping first keeps only one timer running. Since stop nulls both fields, new ones are
     * always built; the first tick comes after 1 s, then one every 1 s.
     */
    final void startRefreshTimer() {
        stopRefreshTimer();

        if (timer == null) {
            timer = new Timer();
        }

        if (refreshTimerTask == null) {
            refreshTimerTask = new RefreshTimerTask(this);
        }

        timer.schedule(refreshTimerTask, 1000, 1000);
    }

    final void stopRefreshTimer() {
        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Replaces userInfo from storage but refreshes only the gold and charm views. The pending edit
     * fields are separate, so unsaved edits survive the replacement.
     */
    public void reloadProfile() {
        userInfo = profileManager.getUserInfo();
        if (userInfo != null) {
            goldView.setText(userInfo.gold + "");
            charmView.setText(userInfo.charm + "");
        }

    }

    /**
     * Any earlier popup is dismissed first, so only one is held; the dismiss listener is attached
     * after show.
     */
    public void showPopupDialog(Activity activity) {
        dismissPopup();
        countdown = 60;
        popupDialog = new PopupDialog(this, activity);
        popupDialog.show();
        popupDialog.setOnDismissListener(new PopupDismissListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1002 is the request code both avatar views use to open SetPhotoActivity.
        if (requestCode == 1002) {
            UserInfo userInfoTemp = profileManager.getUserInfo();
            // Reload the avatar only if the stored photo is non-empty and either there was no
            // profile before or the path differs from the one held. The held profile takes the
            // new photo path, so a later save does not write the old one back.
            if (userInfo == null && userInfoTemp != null && !TextUtils.isEmpty(userInfoTemp.photoPath) || userInfo != null
                    && userInfoTemp != null && !TextUtils.isEmpty(userInfoTemp.photoPath) && !userInfoTemp.photoPath.equals(userInfo.photoPath)) {

                // The old bitmap is recycled before decoding; if decoding fails, both views are
                // cleared so none shows a recycled bitmap.
                if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                    avatarBitmap.recycle();
                    avatarBitmap = null;
                }

                avatarBitmap = BitmapUtil.decodeFile(userInfoTemp.photoPath, 1, 0, 0);

                if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                    myPhotoView.setImageBitmap(avatarBitmap);
                    avatarView2.setImageBitmap(avatarBitmap);
                } else {
                    myPhotoView.setImageBitmap(null);
                    avatarView2.setImageBitmap(null);
                }
                if (userInfo != null) {
                    userInfo.photoPath = userInfoTemp.photoPath;
                }
            }
        } else if (resultCode == 1000) {
            if (data != null && data.hasExtra("coin")) {
                // A coin value above 0 goes to handler, e.g. coin 50 and charm 3 give arg1 50 and
                // arg2 3; a coin of 0 or less does nothing; no coin extra at all starts a
                // background coin refresh.
                if (data.getIntExtra("coin", -1) > 0) {
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = data.getIntExtra("coin", 0);
                    message.arg2 = data.getIntExtra("charm", 0);
                    handler.sendMessage(message);
                }
            } else {
                TaskExecutor.getInstance().execute(refreshCoinRunnable);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the save happens as the screen is being closed.
        saveProfileIfChanged();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.my_photo: {
                // 打开头像选择
                StatisticsAgent.onEvent(this, "but_pic");
                Intent intent = new Intent(this, SetPhotoActivity.class);
                intent.putExtra("is_set_photo", true);
                // Request 1002 routes the picker's return to the avatar branch of
                // onActivityResult.
                startActivityForResult(intent, 1002);
                break;
            }

            case R.id.select_theme: {// 选择底板
                StatisticsAgent.onEvent(this, "btn_change_theme");
                Intent intent = new Intent(this, ThemeActivityGroup.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }

            case R.id.fav_collor_pa: {
                StatisticsAgent.onEvent(this, "but_color");
                
                colorPicker.show(v);
                
                break;
            }

            case R.id.birth_pa: {
                
                birthLayout.setSelected(true);
                
                // The picker always opens at 1 January 1990 (month is 0-based), not at the stored
                // birthday; this activity receives the chosen date in onDateSet.
                DatePickerDialog datePicker = new DatePickerDialog(this, this, 1990, 0, 1);
                datePicker.setOnDismissListener(new BirthDismissListener(this));
                datePicker.show();
                break;
            }

            case R.id.my_photo2: {
                // 打开头像选择
                StatisticsAgent.onEvent(this, "but_pic");
                Intent intent = new Intent(this, SetPhotoActivity.class);
                intent.putExtra("is_set_photo", true);
                startActivityForResult(intent, 1002);
                break;
            }

            case R.id.select_theme2: {// 选择底板
                StatisticsAgent.onEvent(this, "btn_change_theme");
                Intent intent = new Intent(this, ThemeNewActivity.class);
                intent.putExtra("showback", 1);
                startActivity(intent);
                break;
            }

            // Toggles between display and edit mode. On finish, empty input keeps the old text on
            // screen but stores an empty signature if it differs. The signature is saved here at
            // once with verCode raised, apart from saveProfileIfChanged.
            case R.id.word_edit: {
                if (signTextView.getVisibility() == View.VISIBLE) {
                    signTextView.setVisibility(View.GONE);
                    signEdit2.setVisibility(View.VISIBLE);
                    wordEditButton.setText("完成");
                    StatisticsAgent.onEvent(this, "change_sign");
                } else {
                    wordEditButton.setText("编辑");
                    String desc = signEdit2.getText().toString();
                    if (TextUtils.isEmpty(desc)) {
                        desc = "";
                    } else {
                        signTextView.setText(desc);
                    }
                    if (!desc.equals(userInfo.sign)) {
                        userInfo.sign = desc;
                        userInfo.verCode += 1;

                        profileManager.updateUserInfo(userInfo);
                    }
                    signTextView.setVisibility(View.VISIBLE);
                    signEdit2.setVisibility(View.GONE);
                }
                break;
            }

            // The gold row and the gain-gold link share one action, gated by the same flag that
            // sets the link's visibility.
            case R.id.id_linear_gold:
            case R.id.gain_gold:
                if (AppUtils.isGainGoldEnabled(this)) {
                    StatisticsAgent.onEvent(this, "click_get_gold");
                    openWebView(UrlHelper.getGainGoldUrl(this));
                }
                break;
            
            case R.id.id_linear_bean:
            	StatisticsAgent.onEvent(this, "btn_gain_bean");
            	openActivity(IntegralActivity.class);
            	break;

            case R.id.linear_count: {
                StatisticsAgent.onEvent(this, "but_theme_count");
                Intent intent = new Intent(this, ThemeNewActivity.class);
                intent.putExtra("showback", 1);
                intent.putExtra("selecttype", 4);
                startActivity(intent);
                break;
            }

            case R.id.gain_gift: {// 我获得的礼物选项
                StatisticsAgent.onEvent(this, "btn_gain_giftlist");
                boolean isNetService = BitmapLoader.isNetworkAvailable(this);
                if (isNetService) {
                    AppLog.info(logTag, "网络给力的哦");
                    Intent intent = new Intent(this, GainGiftListActivity.class);
                    // With a null handler, onReceiveResult runs on whichever thread calls send.
                    // Any result from the gift list closes this screen and passes code 1 to the
                    // caller.
                    ResultReceiver receiver = new ResultReceiver(null) {

                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {

                            PersonalActivity.this.finish();
                            if (finishReceiver != null) {
                                finishReceiver.send(1, null);
                            }
                        }};
                    
                        intent.putExtra("finish",receiver );
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(this, "网络不给力，请检查并设置网络", Toast.LENGTH_LONG).show();
                }
                break;
            }

            // The setting is flipped, then read back; the plugin always receives both switches, in
            // the order (out, in).
            case R.id.call_in: {
                if (AppUtils.isCallInEnabled(getApplicationContext())) {
                    AppUtils.setCallInEnabled(getApplicationContext(), false);
                } else {
                    AppUtils.setCallInEnabled(getApplicationContext(), true);
                }
                boolean isIn = AppUtils.isCallInEnabled(getApplicationContext());
                callInView.setSelected(isIn);
                CallPluginHelper helper = CallPluginHelper.getInstance(PersonalActivity.this);
                helper.updateCallSwitch(AppUtils.isCallOutEnabled(getApplicationContext()), isIn);
                break;
            }

            // Mirror of call_in with the two switches swapped.
            case R.id.call_out: {
                if (AppUtils.isCallOutEnabled(getApplicationContext())) {
                    AppUtils.setCallOutEnabled(getApplicationContext(), false);
                } else {
                    AppUtils.setCallOutEnabled(getApplicationContext(), true);
                }
                boolean isOut = AppUtils.isCallOutEnabled(getApplicationContext());
                callOutView.setSelected(isOut);
                CallPluginHelper helper = CallPluginHelper.getInstance(PersonalActivity.this);
                helper.updateCallSwitch(isOut, AppUtils.isCallInEnabled(getApplicationContext()));
                break;
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cd = Calendar.getInstance();
        cd.set(year, monthOfYear, dayOfMonth);

        // Future dates are rejected. An accepted date is only held in birthdayMillis and
        // constellation until saveProfileIfChanged writes it.
        if (cd.getTimeInMillis() > System.currentTimeMillis()) {
            Toast.makeText(this, R.string.unvalid_date_tip, Toast.LENGTH_SHORT).show();
        } else {
            birthdayMillis = cd.getTimeInMillis();
            birthdayView.setText(BitmapLoader.formatDate(cd));
            birthdayView.setGravity(Gravity.LEFT);

            // The constellation is derived from the same Calendar, so it is always consistent with
            // birthdayMillis.
            constellation = ConstellationUtil.getConstellation(cd);
            String con = ConstellationUtil.getConstellationName(constellation);
            constellationView.setText(con);
            constellationView.setGravity(Gravity.LEFT);

        }
    }

    /**
     * Dismisses the popup so it does not outlive the activity, and frees the avatar bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissPopup();

        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            avatarBitmap.recycle();
            avatarBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: the profile is saved and an "appexitaction" broadcast is sent in
        // place of the default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {			
			saveProfileIfChanged();
			
			Intent intent = new Intent();
			intent.setAction("appexitaction");
			sendBroadcast(intent);
			return true;			
		}
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshMsgNum(this);

        updateThemeName();

        // Message 8 is sent on every resume, not only the first one.
        handler.sendEmptyMessage(8);
        if (giftStore.hasNewGift()) {
            giftMarkView.setVisibility(View.VISIBLE);
        } else {
            giftMarkView.setVisibility(View.GONE);
        }

        // With a phone number, it is shown left-aligned; without one, the row becomes clickable
        // instead.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.phone)) {
            phoneNumberView.setText(userInfo.phone + "");
            phoneNumberView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            phoneNumberView.setOnClickListener(new PhoneNumberClickListener(this));
        }
    }
}
