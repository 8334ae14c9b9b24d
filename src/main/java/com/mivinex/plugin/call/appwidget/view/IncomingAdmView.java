/*
 * The incoming-call display layout. Its setters fill the name, location, signature and picture
 * views from call data. Keys are handled in onKey: back hides the view, headset-hook and volume
 * keys are forwarded, and observers of the CallStateNotifier are sent integer codes 3, 4 or 5. The
 * call timer and the context are static, so the last constructed instance's context is the one
 * used for unmuting and for decoding pictures.
 */
package com.mivinex.plugin.call.appwidget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinex.plugin.call.common.config.CallPluginState;
import com.mivinex.plugin.call.common.log.Logger;
import com.mivinex.plugin.call.common.util.BitmapDecoder;
import com.mivinex.plugin.call.common.util.Constants;
import com.mivinex.plugin.call.common.util.PictureStore;

import java.io.File;
import java.io.InputStream;
import java.util.Observer;

/**
 * 来电显示view
 */
public class IncomingAdmView extends RelativeLayout implements View.OnKeyListener {
	static final String TAG = IncomingAdmView.class.getName();
  private String phoneNumber = null;
  private String contact = null;
  private String locationText = null;
  private TextView nameView;
  private TextView locationView;
  private TextView signView;    /** 签名 */
  private ImageView pictureView;
  private Bitmap pictureBitmap;
  private CallStateNotifier observable;
  /** 是否正在显示 */
  boolean isShowing = false;
  /** 是否准备就绪 */
  private boolean isReady = false;
  private String signText = null;
  private String adData = "";
  private String bannerUrl = "";
  private boolean hasExtra = false;
  /** 音量调节条容器 */
  private CallVolumeView volumeView;
  private TelephonyManager telephonyManager = null;
  private CallStateListener stateListener = null;
  private LinearLayout callerLayout;
  private LinearLayout answerLayout;
  /**
   * Static and overwritten by each constructor. unmuteAudio and setPicture both read it.
   */
  private static Context appContext;
  /**
   * Static, so startChronometer can run without an instance. It does nothing while this is null.
   */
  private static Chronometer chronometer;
  
  public IncomingAdmView(Context context, AttributeSet attrs) {
    super(context, attrs);
    appContext = context;
  }
    
