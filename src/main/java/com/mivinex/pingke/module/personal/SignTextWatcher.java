package com.mivinex.pingke.module.personal;

import android.text.Editable;
import android.text.TextWatcher;

/** A line break typed in the signature ends the edit (the focus leaves, which saves it). */
class SignTextWatcher implements TextWatcher {

	private final PersonalActivity activity;

	SignTextWatcher(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int end = s.toString().indexOf('\n');
		if (end >= 0) {
			s.delete(end, end + 1);
			activity.signEdit.clearFocus();
		}
	}
}
