/*
 * On each network change, starts a daemon StatisticsThread if StatisticsHelper reports the network
 * usable. A static AtomicBoolean is set before the check and cleared in the finally block.
 */
package com.mivinex.plugin.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivinex.plugin.call.common.statistics.StatisticsHelper;
import com.mivinex.plugin.call.common.statistics.StatisticsThread;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 网络状态改变监视器-统计逻辑
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	
	private static AtomicBoolean receiving = new AtomicBoolean(false); 

	/*
	 * (非 Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// 保证每次只有一个处理
			if (!receiving.get()) {
				receiving.set(true);
				// 判断网络情况是否可以发送请求
				if (StatisticsHelper.isNetworkAvailable(context)) {
					// 启动统计线程
					Thread thread = new StatisticsThread(context);
					// As a daemon, the thread does not keep the process's JVM running on its own.
					thread.setDaemon(true); 	
					thread.start();
				}
			}
		} finally {
			receiving.set(false);
		}
	}
}
