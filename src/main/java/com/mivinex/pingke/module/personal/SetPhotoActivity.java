/*
 * Lets the user choose, crop and filter a photo that is shown with the current theme through the
 * CallPluginHelper plugin, and saves the chosen path to the stored user record. On start it binds
 * views, loads the user from GiftRecordDao and asks the plugin to load the current theme, which
 * reports back through pluginListener. A new photo comes from the camera (request code 1) or the
 * gallery (request code 2), and both go through the crop screen (request code 3), whose output
 * becomes the working photo. Filters run in an AsyncTask on originalPhotoPath, and all UI
 * follow-up goes through the handler's message codes 0 (hide progress), 1 (toast and hide dialog)
 * and 2 (apply and highlight a filter). The static photoUpdated flag decides how the back button
 * is labelled and whether exitPage tells the plugin the photo changed.
 */
package com.mivinex.pingke.module.personal;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.PhotoSourceDialog;
import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.imagefetcher.CropHelper;
import com.mivinex.pingke.common.imagefetcher.filter.AutoLevelFilter;
import com.mivinex.pingke.common.imagefetcher.filter.BlackWhiteFilter;
import com.mivinex.pingke.common.imagefetcher.filter.ImageFilter;
import com.mivinex.pingke.common.imagefetcher.filter.RainbowFilter;
import com.mivinex.pingke.common.imagefetcher.filter.SepiaFilter;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.common.util.FileUtils;
import com.mivinex.pingke.db.GiftRecordDao;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.frame.activity.BaseActivity;
import com.mivinex.pingke.model.vo.FilterItem;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.model.vo.UserInfo;
import com.mivinex.pingke.module.theme.ThemeActivityGroup;
import com.mivinex.pingke.module.theme.fragments.ThemeNewActivity;
import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.call.PayCallback;
import com.mivinex.plugin.statistics.StatisticsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置照片
 */
