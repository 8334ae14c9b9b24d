/*
 * Second demo screen: it reports pause and resume to StatisticsAgent so the agent sees this
 * screen, and its one button opens ThirdActivity.
 */
package com.mivinex.plugin.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talreria.bobo.R;

public class SecondActivity extends Activity implements View.OnClickListener {

	private Button button = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.another:
			// Explicit intent naming ThirdActivity, so no intent resolution is involved.
			Intent intent = new Intent();

			intent.setClass(SecondActivity.this, ThirdActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_activity_second);

		button = (Button) findViewById(R.id.another);
		for (int i = 0; i < 5; i++) {
			button.setOnClickListener(this);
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
	}
}
