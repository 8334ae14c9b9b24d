/*
 * A title bar whose back, submit, title and message-count children are looked up by id once
 * inflation finishes. Clicks on the first three are turned into event codes 0, 1 and 2 and passed
 * to TitleBarCallback, and a long press on the title goes through onTitleLongClick. The setters
 * check for null because the children do not exist until onFinishInflate has run.
 */
package com.mivinex.pingke.appwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreria.bobo.R;

public class CustomTitle extends RelativeLayout implements View.OnClickListener,View.OnLongClickListener {

	private ImageView backButton;
	private ImageView submitButton;
	private TextView titleView;
	private TextView msgNumView;

	private TitleBarCallback listener = null;

	public CustomTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTitle(Context context) {
		super(context);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 0：返回，1：提交，2：点击标题
		int event = -1;
		if (id == R.id.back) {
			event = 0;
		} else if (id == R.id.submit) {
			event = 1;
		} else if(id == R.id.title_middle){
			event = 2;
		}
		if (event >= 0 && listener != null) {
			listener.onTitleClick(v, event);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain back, submit and title_middle, because the listener
		// calls below dereference them without a null check.
		backButton = (ImageView) findViewById(R.id.back);
		submitButton = (ImageView) findViewById(R.id.submit);
		titleView = (TextView) findViewById(R.id.title_middle);
		msgNumView = (TextView) findViewById(R.id.msg_num);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		titleView.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		int event = -1;
		int id = v.getId();
		if(id == R.id.title_middle){
			event = 2;
		}
		if (event >= 0 && listener != null) {
			listener.onTitleLongClick(event);
		}
		// Returning false leaves the long press unconsumed, so the title's click may also be
		// delivered on release.
		return false;
	}

	public void setCustomTitleListner(TitleBarCallback listener) {
		this.listener = listener;
	}

	public void setLeftVisibility(int visibility) {
		if (backButton != null) {
			backButton.setVisibility(visibility);
		}
	}

	/**
	 * A positive count is shown as text, while zero or a negative count hides the badge; in both
	 * cases the submit button is made visible.
	 */
	public void setMsgNum(int num) {
		if (msgNumView != null){
			if(num > 0){
				msgNumView.setVisibility(View.VISIBLE);
				msgNumView.setText(String.valueOf(num));
			}else{
				msgNumView.setVisibility(View.GONE);
			}
			setRightVisibility(View.VISIBLE);
		}
	}

	public void setRightBackground(int res) {
		if (submitButton != null) {
			submitButton.setBackgroundResource(res);
		}
	}

	public void setRightVisibility(int visibility) {
		if (submitButton != null) {
			submitButton.setVisibility(visibility);
		}
	}

	public void setTitleText(CharSequence title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

}
