/*
 * Adds a CustomTitle to the base screen in onCreate, keeps its submit and back image buttons, and
 * installs a TitleActionListener. The setters forward text, right-button visibility and background
 * to it, and do nothing before onCreate.
 */
package com.mivinex.pingke.frame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.view.CustomTitle;
import com.mivinex.pingke.appwidget.view.TitleBarCallback;

public class BaseTitleActivity extends BaseActivity {
	protected ImageView submitButton;
	protected ImageView backButton;
	/**
	 * Separate from the inherited customTitle, which only initTitle(Activity) fills.
	 */
	protected CustomTitle customTitle2;

	public void setRightVisibility(int visibility) {
		if (customTitle2 != null)
			customTitle2.setRightVisibility(visibility);

	}

	public void setTitleListener(TitleBarCallback callback) {
		// Only stores the callback in the field; the title view keeps the listener set in
		// onCreate.
		this.titleListener = callback;
	}
	
	public void setTitleText(String text){
		if (customTitle2 != null)
			customTitle2.setTitleText(text);
	}
	
	public void setRightBackground(int resid){
		if (customTitle2 != null)
			customTitle2.setRightBackground(resid);
	}

	TitleBarCallback titleListener;

	/** Titles the screen with its label. */
	public void initTitle() {
		// getTitle gives the activity's label unless it has been changed.
		setTitleText(getTitle().toString());
	}

	/** Shows the title's right button. */
	public void showTitleAction() {
		setRightVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Shown through the frame already installed by super.onCreate, so super must run first.
		customTitle2 = (CustomTitle) getLayoutInflater().inflate(
				R.layout.custom_title, null);
		showTitleView(customTitle2);
		submitButton = (ImageView) customTitle2
				.findViewById(R.id.submit);
		backButton = (ImageView) customTitle2.findViewById(R.id.back);
		customTitle2.setCustomTitleListner(new TitleActionListener(this));
	}
}
