/*
 * Shows the details of one lazy-mode entry in a ViewPager with five thumbnail ImageViews and five
 * selection marks. initViews wires the views, then starts a LazyInfoLoadTask that receives this
 * activity and works on its package-level fields (lazyInfo, thumbnailBitmaps, thumbnailPaths, the
 * pager adapter). Results come back through MessageHandler using the MSG_* codes. onClick closes
 * the screen, opens ThemePreviewActivity for the entry's theme, or moves the pager to a tapped
 * thumbnail. onDestroy recycles the loaded bitmaps, and onStop cancels pending MSG_HIDE messages
 * and any open dialogs.
 */
package com.mivinex.pingke.module.lazy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.RemindDialog;
import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.imagefetcher.cache.ImageFetcher;
import com.mivinex.pingke.common.net.api.AdRequester;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.db.LazyDatabase;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.BaseActivity;
import com.mivinex.pingke.model.vo.LazyInfo;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.theme.ThemePreviewActivity;
import com.mivinex.plugin.statistics.StatisticsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 懒人模式详情
 */
public class LazyDetailActivity extends BaseActivity implements View.OnClickListener {

	private final String tag = LazyDetailActivity.class.getName();

	private ImageView backButton;
	private ImageView preThemeButton;
	/**
	 * Loaded thumbnails; their count decides which thumbnail taps may move the pager, and
	 * onDestroy recycles them.
	 */
	ArrayList<Bitmap> thumbnailBitmaps;
	List<ImageView> thumbnailViews;
	LazyInfo lazyInfo;
	ProgressDialog progressDialog;
	ImageView selectMark1;
	ImageView selectMark2;
	ImageView selectMark3;
	ImageView selectMark4;
	ImageView selectMark5;
	private ViewPager viewPager;
	PreviewPagerAdapter pagerAdapter;
	RemindDialog remindDialog;

	/**
	 * Index of the visible pager page; onClick uses it to pick the thumbnailPaths entry passed to
	 * the preview.
	 */
	int currentIndex = 0;
	int lastIndex = 0;

	List<String> thumbnailPaths;

	/**
	 * Message codes for handler; onStop removes queued MSG_HIDE messages.
	 */
	static final int MSG_SHOW = 1;
	static final int MSG_HIDE = 2;
	static final int MSG_UPDATE = 3;

	Handler handler = new MessageHandler(this);


	/**
	 * 根据ID查找详情
	 * 
	 * @param lazyId
	 * @return
	 */
	LazyInfo findLazyInfo(long lazyId) {

		// Ids of zero or below return null at once, with no request or database access.
		if (lazyId <= 0) {
			return null;
		}

		// The cached table is replaced only when this list has at least one entry; a null or empty
		// result leaves the stored rows, and the lookup below reads the database either way.
		ArrayList<LazyInfo> list = AdRequester.getInstance().getLazyList();

		LazyDatabase db = new LazyDatabase(getApplicationContext());
		if (null != list && list.size() > 0) {
			db.clear();
			db.save(list);
		}

		return db.findById(lazyId);
	}

	

