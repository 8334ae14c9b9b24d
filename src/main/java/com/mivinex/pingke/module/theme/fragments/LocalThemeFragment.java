/*
 * Shows the user's owned themes in a grid, with a bottom bar holding a rotation ("turn mode")
 * toggle, and reacts to app-wide broadcasts for delete mode, list refreshes and per-item text
 * updates. onCreateView builds the grid, calls loadThemes, registers a StateReceiver for four
 * actions and wires the turn button; onDestroyView unregisters that receiver. Turning rotation on
 * goes through requestTurnMode, which checks the theme count and lazy mode before starting
 * TurnModeManager. sendVipBroadcast and onResume share the vipBroadcastPending flag, so a reminder
 * dialog appears on the next resume after a VIP request. Each theme task runs on its own
 * ThemeTaskThread.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.appwidget.dialog.CycleRemindDialog;
import com.mivinex.pingke.appwidget.dialog.FirstBuyDialog;
import com.mivinex.pingke.appwidget.dialog.PromptDialog;
import com.mivinex.pingke.appwidget.view.OverGridView;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.mivinex.pingke.module.theme.IThemeDeleteListener;
import com.mivinex.pingke.module.theme.TurnModeManager;
import com.mivinex.plugin.statistics.StatisticsAgent;

import java.util.List;

public class LocalThemeFragment extends BaseThemeFragment {
	private GridView gridView = null;
	private ImageView guideRemind;
	private StateReceiver stateReceiver;
	
	private OverGridView overGridView;
	
	LocalThemeAdapter adapter;
	LinearLayout bottomLayout;
	Button turnButton;
	boolean themeCycleOn;
	ThemeDao themeDb;
	/**
	 * Set by sendVipBroadcast and cleared by the next onResume, which is where the cycle reminder
	 * dialog is shown, so the dialog waits until the user is back on this screen.
	 */
	private boolean vipBroadcastPending = false;

	String deleteFilter = "status!=0 and status!=4";

	String sortOrder = "buyTime DESC";

	public static LocalThemeFragment newInstance() {
		return new LocalThemeFragment();
	}

	@Override
	protected void setViewListener(ThemeTask task) {
		startThemeTask(task);
	}

	/**
	 * Builds the adapter only on the first call. Later calls return the same adapter and ignore
	 * the list passed in, so new data has to reach the existing adapter some other way.
	 */
	@Override
	public ThemeGridAdapter createGridAdapter(List<StyleDetail> list) {
		if (adapter == null) {
			adapter = new LocalThemeAdapter(getActivity(), list);
			setGridAdapter(adapter);
		}

		return adapter;
	}

	@Override
	public void onViewUpdate(int position, String text) {
		updateItemText(position, text);
	}

	/**
	 * Both this method and setViewListener hand the task to startThemeTask, so every task runs on
	 * a new thread.
	 */
	@Override
	public void runThemeTask(ThemeTask task) {
		startThemeTask(task);
	}

	@Override
	public OverGridView getOverGridView() {
		if (overGridView != null) {
			return overGridView;
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_grid, null);

		overGridView = (OverGridView) view.findViewById(R.id.grid);

		gridView = overGridView.getGridView();

		initBaseViews(view);
		loadThemes();

		// The same receiver is registered once per action, each time with its own filter. The
		// single unregisterReceiver call in onDestroyView removes all of these registrations,
		// because Android drops every filter of a receiver when it is unregistered.
		stateReceiver = new StateReceiver(this, getActivity());
		stateReceiver.registerAction("themedeleteaction");
		stateReceiver.registerAction("deletesuccessaction");
		stateReceiver.registerAction("listviewupdate");
		stateReceiver.registerAction("localviewupdate");

		StatisticsAgent.onEvent(getActivity(), "page_my_theme");

		bottomLayout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.my_theme_bottom_ly, null);
		addBottomView(bottomLayout);
		guideRemind = (ImageView) bottomLayout.findViewById(R.id.guide_remind);
		if (AppUtils.shouldShowGuideRemind(getActivity())) {
			guideRemind.setVisibility(View.VISIBLE);
		}
		turnButton = (Button) bottomLayout.findViewById(R.id.btn_theme_turn);
		themeCycleOn = TurnModeManager.isTurnModeOn();

		// The button's selected state mirrors the current rotation state from TurnModeManager.
		if (themeCycleOn) {
			turnButton.setSelected(true);
		} else {
			turnButton.setSelected(false);
		}

		turnButton.setOnClickListener(new ThemeTurnClickListener(this));

		// An activity may pass a delete listener as a Serializable extra. That listener is given a
		// ThemeDeleteHandler bound to this fragment.
		IThemeDeleteListener listener = (IThemeDeleteListener) getActivity()
				.getIntent().getSerializableExtra("theme_delete");

		if (listener != null) {
			listener.initDeleteListener(new ThemeDeleteHandler(this));
		}

		Intent guideIntent = getActivity().getIntent();
		boolean firstBuyTheme = guideIntent.getBooleanExtra(
				"first_buy_theme", false);
		if (firstBuyTheme) {
			showFirstBuyDialog();
		}
		return view;
	}

	/**
	 * The count is read for the current user. With 0 or 1 themes the too-few dialog is shown,
	 * which matches its stated minimum of two. With 3 themes and lazy mode open, the conflict
	 * dialog is shown and rotation is not started here. With 3 themes and lazy mode off, rotation
	 * starts and the button is selected at once.
	 */
	final void requestTurnMode() {
		int count = new ThemeDao(getActivity()).getThemeCount(AppUtils.getUserId(getActivity()));
		if (count <= 1) {
			showTooFewThemesDialog();
			return;
		}
		if (AppUtils.isEntrustOpen(getActivity())) {
			showLazyModeConflictDialog();
		} else {
			TurnModeManager.startTurnMode();
			turnButton.setSelected(true);
			themeCycleOn = true;
		}
	}

	private void showFirstBuyDialog() {
		// Skips the dialog while the activity is finishing, which avoids showing a dialog on a
		// window that is going away.
		if (!getActivity().isFinishing()) {
			FirstBuyDialog dialog = new FirstBuyDialog(getActivity());

			dialog.show();

			dialog.setListener(new FirstBuyConfirmListener(this, dialog));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver was registered on the activity in onCreateView. The next onCreateView
		// creates and registers a new one.
		getActivity().unregisterReceiver(stateReceiver);
	}

	private void showDeleteDialog(StyleDetail detail) {
		ConfirmDialog dialog = new ConfirmDialog(getActivity());

		dialog.show();
		dialog.setIconVisibility(View.GONE);
		dialog.setMessage("删除后再次使用需重新购买");
		dialog.setTitleText("确定删除主题？");
		dialog.setButtonTexts(getString(R.string.dialog_confirm),
				getString(R.string.dialog_cancel));
		dialog.setConfirmListener(new DeleteConfirmListener(this, dialog, detail));
		dialog.setCancelListener(new DeleteCancelListener(this, dialog));
	}

	// Accessor for the listener classes of this package
	static void showDeleteDialog(LocalThemeFragment fragment, StyleDetail detail) {
		fragment.showDeleteDialog(detail);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared first, so the reminder is considered once per sendVipBroadcast. It
		// appears only if the user is now VIP and rotation is still off.
		if (vipBroadcastPending) {
			vipBroadcastPending = false;
			if (AppUtils.isVip(getActivity())
					&& !TurnModeManager.isTurnModeOn()) {
				CycleRemindDialog dialog = new CycleRemindDialog(getActivity());
				dialog.show();
				dialog.setImage(R.drawable.vip_dialog_cycle);
				dialog.setMessage(R.string.theme_cycle_remind);
				dialog.setOnConfirmClickListener(new CycleRemindListener(this));

			}
		}
	}

	final void showVipRequiredDialog() {
		// Built on the activity's parent rather than on the activity itself, as is the too-few
		// dialog. The lazy-mode dialog uses the activity directly.
		PromptDialog dialog = new PromptDialog(getActivity().getParent());

		dialog.show();
		dialog.setMessage("您还不是VIP用户\n无法开启主题轮播模式");
		dialog.setConfirmText("获取VIP资格");
		dialog.setOnConfirmClickListener(new VipConfirmListener(this, dialog));
	}

	final void showTooFewThemesDialog() {
		PromptDialog dialog = new PromptDialog(getActivity().getParent());

		dialog.show();
		dialog.setMessage("您目前拥有的主题太少(2个以上)\n无法开启轮播模式");
		dialog.setConfirmText("获取主题");
		dialog.setOnConfirmClickListener(new GetThemeConfirmListener(this, dialog));
	}

	private void showLazyModeConflictDialog() {
		PromptDialog dialog = new PromptDialog(getActivity());

		dialog.show();
		dialog.setMessage("您当前正在使用懒人模式\n开启轮播模式后懒人模式将失效");
		dialog.setConfirmText("确定");
		dialog.setCancelText("取消");
		dialog.setOnConfirmClickListener(new LazyModeConfirmListener(this, dialog));
		dialog.setOnCancelClickListener(new LazyModeCancelListener(this, dialog));

	}

	final void sendVipBroadcast() {
		// The flag is set before broadcasting, so the following onResume can show the reminder.
		vipBroadcastPending = true;
		Intent intent = new Intent();
		intent.setAction("vipaction");
		getActivity().sendBroadcast(intent);
	}

	private void startThemeTask(ThemeTask task) {
		// There is no queue or limit: each call starts a separate thread.
		new ThemeTaskThread(this, task).start();
	}

	public static class StateReceiver extends BroadcastReceiver {
		final LocalThemeFragment fragment;
		private Context context;

		public StateReceiver(LocalThemeFragment fragment, Context context)
		{
			super();
			this.fragment = fragment;
			this.context = context;
		}

		public void registerAction(String action)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			context.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent data)
		{
			Bundle bundle = null;
			if(data.getAction().equals("themedeleteaction"))
			{
				boolean delete = false;
				bundle = data.getExtras();
				if(bundle.containsKey("state"))
					delete = bundle.getBoolean("state");
				if(fragment.adapter != null)
				{
					// Delete mode hides the bottom bar and leaving it shows the bar again. Nothing
					// changes while no adapter exists yet.
					if(delete)
						fragment.bottomLayout.setVisibility(View.GONE);
					else
						fragment.bottomLayout.setVisibility(View.VISIBLE);
					fragment.adapter.setDeleteMode(delete);
					fragment.adapter.setOnDeleteListener(new AdapterDeleteListener(this));
					fragment.adapter.notifyDataSetChanged();
				}
			}
			if(data.getAction().equals("deletesuccessaction"))
			{
				// After a single delete, ask the list to reload its data
				Intent viewintent = new Intent();
				// This receiver is itself registered for listviewupdate, so the rebroadcast comes
				// back to onReceive and triggers refreshList.
				viewintent.setAction("listviewupdate");
				fragment.getActivity().sendBroadcast(viewintent);
			}
			if(data.getAction().equals("listviewupdate"))
				fragment.refreshList();
			if(data.getAction().equals("localviewupdate"))
			{
				bundle = data.getExtras();
				if(bundle != null)
				{
					// Missing keys fall back to position 0 and an empty text, so an intent with
					// neither key updates the first item.
					int position = 0;
					String price = "";
					if(bundle.containsKey("position"))
						position = bundle.getInt("position");
					if(bundle.containsKey("txt"))
						price = bundle.getString("txt");
					fragment.onViewUpdate(position, price);
				}
			}
		}
	}
}