  public IncomingAdmView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    appContext = context;
  }

  public static void startChronometer() {
  	if (chronometer != null) {
  		try {
  			// 设置基本时间为当前手机开机时间，实现计时从0开始计时
  	  	chronometer.setBase(SystemClock.elapsedRealtime());
  	  	chronometer.setFormat("%s");
  	  	chronometer.start();
			} catch (Exception e) {
  			e.printStackTrace();
			}
  	}
  }
  
  final void showAnswerLayout()
  {
  	if (answerLayout != null) {
  		answerLayout.setVisibility(View.VISIBLE);
  	}
  	if (callerLayout != null) {
  		// INVISIBLE rather than GONE, so the caller layout still takes up space and the layout
  		// does not shift.
  		callerLayout.setVisibility(View.INVISIBLE);
  	}
  }
	
	/** 解静音 */
	final void unmuteAudio() {
		// Unmutes only when CallPluginState recorded the ring as muted, then clears that record
		// so it isn't repeated.
		if (CallPluginState.getInstance(appContext).isMuted(true)) {
			AudioManager audioMgr = (AudioManager)appContext.getSystemService(Constants.SERVICE_AUDIO);
			audioMgr.setStreamMute(AudioManager.STREAM_RING, false);
			CallPluginState.getInstance(appContext).setMuted(false);
		}
	}
  
  @Override
  protected void onDetachedFromWindow() {
  	if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
  		pictureBitmap.recycle();
  		pictureBitmap = null;
		}
  	super.onDetachedFromWindow();
  }
  
  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Back hides the view, clears the extra-data flag and sends code 3 to observers.
    if(keyCode == KeyEvent.KEYCODE_BACK) {
      setFocusable(false);
      this.setVisibility(View.GONE);
      hasExtra = false; 
      if(observable != null) {
      	observable.notifyObservers(Integer.valueOf(3));
      }
    }
    if(keyCode == KeyEvent.KEYCODE_ENDCALL) {
      setFocusable(false);
    }
    // Any exception from forwarding is printed, and the key still counts as handled.
    try {
	    if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK 
	    		&& event.getAction() == KeyEvent.ACTION_DOWN
	    		&& observable != null) {
	    	// A long press sends code 4 and then also code 5. A normal press sends only code 5.
	    	if (event.isLongPress()) {
	    		observable.notifyObservers(Integer.valueOf(4));
	    	}
	    	observable.notifyObservers(Integer.valueOf(5));
	    }
	    
	    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
	      volumeView.handleVolumeKey(v, keyCode, event);
	    }
    } catch (Exception e) {
	    e.printStackTrace();
    }

    // Every key is consumed, including ones not handled above.
    return true;
  }
  
  public void setContact(String contact, String phoneNumber) {
    if (!TextUtils.isEmpty(contact) && !contact.equals("unknown")) {
      // Font size depends on name length: 5 to 6 characters give 26sp, 7 to 9 give 22sp, and other
      // lengths keep the layout's size. For example, a 9-character name gets 22sp.
      if (contact.length() >= 5 && contact.length() < 7) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
      } else if (contact.length() >= 7 && contact.length() < 10) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
      }
      nameView.setText(contact);
    } else {
      // An empty name or the literal "unknown" shows the number instead.
      nameView.setText(phoneNumber);
    }
  }
  
  public void setExtraData(String adData, String bannerUrl) {
    this.bannerUrl = bannerUrl;
    this.adData = adData;
    // Becomes true if either value is non-empty. Only the back key clears it again.
    if (!TextUtils.isEmpty(bannerUrl) || !TextUtils.isEmpty(adData))
		  hasExtra = true;
  }
  
  public void setLocation(String location) {
    // Null, empty or the "unknown address" placeholder hides the location view entirely.
    if (location != null && location.length() > 0 && !location.equals("未知地址")) {
      locationView.setText(location);
    } else {
      locationView.setVisibility(View.GONE);
    }
  }
  
  public void setOnCallListener(Observer observer) {
    // Observers can be added only while the notifier exists. A null observer is ignored.
    if (observable != null && observer != null) {
    	observable.addObserver(observer);
    }
  }
  
  public void setPicture(String picPath) {
    File pictureFile = null;
    if (!TextUtils.isEmpty(picPath)) {
      pictureFile = new File(picPath);
    } else {
      // Without an explicit path, the picture path stored in PictureStore is used.
      picPath = PictureStore.getInstance().getPicturePath();
      if (!TextUtils.isEmpty(picPath)) {
        pictureFile = new File(picPath);
      }
    }
    Logger.d(TAG, "path==>" + picPath);
    if (pictureFile != null) {
        
      	Logger.d(TAG,"imgFile.isFile()==>"+pictureFile.isFile());

    }
    
    if (pictureFile != null && pictureFile.isFile()) {
      try {
        pictureBitmap = BitmapDecoder.decodeSampled(appContext, picPath, 2, 0, 0);
        pictureView.setImageBitmap(pictureBitmap);

      }catch(Exception  e){
        e.printStackTrace();
      }catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }else {
      // 默认图片
    	if (!Logger.debug) {
        try {
          if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
            pictureBitmap.recycle();
            pictureBitmap = null;
          }
          InputStream inputStream = getResources().getAssets().open("plugin_defalut_pic.jpg");
          pictureBitmap = BitmapFactory.decodeStream(inputStream);
          pictureView.setImageBitmap(pictureBitmap);
        } catch (Exception e) {
          e.printStackTrace();
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        }
			}
    }

  }
  
  public void setSign(String sign) {
    // An empty signature hides the view instead of showing blank text.
    if (TextUtils.isEmpty(sign)){
      signView.setVisibility(View.GONE);
    } else {
      signView.setText(sign);
    }
  }
}