	private void loadThumbnails() {

		TaskExecutor.getInstance().execute(new LazyInfoLoadTask(this));
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {

		// The lists are created before the load task starts at the end of initViews, so the task
		// never sees them null.
		thumbnailBitmaps = new ArrayList<Bitmap>();
		thumbnailViews = new ArrayList<ImageView>();

		thumbnailPaths = new ArrayList<String>();

		ImageView image1 = (ImageView) findViewById(R.id.small_pic1);
		ImageView image2 = (ImageView) findViewById(R.id.small_pic2);
		ImageView image3 = (ImageView) findViewById(R.id.small_pic3);
		ImageView image4 = (ImageView) findViewById(R.id.small_pic4);
		ImageView image5 = (ImageView) findViewById(R.id.small_pic5);
		// Order matters: the view at index i matches pager page i, which onClick relies on
		// (small_pic1 is page 0).
		thumbnailViews.add(image1);
		thumbnailViews.add(image2);
		thumbnailViews.add(image3);
		thumbnailViews.add(image4);
		thumbnailViews.add(image5);

		selectMark1 = (ImageView) findViewById(R.id.select1);
		// Only the first mark starts visible, matching currentIndex 0.
		selectMark1.setVisibility(View.VISIBLE);
		selectMark2 = (ImageView) findViewById(R.id.select2);
		selectMark3 = (ImageView) findViewById(R.id.select3);
		selectMark4 = (ImageView) findViewById(R.id.select4);
		selectMark5 = (ImageView) findViewById(R.id.select5);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		preThemeButton = (ImageView) findViewById(R.id.pre_theme);
		preThemeButton.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager_lazy);
		pagerAdapter = new PreviewPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		loadThumbnails();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			// lazyInfo stays null until the background task loads it, so the preview branch below
			// does nothing until then.
			finish();
		} else if (v.getId() == R.id.pre_theme && lazyInfo != null) {
			// Ignored until the background task has loaded lazyInfo, since its fields are read
			// directly.
			StatisticsAgent.onEvent(this, "lazy_detail_theme", lazyInfo.themeId, null);

			// The default path is LAZY_DIR plus the file name taken from themeUrl; a "default_ios"
			// theme with a ThemeDao record uses its zipUrl instead.
			String themePath = AppConstants.LAZY_DIR + BitmapLoader.getFileNameFromUrl(lazyInfo.themeUrl);

			if ("default_ios".equals(lazyInfo.themeId)) {
				ThemeDao dao = new ThemeDao(getApplicationContext());
				StyleDetail detail = dao.findByServerId(lazyInfo.themeId);
				if (null != detail) {
					themePath = detail.zipUrl;
				}
			}

			String imagePath = null;
			// The size check keeps get() in range; image_path is added to the intent only when the
			// cache returns a path.
			if (thumbnailPaths.size() > currentIndex) {
				imagePath = ImageFetcher.getInstance().getCachedPath(thumbnailPaths.get(currentIndex));
			}

			Intent intent = new Intent(this, ThemePreviewActivity.class);
			intent.putExtra("theme_path", themePath);
			if (imagePath != null) {
				intent.putExtra("image_path", imagePath);
			}

			startActivity(intent);

		} else if (v.getId() == R.id.small_pic1) {
			// Thumbnail n moves the pager to page n-1 only if at least n bitmaps are loaded; with
			// 3 loaded, a tap on small_pic4 does nothing.
			if (thumbnailBitmaps.size() >= 1) {
				viewPager.setCurrentItem(0);
			}
		} else if (v.getId() == R.id.small_pic2) {
			if (thumbnailBitmaps.size() >= 2) {
				viewPager.setCurrentItem(1);
			}
		} else if (v.getId() == R.id.small_pic3) {
			if (thumbnailBitmaps.size() >= 3) {
				viewPager.setCurrentItem(2);
			}
		} else if (v.getId() == R.id.small_pic4) {
			if (thumbnailBitmaps.size() >= 4) {
				viewPager.setCurrentItem(3);
			}
		} else if (v.getId() == R.id.small_pic5) {
			if (thumbnailBitmaps.size() >= 5) {
				viewPager.setCurrentItem(4);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lazy_detail);

		initViews();
	}

	@Override
	protected void onDestroy() {

		// Bitmaps that are null or already recycled are skipped, so recycle is called at most once
		// on each.
		if (null != thumbnailBitmaps && thumbnailBitmaps.size() > 0) {
			for (int i = 0; i < thumbnailBitmaps.size(); i++) {
				Bitmap temp = thumbnailBitmaps.get(i);
				if (null != temp && !temp.isRecycled()) {
					temp.recycle();
				}
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops queued hide messages so none are handled after the activity has stopped.
		handler.removeMessages(MSG_HIDE);

		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.cancel();
		}

		if (null != remindDialog && remindDialog.isShowing()) {
			remindDialog.cancel();
		}
	}

}
