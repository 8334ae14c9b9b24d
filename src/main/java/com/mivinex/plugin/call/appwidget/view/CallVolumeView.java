/*
 * Shows a progress bar that mirrors the voice-call stream volume. It moves that volume one step
 * for each volume-key press handed in by the owning view. The bar runs one step above the real
 * volume, so a volume of zero still shows one filled step. Each adjustment makes the view visible
 * and resets the shared static volumeAdjusting flag to 0. The first adjustment also starts a
 * one-second repeating hide task on the view's timer.
 */
package com.mivinex.plugin.call.appwidget.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 音量进度条类 (Volume progress bar)
 */
public class CallVolumeView extends LinearLayout {
  private ProgressBar progressBar = null;
  private Context context = null;
  /**
   * A single Timer and a single hideTask are kept for the view's lifetime. A TimerTask can be
   * scheduled only once, so needsTimer guards every schedule call.
   */
  private final Timer timer = new Timer();
  private boolean needsTimer = true;
  /**
   * Static, so every instance shares it. Each volume-key adjustment sets it to 0.
   */
  static int volumeAdjusting = -1;
  private TimerTask hideTask = null;
  
  Handler handler = null;
  
  private void initVolumeBar() {
  	handler = new VolumeHandler(this);
  	hideTask = new VolumeHideTask(this);
     
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    int mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

    // The bar range is offset by one. For example, with a max of 5 and a current volume of 0, the
    // bar has max 6 and progress 1.
    progressBar.setMax(mMaxVolume + 1);
    progressBar.setProgress(curVolume + 1);
  }

  public CallVolumeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }
  
  public CallVolumeView(Context context) {
    super(context);
    this.context = context;
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The child is looked up by numeric id after inflation, because only then do the children
    // exist. initVolumeBar needs progressBar to be non-null.
    progressBar = (ProgressBar)findViewById(21);
    initVolumeBar();
  }
  
  public void handleVolumeKey(View v, int keyCode, KeyEvent event) {
  	AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
  	int mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
  	int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
  	progressBar.setMax(mMaxVolume + 1);
		// Only key-down actions are handled, so the matching key-up leaves the volume alone.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 修改通话音量
			if (currentVolume <= mMaxVolume + 1) {
				// Raises the stream one step. FLAG_SHOW_UI also brings up the system volume panel.
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
			}
	
			// From silence, the bar jumps to 2, which is volume 1 in the offset scale.
			if (currentVolume == 0 || currentVolume == -1) {
				progressBar.setProgress(2);
			} else {
				int progress = progressBar.getProgress();
				// The bar is capped at max+1, which stands for the real maximum volume.
				if (progress < mMaxVolume + 1) {
				  progressBar.setProgress(progress + 1);
				}
			}	
			
			this.setVisibility(View.VISIBLE);
			if (needsTimer) {
				needsTimer = false;
				// Runs the hide task immediately and then every 1000 ms.
				timer.schedule(hideTask, 0, 1000);
			}
			volumeAdjusting = 0;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 修改通话音量
			if (currentVolume <= mMaxVolume + 1) {
				// The volume is lowered before the bar is updated, so the check below sees the new
				// value. For example, volume 1 drops to 0 and the bar is set to 1, its bottom
				// step.
				currentVolume --;
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume, AudioManager.FLAG_SHOW_UI);
			}
			
			if (currentVolume <= 0) {
				progressBar.setProgress(1);
			} else {
				int progress = progressBar.getProgress();
				if (progress <= mMaxVolume + 1) {
				  progressBar.setProgress(progress - 1);
				}
			}
			
			this.setVisibility(View.VISIBLE);
			if (needsTimer) {
				needsTimer = false;
				timer.schedule(hideTask, 0, 1000);
			}
			volumeAdjusting = 0;
		}
  	
  }
}
