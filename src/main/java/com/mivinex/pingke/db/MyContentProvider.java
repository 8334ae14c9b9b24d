/*
 * Exposes five SQLite tables (style_detail, lazy_info, mark_message, picture_info, software) as
 * content URIs under the "com.mivinex.pingke" authority. A static UriMatcher turns each URI into a
 * code: one code addresses a whole table, another a single row by numeric id, and style_detail has
 * one more code for named lists. Each CRUD method gets the shared PingkeDbHelper lazily, switches
 * on the code, and builds a where clause that ANDs the row id onto the caller's selection. Insert,
 * update and delete notify observers of the request URI when a row changed, while query registers
 * its cursor for those notifications. Exceptions are caught and printed, so callers only see a
 * zero count or a null result.
 */
package com.mivinex.pingke.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class MyContentProvider extends ContentProvider {

	/**
	 * "#" matches only an all-digit segment and "*" matches any segment, so "style_detail/12"
	 * gives 2 and "style_detail/hot" gives 3. A URI outside these patterns gives NO_MATCH (-1),
	 * which no switch below handles.
	 */
	private static UriMatcher uriMatcher = null;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.mivinex.pingke", "style_detail", 1);
		uriMatcher.addURI("com.mivinex.pingke", "style_detail/#", 2);
		uriMatcher.addURI("com.mivinex.pingke", "style_detail/*", 3);
		uriMatcher.addURI("com.mivinex.pingke", "lazy_info", 4);
		uriMatcher.addURI("com.mivinex.pingke", "lazy_info/#", 5);
		uriMatcher.addURI("com.mivinex.pingke", "mark_message", 6);
		uriMatcher.addURI("com.mivinex.pingke", "mark_message/#", 7);
		uriMatcher.addURI("com.mivinex.pingke", "picture_info", 8);
		uriMatcher.addURI("com.mivinex.pingke", "picture_info/#", 9);
		uriMatcher.addURI("com.mivinex.pingke", "software", 10);
		uriMatcher.addURI("com.mivinex.pingke", "software/#", 11);
		
	}

	private PingkeDbHelper dbHelper = null;

	/**
	 * Fetches the helper on first use and caches it. Every CRUD method calls this first, so none
	 * of them depends on onCreate having run it.
	 */
	private PingkeDbHelper getDbHelper() {
		if (null == dbHelper) {
			dbHelper = PingkeDbHelper.getInstance(getContext());
		}
		return dbHelper;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int delCount = 0;
		try {
			PingkeDbHelper db = getDbHelper();
			switch (uriMatcher.match(uri)) {
				case 1:
					delCount = db.delete("style_detail", selection, selectionArgs);
					break;
				case 2:
					// For a row URI the caller's selection gets " AND " and the id is appended to
					// it. Example: selection "name = ?" with style_detail/12 becomes "name = ? AND
					// _id = 12". An empty selection yields just "_id = 12", and so does a null
					// one. selectionArgs passes through unchanged because the id is inlined rather
					// than bound.
					if (!TextUtils.isEmpty(selection)) {
						selection += " AND ";
					}
					// Path segment 0 is the table name and segment 1 is the row id, which the
					// matcher has already checked to be digits.
					String whereClause = "_id = " + uri.getPathSegments().get(1);
					if (null != selection) {
						whereClause = selection + whereClause;
					}
					delCount = db.delete("style_detail", whereClause, selectionArgs);
					break;
				case 4:
					delCount = db.delete("lazy_info", selection, selectionArgs);
					break;
				case 5:
					if (!TextUtils.isEmpty(selection)) {
						selection += " AND ";
					}
					String whereClause2 = "_id = " + uri.getPathSegments().get(1);
					if (null != selection) {
						whereClause2 = selection + whereClause2;
					}
					delCount = db.delete("lazy_info", whereClause2, selectionArgs);
					break;
				case 6:
					delCount = db.delete("mark_message", selection, selectionArgs);
					break;
				case 7:
					if(!TextUtils.isEmpty(selection)){
						selection +=" AND ";
					}
					String whereClause3 = "_id = " + uri.getPathSegments().get(1);
					if(null != selection){
						whereClause3 = selection + whereClause3;
					}
					delCount = db.delete("mark_message", whereClause3, selectionArgs);
					break;
				case 8:
					delCount = db.delete("picture_info", selection, selectionArgs);
					break;
				case 9:
					if(!TextUtils.isEmpty(selection)){
						selection +=" AND ";
					}
					String whereClause4 = "_id = " + uri.getPathSegments().get(1);
					if(null != selection){
						whereClause4 = selection + whereClause4;
					}
					delCount = db.delete("picture_info", whereClause4, selectionArgs);
					break;
				case 10:
					delCount = db.delete("software", selection, selectionArgs);
					break;
				case 11:
					if(!TextUtils.isEmpty(selection)){
						selection +=" AND ";
					}
					String whereClause5 = "_id = " + uri.getPathSegments().get(1);
					if(null != selection){
						whereClause5 = selection + whereClause5;
					}
					delCount = db.delete("software", whereClause5, selectionArgs);
					break;
			}
			
			// Notifying only when rows actually went away keeps cursors registered in query from
			// reloading for nothing.
			if (delCount > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return delCount;

	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri newuri = null;
		long insertId = -1;
		String basePath = null;
		try {
			PingkeDbHelper db = getDbHelper();
			switch (uriMatcher.match(uri)) {
				case 1:
				case 2:
					insertId = db.insert("style_detail", values);
					basePath = ThemeDao.CONTENT_URI.toString();
					break;
				case 4:
				case 5:
					insertId = db.insert("lazy_info", values);
					basePath = LazyDatabase.CONTENT_URI.toString();
					break;
				case 6:
				case 7:
					insertId = db.insert("mark_message", values);
					basePath = AppDatabaseHelper.CONTENT_URI.toString();
					break;
				case 8:
				case 9:
					insertId = db.insert("picture_info", values);
					basePath = PictureInfoContract.CONTENT_URI.toString();
					break;
				case 10:
				case 11:
					insertId = db.insert("software", values);
					basePath = DownloadContract.CONTENT_URI.toString();
					break;
			}
			// Observers are notified of the request URI, not the new row's URI.
			if (insertId > -1) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			// The returned URI is the table contract's base URI with the new id appended; none
			// when no row was inserted.
			newuri = insertId > -1 ? Uri.parse(basePath + "/" + insertId) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return newuri;
	}

	@Override
	public boolean onCreate() {
		if (null != dbHelper) {
			return true;
		} else {
			getDbHelper();
			return false;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		String sql;
		try {
			PingkeDbHelper db = getDbHelper();
			switch (uriMatcher.match(uri)) {
				case 1:
					cursor = db.query("style_detail", projection, selection, selectionArgs, null, null, sortOrder, null);
					break;
				case 2:
					if (!TextUtils.isEmpty(selection)) {
						selection += " AND ";
					}
					String whereClause = "_id = " + uri.getPathSegments().get(1);
					if (null != selection) {
						whereClause = selection + whereClause;
					}
					cursor = db.query("style_detail", projection, whereClause, selectionArgs, null, null, sortOrder, null);
					break;
				case 3:
					// The three lists differ only in one bit of style_detail.type: 16 for "hot",
					// 32 for "new" and 64 for "integral". A row with type 48 (16|32) has 48 & 16 =
					// 16, so it appears in both "hot" and "new". Rows are left-joined to the
					// style_order rows of the same type by server_id and sorted by their
					// order_index. Rows with no order entry get a NULL index, which SQLite sorts
					// first. projection, selection, selectionArgs and sortOrder are ignored here,
					// and SELECT * returns the columns of both tables.
					String area = uri.getPathSegments().get(1);
					if("hot".equals(area)){
						sql = String.format("SELECT * FROM style_detail sd LEFT JOIN style_order so ON ((sd.server_id = so.server_id) AND (so.type = %d)) WHERE sd.type & %d = %d ORDER BY so.order_index ",
								16,
								16,
								16
								);
						cursor = db.rawQuery(sql);
					}else if ("new".equals(area)){
						sql = String.format("SELECT * FROM style_detail sd LEFT JOIN style_order so ON ((sd.server_id = so.server_id) AND (so.type = %d)) WHERE sd.type & %d = %d ORDER BY so.order_index ",
								32,
								32,
								32
								);
						cursor = db.rawQuery(sql);
					}else if ("integral".equals(area)){
						sql = String.format("SELECT * FROM style_detail sd LEFT JOIN style_order so ON ((sd.server_id = so.server_id) AND (so.type = %d)) WHERE sd.type & %d = %d ORDER BY so.order_index ",
								64,
								64,
								64
								);
						cursor = db.rawQuery(sql);
					}
					break;
				case 4:
					cursor = db.query("lazy_info", projection, selection, selectionArgs, null, null, sortOrder, null);
					break;
				case 5:
					if (!TextUtils.isEmpty(selection)) {
						selection += " AND ";
					}
					String whereClause2 = "_id = " + uri.getPathSegments().get(1);
					if (null != selection) {
						whereClause2 = selection + whereClause2;
					}
					cursor = db.query("lazy_info", projection, whereClause2, selectionArgs, null, null, sortOrder, null);
					break;
				case 6:
					cursor = db.query("mark_message", projection, selection, selectionArgs, null, null, sortOrder, null);
					break;
				case 7:
					if(!TextUtils.isEmpty(selection)){
						selection +=" AND ";
					}
					String whereClause3 = "_id = " + uri.getPathSegments().get(1);
					if(null != selection){
						whereClause3 = selection + whereClause3;
					}
					cursor = db.query("mark_message", projection, whereClause3, selectionArgs, null, null, sortOrder, null);
					break;
				case 8:
					cursor = db.query("picture_info", projection, selection, selectionArgs, null, null, sortOrder, null);
					break;
				case 9:
					if(!TextUtils.isEmpty(selection)){
						selection +=" AND ";
					}
					String whereClause4 = "_id = " + uri.getPathSegments().get(1);
					if(null != selection){
						whereClause4 = selection + whereClause4;
					}
					cursor = db.query("picture_info", projection, whereClause4, selectionArgs, null, null, sortOrder, null);
					break;
				case 10:
					cursor = db.query("software", projection, selection, selectionArgs, null, null, sortOrder, null);
					break;
				case 11:
					if(!TextUtils.isEmpty(selection)){
						selection +=" AND ";
					}
					String whereClause5 = "_id = " + uri.getPathSegments().get(1);
					if(null != selection){
						whereClause5 = selection + whereClause5;
					}
					cursor = db.query("software", projection, whereClause5, selectionArgs, null, null, sortOrder, null);
					break;
				default:
					break;
			}
			// Registering the request URI lets the notifyChange calls in insert, update and delete
			// invalidate this cursor.
			if (null != cursor) {
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int upCount = 0;
		try {
			PingkeDbHelper db = getDbHelper();
			switch (uriMatcher.match(uri)) {
				case 1:
					upCount = db.update("style_detail", values, selection, selectionArgs);
					break;
				case 2:
					if (!TextUtils.isEmpty(selection)) {
						selection += " AND ";
					}
					String whereClause = "_id = " + uri.getPathSegments().get(1);
					if (null != selection) {
						whereClause = selection + whereClause;
					}
					upCount = db.update("style_detail", values, whereClause, selectionArgs);
					break;
				case 4:
					upCount = db.update("lazy_info", values, selection, selectionArgs);
					break;
				case 5:
					if (!TextUtils.isEmpty(selection)) {
						selection += " AND ";
					}
					String whereClause2 = "_id = " + uri.getPathSegments().get(1);
					if (null != selection) {
						whereClause2 = selection + whereClause2;
					}
					upCount = db.update("lazy_info", values, whereClause2, selectionArgs);
					break;
				case 6:
					upCount = db.update("mark_message", values, selection, selectionArgs);
					break;
				case 7:
					if(!TextUtils.isEmpty(selection)){
						selection +=" AND ";
					}
					String whereClause3 = "_id = " + uri.getPathSegments().get(1);
					if(null != selection){
						whereClause3 = selection + whereClause3;
					}
					upCount = db.update("mark_message", values, whereClause3, selectionArgs);
					break;
				case 8:
					upCount = db.update("picture_info", values, selection, selectionArgs);
					break;
				case 9:
					if(!TextUtils.isEmpty(selection)){
						selection +=" AND ";
					}
					String whereClause4 = "_id = " + uri.getPathSegments().get(1);
					if(null != selection){
						whereClause4 = selection + whereClause4;
					}
					upCount = db.update("picture_info", values, whereClause4, selectionArgs);
					break;
				case 10:
					upCount = db.update("software", values, selection, selectionArgs);
					break;
				case 11:
					if(!TextUtils.isEmpty(selection)){
						selection +=" AND ";
					}
					String whereClause5 = "_id = " + uri.getPathSegments().get(1);
					if(null != selection){
						whereClause5 = selection + whereClause5;
					}
					upCount = db.update("software", values, whereClause5, selectionArgs);
					break;
			}
			// As in delete, observers are told only when at least one row changed.
			if (upCount > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return upCount;
	}
}
