/*
 * Shows one pushed notification or advertisement with a picture, content text and two buttons. The
 * intent's "type" chooses which object is read from the "data" extra: 0 for a notification, 1 for
 * an advertisement. The same value later picks the branch in performAction. onCreate sets the
 * layout and then calls init, which reads the intent, submits refreshRunnable to TaskExecutor and
 * then binds the views. Only the left button runs the object's action, chosen by its dShowType;
 * both buttons close the page. loadImage keeps downloaded pictures in IMAGE_CACHE_DIR under the
 * file name without its extension, and onDestroy recycles the bitmap that was loaded.
 */
package com.mivinex.pingke.module.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.util.ActionLauncher;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.BitmapUtil;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.pingke.model.vo.Advertise;
import com.mivinex.pingke.model.vo.Notification;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 展示消息Activity，打开展示显示的广告 以及 通知消息
 * 
 */
public class ShowMessageActivity extends BaseTitleActivity implements
		View.OnClickListener {

	/**
	 * 当前对象类型：0 通知，1 广告
	 */
	private int type = -1;
	/**
	 * 点击事件
	 */
	private Button leftButton = null;
	/**
	 * 点击事件
	 */
	private Button rightButton = null;

	/**
	 * 展示内容
	 */
	private TextView contentText = null;

	/**
	 * 展示图片
	 */
	ImageView imageView = null;

	/**
	 * 加载图片
	 */
	PictureLoader pictureLoader = null;

	/**
	 * 广告对象
	 */
	Advertise advertise = null;

	/**
	 * 通知消息对象
	 */
	Notification notification = null;

	/**
	 * 图片对象
	 */
	Bitmap bitmap = null;

	/**
	 * 刷新进程
	 */
	private Runnable refreshRunnable = new RefreshRunnable(this);

	/**
	 * 进行初始化对象
	 */
	private void init() {
		// The loader is created before readIntentData, which is the method that starts the
		// background runnable.
		pictureLoader = new PictureLoader(this);
		readIntentData();
		initViews();
	}

	/**
	 * 展示内容的点击事件，打开对应的action
	 * 
	 * @param context
	 */
	private void performAction(Context context) {
		// Only types 0 and 1 lead to an action. Within each, dShowType values 1 to 4 choose the
		// target, and any other value does nothing.
		switch (type) {
		case 0:
			switch (notification.dShowType) {
			case 1:
				// 应用下载
				ActionLauncher.openUrl(context, notification.dDownloadUrl);
				break;
			case 2:
				// home跳转
				ActionLauncher.openHomeUrl(context, notification.dHomeUrl);
				break;
			case 3:
				// 主题、广告跳转
				ActionLauncher.openTheme(context, notification.dThemeId);
				break;
			case 4:
				// 第三方地址跳转
				ActionLauncher.openUrl(context, notification.dWapUrl);
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (advertise.dShowType) {
			case 1:
				// 应用下载
				ActionLauncher.downloadAdvertise(context, advertise);
				break;
			case 2:
				// home跳转
				ActionLauncher.openHomeUrl(context, advertise.dHomeUrl);
				break;
			case 3:
				// 主题、广告跳转
				ActionLauncher.openTheme(context, advertise.dThemeId);
				break;
			case 4:
				// 第三方地址跳转
				ActionLauncher.openUrl(context, advertise.dWapUrl);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载显示图片
	 * 
	 * @param url
	 *            图片地址
	 */
	private void loadImage(String url) {

		bitmap = BitmapLoader.loadBitmap(url);

		// 创建文件
		String showName = url.substring(url.lastIndexOf(File.separator) + 1);
		int point = showName.indexOf(".");
		if (point > 0) {
			showName = showName.substring(0, point);
		}
		File file = new File(AppConstants.IMAGE_CACHE_DIR + showName);

		// On a cache hit the picture is decoded from disk. Otherwise it is downloaded and written
		// back through saveBitmap, which also drops the extension.
		if (file.exists()) {
			bitmap = BitmapUtil.decodeFile(AppConstants.IMAGE_CACHE_DIR + showName, 1, 360, 360);
		} else {
			bitmap = BitmapLoader.loadBitmap(url);
			try {
				saveBitmap(bitmap, url);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取传入参数
	 */
	private void readIntentData() {
		Intent intent = getIntent();
		// Without the extra, type stays -1, neither object is set, and the page keeps the layout's
		// default texts.
		if (intent.hasExtra("type")) {
			type = intent.getIntExtra("type", -1);
		}
		switch (type) {
		case 0:
			notification = (Notification) intent.getSerializableExtra("data");
			break;
		case 1:
			advertise = (Advertise) intent.getSerializableExtra("data");
			break;
		default:
			break;
		}
		// 加载图片
		TaskExecutor.getInstance().execute(refreshRunnable);
	}

	/**
	 * 根据数据对页面UI进行初始化
	 */
	private void initViews() {

		imageView = (ImageView) findViewById(R.id.msg_pic);

		contentText = (TextView) findViewById(R.id.content_txt);
		contentText.setOnClickListener(this);
		leftButton = (Button) findViewById(R.id.left);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.right);
		rightButton.setOnClickListener(this);

		// The advertisement is checked first, although readIntentData assigns only the object that
		// matches type.
		if (advertise != null) {
			customTitle2.setTitleText(advertise.aName);
			contentText.setText(advertise.dShowContent);
			leftButton.setText(advertise.dLeftTxt);
			rightButton.setText(advertise.dRightTxt);
		} else if (notification != null) {
			customTitle2.setTitleText(notification.aName);
			contentText.setText(notification.dShowContent);
			leftButton.setText(notification.dLeftTxt);
			rightButton.setText(notification.dRightTxt);
		}

		submitButton.setVisibility(View.GONE);
		// The title bar's back button gets its own listener class rather than this activity's
		// onClick.
		backButton.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 *            图片对象
	 * @param fileName
	 *            地址文件
	 * @throws IOException
	 */
	public void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
		// A null bitmap is only logged, and no file or folder is created.
		if (bitmap == null) {
			AppLog.d("error", "save file is null");
		} else {
			// 创建文件夹，如果不存在，则创建，创建后再创建文件
			File folder = new File(AppConstants.IMAGE_CACHE_DIR);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The fileName parameter holds a URL; it is reduced to a file name and cut at its
			// first dot so it matches the name loadImage looks up.
			fileName = BitmapLoader.getFileNameFromUrl(fileName);
			int point = fileName.indexOf(".");
			if (point > 0) {
				fileName = fileName.substring(0, fileName.indexOf("."));
			}

			File file = new File(AppConstants.IMAGE_CACHE_DIR + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// Writes the file as JPEG at quality 80, even though the file name has no extension.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// The action is started before finish(), using this activity as its context.
			performAction(this);
			finish();
			break;
		case R.id.right:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		init();
	}

	@Override
	protected void onDestroy() {
		// The isRecycled check stops a second recycle, and setting the field to null releases it.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

}
