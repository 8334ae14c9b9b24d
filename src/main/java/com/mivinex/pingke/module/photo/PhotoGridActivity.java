/*
 * Shows the pictures of one category in a grid backed by a cursor over PictureInfoContract
 * filtered by img_type_id, and gates further pictures behind a points unlock. When the category is
 * not unlocked locally, the footer, the scroll listener and the lock icon lead to offerUnlock,
 * whose confirm listener ends in unlockImages; UnlockImagesCallback then calls back into addPoints
 * and showUnlockSuccess. Clicking a picture opens PhotoDetailsActivity at that position. The
 * category must be read from the intent before anything that uses photoType.id.
 */
package com.mivinex.pingke.module.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.appwidget.dialog.ResultDialog;
import com.mivinex.pingke.appwidget.view.CustomTitle;
import com.mivinex.pingke.appwidget.view.ScrollListener;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.GiftRecordDao;
import com.mivinex.pingke.db.PictureInfoContract;
import com.mivinex.pingke.frame.activity.BaseGridActivity;
import com.mivinex.pingke.frame.activity.CursorListSource;
import com.mivinex.pingke.frame.activity.DataLoader;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;
import com.mivinex.plugin.call.common.util.DisplayUtil;

public class PhotoGridActivity extends BaseGridActivity{

	int position = 0;
	private CustomTitle title;
	PhotoTypeInfo photoType;
	private PhotoGridAdapter adapter;
	private ImageView lockIcon;
	private Cursor cursor;
	
	private ScrollListener loadListener = new GridScrollListener(this);
	
	View.OnClickListener lockClickListener = new LockClickListener(this);	
	
	/**
	 * Same rule as in the category screen: only positive points are added for the current user id.
	 */
	void addPoints(long points){
		if(points <= 0) return;
		GiftRecordDao dao = new GiftRecordDao(getApplicationContext());
		dao.addPoints(AppUtils.getUserId(getApplicationContext()), points);
	}

	
	void showUnlockSuccess(long point){
		// A zero or negative balance shows no dialog at all.
		if(point <= 0) return;
		final ResultDialog customDialog = new ResultDialog(this);
		customDialog.showMessage("开启成功", "积分余额:" + point);
		customDialog.setOnConfirmListener(new GridUnlockSuccessListener(this,customDialog));
	}

	
	final void initAdapter() {
		// An unlocked category hides the lock icon and attaches no footer or scroll listener;
		// otherwise both listeners lead to more pictures being unlocked.
		if (AppUtils.isPhotoTypeUnlocked(getApplicationContext(), String.valueOf(photoType.id))) {
			setLast(true);
			lockIcon.setVisibility(View.GONE);
		} else {
			setLast(false);
			setFooterListener(lockClickListener);
			setScrollListener(loadListener);
		}
	}
	
	final void offerUnlock(){
		// Re-checks the unlock flag, so an already unlocked category gets no dialog.
		if (!AppUtils.isPhotoTypeUnlocked(getApplicationContext(), String.valueOf(photoType.id))) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.show();
			dialog.setIconVisibility(View.GONE);
			dialog.setTitleText("还没看过瘾，解锁下" + 9 + "张图片");
			dialog.setMessage("需要消耗" + photoType.unlockImgBean + "积分");
			dialog.setButtonTexts(getString(R.string.dialog_confirm),getString(R.string.dialog_cancel));
			dialog.setConfirmListener(new UnlockImagesConfirmListener(this,dialog));
			dialog.setCancelListener(new UnlockImagesCancelListener(this,dialog));
		}
	}
	
	final void unlockImages(){
		// Sends the category id together with the number of items currently in the grid.
		HttpRequestManager.unlockImages(photoType.id, getGridView().getCount(), this, new UnlockImagesCallback(this));
	}

	@Override
	protected void onGridItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
		Intent intent = new Intent(PhotoGridActivity.this, PhotoDetailsActivity.class);
		// Both screens query with the same selection and no sort order, so the grid index is used
		// directly as the detail page.
		intent.putExtra("img_pos", index);
		intent.putExtra("photo_type_info", photoType);
		startActivity(intent);	
	}

	@Override
	protected DataLoader createLoader() {
		String selection = "img_type_id=" + photoType.id;
		CursorLoader loader = new CursorLoader(getApplicationContext(), PictureInfoContract.CONTENT_URI, null,selection, null, null);
		// This separately queried cursor backs the adapter and is closed in onDestroy; the
		// CursorLoader goes to CursorListSource with the adapter.
		cursor = getContentResolver().query(PictureInfoContract.CONTENT_URI, null,selection, null, null);
		adapter = new PhotoGridAdapter(this, cursor, false);
		return new CursorListSource(loader, adapter,this);
	}
	
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		// Read before super.onCreate, so photoType is already set if the base class calls
		// createLoader during its own onCreate.
		photoType = (PhotoTypeInfo) getIntent().getSerializableExtra("photo_type_info");
		super.onCreate(pSavedInstanceState);
		
		title = (CustomTitle) getLayoutInflater().inflate(R.layout.custom_title, null);
		showTitleView(title);
		title.setTitleText(photoType.name);
		title.setCustomTitleListner(new TitleListener(this));
		lockIcon = (ImageView) findViewById(R.id.pic_lock);
		// The lock icon shows only for non-free categories; initAdapter below hides it again if
		// the category is unlocked.
		if (!photoType.isFree) {
			lockIcon.setVisibility(View.VISIBLE);
			lockIcon.setOnClickListener(lockClickListener);
		}
		
		// A 6dp value converted to pixels is used for the vertical padding and both grid spacings.
		int padding = DisplayUtil.dip2px(getApplicationContext(), 6.0F);
		getGridView().setPadding(0, padding, 0, padding);
		getGridView().setHorizontalSpacing(padding);
		getGridView().setVerticalSpacing(padding);
		initAdapter();
	}
	
	@Override
	protected void onDestroy() {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// Cancels the HTTP requests made with this activity so their callbacks stop after
		// teardown, then releases the adapter.
		HttpRequestManager.cancelRequests(this);
		if (adapter != null) {
			adapter.release();
		}
		super.onDestroy();
	}
}
