/*
 * Abstract base for the theme grid tabs, covering listing, buying, downloading and applying
 * themes. onCreate takes the ThemeManager and the photo flag from the host ThemeNewActivity, binds
 * DownloadTaskService, starts the list load and creates the ThemeListLoader. Buy, use and download
 * actions run through ThemeManager and background tasks and report back as msg* codes to the
 * shared handler. position and pendingDetail hold the item being bought so that PayReceiver, fed
 * by pay and refresh broadcasts, can finish that purchase and update the grid.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.common.util.FileChecksum;
import com.mivinex.pingke.common.util.TaskExecutor;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.theme.ThemeCursorAdapter;
import com.mivinex.pingke.module.theme.ThemeInfoActivity;
import com.mivinex.pingke.module.theme.ThemeListLoader;
import com.mivinex.pingke.module.theme.ThemeManager;
import com.mivinex.pingke.service.DownloadBinder;
import com.mivinex.pingke.service.DownloadCallback;
import com.mivinex.pingke.service.DownloadTaskService;
import com.mivinex.plugin.statistics.StatisticsAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public abstract class BaseThemeFragment extends ThemeBaseFragment {
	public final String logTag = BaseThemeFragment.class.getName();
	/**
	 * Filled in bindDownloadService from the host activity's simple class name; used as the key
	 * when clearing the download binder callback.
	 */
	String activityName;
	ProgressDialog loadingDialog;
	DownloadBinder downloadBinder = null;
	private ThemeCursorAdapter cursorAdapter;
	/**
	 * Records whether bindService succeeded so onDestroy unbinds only a real binding.
	 */
	private boolean serviceBound = false;
	private Intent serviceIntent;
	protected ThemeManager themeManager;
	protected boolean isOwned = false;
	private ThemeGridAdapter gridAdapter;
	protected DownloadCallback downloadListener = new ThemeDownloadListener(this);
    private ServiceConnection serviceConnection = new ThemeServiceConnection(this);
    /**
     * position and pendingDetail are written by buyTheme just before purchase and read later by
     * PayReceiver; until a purchase starts they are 0 and null.
     */
    int position = 0;
    StyleDetail pendingDetail = null;
    ThemeListLoader listLoader;
	
    /**
     * One Timer per fragment, used by downloadTheme to start ThemeDownloadTask after a delay.
     */
    Timer timer = new Timer();
	/**
	 * These codes are read by ThemeFragmentHandler. msgNotLoggedIn is sent both when there is no
	 * network and when the user id is not positive.
	 */
	protected final int msgRefresh = 3;
	protected final int msgLoaded = 4;
	protected final int msgNotLoggedIn = 7;
	protected final int msgBuyFailed = 8;
	protected final int msgNoNetwork = 9;
	protected final int msgUseDone = 10;
	protected final int msgDownloading = 11;
	protected final int msgDownloaded = 12;
	protected final int msgCancelled = 13;
	protected final int msgPaid = 14;
	protected Handler handler = new ThemeFragmentHandler(this);;
	
	/**
	 * Subclasses receive a task and decide when to run it; refreshList passes ThemeShowListTask
	 * through here.
	 */
	protected abstract void setViewListener(ThemeTask listener);
	/**
	 * Called by PayReceiver with the grid position and label text carried by a view-update
	 * broadcast.
	 */
	public abstract void onViewUpdate(int position, String content);

	void loadThemes() {
		showLoadingView();
		TaskExecutor.getInstance().execute(new ThemeLoadTask(this));
	}
	
	private void sendDetailMessage(StyleDetail detail, int what) {
		Message msg = new Message();
		msg.obj = detail;
		msg.what = what;
		handler.sendMessage(msg);
	}
	
	/**
	 * Sets the theme's status to 1 before recording the use, then sends msgUseDone. The action is
	 * 1 when called from downloadTheme and 2 when called from goToUse.
	 */
	private void recordUse(StyleDetail detail, int position , int action) {
		themeManager.updateStatus(detail.serverId, 1);
		themeManager.useStyle(activityName, detail, position, action);
		handler.sendEmptyMessage(msgUseDone);
	}
	
	/**
	 * Order verification runs on the TaskExecutor with the theme and position saved when the
	 * purchase began.
	 */
	private void handlePayResult(final StyleDetail theme, final int position, final String oderid) {
		TaskExecutor.getInstance().execute(new ThemePayTask(this, theme, position, oderid));
	}
	
	/**
	 * Picks the broadcast action from the current tab index: 0 to 4 map to hot, new, all, free and
	 * local, and any other index keeps "hotviewupdate". For example, tab 2 sends "allviewupdate"
	 * with the position and txt extras.
	 */
	private void sendViewUpdate(int position, String txt){
		String action = "hotviewupdate";
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("txt", txt);
		int fragmentType = AppUtils.getThemeTab(getActivity());
		switch (fragmentType) {
		case 0:
			action = "hotviewupdate";
			break;
		case 1:
			action = "newviewupdate";
			break;
		case 2:
			action = "allviewupdate";
			break;
		case 3:
			action = "freeviewupdate";
			break;
		case 4:
			action = "localviewupdate";
			break;

		default:
			break;
		}
		intent.setAction(action);
		getActivity().sendBroadcast(intent);
	}
	
	/**
	 * Binds through the application context with BIND_AUTO_CREATE, so onDestroy must unbind
	 * through that same context.
	 */
	private void bindDownloadService(){
		activityName = this.getActivity().getClass().getSimpleName();
		serviceIntent = new Intent(getActivity(), DownloadTaskService.class);
		serviceBound = this.getActivity().getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void showLoading(){
		loadingDialog = DialogFactory.getInstance().showProgressDialog(this.getActivity(), getActivity().getString(R.string.loading), true);
	}
	
	/**
	 * When FileChecksum.verify returns true, it posts msgDownloading with the position in arg1 and
	 * starts ThemeDownloadTask 1000 ms later. When verify returns false, it records a use with
	 * action 1 instead. msgRefresh is sent on both paths.
	 */
	protected void downloadTheme(int vposition, StyleDetail style) {
		boolean theExist = FileChecksum.verify(style.zipUrl, style.themeMd5Code);
		if(theExist){
			Message msg = new Message();
			msg.what = msgDownloading;
			msg.arg1 = vposition;
			handler.sendMessage(msg);
			timer.schedule(new ThemeDownloadTask(this, style), 1000);
		}else{
			this.recordUse(style, vposition, 1);
		}
		handler.sendEmptyMessage(msgRefresh);
	}
	
	/**
	 * The grid position comes from the clicked view. "default_ios" is applied directly with pay
	 * set to true instead of going through buyTheme.
	 */
	protected void onGridBuyClick(View v, StyleDetail theme) {
		int vposition = getThemeGrid().getGridView().getPositionForView(v);
		AppLog.debug(logTag, "grid buy position==>" + vposition);
		if("default_ios".equals(theme.serverId)){
			this.useTheme(theme.serverId, theme.zipUrl, true);
		}else{
			buyTheme(vposition, theme);
		}
	}
	
	@Override
	protected void onGridItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Both locals are replaced; only the list from getThemeList and the entry at the clicked
		// position are used, and an empty list opens nothing.
		StyleDetail style = new StyleDetail();
		List<StyleDetail> themeList = new ArrayList<StyleDetail>();
		themeList = getThemeList();

		if (themeList.size() > 0) {
			style = themeList.get(position);
			Intent intent = new Intent(getActivity(), ThemeInfoActivity.class);
			intent.putExtra("styleDetailId", style.serverId);
			// Passes this subclass's class name as "theme_type" so the detail screen can tell
			// which tab opened it.
			intent.putExtra("theme_type", getClass().getName());
			startActivity(intent);
		}
	}
	
	/**
	 * 注意，buytype为1
	 */
	public void buyTheme(int vposition, StyleDetail theme) {
		if(theme != null){
			StatisticsAgent.onEvent(getActivity(), "theme_buy_btn_click_list2", theme.serverId, null);
		}
		// A free theme only refreshes the list. A paid one needs network access and a positive
		// user id before purchase is called with buy type 1.
		if (themeManager.isFree(theme)) {
			refreshList();
		} else {
			boolean isConnected = BitmapLoader.isNetworkAvailable(this.getActivity());
			if(!isConnected){
				handler.sendEmptyMessage(msgNotLoggedIn);
			}else{
				showLoading();
				// Saved before the asynchronous purchase so a later pay broadcast can find the
				// theme and grid slot.
				position = vposition;
				pendingDetail = theme;
				long userId = AppUtils.getUserId(getActivity());
				if(userId > 0){
					themeManager.purchase(1, theme, new ThemeBuyCallback(this, vposition, theme), new ThemeBuyErrorCallback(this, vposition, theme));
				}else{
					handler.sendEmptyMessage(msgNotLoggedIn);
				}
			}
		}
	}
	
	public void setGridAdapter(ThemeGridAdapter adapter) {
		this.gridAdapter = adapter;
		this.gridAdapter.setListener(new ThemeListListener(this));
	}
	
	/**
	 * Converts an adapter position into a visible child index. For example, with the first visible
	 * position 10, item 13 is child 3. Items above the visible window, positions at or past the
	 * count, and missing children or holders are all ignored, and any exception is only printed.
	 */
	protected void updateItemText(int vposition, String txt){
		try {
			int firstPosition = getThemeGrid().getGridView().getFirstVisiblePosition();
			int total = getThemeGrid().getGridView().getCount();
			int offset = vposition - firstPosition;
			if(offset < 0 || vposition >= total) return;
			View v = getThemeGrid().getGridView().getChildAt(offset);
			if(v == null) return ;
			ThemeViewHolder holder = (ThemeViewHolder) v.getTag();
			if(holder != null)
				holder.statusText.setText(txt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void onGridUseClick(View v, StyleDetail style) {
		int vposition =  getThemeGrid().getGridView().getPositionForView(v);
		AppLog.debug(logTag, "grid use position==>" + vposition);
		// The dialog is stored in loadingDialog so onStop can dismiss it while ThemeUseTask is
		// still running.
		loadingDialog = DialogFactory.getInstance().showProgressDialog(this.getActivity(), getActivity().getString(R.string.loading), true);
		TaskExecutor.getInstance().execute(new ThemeUseTask(this, style, vposition));
	}
	
	/**
	 * After applying, it broadcasts "listviewupdate", which makes PayReceiver refresh the list. If
	 * the loader needs a VIP check, it queues ThemeRefreshTask and sends msgPaid. Otherwise a paid
	 * use or the isOwned flag sends msgBuyFailed, and any other use sends msgUseDone.
	 */
	protected void useTheme(String serverId, String zipUrl, boolean pay) {
    	themeManager.apply(serverId, zipUrl);
        Intent intent = new Intent();
		intent.setAction("listviewupdate");
		getActivity().sendBroadcast(intent);
		if(listLoader.needsVipCheck()){
			listLoader.setOnComplete(new ThemeRefreshTask(this, pay));
			handler.sendEmptyMessage(msgPaid);
		}else{
			if(pay || isOwned){
				handler.sendEmptyMessage(msgBuyFailed);
			}else{
				handler.sendEmptyMessage(msgUseDone);
			}
		}
	}
	
	protected void goToUse(int vposition, StyleDetail theme) {
		StatisticsAgent.onEvent(getActivity(), "use_theme", theme.serverId, null);
		AppLog.debug(logTag, "goToUse detail.status==>" + theme.status);
		boolean theExist = FileChecksum.verify(theme.zipUrl, theme.themeMd5Code);
		AppLog.debug(logTag, "goToUse enble==>" + theExist);
		// Status 1, or a false checksum result, records a use with action 2. Status 2 or 3 with a
		// true checksum applies the theme. Any other status with a true checksum does nothing.
		if(theme.status == 1 || !theExist ){
			recordUse(theme, vposition, 2);
		}else if(theme.status == 2 || theme.status == 3){
			useTheme(theme.serverId, theme.zipUrl, false);
		}
	}
	
	protected void refreshList() {
		setViewListener(new ThemeShowListTask(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a ThemeNewActivity or this cast throws ClassCastException.
		ThemeNewActivity theme = (ThemeNewActivity) getActivity();
		this.themeManager = theme.getThemeManager();
		this.isOwned = theme.isSetPhoto();
		bindDownloadService();
		loadThemes();
		// listLoader is created after loadThemes is queued, and useTheme requires it to exist.
		listLoader = new ThemeListLoader(getActivity());
	}

	@Override
	public void onDestroy() {
		// Cleanup order is: release the manager, detach this screen's download callback, unbind
		// only if the bind succeeded, then destroy the adapter.
		themeManager.release();
		if(downloadBinder != null){
			try {
				downloadBinder.setCallback(activityName, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(serviceBound){
			this.getActivity().getApplicationContext().unbindService(serviceConnection);
		}
		AppLog.debug(logTag, "cursorAdapter++>"+cursorAdapter);
		if(cursorAdapter != null)
			cursorAdapter.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismisses a loading dialog still showing from a buy or use task so it does not outlive
		// the visible screen.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	/**
	 * Handles pay results, list refreshes and item text updates broadcast to the theme lists.
	 */
	public static class PayReceiver extends BroadcastReceiver {

		private Context context;
		final BaseThemeFragment fragment;
		
		public PayReceiver(BaseThemeFragment fragment, Context context){
			this.fragment = fragment;
			this.context = context;
		}
		
		/**
		 * Registers one action per call, so a tab calls it once for each broadcast action it
		 * wants.
		 */
		public void registerAction(String action){
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("hotpayaction") || intent.getAction().equals("newpayaction") 
					|| intent.getAction().equals("allpayaction")){
				Bundle bundle = intent.getExtras();
				String oderid = "";
				if(bundle.containsKey("oderid")){
					oderid = bundle.getString("oderid");
				}
				// An empty or missing "oderid" extra is logged as a failed payment and closes the
				// flow with msgUseDone.
				if(!TextUtils.isEmpty(oderid)){
					fragment.handlePayResult(fragment.pendingDetail, fragment.position, oderid);
				}else{
					AppLog.error("buyvip", "电信支付失败");
					fragment.handler.sendEmptyMessage(fragment.msgUseDone);
				}
			}
			
			if(intent.getAction().equals("listviewupdate")){
				fragment.refreshList();
			}
			
			if(intent.getAction().equals("hotviewupdate") || intent.getAction().equals("newviewupdate") 
					|| intent.getAction().equals("allviewupdate") || intent.getAction().equals("freeviewupdate")){
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					// A missing "position" extra defaults to 0 and a missing "txt" extra defaults
					// to an empty string before the update is passed to the subclass.
					int position = 0;
					String txt = "";
					if(bundle.containsKey("position")){
						position = bundle.getInt("position");
					}
					if(bundle.containsKey("txt")){
						txt = bundle.getString("txt");
					}
					fragment.onViewUpdate(position, txt);
				}
			}
		}
	}
}
