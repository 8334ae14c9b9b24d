package com.mivinex.pingke.module.personal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.ListView;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.common.log.AppLog;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.db.GiftRecordDao;
import com.mivinex.pingke.frame.activity.BaseTitleActivity;
import com.mivinex.pingke.model.vo.GiftListItem;
import com.mivinex.pingke.model.vo.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取礼包列表
 * 
 */
public class GainGiftListActivity extends BaseTitleActivity {

	/**
	 * 类名标识
	 */
	static final String TAG = GainGiftListActivity.class.getSimpleName();

	/**
	 * 列表
	 */
	ListView listView;

	/**
	 * 礼包列表
	 */
	List<GiftListItem> giftList;

	/**
	 * 结果列表
	 */
	List<GiftListItem> resultList;

	/**
	 * 加载对话框
	 */
	ProgressDialog loadingDialog;

	/**
	 * 适配器
	 */
	GiftAdapter adapter;

	/**
	 * 对话框
	 */
	ConfirmDialog confirmDialog;

	/**
	 * Declared here but not used in this class's code.
	 */
	int retryCount;

	/**
	 * Handler
	 */
	Handler uiHandler = new GiftHandler(this);

	/**
	 * 礼包数据操作
	 */
	private AppDatabaseHelper giftDao;

	/**
	 * 礼包记录
	 */
	GiftRecordDao giftRecordDao = null;

	/**
	 * 用户信息
	 */
	UserInfo userInfo;

	/**
	 * 结果接收
	 */
	ResultReceiver finishReceiver;

	/**
	 * 构建礼包列表
	 * 
	 * @param sourceList
	 *            原始数据
	 * @return
	 */
	public List<GiftListItem> buildGiftList(List<GiftListItem> sourceList) {
		// Appends to the resultList field, which is created once in onCreate; a second call adds
		// the items again. sourceList must not be null.
		GiftListItem loginGiftItem = new GiftListItem();
		// 是否有登录礼包可以显示
		boolean shouldShowLoginGift = false;
		boolean shouldAddLoginGift = true;
		// 遍历原始礼包数据
		boolean hasTakenGift = false;
		for (int i = 0; i < sourceList.size(); i++) {
			GiftListItem item = sourceList.get(i);
			AppLog.verbose(TAG, i + "  item==>" + item);
			// 记录是否存在状态为1的礼包
			if (!hasTakenGift && item.status == 1) {
				hasTakenGift = true;
			}
			// A type-1 item with status 0 or 1 is added and stops any further type-1 items. A
			// status-2 item is held back and is added once, in front of the next item whose type is
			// not 1, which also stops any further type-1 items. For example, [type 1 status 2, type
			// 0] gives both in that order, and [type 1 status 2] alone gives an empty list.
			if (item.type != 1) {
				if (shouldShowLoginGift && shouldAddLoginGift) {
					resultList.add(loginGiftItem);
					shouldAddLoginGift = false;
				}
				// Changes the source item itself: a type-0 gift shows status 2 while logged out.
				if (item.type == 0 && !AppUtils.isLoggedIn(this)) {
					item.status = 2;
				}
				resultList.add(item);
			} else if (shouldAddLoginGift) {
				if (item.status == 0) {
					resultList.add(item);
					shouldAddLoginGift = false;
				} else if (item.status == 1) {
					resultList.add(item);
					shouldAddLoginGift = false;
				} else if (item.status == 2) {
					// A later type-1 status-2 item replaces the one held before.
					loginGiftItem = sourceList.get(i);
					shouldShowLoginGift = true;
				}
			}
		}

		// 没有状态为1的礼包时清空礼包记录
		if (!hasTakenGift) {
			// Records are also cleared when sourceList is empty.
			giftDao.clearGiftRecords();
		}
		return resultList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			if (data != null && data.getBooleanExtra("login_gift_result", false)) {
				// 只更新第一个类型为0的礼包
				for (GiftListItem item : giftList) {
					if (item.type == 0) {
						item.status = 0;
						uiHandler.sendEmptyMessage(10);
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gain_giftlist);

		setTitleText("领取礼包");
		// The caller must pass a ResultReceiver under "finish".
		finishReceiver = (ResultReceiver) getIntent().getExtras().get("finish");

		listView = (ListView) findViewById(R.id.list_gain_gift);
		resultList = new ArrayList<GiftListItem>();

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在加载礼包列表...");
		// Shown before the request is sent; GiftLoadCallback handles the reply.
		loadingDialog.show();

		giftDao = new AppDatabaseHelper(getApplicationContext());

		// 加载礼包信息
		HttpRequestManager.requestGiftList(this, TAG,
				new GiftLoadCallback(this));
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.release();
		}
		super.onDestroy();
	}
}
