/*
 * Builds a full-screen call display in code as a RelativeLayout: a cropped caller picture at the
 * back, a name bar with location and call timer, a sign line, one of three bottom bars (slide bar,
 * hang-up bar or a details bar of link buttons), and a volume panel on top. Construction only
 * wires key handling, phone-state listening, the volume panel and the timer; setCallMode builds
 * the visible views, and the name, location, sign and picture setters do nothing before that
 * because their views are still null. Back and long headset presses reach observers through
 * stateNotifier as integer codes. Detaching recycles the loaded bitmaps, unregisters the phone
 * listener and stops the timer.
 */
package com.mivinex.plugin.call.appwidget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinex.plugin.call.common.util.BackgroundDrawables;
import com.mivinex.plugin.call.common.util.BitmapDecoder;
import com.mivinex.plugin.call.common.util.DisplayUtil;
import com.mivinex.plugin.call.common.util.DrawableManager;
import com.mivinex.plugin.call.common.util.ReflectionUtil;
import com.mivinex.plugin.call.module.audio.controller.CallAudioController;
import com.mivinex.plugin.call.module.theme.ThemeManager;

import java.io.File;
import java.util.Observer;

/**
 * Custom call screen view
 */
public class IosCallShowView extends RelativeLayout implements View.OnKeyListener {

    @SuppressWarnings("unused")
    private final String logTag = IosCallShowView.class.getName();
    // true: incoming call mode with the slide bar
    boolean callMode = false;

    boolean answered = false;

    // Caller info
    private ImageView pictureView;// Images

    // Volume panel
    protected CallVolumeView volumeView;

    private TextView nameView; // Name

    private LinearLayout locationRow; // Location and timer row
    private TextView locationView; // Location

    // Call duration
    protected Chronometer callTimer;

    // Sign
    private TextView signView;

    // slip bar
    private IOSSlideView slideView;

    // The hang-up bar
    private LinearLayout hangupBar;
    private TextView exitButton;

    private LinearLayout detailBar; // Details Bar
    private TextView callInfoButton; // Details
    private TextView visitMoreButton; // Access To More
    ImageView freeUpButton;

    /**
     * Both URLs start empty, which showDetailPanel treats as "hide this button"; setExtraParam
     * replaces them.
     */
    String callInfoUrl = ""; // More telephone understanding URL
    String visitMoreUrl = ""; // Access to more URL

    /**
     * Kept in step with the two URLs by setExtraParam and reset to false by buildLayout, so
     * setExtraParam must come after setCallMode to stick.
     */
    boolean hasExtraInfo = false; // Do have more information ?

    /**
     * Used for the telephony service, the Chronometer and startActivity; the constructors set it
     * before initViews because initViews reads it.
     */
    Context context;

