/*
 * Pages full-screen through the pictures of one category, which are queried from
 * PictureInfoContract by img_type_id; the category and starting page come from the intent extras
 * that PhotoGridActivity sets. The store button either copies a purchased picture from the image
 * cache into DCIM, or asks the server to save it, first confirming a points cost where one
 * applies. The set button sends a set-image request. DetailsHandler, SaveImageCallback,
 * SetImageCallback, ImageDownloadThread and the listener classes call back into package-private
 * methods here such as showPosition, saveToGallery and showToast. The activity owns the cursor and
 * image cache and releases both in onDestroy.
 */
package com.mivinex.pingke.module.photo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.ImageLoaderHolder;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.db.PictureInfoContract;
import com.mivinex.pingke.frame.activity.BaseActivity;
import com.mivinex.pingke.model.vo.DownloadInfo;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;
import com.mivinex.pingke.model.vo.PictureInfo;
import com.mivinex.plugin.statistics.StatisticsAgent;

import java.io.File;

public class PhotoDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private Button storeButton;
	private Button setPicButton;
	ViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	final String className = PhotoDetailsActivity.class.getName();
	private PhotoTypeInfo photoType;
	Cursor cursor;
	ConfirmDialog dialog;
	ImageLoaderHolder imageCache;
	ProgressDialog loadingDialog;

	/**
	 * The handler gets this activity through DetailsHandler; background work such as
	 * ImageDownloadThread receives the activity as well.
	 */
	Handler handler = new DetailsHandler(this);
	
	void showPosition(int position) {
		// Re-queries the category so the adapter sees rows added since the last query, then
		// refreshes and jumps to the requested page.
		String selection = "img_type_id=" + photoType.id;
		cursor = getContentResolver().query(PictureInfoContract.CONTENT_URI, null,selection, null, null);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(position);
	}

	private void setCallerPicture(final long picId,final String url) {
		// Kept in the field; SetImageCallback gets the picture id and url for the follow-up.
		loadingDialog = DialogFactory.getInstance().createLoadingDialog(this,"正在设置图片。。。", false);
		HttpRequestManager.requestSetImage(picId, "setimg", new SetImageCallback(this,picId,url));
	}

	void downloadAndSave(final DownloadInfo pic,final String filename) {
		new ImageDownloadThread(this,filename,pic).start();
	}

	void saveImage(final PictureInfo picinfo) {
		HttpRequestManager.requestSaveImage(picinfo.id, "saveimg", new SaveImageCallback(this,picinfo));
	}

	
	void saveToGallery(String url){
		int width = viewPager.getWidth();
		int height = viewPager.getHeight();
		// The cache key prefixes the url with the pager's pixel size, e.g. a 720 by 1280 pager and
		// url u give "#W720#H1280u"; only a file cached under that exact key is found, and an
		// empty path shows the still-loading toast.
		String newUrl = "#W"+width+"#H"+height+url; 
		final String path = imageCache.getCachedFilePath(newUrl);
		if(!TextUtils.isEmpty(path)){
			String parent = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
			// A millisecond timestamp name keeps repeated saves from overwriting each other.
			String filename = System.currentTimeMillis() + ".jpg";
			File dir = new File(parent);
			boolean result = BitmapLoader.saveFileToDir(path, dir, filename);
			if(result){
				showToast("图片已保存到本地相册");
				// The scan broadcast makes the media scanner index the new file so gallery apps
				// list it.
				scanMediaFile(parent, filename);
			}
		}else{
			showToast("图片正在加载中，请稍后再试...");
		}
	}

	private void showConfirmDialog(final String msg, final View.OnClickListener listener) {
		// Only one confirm dialog exists at a time; an earlier one is cancelled before the field
		// is replaced.
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = new ConfirmDialog(this);
		dialog.show();
		dialog.setIconVisibility(View.GONE);
		dialog.setTitleText(msg);
		dialog.setButtonTexts(getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
		dialog.setConfirmListener(listener);
		dialog.setCancelListener(new DialogCancelListener(this));
	}
	
	private void scanMediaFile(String parent,String filename) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(parent,filename));
		intent.setData(uri);
		sendBroadcast(intent);
	}

	private void initViews() {
		backButton = (ImageView) this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		storeButton = (Button) this.findViewById(R.id.store);
		storeButton.setOnClickListener(this);
		setPicButton = (Button) this.findViewById(R.id.set_pic);
		setPicButton.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}
	
	void showToast(String string){
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG).show();
	}

	
	private void initData(){
		imageCache = new ImageLoaderHolder(16);
		photoType = (PhotoTypeInfo) getIntent().getSerializableExtra("photo_type_info");
		// Without the extra the pager starts at the first page.
		int position = getIntent().getIntExtra("img_pos", 0);
		String selection = "img_type_id=" + photoType.id;
		cursor = getContentResolver().query(PictureInfoContract.CONTENT_URI, null,selection, null, null);
		// If the query returns null no adapter is created, and both buttons then do nothing
		// because onClick checks pagerAdapter.
		if (cursor != null) {
			pagerAdapter = new PhotoPagerAdapter(this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(position);
			// Keeps one page on each side of the current page alive.
			viewPager.setOffscreenPageLimit(1);
		}
	}

	public void onClick(final View view) {
		final int viewId = view.getId();
		switch (viewId) {
		case R.id.back: {
			finish();
			break;
		}
		case R.id.store: {
			StatisticsAgent.onEvent(this, "btn_save_local");//点击保存到本地
			if (pagerAdapter != null) {
				final PictureInfo picinfo = pagerAdapter.getPicture(viewPager.getCurrentItem());
				// Pictures with a non-positive id are skipped.
				if (picinfo.id <= 0) {
					return;
				}
				// Purchased pictures are copied from the local image cache without any server
				// request or cost.
				if(picinfo.isPurchased){
					saveToGallery(picinfo.url);
					return;
				}
				// The cost prompt appears only when saveImgBean is positive and the category is
				// not free; e.g. 5 on a non-free category asks for confirmation, while 0 or a free
				// category calls saveImage directly.
				if (photoType.saveImgBean > 0 && !photoType.isFree) {
					String msg = "保存需要消耗" + photoType.saveImgBean + "积分";
					showConfirmDialog(msg, new SaveConfirmListener(this,picinfo));
				} else {
					saveImage(picinfo);
				}
			}
			break;
		}
		case R.id.set_pic: {
			StatisticsAgent.onEvent(this, "btn_setting_pic");//设置图片
			if (pagerAdapter != null) {
				final PictureInfo pic = pagerAdapter.getPicture(viewPager.getCurrentItem());
				if (pic.id <= 0) {
					return;
				}
				if (pic != null) {
					setCallerPicture(pic.id,pic.url);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		// initViews must run before initData, which sets the adapter on viewPager; the page
		// listener is attached last.
		initViews();
		initData();
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	@Override
	protected void onDestroy() {
		// Releases the cursor and image cache this activity owns before the base class tears down.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (imageCache != null) {
			imageCache.release();
		}
		super.onDestroy();
	}
}
