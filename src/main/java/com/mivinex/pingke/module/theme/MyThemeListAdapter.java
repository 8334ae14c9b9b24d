/*
 * Extends the grid adapter so that, while delete mode is set, each bound cell's button reads "删除"
 * and hands that row's theme to the delete callback. The base bindView runs first, and this one
 * then overwrites the text and click listener it set.
 */
package com.mivinex.pingke.module.theme;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.mivinex.pingke.model.vo.StyleDetail;

/** The user's own themes; in delete mode each cell's button deletes instead of using. */
public class MyThemeListAdapter extends ThemeCursorAdapter {

	private boolean deleteMode;
	private ThemeDeleteCallback deleteCallback;

	public MyThemeListAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	public void setDeleteCallback(ThemeDeleteCallback callback) {
		this.deleteCallback = callback;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		if (deleteMode) {
			ThemeViewHolder holder = (ThemeViewHolder) view.getTag();
			// The row is read into its own StyleDetail at bind time, so each click keeps the theme
			// of the row it was bound to after the cursor moves on.
			final StyleDetail detail = new com.mivinex.pingke.db.ThemeDao(context).fromCursor(cursor);
			holder.textView.setText("删除");
			holder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteCallback != null) {
						deleteCallback.onDelete(detail);
					}
				}
			});
		}
	}
}
