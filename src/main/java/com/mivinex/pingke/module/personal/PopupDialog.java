package com.mivinex.pingke.module.personal;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.talreria.bobo.R;

/** The phone-binding popup: a phone number, the code the server sends to it, get-code and bind buttons. */
class PopupDialog extends Dialog {

	PopupDialog(PersonalActivity page, Activity activity) {
		super(activity);
		setContentView(R.layout.dialog_bind_phone);
		page.bindPhoneEdit = (EditText) findViewById(R.id.bind_phone);
		page.bindCodeEdit = (EditText) findViewById(R.id.bind_code);
		page.getCodeButton = (Button) findViewById(R.id.bind_get_code);
		page.bindButton = (Button) findViewById(R.id.bind_submit);
		page.getCodeButton.setOnClickListener(page.getCodeListener);
		page.bindButton.setOnClickListener(page.bindListener);
		findViewById(R.id.bind_close).setOnClickListener(page.closePopupListener);
	}
}
