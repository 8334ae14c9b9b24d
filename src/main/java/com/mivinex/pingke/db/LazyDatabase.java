package com.mivinex.pingke.db;

import android.net.Uri;

/** The lazy-mode themes (table lazy_info) of MyContentProvider. */
public class LazyDatabase {

	public static final Uri CONTENT_URI = Uri.parse("content://com.mivinex.pingke/lazy_info");
}
