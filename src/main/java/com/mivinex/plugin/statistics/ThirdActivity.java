/*
 * Third demo screen, shown only so StatisticsAgent gets its pause and resume calls; its button has
 * a listener, but onClick does nothing for any id.
 */
package com.mivinex.plugin.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talreria.bobo.R;

public class ThirdActivity extends Activity implements View.OnClickListener {

	private Button button = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_activity_third);

		button = (Button) findViewById(R.id.another);
		button.setOnClickListener(ThirdActivity.this);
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
	}
}