    public IosCallShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        initViews();
    }

    public IosCallShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Scales by densityDpi / 160 and truncates, e.g. 80 dp at 480 dpi gives 80 * 3 = 240 px, and 3
     * dp at 213 dpi gives 3.99, cut to 3 px.
     */
    private int dpToPx(Context ctx, float dp) {
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        return (int) (dp * (displayMetrics.densityDpi / 160F));
    }

    private Bitmap loadBitmap(Context ctx, String f) {
        return DisplayUtil.loadBitmap(ctx, f);
    }

    /**
     * Goes through the shared DrawableManager instance for this view's context, so images are
     * loaded by file name rather than resource id.
     */
    private Drawable loadDrawable(String f) {
        return DrawableManager.getInstance(getContext()).loadDrawable(f);
    }

    public IosCallShowView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Set to call Mode
     *
     * @param called
     *            Whether or incoming
     */
    private void setSlideMode(boolean called) {
        // Exactly one of the slide bar and the hang-up bar is left visible; the details bar is not
        // touched here, and both views must already exist, so this runs only from buildLayout.
        if (called) {
            slideView.setVisibility(VISIBLE);
            hangupBar.setVisibility(GONE);
        } else {
            slideView.setVisibility(GONE);
            hangupBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Public so outside code can reach the observers; stays null if its constructor throws inside
     * initViews.
     */
    public CallStateNotifier stateNotifier;
    private TelephonyManager telephonyManager = null;
    private CallStateListener phoneStateListener = null;

    /**
     * Initialize all view
     */
    private void initViews() {
        // Any exception here skips the rest of the setup and is only printed, so a later step may
        // leave volumeView or callTimer unset.
        try {

            setOnKeyListener(this);

            // Get focus
            setFocusable(true);
            // Focus in touch mode keeps key events, such as volume and Back, arriving at onKey
            // after the user has touched the screen.
            setFocusableInTouchMode(true);

            // Set clickable
            setClickable(true);

            // Phone status notification
            try {
                // The notifier is created first and in its own try block, so a missing telephony
                // service still leaves it, the volume panel and the timer set up.
                stateNotifier = new CallStateNotifier(this);
                // Listen to the phone status changes
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                phoneStateListener = new CallStateListener(this);
                // This registration is undone with LISTEN_NONE in onDetachedFromWindow.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // volumeview
            volumeView = new CallVolumeView(context);
            // 220 dp wide, centred, 80 dp below the top; buildLayout adds the panel last, so it
            // draws above every other child.
            LayoutParams volumeLP = new LayoutParams(dpToPx(context, 220), LayoutParams.WRAP_CONTENT);
            volumeLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            volumeLP.topMargin = dpToPx(context, 80);
            // ARGB with alpha 0x55, so the panel is a translucent grey over the caller picture; it
            // starts hidden.
            volumeView.setBackgroundColor(Color.parseColor("#55555555"));
            volumeView.setGravity(Gravity.CENTER_HORIZONTAL);
            volumeView.setOrientation(LinearLayout.VERTICAL);
            volumeView.setPadding(dpToPx(context, 10), dpToPx(context, 5), dpToPx(context, 10), dpToPx(context, 5));
            volumeView.setVisibility(GONE);
            volumeView.setLayoutParams(volumeLP);

            // Volume title
            TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            tv.setGravity(Gravity.CENTER);
            tv.setText("\u901a\u8bdd\u97f3\u91cf");
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setTextSize(14f);
            volumeView.addView(tv, tvLP);

            ProgressBar progress = new ProgressBar(getContext());
            progress.setId(21);
            LinearLayout.LayoutParams pgrLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            pgrLP.topMargin = DisplayUtil.dip2px(getContext(), 8);
            pgrLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            pgrLP.height = DisplayUtil.dip2px(getContext(), 20);
            progress.setLayoutParams(pgrLP);
            // The default-style ProgressBar is indeterminate-only and then ignores
            // setIndeterminate(false); clearing this framework field by reflection first lets the
            // next line turn it into a level bar.
            ReflectionUtil.setField(progress, "mOnlyIndeterminate", false);
            progress.setIndeterminate(false);
            // The horizontal drawables make the bar show a filled level rather than the round
            // spinner of the default style.
            progress.setProgressDrawable(getContext().getResources().getDrawable(
                    android.R.drawable.progress_horizontal));
            progress.setIndeterminateDrawable(getContext().getResources().getDrawable(
                    android.R.drawable.progress_indeterminate_horizontal));
            volumeView.addView(progress, pgrLP);

            // The panel is built in code, not inflated, so the inflation callback is invoked by
            // hand once its title and bar have been added.
            volumeView.onFinishInflate();

            // Call timer
            callTimer = new Chronometer(context);

            // The timer is only configured here; buildLayout puts this same instance in the
            // location row, and startTimer and stopTimer drive it.
            callTimer.setTextSize(18.0f);
            callTimer.setTextColor(Color.WHITE);
            callTimer.setSingleLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap pictureBitmap; // Photo object

    /**
     * Reads the bundled asset image; any failure is printed and yields null, which setPicture
     * treats as having no picture at all.
     */
    private Bitmap loadDefaultPicture() {

        Bitmap bmp = null;
        try {
            bmp = BitmapDecoder.decodeStream(null, getContext().getResources().getAssets()
                    .open("plugin_defalut_pic.jpg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Must be called before the name, location, sign and picture setters have any effect; returns
     * this view so the caller can add it to a window directly.
     */
    public View setCallMode(boolean callMode) {
        buildLayout(callMode);
        return this;
    }

    /**
     * Null or empty numbers are ignored; FLAG_ACTIVITY_NEW_TASK is set because the context need
     * not be an Activity. Unlike openUrl, a failure to start is not caught here.
     */
    public void dial(String number) {
        if (number != null && !"".equals(number)) {
            final Intent i = new Intent("android.intent.action.CALL");
            i.setData(Uri.parse("tel:" + number));
            Intent chooser = Intent.createChooser(i, null);
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }

    /**
     * Whether extra links have been set
     *
     * @return true if a visit or call info URL is set
     */
    public boolean hasExtraInfo() {
        return hasExtraInfo;
    }

    /**
     * As a pop-up more information options
     */
    public void showDetailPanel() {
        // Replaces both bottom bars and the location row with the details bar and puts a fixed
        // label in the name line, which nothing in this class restores.
        slideView.setVisibility(GONE);
        hangupBar.setVisibility(GONE);
        detailBar.setVisibility(VISIBLE);

        locationRow.setVisibility(GONE);

        nameView.setText("\u4E86\u89E3\u8BE6\u60C5");

        // Buttons show only for non-empty URLs; with only visitMoreUrl set, visit-more and exit
        // each take half the bar, since hidden weighted children give up their share.
        if (!TextUtils.isEmpty(callInfoUrl))
            callInfoButton.setVisibility(VISIBLE);
        else
            callInfoButton.setVisibility(GONE);
        if (!TextUtils.isEmpty(visitMoreUrl))
            visitMoreButton.setVisibility(VISIBLE);
        else
            visitMoreButton.setVisibility(GONE);
    }

    /**
     * Same chooser pattern as dial, but any failure to parse or start is caught and printed.
     */
    public void openUrl(String url) {
        try {
            if (url != null && !"".equals(url)) {
                final Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse(url));
                Intent chooser = Intent.createChooser(i, null);
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener is shared by every button; each button carries its own id in the 10003 to 10008
     * range.
     */
    private OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * Adding order sets drawing order: picture at the back, then name bar, sign line, the three
     * bottom bars, and the volume panel on top.
     */
    protected void buildLayout(boolean called) {
        hasExtraInfo = false;
        this.callMode = called;

        // The base interface

        // Picture
        pictureView = new ImageView(getContext());
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams pictureViewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(pictureView, pictureViewLP);

        // Name
        LinearLayout nameBar = new LinearLayout(getContext());
        // The id lets the sign line be placed BELOW this bar; without it the RelativeLayout rule
        // has nothing to refer to.
        nameBar.setId(10001);
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(getContext(), 80));
        nameBar.setOrientation(LinearLayout.VERTICAL);

        nameBar.setBackgroundDrawable(BackgroundDrawables.nameBarBackground());

        nameView = new TextView(getContext());

        nameView.setTextSize(28.0f);
        nameView.setSingleLine();
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams nameLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameLP.topMargin = dpToPx(getContext(), 10);
        nameBar.addView(nameView, nameLP);

        locationRow = new LinearLayout(getContext());
        locationRow.setGravity(Gravity.CENTER);
        // The name params are reused for the whole location row, so it spans the bar's width with
        // the location right-aligned next to the timer.
        nameLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        locationView = new TextView(getContext());
        locationView.setTextSize(18.0f);
        locationView.setSingleLine();
        locationView.setGravity(Gravity.RIGHT);
        locationView.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams locationLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        locationLP.rightMargin = dpToPx(getContext(), 10);
        locationRow.addView(locationView, locationLP);

        locationLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        locationLP.leftMargin = dpToPx(getContext(), 10);

        // This is the Chronometer created in initViews, so startTimer and stopTimer act on the
        // instance shown here.
        locationRow.addView(callTimer, locationLP);

        nameBar.addView(locationRow, nameLP);

        addView(nameBar, llp);

        // Sign
        signView = new TextView(getContext());
        LayoutParams signLP = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(getContext(), 40));
        signLP.addRule(RelativeLayout.BELOW, nameBar.getId());
        signView.setBackgroundDrawable(BackgroundDrawables.signBackground());
        signView.setTextSize(18.0f);
        signView.setGravity(Gravity.CENTER);
        signView.setSingleLine();
        signView.setTextColor(Color.WHITE);
        addView(signView, signLP);

        // slip bar
        slideView = new IOSSlideView(getContext());
        slideView.setOnCallListener(new SlideCallListener(this));
        LayoutParams slipLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Slide, hang-up and details bars all sit at the bottom on top of each other; setSlideMode
        // and showDetailPanel keep just one of them visible.
        slipLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(slideView, slipLP);

        // Hang-up bar
        // Use LinearLayout
        hangupBar = new LinearLayout(getContext());
        hangupBar.setId(10002);
        // Starts hidden; setSlideMode at the end of buildLayout decides whether it is shown.
        hangupBar.setVisibility(GONE);
        hangupBar.setGravity(Gravity.CENTER);
        hangupBar.setBackgroundDrawable(loadDrawable("bcg_bottom_line.png"));
        LayoutParams layLP = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(getContext(), 70));
        layLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hangupBar.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dpToPx(getContext(), 3);
        hangupBar.setPadding(padding, padding, padding, padding);
        addView(hangupBar, layLP);
        // keep square
        int buttonWH = dpToPx(getContext(), 60);
        // keyboard
        ImageView btn = new ImageView(getContext());
        btn.setId(10004);
        btn.setOnClickListener(clickListener);
        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(buttonWH, buttonWH);
        btnLP.rightMargin = dpToPx(getContext(), 3);
        btn.setBackgroundDrawable(loadDrawable("bcg_hf_ip.png"));
        // Kept in a field so onDetachedFromWindow can recycle it; the same applies to the free-up
        // bitmap below.
        keyboardBitmap = loadBitmap(getContext(), "img_keyboad.png");
        btn.setImageBitmap(keyboardBitmap);
        btn.setScaleType(ImageView.ScaleType.CENTER);
        hangupBar.addView(btn, btnLP);
        // Hang up
        TextView btnHangUp = new TextView(getContext());
        btnHangUp.setOnClickListener(clickListener);
        btnHangUp.setId(10003);
        // As the only weighted child, the hang-up button takes the width left beside the two 60 dp
        // squares.
        LinearLayout.LayoutParams btnHangUpLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonWH);
        btnHangUpLP.leftMargin = dpToPx(getContext(), 3);
        btnHangUpLP.weight = 1;
        btnHangUp.setBackgroundDrawable(DrawableManager.getInstance(getContext()).createStateDrawable(
                    "refuse_bn.png", "refuse_no.png", "refuse_no.png"));
        btnHangUp.setGravity(Gravity.CENTER);

        btnHangUp.setTextSize(20);
        btnHangUp.setTextColor(Color.WHITE);
        btnHangUp.setText("\u7ED3\u675F\u901A\u8BDD");
        hangupBar.addView(btnHangUp, btnHangUpLP);

        freeUpButton = new ImageView(getContext());
        freeUpButton.setId(10005);
        freeUpButton.setOnClickListener(clickListener);
        LinearLayout.LayoutParams btnFreeUpLP = new LinearLayout.LayoutParams(buttonWH, buttonWH);
        btnFreeUpLP.leftMargin = dpToPx(getContext(), 3);
        btnFreeUpLP.rightMargin = dpToPx(getContext(), 3);
        freeUpButton.setBackgroundDrawable(loadDrawable("bcg_hf_ip.png"));
        freeUpBitmap = loadBitmap(getContext(), "freeup.png");
        freeUpButton.setImageBitmap(freeUpBitmap);
        freeUpButton.setScaleType(ImageView.ScaleType.CENTER);

        hangupBar.addView(freeUpButton, btnFreeUpLP);

        // Details panel
        detailBar = new LinearLayout(getContext());
        LayoutParams dbar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dbar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        detailBar.setOrientation(LinearLayout.HORIZONTAL);
        int mpadding = DisplayUtil.dip2px(getContext(), 3);
        detailBar.setPadding(mpadding, mpadding, mpadding, mpadding);
        detailBar.setVisibility(GONE);

        addView(detailBar, dbar);

        // Visit more button
        visitMoreButton = new TextView(getContext());
        visitMoreButton.setId(10007);
        visitMoreButton.setOnClickListener(clickListener);
        // Zero width plus weight 1 splits the bar equally among whichever of its three buttons are
        // visible.
        LinearLayout.LayoutParams vbtnLP = new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(getContext(), 60));
        vbtnLP.rightMargin = DisplayUtil.dip2px(getContext(), 3);
        vbtnLP.weight = 1;
        visitMoreButton.setBackgroundDrawable(DrawableManager.getInstance(getContext()).loadDrawable(
                "adm_press_no.png"));
        visitMoreButton.setGravity(Gravity.CENTER);

        visitMoreButton.setTextSize(16);
        visitMoreButton.setText("\u8BBF\u95EE\u66F4\u591A");
        detailBar.addView(visitMoreButton, vbtnLP);

        // understand the phone button
        callInfoButton = new TextView(getContext());
        callInfoButton.setId(10006);
        callInfoButton.setOnClickListener(clickListener);
        LinearLayout.LayoutParams ibtnLP = new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(getContext(), 60));
        ibtnLP.leftMargin = DisplayUtil.dip2px(getContext(), 5);
        ibtnLP.rightMargin = DisplayUtil.dip2px(getContext(), 3);
        ibtnLP.weight = 1;
        callInfoButton.setBackgroundDrawable(DrawableManager.getInstance(getContext()).loadDrawable(
                "adm_press_no.png"));
        callInfoButton.setGravity(Gravity.CENTER);

        callInfoButton.setTextSize(16);
        callInfoButton.setText("\u7535\u8BDD\u4E86\u89E3");
        detailBar.addView(callInfoButton, ibtnLP);

        // Exit button
        exitButton = new TextView(getContext());
        exitButton.setId(10008);
        exitButton.setOnClickListener(clickListener);
        LinearLayout.LayoutParams exitbtnLP = new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(getContext(), 60));
        exitbtnLP.leftMargin = DisplayUtil.dip2px(getContext(), 3);

        exitbtnLP.weight = 1;
        exitButton.setBackgroundDrawable(DrawableManager.getInstance(getContext()).loadDrawable("adm_press_no.png"));
        exitButton.setGravity(Gravity.CENTER);
        exitButton.setTextSize(16);
        exitButton.setText("\u9000\u51FA");
        detailBar.addView(exitButton, exitbtnLP);

        // Set mode
        setSlideMode(callMode);
        // Add volume adjusting bar
        addView(volumeView);

    }

    /**
     * Bitmaps this view owns; each is recycled once and cleared in onDetachedFromWindow.
     */
    private Bitmap keyboardBitmap; // The keyboard object
    private Bitmap freeUpBitmap; // Free-up button object
    private Bitmap spareBitmap; // Spare object

    /**
     * Empty hooks for the call states; they do nothing in this class and are public, so a subclass
     * can fill them in.
     */
    public void onCallIncoming() {
    }

    public void onCallOffhook() {
    }

    public void onCallIdle() {
    }

    public void onCallDialing() {
    }

    /**
     * Resetting the base to now makes the display count from zero; the "%s" format shows only the
     * elapsed time. Does nothing once stopTimer has cleared the field.
     */
    public void startTimer() {
        if (callTimer != null) {
            try {
                callTimer.setBase(SystemClock.elapsedRealtime());
                callTimer.setFormat("%s");
                callTimer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the shown time, stops the count and drops the reference, so later startTimer and
     * stopTimer calls do nothing.
     */
    public void stopTimer() {
        if (callTimer != null) {
            try {
                callTimer.setText("");
                callTimer.stop();

                callTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each bitmap is recycled only if present and not yet recycled, then nulled, so a second
     * detach does not touch it again; pictureBitmap comes from setPicture.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Recycled Bitmap
        if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
            pictureBitmap.recycle();
            pictureBitmap = null;
        }
        if (keyboardBitmap != null && !keyboardBitmap.isRecycled()) {
            keyboardBitmap.recycle();
            keyboardBitmap = null;
        }
        if (freeUpBitmap != null && !freeUpBitmap.isRecycled()) {
            freeUpBitmap.recycle();
            freeUpBitmap = null;
        }
        if (spareBitmap != null && !spareBitmap.isRecycled()) {
            spareBitmap.recycle();
            spareBitmap = null;
        }

        // Unregistering with LISTEN_NONE and clearing both fields makes this step run at most
        // once.
        if (phoneStateListener != null && telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
            telephonyManager = null;
        }

        stopTimer();

        // The parent detach runs last, after this view has released what it holds.
        super.onDetachedFromWindow();
    }

    /**
     * Returns true for every key, so no key event set on this view passes on to other handlers.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Give up focus and notify observers
                setFocusable(false);
                // Observers receive the code 3 for Back; the view also gives up focus so later
                // keys stop arriving here.
                stateNotifier.notifyObservers(3);
            }
            if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
                // Let go, the focus back to the system
                setFocusable(false);
            }

            // Only ACTION_DOWN is handled, and a long press is seen through isLongPress on a
            // repeated down event, which then also notifies observers with the code 4.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK && event.getAction() == KeyEvent.ACTION_DOWN
                    && stateNotifier != null) {
                if (event.isLongPress()) {
                    stateNotifier.notifyObservers(4);
                }
                // The theme refresh and audio release run for every headset down event, short or
                // long.
                ThemeManager.getInstance(getContext()).refresh(false);
                CallAudioController.release(getContext());
            }

            // Volume adjustment implement
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                volumeView.handleVolumeKey(v, keyCode, event);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every key event is consumed here
        return true;
    }

    /**
     * Set the additional parameters
     *
     * @param visitUrl
     *            URL for the "visit more" button
     * @param callInfoUrl
     *            URL for the call info button
     */
    public void setExtraParam(String visitUrl, String callInfoUrl) {
        // hasExtraInfo is true when either URL is non-empty: ("", null) gives false, ("x", "")
        // gives true.
        this.callInfoUrl = callInfoUrl;
        this.visitMoreUrl = visitUrl;

        if (TextUtils.isEmpty(this.callInfoUrl) && TextUtils.isEmpty(this.visitMoreUrl))
            hasExtraInfo = false;
        else
            hasExtraInfo = true;
    }

    /**
     * Set the caller location
     */
    public void setLocation(String location) {
        // Null or empty text keeps whatever location was shown before.
        if (locationView != null && !TextUtils.isEmpty(location))
            locationView.setText(location);
    }

    /**
     * Set the contact name
     *
     * @param name
     *            Name
     * @param number
     *            If not named, use the phone number
     */
    public void setName(String name, String number) {
        // The name wins over the number; with an empty name and the number "123", the view shows
        // 123; with both empty the text is left unchanged.
        if (nameView != null) {
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            } else if (!TextUtils.isEmpty(number)) {
                nameView.setText(number);
            }
        }
    }

    /**
     * Monitor state observer notification
     */
    public void setOnCallListener(Observer callObserver) {
        // Observers are added only when both the notifier and the observer exist; passing null
        // does nothing.
        if (stateNotifier != null && callObserver != null)
            stateNotifier.addObserver(callObserver);
    }

    /**
     * Set the picture path; the file is deleted if no picture can be shown
     *
     * @param path
     *            Image path
     * @param urlPath
     *            URLs of pictures
     */
    public void setPicture(String path, String urlPath) {
        // Tries the file at path first, then the bundled default image; the file is deleted only
        // when both decodes return null.
        Bitmap bmp = null;
        // Before setCallMode there is no picture view: nothing is shown and nothing deleted.
        if (pictureView == null)
            return;
        if (!TextUtils.isEmpty(path)) {
            bmp = BitmapDecoder.decodeSampled(getContext(), path, 2, 0, 0);
            if (bmp == null) {
                bmp = loadDefaultPicture();

            }
        } else {
            // Use the default picture
            bmp = loadDefaultPicture();
        }
        // The new bitmap is set on the view before the old one is recycled, so the ImageView never
        // draws a recycled bitmap.
        if (bmp != null) {
            pictureView.setImageBitmap(bmp);
            if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
                pictureBitmap.recycle();
                pictureBitmap = null;
            }
            pictureBitmap = bmp;
        } else {
            // Failed to set image, delete the original
            new File(path).delete();
        }
    }

    /**
     * Set the caller message
     */
    public void setSign(String sign) {
        // Null or empty text keeps the sign shown before.
        if (signView != null && !TextUtils.isEmpty(sign))
            signView.setText(sign);
    }

}
