package com.mivinex.pingke.db;

import android.net.Uri;

/** The downloaded apps (table software) of MyContentProvider. */
public class DownloadContract {

	public static final Uri CONTENT_URI = Uri.parse("content://com.mivinex.pingke/software");
}
