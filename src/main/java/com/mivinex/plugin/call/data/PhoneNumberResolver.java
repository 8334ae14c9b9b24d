/*
 * Queries the contacts PhoneLookup filter for the number and returns the display name of the first
 * match.
 */
package com.mivinex.plugin.call.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The contact name saved for a number, or null. */
public class PhoneNumberResolver {

	public static String getContactName(Context context, String number) {
		// The number is URI-encoded, so characters such as + and # stay part of the path segment.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor c = context.getContentResolver().query(uri,
				new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			// When several contacts share the number, only the first row is used.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
