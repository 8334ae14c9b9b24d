/*
 * Shows a grid of photo categories and decides, per clicked category, whether to open its picture
 * grid, ask the server to unlock it, or first confirm a points cost. initAdapter fills the shared
 * photoTypes list from a serialized cache file when one exists, then always requests fresh types
 * over HTTP through PhotoTypesCallback. The callback and listener classes (PhotoTypesCallback,
 * UnlockTypeCallback, UnlockTypeClickListener, UnlockSuccessListener) call back into the
 * package-private methods here: setPhotoTypes, savePhotoTypes, lockPhotoType, addPoints,
 * showUnlockSuccess and openPhotoGrid. Cache writes and list refreshes both go through photoTypes
 * followed by adapter.notifyDataSetChanged.
 */
package com.mivinex.pingke.module.photo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.ResultDialog;
import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.appwidget.view.CustomTitle;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.common.util.FileChecksum;
import com.mivinex.pingke.db.GiftRecordDao;
import com.mivinex.pingke.db.PictureInfoContract;
import com.mivinex.pingke.frame.activity.BaseGridActivity;
import com.mivinex.pingke.frame.activity.DataLoader;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;
import com.mivinex.plugin.statistics.StatisticsAgent;

import java.util.List;

/**
 * 照片类型
 */
public class PhotoActivity extends BaseGridActivity {

	CustomTitle title;
	List<PhotoTypeInfo> photoTypes;
	PhotoTypeAdapter adapter;
	private final String cacheFileName = "picType.dat";
	ProgressDialog loadingDialog = null;
	
	@Override
	protected void onGridItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
		// An index equal to or beyond the list size, such as 5 on a five-item list, is logged and
		// ignored rather than letting get throw.
		if (photoTypes.size() <= index) {
			AppLog.d(TAG, "setOnPageClickLstener pagerList size error");
			return;
		}
		PhotoTypeInfo info = photoTypes.get(index);
		StatisticsAgent.onEvent(this, "photo_type_click",String.valueOf(info.id),null);//选择图片
		PictureInfoContract pictureDB = new PictureInfoContract(getApplicationContext());
		// Number of pictures of this category already stored locally; it decides below whether the
		// grid can open without a server unlock.
		int num = pictureDB.getPictureCount(info.id);
		// An unlock recorded locally wins over every flag on the info object.
		if (AppUtils.isPhotoTypeUnlocked(getApplicationContext(), String.valueOf(info.id))) {
			openPhotoGrid(info);
		} else if (info.isLock || info.isFree || info.unlockTypeBean <= 0) {
			if (num >= 9) {
				openPhotoGrid(info);
			} else {
				requestUnlock(index, info,pictureDB);
			}
		} else {
			// Remaining case is a locally locked category with a positive unlock cost; the dialog
			// shows the cost, and its single button passes index, info, the database helper and
			// the dialog to UnlockTypeClickListener.
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.show();
			dialog.setIconVisibility(View.GONE);
			dialog.setTitleText("“" + info.name + "”");
			dialog.setMessage("需要消耗" + info.unlockTypeBean + "积分");
			dialog.setSingleButtonText("开启");
			dialog.setSingleButtonListener(new UnlockTypeClickListener(this, index, info, pictureDB, dialog));
		}
	}
	
	/**
	 * 加锁状态
	 */
	void lockPhotoType(int index) {
		// Marks the entry locked and persists the whole list to the cache file, so the flag
		// survives into the next loadCachedTypes, then redraws.
		photoTypes.get(index).isLock = true;
		FileChecksum.saveObject(FileChecksum.getCacheDir(), cacheFileName, photoTypes);
		adapter.notifyDataSetChanged();
	}

	
	/**
	 * 请求解锁图片类型
	 */
	final void requestUnlock(final int index, final PhotoTypeInfo info,final PictureInfoContract pictureDB) {
		// This loading dialog is local and goes to UnlockTypeCallback together with the database
		// helper, info and index; the loadingDialog field is not touched.
		final ProgressDialog loadingDialog = DialogFactory.getInstance().createLoadingDialog(this, getString(R.string.web_loading_txt), true);
		HttpRequestManager.unlockPhotoType(info.id, this, new UnlockTypeCallback(this,pictureDB,info,index,loadingDialog));
	}
	
	void addPoints(long points){
		// Zero or negative amounts are dropped, so only positive points are added for the current
		// user id.
		if(points <= 0) return;
		GiftRecordDao dao = new GiftRecordDao(getApplicationContext());
		dao.addPoints(AppUtils.getUserId(getApplicationContext()), points);
	}

	
	void openPhotoGrid(PhotoTypeInfo info) {
		Intent intent = new Intent(PhotoActivity.this, PhotoGridActivity.class);
		intent.putExtra("photo_type_info", info);
		startActivity(intent);
	}

	
	void showUnlockSuccess(final PhotoTypeInfo info,long point){
		final ResultDialog customDialog = new ResultDialog(this);
		// The value passed in is shown as the remaining balance; UnlockSuccessListener receives
		// the dialog and the category.
		customDialog.showMessage("开启成功", "积分余额:" + point);
		customDialog.setOnConfirmListener(new UnlockSuccessListener(this,customDialog,info));
	}

	
	@Override
	protected DataLoader createLoader() {
		return new PhotoTypeLoader(this);
	}

	void savePhotoTypes(List<PhotoTypeInfo> list) {
		// Writes to the same cache file name that loadCachedTypes reads at startup.
		FileChecksum.saveObject(FileChecksum.getCacheDir(), cacheFileName, list);
	}

	void setPhotoTypes(List<PhotoTypeInfo> list) {
		// Refills the existing list in place instead of replacing the reference, then notifies the
		// adapter.
		photoTypes.clear();
		for (int i = 0; i < list.size(); i++) {
			photoTypes.add(list.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	final void initAdapter() {
		// A nonempty cache shows the grid at once without a loading dialog; otherwise the dialog
		// is kept in the field. In both cases the network request is still made.
		if (!loadCachedTypes()) {
			loadingDialog = DialogFactory.getInstance().createLoadingDialog(this, getString(R.string.web_loading_txt), true);
		}
		HttpRequestManager.requestPhotoTypes(this, new PhotoTypesCallback(this));
	}

	private boolean loadCachedTypes() {
		boolean isInit = false;
		try {
			// Any exception while reading is printed and the method returns false, so a missing or
			// unreadable cache falls back to the loading-dialog path.
			List<PhotoTypeInfo> list = (List<PhotoTypeInfo>) FileChecksum.readObject(FileChecksum.getCacheDir() + cacheFileName);
			if (list != null && list.size() > 0) {
				setPhotoTypes(list);
				isInit = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInit;
	}
}
