/*
 * Test screen for the call plugin. On creation it enables the phone-state broadcast receiver
 * component and initialises the shared CallPluginHelper instance. It then wires three buttons to
 * click listeners, two of which get the same zip path on external storage. On destroy it tears the
 * helper down before the activity's own teardown runs.
 */
package com.mivinex.plugin.call;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.Window;

import com.talreria.bobo.R;
import com.mivinex.plugin.call.receiver.PhoneStateReceiver;

/**
 * 测试页面
 */
public class MainActivity extends Activity {
	String className = MainActivity.class.getName();
	Handler handler = new MainHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call has to stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_plugin_main);
		
		// 启用PhoneStateReceiver组件，使其能接收电话状态变化广播
		PackageManager pm = getApplicationContext().getPackageManager(); 
		ComponentName vReceiverName=new ComponentName(this,PhoneStateReceiver.class); 
		// The receiver component is enabled at runtime. DONT_KILL_APP keeps the app process alive
		// while the component state changes.
		pm.setComponentEnabledSetting(vReceiverName,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP );

		CallPluginHelper cph = CallPluginHelper.getInstance(this);
		cph.init(true, true);
		
		findViewById(R.id.call_start).setOnClickListener(new StartClickListener(this));
		// The path is built from the external storage root. The install-zip listener and the
		// hide-title listener both receive this same path.
		String zipPath = Environment.getExternalStorageDirectory()+"/load_test/ThemeSticker.zip";
		findViewById(R.id.call_install_zip).setOnClickListener(new ZipInstallClickListener(this, zipPath));
		findViewById(R.id.call_hide_title).setOnClickListener(new HideTitleClickListener(this, zipPath));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // Inflate the menu; this adds items to the action bar if it is present
		getMenuInflater().inflate(R.menu.call_plugin_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// The helper is released before super.onDestroy, while the activity is still a valid
		// context.
		CallPluginHelper cph = CallPluginHelper.getInstance(this);
		cph.destroy();
		super.onDestroy();
	}
	
}
