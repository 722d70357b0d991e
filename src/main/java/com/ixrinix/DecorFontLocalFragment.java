package com.ixrinix;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenravan.DecorCenter.DecorWallpaperInfo;
import com.garnetor.mobiletool.Execute;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;
import com.jallaren.mobilecircle.local.FontLocal;
import com.miraria.R;

import java.util.ArrayList;

/**
 * Grid of the fonts downloaded before (the list the font center keeps); a tap applies one.
 */
public class DecorFontLocalFragment extends BaseFragment {

	ArrayList<DecorWallpaperInfo> fonts = new ArrayList<DecorWallpaperInfo>();
	ArrayList<DecorCenter.DecorItem> items = new ArrayList<DecorCenter.DecorItem>();
	DecorCenter.DecorGridAdapter gridAdapter;
	PullToRefreshGridView gridView;

	public DecorFontLocalFragment() {
	}

	public DecorFontLocalFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View pageLayout = inflater.inflate(R.layout.fos_decor_theme_item, null);
		bindQueryView(pageLayout);
		gridAdapter = new DecorCenter.DecorGridAdapter(context, items, fontItemWidth, fontItemHeight);
		gridView = (PullToRefreshGridView) pageLayout.findViewById(R.id.gridbase);
		gridView.getRefreshableView().setNumColumns(computeColumns(fontItemWidth));
		gridView.getRefreshableView().setSelector(new ColorDrawable(0));
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		gridView.setAdapter(gridAdapter);
		gridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DecorWallpaperInfo info = fonts.get(position);
				Execute.SetFont(context, info.photoName, info.dirName);
			}
		});
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				loadFonts();
			}
		});
		loadFonts();
		return pageLayout;
	}

	void loadFonts() {
		FontLocal.loadlist(context, fonts);
		items.clear();
		for (DecorWallpaperInfo info : fonts) {
			DecorCenter.DecorItem item = new DecorCenter.DecorItem();
			item.title = info.photoName;
			item.imageUrl = info.sImageUrl;
			items.add(item);
		}
		gridAdapter.notifyDataSetChanged();
		gridView.onRefreshComplete();
	}
}
