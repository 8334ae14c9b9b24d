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
		page.signEditAux = (EditText) findViewById(R.id.bind_phone);
		page.signEditAux2 = (EditText) findViewById(R.id.bind_code);
		page.actionButton1 = (Button) findViewById(R.id.bind_get_code);
		page.actionButton2 = (Button) findViewById(R.id.bind_submit);
		page.actionButton1.setOnClickListener(page.clickListener2);
		page.actionButton2.setOnClickListener(page.clickListener3);
		findViewById(R.id.bind_close).setOnClickListener(page.clickListener);
	}
}
