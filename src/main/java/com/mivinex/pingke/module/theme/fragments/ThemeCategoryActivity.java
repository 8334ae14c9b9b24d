/*
 * Lets the user pick a theme category from the list passed in the "list" extra, and reports the
 * choice by broadcasting "categorychange" with a position before finishing. onCreate must call
 * initViews before readCategoriesFromIntent, because the latter styles the top layout and adds
 * rows to views that initViews looks up. The first list entry goes in the fixed top area and is
 * then removed. The remaining entries are laid out two per row, and an odd last entry goes in a
 * separate bottom area. Entries whose select flag is 1 are drawn highlighted.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreria.bobo.R;
import com.mivinex.pingke.frame.activity.BaseActivity;
import com.mivinex.pingke.model.vo.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class ThemeCategoryActivity extends BaseActivity {

	private LinearLayout topLayout;
	private LinearLayout mainLayout;
	private LinearLayout bottomContainer;

	private TextView topTitle;

	private TextView bottomTitle;
	private LinearLayout bottomLayout;

	private String[] categoryNames = {"人物","物语","美景","宠萌","卡通","祈福","经典"};

	List<CategoryInfo> categories = new ArrayList<CategoryInfo>();

	private void initViews() {
		initTitle(this);
		customTitle.setTitleText("主题分类选择");
		customTitle.setRightVisibility(View.GONE);
		customTitle.setLeftVisibility(View.VISIBLE);

		topLayout = (LinearLayout) findViewById(R.id.category_layout_top);
		topLayout.setOnClickListener(new TopCategoryClickListener(this));

		mainLayout = (LinearLayout) findViewById(R.id.category_layout_main);

		bottomContainer = (LinearLayout) findViewById(R.id.category_layout_bottom);

		bottomTitle = (TextView) findViewById(R.id.bottom_title);

		topTitle = (TextView) findViewById(R.id.top_title);

		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
	}

	/**
	 * Receivers of categorychange get the position given by the caller. The left and right row
	 * listeners pass 2*i and 2*i+1, which index categories after its first entry was removed.
	 */
	private void sendCategoryAndFinish(int selected) {

		Intent intent = new Intent();
		intent.setAction("categorychange");
		intent.putExtra("position", selected);
		sendBroadcast(intent);

		finish();
	}

	// Accessor for the listener classes of this package
	static void selectCategory(ThemeCategoryActivity activity, int selected) {
		activity.sendCategoryAndFinish(selected);
	}

	private void readCategoriesFromIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("list")) {
				// Unchecked cast: the extra must hold a serialized List of CategoryInfo.
				List<CategoryInfo> list = (List<CategoryInfo>) bundle.getSerializable("list");
				if (list.size() > 0) {
					if (list.get(0).getSelect() == 1) {
						topLayout.setBackgroundResource(R.drawable.theme_category_select_bg);
						topTitle.setTextColor(getResources().getColor(R.color.white_bg));
					}
					// Drops the first entry after using it for the top area. categories then holds
					// only the grid entries, so index 0 here was index 1 in the incoming list.
					list.remove(0);
				}
				categories.clear();
				categories.addAll(list);
				buildCategoryItems();
			}
		}
	}

	private void buildCategoryItems() {
		if (categories.size() > 0) {
			final int size = categories.size();
			boolean isEven;
			if (size % 2 == 0) {
				isEven = true;
			} else {
				isEven = false;
			}

			// Both branches give size / 2 rounded down. Six entries make 3 rows. Five entries make
			// 2 rows covering indices 0 to 3, which leaves index 4 for the bottom area.
			int count = 0;
			if (isEven) {
				count = categories.size() / 2;
			} else {
				count = (categories.size() - 1) / 2;
			}

			for (int i = 0; i < count; i++) {
				View v = LayoutInflater.from(this).inflate(R.layout.activity_theme_category_item, null);
				TextView leftTitle = (TextView) v.findViewById(R.id.item_left);
				TextView rightTitle = (TextView) v.findViewById(R.id.item_right);

				LinearLayout bottom = (LinearLayout) v.findViewById(R.id.item_bottom_line);

				leftTitle.setText(categories.get(i * 2).getCategoryName());
				if (categories.get(i * 2).getSelect() == 1) {
					leftTitle.setTextColor(getResources().getColor(R.color.white_bg));
					// The first row gets top-corner backgrounds and the last row gets
					// bottom-corner backgrounds. When there is only one row, the first branch
					// wins, so that row gets top corners.
					if (i == 0) {
						leftTitle.setBackgroundResource(R.drawable.category_item_top_left);
					} else if (i == count - 1) {
						leftTitle.setBackgroundResource(R.drawable.category_item_bottom_left);
					} else {
						leftTitle.setBackgroundColor(getResources().getColor(R.color.theme_category_color));
					}

				}
				leftTitle.setOnClickListener(new LeftCategoryClickListener(this, 2 * i));

				rightTitle.setText(categories.get(2 * i + 1).getCategoryName());
				if (categories.get(2 * i + 1).getSelect() == 1) {
					rightTitle.setTextColor(getResources().getColor(R.color.white_bg));
					if (i == 0) {
						rightTitle.setBackgroundResource(R.drawable.category_item_top_right);
					} else if (i == count - 1) {
						rightTitle.setBackgroundResource(R.drawable.category_item_bottom_right);
					} else {
						rightTitle.setBackgroundColor(getResources().getColor(R.color.theme_category_color));
					}

				}
				rightTitle.setOnClickListener(new RightCategoryClickListener(this, 2 * i + 1));

				// The divider under the last row is hidden.
				if (i == count - 1) {
					bottom.setVisibility(View.GONE);
				}

				mainLayout.addView(v);
			}

			// The bottom area is made visible only for an odd count, and it shows the last entry.
			if (!isEven) {
				bottomContainer.setVisibility(View.VISIBLE);
				bottomTitle.setText(categories.get(categories.size() - 1).getCategoryName());
				if (categories.get(categories.size() - 1).getSelect() == 1) {
					bottomLayout.setBackgroundResource(R.drawable.theme_category_select_bg);
					bottomTitle.setTextColor(getResources().getColor(R.color.white_bg));
				} else {
					bottomLayout.setBackgroundResource(R.drawable.theme_category_bg);
				}
				bottomLayout.setOnClickListener(new BottomCategoryClickListener(this));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_category);

		initViews();

		readCategoriesFromIntent();

	}

}
