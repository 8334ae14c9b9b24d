package com.mivinex.pingke.db;

import android.net.Uri;

/** The call pictures (table picture_info) of MyContentProvider. */
public class PictureInfoContract {

	public static final Uri CONTENT_URI = Uri.parse("content://com.mivinex.pingke/picture_info");
}
