/*
 * Reuses ThemeGridAdapter's cells. When delete mode is set, it relabels each cell's button and
 * replaces its click listener with one that reports that cell's theme to the delete listener.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mivinex.pingke.model.vo.StyleDetail;

import java.util.List;

/** The user's own themes; in delete mode each cell's button deletes instead of using. */
public class LocalThemeAdapter extends ThemeGridAdapter {

	private boolean deleteMode;
	private AdapterDeleteListener deleteListener;

	public LocalThemeAdapter(Context context, List<StyleDetail> list) {
		super(context, list);
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	public void setOnDeleteListener(AdapterDeleteListener listener) {
		this.deleteListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The base getView sets a fresh use/buy listener on each bind, so turning delete mode off
		// restores normal cells on the next redraw. setDeleteMode itself does not redraw.
		if (deleteMode) {
			final StyleDetail detail = list.get(position);
			ThemeViewHolder holder = (ThemeViewHolder) view.getTag();
			holder.statusText.setText("删除");
			holder.statusText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so one set after the cell was drawn still
					// gets the delete; with none set, the tap does nothing.
					if (deleteListener != null) {
						deleteListener.onDelete(detail);
					}
				}
			});
		}
		return view;
	}
}