public class SetPhotoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout imageFilterLayout=null;
	RelativeLayout changePhotoLayout=null;
	private LinearLayout gallery=null;
	private ImageView effectNone;
	private ImageView effectWhite;
	private ImageView effectLomo=null;
	private ImageView effectOld;
	
	
	private ImageView effectBlackWhite;
	private ImageView effectSelect1;
	private ImageView effectSelect2;
	private ImageView effectSelect3;
	private ImageView effectSelect4;
	private ImageView effectSelect5=null;
	private ImageView backImage=null;
	/**
	 * True while the filter button gallery is visible; toggleFilterPanel flips it and onClick only
	 * reaches that method when a photo path exists.
	 */
	private boolean filterPanelShown = false;
	/**
	 * Read from the "isFirst" intent extra; exitPage uses it to pick between opening
	 * ThemeActivityGroup and returning result code 1003.
	 */
	private boolean isFirst = false;
	private boolean isSetPhoto = false;
	boolean themeLoadPending = false;
	ProgressBar loadingBar=null;
	private List<FilterItem> filters = new ArrayList<FilterItem>();
	
	String photoPath=null;
	String originalPhotoPath=null;
	/**
	 * Static so they keep their values across the camera, gallery and crop round trips: request
	 * codes 1 and 2 set the crop output, request code 3 reads cropOutputPath, and clearTempFile
	 * deletes tempFile on exit.
	 */
	static File tempFile=null;
	private static File cropOutputFile=null;
	private static String cropOutputPath=null;

	/**是否已修改照片**/
	public static boolean photoUpdated=false;
	/**
	 * Assigned in loadPerson; savePerson and the back-key path both write the user record through
	 * it.
	 */
	private GiftRecordDao database=null;
	UserInfo person=null;
	private TextView backText=null;
	ProgressDialog loadingDialog;
	/**
	 * Created as a field, so it is bound to the main thread's looper; the plugin callback and the
	 * filter task post here to run UI work there.
	 */
	Handler handler=new Handler(){
		@Override                                     
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				super.handleMessage(msg);				
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				loadingBar.setVisibility(View.GONE);
			
			
			   break;
			case 1:
				Toast.makeText(SetPhotoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				break;
			case 2:
				// arg1 is the filter index 0 to 4 chosen in filterClickListener; the same index
				// picks the FilterItem and the highlight frame.
				applyFilter(msg.arg1);
				highlightEffect(msg.arg1);
			break;
			}
		}				
	 };

	/**
	 * 加载主题
	 */
	private void loadTheme(String msg) {
		// The theme URL is chosen in three ways: an empty current theme id loads the default theme
		// (null URL); a known id uses THEME_DIR plus the file name BitmapLoader derives from
		// zipUrl, except for serverId "default_ios", which uses zipUrl as is; an unknown id hides
		// progress and falls back to the default. The saved photo is passed only when the plugin
		// is already ready, and the outcome arrives on pluginListener.
		loadingDialog = DialogFactory.getInstance().showProgressDialog(this, msg, true);
		loadingBar.setVisibility(View.VISIBLE);
		CallPluginHelper pl = CallPluginHelper.getInstance(this);
		String uid = AppUtils.getCurrentThemeId(this);
		String lockUrl=null;
        // lockUrl stays null unless the plugin reports ready at this moment, so a theme loaded
        // before readiness is loaded without the photo.
        if (person!=null&&CallPluginHelper.getInstance(getApplicationContext()).isPluginReady()) {
        	lockUrl=person.photoPath;
        }
        
		//默认主题
		if (TextUtils.isEmpty(uid)) {
			if (person != null&&!TextUtils.isEmpty(lockUrl)) {    		
	    		pl.loadTheme(null, lockUrl, false, pluginListener);
	    	}else{
	    		pl.loadTheme(null, null, false, pluginListener);
	    	}			
		} else {
			ThemeDao database = new ThemeDao(this);
			StyleDetail sd = database.findByServerId(uid);
			if (sd != null) {
				String url = AppConstants.THEME_DIR + BitmapLoader.getFileNameFromUrl(sd.zipUrl);
				if ("default_ios".equals(sd.serverId)) {
					url = sd.zipUrl;
				}
				if (person != null&&!TextUtils.isEmpty(lockUrl)) {		    			
		    		pl.loadTheme(url, lockUrl, false, pluginListener);				
				} else {				
					pl.loadTheme(url,null, false, pluginListener);
				}
			}
			else{
				// No StyleDetail for this id, so the progress UI is cleared here before falling
				// back to the default theme.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingBar.setVisibility(View.GONE);
				pl.loadTheme(null, null, false, pluginListener);				
			}			
		}
	}
    
    private RelativeLayout previewLayout;
    
    /**
     * 设置预览 View
     */
    final void setPreview(View view){  
    	// Clears any earlier preview and empties myPhotoLayout before adding the new view, so at
    	// most one preview is attached; a null view or missing layout leaves the area empty and is
    	// only logged.
    	if(previewLayout!=null){
    		previewLayout.destroyDrawingCache();
    		previewLayout.removeAllViews();
    		previewLayout=null;
		}
    	
    	if(myPhotoLayout!=null){
    		myPhotoLayout.removeAllViews();
    	}
    	previewLayout=(RelativeLayout)view;
    	AppLog.d("moss", "preview==>"+previewLayout);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        
		if (myPhotoLayout == null || view == null) {
			AppLog.w("moss", "theme is null");
		} else {
			myPhotoLayout.addView(view, params);
		}
    }
    
    /**
     * 初始化界面数据
     */
    private void initialize() {
    	// bindViews must run before loadPerson, because loadTheme shows loadingBar and the plugin
    	// callback hides it.
    	bindViews();
    	loadPerson();
    	initFilters();
    }
    
    
    View.OnClickListener filterClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			
			// Maps each effect button to its index in filters; an id not listed leaves arg1 at 0,
			// the original picture.
			Message msg=new Message();
			msg.what=2;
			switch (v.getId()) {			
			case R.id.effect_none:
				msg.arg1=0;
				break;
				
			case R.id.effect_white:
				msg.arg1=1;
				break;
				
			case R.id.effect_lomo:
				msg.arg1=2;
				break;
				
			case R.id.effect_old:
				msg.arg1=3;
				break;
				
			case R.id.effect_black_white:
				msg.arg1=4;
				break;
			}
			handler.sendMessage(msg);		
		}
	};
    
    /**
     * 照片来源click监听
     */
    private View.OnClickListener photoSourceListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=null;
			switch (v.getId()) {
			case R.id.make_photo_layout:
				photoDialog.dismiss();
				intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size image into tempFile through EXTRA_OUTPUT, which
				// is why request code 1 reads the file instead of the returned Intent.
				tempFile=new File(AppUtils.getTempPhotoPath(SetPhotoActivity.this));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent, 1);
				break;
			case R.id.select_photo_layout:
				photoDialog.dismiss();
				intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");// 相片类型
				// Request code 2: the picked image comes back as the Intent's data Uri.
				startActivityForResult(intent, 2);
				break;
			default:
				break;
			}
		}
	};
    
    /**
     * 加载人员信息
     */
    private void loadPerson(){
    	//人员信息
		long userNo = AppUtils.getUserId(getApplicationContext());
		database = new GiftRecordDao(
				getApplicationContext());
		person = database.getUserInfo(userNo);
		themeLoadPending = false;
		
		//加载上次设置过的照片
    	if(person!=null){
    		// Filters start from the photo saved earlier until a new crop replaces
    		// originalPhotoPath.
    		originalPhotoPath=person.photoPath;
    	}
    	loadTheme(getString(R.string.loading_theme));
    }
    
    /**
     * 绑定view
     */
    private void bindViews(){
    	gallery=(LinearLayout)findViewById(R.id.gallery);
    	effectNone = (ImageView) findViewById(R.id.effect_none);
    	effectWhite = (ImageView) findViewById(R.id.effect_white);
    	effectLomo = (ImageView) findViewById(R.id.effect_lomo);
    	effectOld = (ImageView) findViewById(R.id.effect_old);
    	effectBlackWhite = (ImageView) findViewById(R.id.effect_black_white);
    	effectSelect1 = (ImageView) findViewById(R.id.effect_select1);
    	effectSelect2 = (ImageView) findViewById(R.id.effect_select2);
    	effectSelect3 = (ImageView) findViewById(R.id.effect_select3);
    	effectSelect4 = (ImageView) findViewById(R.id.effect_select4);
    	effectSelect5 = (ImageView) findViewById(R.id.effect_select5);
    	// Must run after the select views are found; the list order select1 to select5 lines up
    	// with filter indices 0 to 4 used by highlightEffect.
    	initEffectViews();
        
        backLayout=(RelativeLayout)findViewById(R.id.back);
        backText=(TextView)findViewById(R.id.back_tv);  
        backImage=(ImageView)findViewById(R.id.back_iv);
        changeThemeLayout=(RelativeLayout)findViewById(R.id.change_theme);
        changePhotoLayout=(RelativeLayout)findViewById(R.id.change_photo);
        imageFilterLayout=(RelativeLayout)findViewById(R.id.image_filter);
        myPhotoLayout=(RelativeLayout)findViewById(R.id.my_photo);
        loadingBar=(ProgressBar)findViewById(R.id.progress_large);
    	
        //点击事件
        backLayout.setOnClickListener(this);
        changeThemeLayout.setOnClickListener(this);
        changePhotoLayout.setOnClickListener(this);
        imageFilterLayout.setOnClickListener(this);      
    }

	private List<ImageView> effectViews = new ArrayList<ImageView>();
	private RelativeLayout myPhotoLayout;
    private void initEffectViews() {
    	effectViews.add(effectSelect1);
    	effectViews.add(effectSelect2);
    	effectViews.add(effectSelect3);
    	effectViews.add(effectSelect4);
    	effectViews.add(effectSelect5);
	}
    
    /**
     * 切换滤镜面板
     */
	private void toggleFilterPanel() {
		// The first time the panel opens, the five effect buttons get filterClickListener; closing
		// only hides the gallery and leaves the listeners attached.
		if (!filterPanelShown){
			filterPanelShown = !filterPanelShown;
			imageFilterLayout.setSelected(true);
			gallery.setVisibility(View.VISIBLE);    		
    		effectNone.setOnClickListener(filterClickListener);  
    		effectWhite.setOnClickListener(filterClickListener);
    		effectLomo.setOnClickListener(filterClickListener);
    		effectOld.setOnClickListener(filterClickListener);
    		effectBlackWhite.setOnClickListener(filterClickListener);
		} else {
			imageFilterLayout.setSelected(false);
			filterPanelShown = !filterPanelShown;
			gallery.setVisibility(View.GONE);
		}
	}
    
    
    private void initFilters() {
		// The order here fixes the indices 0 original (no filter), 1 auto level, 2 rainbow, 3
		// sepia, 4 black and white, which filterClickListener and effectViews rely on.
		filters.add(new FilterItem(
				R.drawable.filter_saturationmodify, null, true,getString(R.string.original_pic)));// /原图   没有滤镜		
		filters.add(new FilterItem(
			R.drawable.filter_auto_level,
			new AutoLevelFilter(), false,getString(R.string.skin_white)));// 美肤
		filters.add(new FilterItem(
			R.drawable.filter_rain_bow,
			new RainbowFilter(), false,getString(R.string.zengcai)));// 增彩
		filters.add(new FilterItem(
			R.drawable.filter_sepia,
			new SepiaFilter(), false,getString(R.string.reminiscence)));// 滤镜	怀旧
		filters.add(new FilterItem(
			R.drawable.filter_black_white,
			new BlackWhiteFilter(), false,getString(R.string.black_white)));// 黑白
	}
    
    
	/**
	 * 处理照片（滤镜等）
	 */
    private void applyFilter(final int index) {
		// Index 0 yields a null filter, so the plugin receives null for the original picture.
		final ImageFilter filter = filters.get(index).filter;
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				loadingDialog=DialogFactory.getInstance().showProgressDialog(SetPhotoActivity.this, getString(R.string.set_image_filtering), true);
				// Cancelling the progress dialog cancels the task; a cancelled AsyncTask skips
				// onPostExecute, so the code-0 message is not sent in that case.
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {					
					@Override
					public void onCancel(DialogInterface arg0) {
						cancel(true);
						Toast.makeText(SetPhotoActivity.this, getString(R.string.camera_process_cancel), Toast.LENGTH_SHORT).show();						
					}
				});
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				CallPluginHelper plugin = CallPluginHelper.getInstance(SetPhotoActivity.this);
				// With an iOS theme no filter is applied: a code-1 toast is posted and false is
				// returned, and onPostExecute still posts code 0 to hide the progress bar.
				if (plugin.isIosTheme()) {						
					 Message msg = new Message();
					 msg.what=1;
					 msg.obj=getString(R.string.op_effect_theme_ios);
					 handler.sendMessage(msg);	
					 return false;
				}
				// The source is always originalPhotoPath, never the previous filter's output.
				return plugin.applyFilter(originalPhotoPath, filter);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// Marking the photo as updated switches the back button to its save label
					// through updateSaveHint.
					photoUpdated = true;
					dismissPhotoDialog();
					updateSaveHint();
				}
				// Sent on success and failure alike so the dialog and loading bar are always
				// cleared.
				Message msg = new Message();
				msg.what=0;
				handler.sendMessage(msg);
			}
		}.execute();
	}
    
    private void savePerson(){
    	AppLog.d("moss", "onClick, mPhtotPath: " + photoPath + ", mPerson : " + person);
		// photoPath is only set by a finished crop, so nothing is written unless a new photo was
		// cropped in this session.
		if (photoPath != null && person != null){
			person.photoPath=photoPath;
			database.saveUserInfo(person);
		}
    }
    
	private void exitPage() {
		savePerson();
		AppLog.d("moss", "isPhotoUpdata==>" + photoUpdated);
		// The flag is cleared before the thread starts. The thread checks plugin readiness every
		// 400 ms, up to 40 times (about 16 s), then calls setPhotoChanged(true) whether or not the
		// plugin became ready.
		if (photoUpdated) {
			photoUpdated=false;
			new Thread() {
				public void run() {
                    int waitCount = 0;
                    // 等待解锁插件就绪
                    do {
                            try {
                                    Thread.sleep(400);
                            } catch (InterruptedException e) {
                                    AppLog.d("fern",
                                                    "[set]Thread.sleep error,"
                                                                    + e.getMessage());
                            }
                            waitCount++;
                    } while (!CallPluginHelper.getInstance(
                                    getApplicationContext()).isPluginReady()
                                    && waitCount < 40);

                CallPluginHelper.getInstance(getApplicationContext()).setPhotoChanged(
                                    true);
				}
			}.start();
		}
        
		// Opened as a first step, the page goes on to ThemeActivityGroup with CLEAR_TOP; otherwise
		// it returns result code 1003 to its caller.
		if (isFirst) {
			Intent intent = new Intent();
			intent.setClass(
					getApplicationContext(),
					ThemeActivityGroup.class);
			intent.putExtra("is_set_photo", isSetPhoto);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {

				setResult(1003);
				finish();
		}
		// finish() does not end this method, so the camera temp file is still deleted after the
		// page is closed.
		clearTempFile();
	}
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on key release only, saves the photo path and runs exitPage; the event is still
		// passed to the superclass afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if(photoPath!=null&&person!=null){
				person.photoPath=photoPath;
				database.saveUserInfo(person);
			}
			AppLog.w("moss", "dispatchKeyEvent KEYCODE_BACK");			
			exitPage();
		}

		return super.dispatchKeyEvent(event);
	}
    
    
    
    
    private void highlightEffect(int index) {
		// An index outside 0 to 4 leaves every button unhighlighted.
		for (int i = 0; i < effectViews.size(); i++) {
			if (i == index) {
				effectViews.get(i).setBackgroundResource(R.drawable.filte_pic_bg);
			} else {
				// Colour 0 is fully transparent, removing the selection frame.
				effectViews.get(i).setBackgroundColor(0);
			}
		}
	}
    
    private RelativeLayout  backLayout;
    PhotoSourceDialog photoDialog;
    private RelativeLayout  changeThemeLayout;
    
    public void dismissPhotoDialog(){
    	// Dismisses only a dialog that is showing and whose context is not restricted, then drops
    	// the reference so a new one is created on the next tap.
    	if (photoDialog != null && photoDialog.isShowing() && !photoDialog.getContext().isRestricted()) {
			photoDialog.dismiss();
			photoDialog=null;
		}
    }

    
    private PayCallback pluginListener = new PayCallback() {		
		@Override
		public void onResult(int success) {
						
			AppLog.d("fern", "receive notify");
			// 0 means the theme loaded and code 0 hides progress; any other value posts code 1
			// with the theme-lock message.
			if (success == 0) {
			    
			    Message msg = new Message();
			    msg.what = 0;
			    handler.sendMessage(msg);		    
			   			    
			} else {
				
				Message msg = new Message();
				msg.obj = getString(R.string.op_effect_theme_lock);
				msg.what = 1;
				handler.sendMessage(msg);
				
			}
		}
	};
	
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Cancelled or failed results are ignored, so the previous photo and crop state stay in
    	// place.
    	if (resultCode == RESULT_OK) {
    		//拍照
    		if(requestCode==1){
	    			// A new crop file is created for each attempt; if tempFile was cleared it is
	    			// rebuilt from the same temp path the camera wrote to.
	    			cropOutputFile=FileUtils.createCropFile();
		    		cropOutputPath = cropOutputFile.getAbsolutePath();
		    		if (tempFile == null) {
		    			
		    			tempFile = new File(AppUtils.getTempPhotoPath(this));
		    		}
		    		CropHelper.startCrop(this, 3, Uri.fromFile(tempFile), Uri.fromFile(cropOutputFile));	    		
    		}
    		
            //相册选择
        	else if(requestCode==2){
            	// The picked image's Uri goes straight to the crop screen, which writes into
            	// cropOutputFile.
            	Uri uri=data.getData();
                
               cropOutputFile=FileUtils.createCropFile();	
               CropHelper.startCrop(this, 3, uri, Uri.fromFile(cropOutputFile));
               cropOutputPath = cropOutputFile.getAbsolutePath();            	
            	
            }
            /**裁剪修改图片**/
            else if(requestCode==3){
            	
		    	// The crop output becomes both the saved path and the filter source, so later
		    	// filters start from the freshly cropped image.
		    	photoPath = cropOutputPath;
	    		//设置最原始的图片
	    		originalPhotoPath=photoPath;
	    		if(person!=null){
	    			person.photoPath=photoPath;
	    		}
	    		
	    		dismissPhotoDialog();
	    		// photoUpdated takes setPhoto's return value, so a failed hand-off leaves the back
	    		// button on its cancel label.
	    		photoUpdated=CallPluginHelper.getInstance(this).setPhoto(photoPath);
	    		
	    		CallPluginHelper.getInstance(getApplicationContext()).setPhotoChanged(true);
	    		
	    		updateSaveHint();
	    		AppLog.verbose("moss", "onActivityResult, isPhotoUpdate : "+photoUpdated);	    		
	    		
    		}
    		
    	}
    }
    
    @Override
    public void onClick(View v){
    	switch (v.getId()) {
    	//返回
    	case R.id.back:
    		exitPage();
			break;
		//修改主题
    	case R.id.change_theme:
			// The current photo is saved and the flag set before handing over to the theme screen,
			// which replaces this page.
			savePerson();
			photoUpdated=true;
			Intent intent=new Intent(this,ThemeNewActivity.class);
			intent.putExtra("is_set_photo", isSetPhoto);
			intent.putExtra("selecttype", 2);
			intent.putExtra("showback", 1);
			startActivity(intent);
			finish();
			break;
			
		//修改头像	
    	case R.id.change_photo:    		
    		// The dialog's buttons are handled by photoSourceListener; cancelling it clears the
    		// selected state of the change-photo row.
    		photoDialog=new PhotoSourceDialog(this,photoSourceListener);
    		changePhotoLayout.setSelected(true);
    		photoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					changePhotoLayout.setSelected(false);					
				}
			});
    		photoDialog.show();
    		break;
    		
    	//图像滤镜
    	case R.id.image_filter:
    		
    		// Filters need a saved photo, since applyFilter works on originalPhotoPath.
    		if(person!=null&&person.photoPath!=null){
    			toggleFilterPanel();
    		}
    		else{
    			Toast.makeText(this, getString(R.string.P_set_photo_firstly), 1500).show();
    		}
			break;
    	
    	
    	}    	
    }



    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_photo);
        StatisticsAgent.onEvent(this, "page_set_photo");
        // Both extras default to false when the launching intent omits them.
        isFirst = getIntent().getBooleanExtra("isFirst", false);
		isSetPhoto = getIntent().getBooleanExtra("is_set_photo", false);
		initialize();
    }
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// photoUpdated is static and may change while the page is hidden, so the back label is
    	// refreshed on each resume.
    	updateSaveHint();
    }

	private void updateSaveHint() {
		// On update the back text shows the save label with a drawable above it;
		// setCompoundDrawables draws nothing without bounds, hence setBounds to the drawable's
		// minimum size.
		if (photoUpdated) {
			backText.setText(getString(R.string.cancel_save_tip));
			Drawable drawable = getResources().getDrawable(
					R.drawable.bg_save_back);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			backText.setCompoundDrawables(null, drawable, null, null);
		} else {
			backImage.setImageResource(R.drawable.select_title_shadow);
			backText.setText(getString(R.string.cancel_tip));
		}
	}
    
    
    @Override
	protected void onDestroy() {
    	// Releases the plugin first, then detaches and clears the photo and preview layouts.
    	CallPluginHelper.getInstance(this).release();
    	
    	if(myPhotoLayout!=null){
    		myPhotoLayout.destroyDrawingCache();
    		myPhotoLayout.removeAllViews();
    		myPhotoLayout=null;
		}
    	
    	if(previewLayout!=null){
    		previewLayout.destroyDrawingCache();
    		previewLayout.removeAllViews();
    		previewLayout=null;
		}
    	super.onDestroy();
	}
    
    
    
	/**
	 * Deletes the camera's temp image and clears the static reference so a later capture creates a
	 * new file.
	 */
	private void clearTempFile() {
		AppLog.verbose("moss", "SetPhotoActivity->clearTempFile.");
		if (tempFile != null) {
			tempFile.delete();
			tempFile = null;
		}
	}
}
