/*
 * Takes its list type from the arguments and supplies it through listType. Its receivers are
 * registered in onCreate and unregistered in onDestroy.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mivinex.pingke.model.vo.StyleDetail;

import java.util.List;

/**
 * The hot, new, all and points pages. Each takes the pay results and list updates the screen
 * broadcasts (BaseThemeFragment.PayReceiver); the all page also follows the category picked.
 */
public class ThemeListFragment extends BaseThemeFragment {

	private String type;
	private ThemeGridAdapter adapter;
	private PayReceiver payReceiver;
	private BroadcastReceiver categoryReceiver;

	public static ThemeListFragment newInstance(String type) {
		ThemeListFragment fragment = new ThemeListFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	String listType() {
		return type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// type is read before super.onCreate, so listType already returns it during the
		// superclass's onCreate.
		type = getArguments().getString("type");
		super.onCreate(savedInstanceState);
		payReceiver = new PayReceiver(this, getActivity());
		// Actions are prefixed with the type: type all, for example, listens for allpayaction and
		// allviewupdate, while listviewupdate reaches every list page.
		payReceiver.registerAction(type + "payaction");
		payReceiver.registerAction(type + "viewupdate");
		payReceiver.registerAction("listviewupdate");
		if ("all".equals(type)) {
			categoryReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A missing categoryid falls back to 0, then refreshList reloads the page.
					category = intent.getIntExtra("categoryid", 0);
					refreshList();
				}
			};
			getActivity().registerReceiver(categoryReceiver, new IntentFilter("allthemeselectchange"));
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(payReceiver);
		// categoryReceiver exists only on the all page, hence the null check; payReceiver is
		// always unregistered.
		if (categoryReceiver != null) {
			getActivity().unregisterReceiver(categoryReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void setViewListener(ThemeTask task) {
		runThemeTask(task);
	}

	@Override
	public void onViewUpdate(int position, String content) {
		updateItemText(position, content);
	}

	@Override
	public ThemeGridAdapter createGridAdapter(List<StyleDetail> list) {
		// Created once and cached, so later calls return the same adapter, bound to the list
		// passed the first time.
		if (adapter == null) {
			adapter = new ThemeGridAdapter(getActivity(), list);
			setGridAdapter(adapter);
		}
		return adapter;
	}
}
