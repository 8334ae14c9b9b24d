package com.mivinex.pingke.module.theme.fragments;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.appwidget.view.OverGridView;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.db.ThemeDao;
import com.mivinex.pingke.model.vo.StyleDetail;
import com.talreria.bobo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the new theme screen: a grid of themes (layout base_grid) with an optional bottom bar.
 * A page with a list type shows the server's list of that type (of one category when set); the
 * local page (no type) shows the user's own themes from the themes table.
 */
public abstract class ThemeBaseFragment extends Fragment {

	private OverGridView themeGrid;
	private RelativeLayout bottomLayout;
	private ProgressBar progress;
	private final List<StyleDetail> themeList = new ArrayList<StyleDetail>();
	Context appContext;
	int category;

	protected abstract void onGridItemClick(AdapterView<?> parent, View view, int position, long id);

	public abstract ThemeGridAdapter createGridAdapter(List<StyleDetail> list);

	/** hot, new, all or free; null for the user's own themes. */
	String listType() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_grid, container, false);
		initBaseViews(view);
		return view;
	}

	void initBaseViews(View view) {
		appContext = view.getContext().getApplicationContext();
		themeGrid = (OverGridView) view.findViewById(R.id.grid);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		themeGrid.getGridView().setAdapter(createGridAdapter(themeList));
		themeGrid.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onGridItemClick(parent, v, position, id);
			}
		});
	}

	public OverGridView getOverGridView() {
		return themeGrid;
	}

	OverGridView getThemeGrid() {
		return getOverGridView();
	}

	List<StyleDetail> getThemeList() {
		return themeList;
	}

	void showLoadingView() {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	void addBottomView(View view) {
		bottomLayout.setVisibility(View.VISIBLE);
		bottomLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	public void runThemeTask(ThemeTask task) {
		new Thread(task).start();
	}

	/** The page's themes, each with its status from the themes table (off the main thread). */
	List<StyleDetail> fetchThemes() {
		ThemeDao dao = new ThemeDao(appContext);
		List<StyleDetail> list = new ArrayList<StyleDetail>();
		if (listType() == null) {
			Cursor cursor = appContext.getContentResolver().query(ThemeDao.CONTENT_URI_ME, null,
					"status!=0 and status!=4", null, "buyTime DESC");
			while (cursor != null && cursor.moveToNext()) {
				list.add(dao.fromCursor(cursor));
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}
		try {
			list = JSON.parseArray(HttpRequestManager.get("theme/list?type=" + listType() + "&category=" + category),
					StyleDetail.class);
			dao.saveList(list, 0);
			for (StyleDetail style : list) {
				style.status = dao.findByServerId(style.serverId).status;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Shows list in the grid (main thread). */
	void showThemes(List<StyleDetail> list) {
		themeList.clear();
		themeList.addAll(list);
		createGridAdapter(themeList).notifyDataSetChanged();
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
}
