/*
 * Builds the SMS payment dialog from dialog_verify_code and stores its four views in the
 * WebViewActivity's fields. It wires the two buttons to that activity's getCodeListener and
 * submitListener, so those listeners must be set before the dialog is made.
 */
package com.mivinex.pingke.module.personal;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.talreria.bobo.R;

/** The SMS payment dialog: phone number, "get code", the code, and "submit". */
class VerifyCodeDialog extends Dialog {

	VerifyCodeDialog(WebViewActivity activity, Activity context) {
		// The dialog belongs to context, while the page whose fields are filled is activity.
		super(context);
		setContentView(R.layout.dialog_verify_code);
		activity.phoneInput = (EditText) findViewById(R.id.phone_input);
		activity.codeInput = (EditText) findViewById(R.id.code_input);
		activity.getCodeButton = (Button) findViewById(R.id.get_code);
		activity.paySubmitButton = (Button) findViewById(R.id.pay_submit);
		activity.getCodeButton.setOnClickListener(activity.getCodeListener);
		activity.paySubmitButton.setOnClickListener(activity.submitListener);
	}
}
