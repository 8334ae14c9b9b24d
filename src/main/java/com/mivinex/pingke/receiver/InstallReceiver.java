/*
 * Reacts to package-added and package-removed broadcasts by writing a state code into the download
 * table through the content resolver, keyed by package name: 2 after an install, 3 after a
 * removal. On an install it also reads the stored download record and, if the record qualifies,
 * reports the install over HTTP with the local path for the record id. It then rebroadcasts
 * "app_installed" with the package name. onReceive stores the context in a field that
 * handleInstalled reads, so handleInstalled only works after onReceive has run.
 */
package com.mivinex.pingke.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.db.DownloadContract;
import com.mivinex.pingke.model.vo.DownloadRecord;

public class InstallReceiver extends BroadcastReceiver{
	
	Context context = null;
	
	/**
	 * Any exception from the resolver update is printed and swallowed, so a failed update leaves
	 * the row unchanged and the caller is not told. Each state change also writes the current time
	 * into the "downloadTile" column.
	 */
	private void updatePackageState(Context ctx, int isInstalled, String packgeName) {
		try {		
			String where="packgeName=?";
			ContentValues values = new ContentValues();
			values.put("states", isInstalled);
			values.put("downloadTile", System.currentTimeMillis());    
			ctx.getContentResolver().update(DownloadContract.CONTENT_URI, values, where, new String[] { packgeName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void handleInstalled(String packageName){

		DownloadContract downloadContract = new DownloadContract(context);
		// The record is read before updatePackageState runs, so the check below sees the row as it
		// was before this state change.
		DownloadRecord record = downloadContract.queryByPackageName(packageName);
		//更新安装状态
		updatePackageState(context, 2, packageName);
		
		//只上报最近10分钟内的安装记录
		if(null != record && 
				(record.downloadTime <= 0 || System.currentTimeMillis() - record.downloadTime <= 10 * 60 * 1000) &&
				record.downloadFlag == 1){

			String apkPath = BitmapLoader.getLocalPath(record.id);
			HttpRequestManager.reportInstall("InstallReceiver", 
					record.id, 
					apkPath, 
					new InstallCallback());
		}
	
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {

		this.context = context;
		try {
            String action = intent.getAction();
            String dataString = intent.getDataString();
            // The data string has the form scheme:package, so everything after the first colon is
            // kept; with no colon, indexOf gives -1 and the whole string is kept. A null data
            // string throws and is caught below.
            String packageName =  dataString.substring(dataString.indexOf(":") + 1);
            if(!TextUtils.isEmpty(packageName)){
                // 接收安装广播  
                if ("android.intent.action.PACKAGE_ADDED".equals(action)) {  
                    AppLog.d("InstallReceiver","install " + packageName);
                    handleInstalled(packageName);
                    context.sendBroadcast(new Intent("app_installed").putExtra("packageName", packageName));
                }
                // 接收卸载广播  
                else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {  
                    AppLog.d("InstallReceiver", "uninstall " + packageName);
                    updatePackageState(this.context, 3, packageName);
                }
            }
            
		} catch (Exception e) {
			e.printStackTrace();
		}

	}	

}
