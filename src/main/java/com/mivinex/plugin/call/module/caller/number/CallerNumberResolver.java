package com.mivinex.plugin.call.module.caller.number;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

/** Finds the number of a call when the broadcast carries none: the latest entry of the call log. */
public class CallerNumberResolver {

	public static String resolveNumber(Context context, String topActivity) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] {CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DATE + " DESC");
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}
}
