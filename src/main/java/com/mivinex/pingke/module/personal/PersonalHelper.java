package com.mivinex.pingke.module.personal;

import android.content.Context;

/** Created by the personal and points screens; holds their context. */
public class PersonalHelper {

	final Context context;

	public PersonalHelper(Context context) {
		this.context = context;
	}
}
