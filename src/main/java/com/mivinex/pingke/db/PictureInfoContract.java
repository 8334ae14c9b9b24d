package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mivinex.pingke.model.vo.PictureInfo;

import java.util.List;

/** The pictures of the photo types (table picture_info of MyContentProvider); _id is the server's picture id. */
public class PictureInfoContract {

	public static final Uri CONTENT_URI = Uri.parse("content://com.mivinex.pingke/picture_info");

	private final Context context;

	public PictureInfoContract(Context context) {
		this.context = context;
	}

	/** How many pictures of the type are on the device. */
	public int getPictureCount(long typeId) {
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[]{"_id"}, "img_type_id=?",
				new String[]{String.valueOf(typeId)}, null);
		if (cursor == null) {
			return 0;
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** Adds the type's pictures that the server has unlocked; a picture already stored is left as it is. */
	public void savePictures(long typeId, List<PictureInfo> pictures) {
		for (PictureInfo picture : pictures) {
			Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(CONTENT_URI, String.valueOf(picture.id)),
					new String[]{"_id"}, null, null, null);
			boolean stored = cursor != null && cursor.getCount() > 0;
			if (cursor != null) {
				cursor.close();
			}
			if (!stored) {
				ContentValues values = new ContentValues();
				values.put("_id", picture.id);
				values.put("img_type_id", typeId);
				values.put("url", picture.url);
				values.put("is_purchased", picture.isPurchased ? 1 : 0);
				context.getContentResolver().insert(CONTENT_URI, values);
			}
		}
	}

	/** Marks the picture as bought, so that saving it again costs nothing. */
	public void setPurchased(long pictureId) {
		ContentValues values = new ContentValues();
		values.put("is_purchased", 1);
		context.getContentResolver().update(Uri.withAppendedPath(CONTENT_URI, String.valueOf(pictureId)), values, null, null);
	}
}
