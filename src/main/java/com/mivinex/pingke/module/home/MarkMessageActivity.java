/*
 * Lists stored messages whose msg_type is 1 or 2 and marks every message read when the screen
 * opens. createLoader pairs a CursorLoader with an adapter over a second, direct query of the same
 * rows; that cursor and the adapter are released in onDestroy before super. A click on type 1 goes
 * to ActionLauncher with the data_id, and a click on type 2 opens the item detail screen.
 */
package com.mivinex.pingke.module.home;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.widget.AdapterView;

import com.mivinex.pingke.common.util.ActionLauncher;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.db.LazyDatabase;
import com.mivinex.pingke.frame.activity.BaseListActivity;
import com.mivinex.pingke.frame.activity.CursorListSource;
import com.mivinex.pingke.frame.activity.DataLoader;
import com.mivinex.pingke.model.vo.LazyInfo;
import com.mivinex.pingke.module.lazy.LazyDetailActivity;

/**
 * @Description 消息列表
 */
public class MarkMessageActivity extends BaseListActivity {
private Cursor cursor;
private MessageCursorAdapter adapter;
	@Override
	protected void onListItemClick(AdapterView<?> l, View view, int position,
			long id) {
		// The list item is the cursor positioned on the clicked row, so its columns are read
		// directly.
		Cursor cursor = (Cursor) l.getItemAtPosition(position);
		int msgType = cursor.getInt(cursor
				.getColumnIndex("msg_type"));
		String datId = cursor.getString(cursor
				.getColumnIndex("data_id"));
		
		// Only types 1 and 2 are handled, the same two the query selects; any other type is
		// ignored.
		if(msgType==1){
			ActionLauncher.launch(getApplicationContext(), datId);
		}else if(msgType==2){
			LazyDatabase lazyDb = new LazyDatabase(getApplicationContext());
			// Long.valueOf throws NumberFormatException if data_id is not numeric.
			long lazy_id =Long.valueOf(datId);
			LazyInfo lazyInfo =lazyDb.findById(lazy_id);
			
			Intent intent = new Intent(getApplicationContext(), LazyDetailActivity.class);
			// The full record is passed when it is in the local database; otherwise only its id,
			// e.g. 42, is passed to the detail screen.
			if(lazyInfo!=null){
				intent.putExtra("lazy_pic_data", lazyInfo);
			}else{
				intent.putExtra("lazy_id", lazy_id);
			}
			startActivity(intent);
		}
		
		
		
	}

	@Override
	protected DataLoader createLoader() {
		// The loader and the direct query use the same URI and selection, so both cover the same
		// rows.
		Uri uri = AppDatabaseHelper.CONTENT_URI;
		CursorLoader loader = new CursorLoader(getApplicationContext(), uri,
				null, "msg_type=1 or msg_type=2", null, null);
		
		cursor = getContentResolver().query(uri, null,
				"msg_type=1 or msg_type=2", null, null);
		
		adapter = new MessageCursorAdapter(getApplicationContext(),
				cursor, true);
	
		return new CursorListSource(loader, adapter,this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleText("消息列表");
		
		// Runs on every creation, so reopening the screen clears all unread marks.
		new AppDatabaseHelper(getApplicationContext()).markAllRead();
	}
	
	
	@Override
	protected void onDestroy() {
		if(cursor!=null&& !cursor.isClosed()){
			cursor.close();
		}
		if(adapter!=null){
			adapter.release();
		}
		super.onDestroy();
	}

	
	
}
