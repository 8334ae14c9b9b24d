/*
 * Demo screen for StatisticsAgent: each button reports a plain, pay or custom event. onCreate
 * applies background and foreground images from paths the agent supplies, then calls init,
 * updateConfig, reportStart and setHomeUrl in that order. Pause and resume are forwarded to the
 * agent, and onDestroy releases the agent and recycles the bitmaps loaded in onCreate.
 */
package com.mivinex.plugin.statistics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talreria.bobo.R;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button firstButton = null;
	private Button secondButton;
	private Button thirdButton;
	private Button fourthButton;

	/**
	 * Set only by the load button; the other two pay buttons reuse it as their id string, so
	 * before load is pressed they send "0".
	 */
	private long lastClickTime;
	private View container;
	private ImageView imageView;

	private Drawable backgroundDrawable;
	private Drawable foregroundDrawable;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.another:
			Log.d("berry", "status : " + StatisticsAgent.getStatus(this));

			StatisticsAgent.onEvent(this, "login_event_id");
			break;
		case R.id.load:
			lastClickTime = System.currentTimeMillis();

			// The three pay buttons differ only in the 1, 2 or 3 argument and the timestamp passed
			// last.
			StatisticsAgent.onPayEvent(this, "", "339", 1,
					String.valueOf(lastClickTime), "alipay", lastClickTime);

			break;
		case R.id.uninstall:
			long t = System.currentTimeMillis();

			StatisticsAgent.onPayEvent(this, "", "339", 2,
					String.valueOf(lastClickTime), "alipay", t);
			break;
		case R.id.button:
			long t2 = System.currentTimeMillis();

			StatisticsAgent.onPayEvent(this, "", "339", 3,
					String.valueOf(lastClickTime), "alipay", t2);
			break;
		case R.id.third:
			StatisticsAgent.onCustomEvent(this, "sssssss", "1112", "444");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_activity_main);

		firstButton = (Button) this.findViewById(R.id.another);
		firstButton.setOnClickListener(this);

		container = findViewById(R.id.count);
		imageView = (ImageView) findViewById(R.id.recent);

		secondButton = (Button) this.findViewById(R.id.load);
		thirdButton = (Button) this.findViewById(R.id.uninstall);
		fourthButton = (Button) this.findViewById(R.id.button);

		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
		fourthButton.setOnClickListener(this);

		this.findViewById(R.id.third).setOnClickListener(this);

		// apply theme setting
		String backgroundPath = StatisticsAgent
				.getBackgroundPath(getApplicationContext());
		// An empty or null path leaves the view's default look and the drawable field null, so
		// onDestroy has nothing to recycle for it.
		if (!TextUtils.isEmpty(backgroundPath)) {
			backgroundDrawable = Drawable.createFromPath(backgroundPath);
			container.setBackgroundDrawable(backgroundDrawable);
		}

		String foregroundPath = StatisticsAgent
				.getForegroundPath(getApplicationContext());
		if (!TextUtils.isEmpty(foregroundPath)) {
			foregroundDrawable = Drawable.createFromPath(foregroundPath);
			imageView.setImageDrawable(foregroundDrawable);
		}

		StatisticsAgent.init(this);

		StatisticsAgent.updateConfig(this);

		StatisticsAgent.reportStart(this);

		StatisticsAgent.setHomeUrl(this, "http://www.gogo.com");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		StatisticsAgent.release(this);

		// Only bitmap-backed drawables are recycled, and the isRecycled check keeps a bitmap from
		// being recycled twice.
		if (backgroundDrawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		if (foregroundDrawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) foregroundDrawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.onResume(this);

		// Logs the current paths on every resume, so changes made after onCreate show up here.
		Log.d("berry","bg:" + StatisticsAgent
				.getBackgroundPath(getApplicationContext()));
		Log.d("berry","fg:" + StatisticsAgent
				.getForegroundPath(getApplicationContext()));
	}
}
