/*
 * Shows wallpaper thumbnails in a grid, one image per DecorWallpaperInfo. Each cell is itemWidth
 * wide, and its image is itemHeight tall. Cells come from createWallpaperView and keep their image
 * view in a holder tag, so a recycled cell only reloads the image from sImageUrl.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.fenravan.DecorCenter;
import com.garnetor.control.MyImageView;

import java.util.ArrayList;

public class MyWallpaperItemAdapter extends MyBaseAdapter {

	Context context;
	ArrayList<DecorCenter.DecorWallpaperInfo> infos;
	int itemWidth;
	int itemHeight;

	public MyWallpaperItemAdapter(Context context,
			ArrayList<DecorCenter.DecorWallpaperInfo> infos, int itemWidth, int itemHeight) {
		super();
		this.context = context;
		this.infos = infos;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		// A null list means an empty grid.
		if (infos != null) {
			return infos.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		if (view == null) {
			FrameLayout rootView = DecorCenter.DectorTool
					.createWallpaperView(context);
			view = rootView;
			View rl_toutieitem = view.findViewById(R.id.image);
			ViewGroup.LayoutParams params_image = rl_toutieitem.getLayoutParams();
			// The image height is fixed once, when the cell is created. The cell itself wraps its
			// content, so the image height drives the cell height.
			params_image.height = itemHeight;
			rl_toutieitem.setLayoutParams(params_image);
			// A grid child needs AbsListView.LayoutParams. The width comes from itemWidth.
			view.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			WallpaperHolder holder = new WallpaperHolder();

			holder.iView = (MyImageView) view.findViewById(R.id.image);
			// With the image neither focusable nor clickable, touches and focus fall through to
			// the cell, so the grid's own item clicks fire.
			holder.iView.setFocusable(false);
			holder.iView.setFocusableInTouchMode(false);
			holder.iView.setClickable(false);
			view.setTag(holder);
		}
		// pos must be below infos.size(). No bounds check is made here.
		DecorCenter.DecorWallpaperInfo info = infos.get(pos);
		WallpaperHolder holder = (WallpaperHolder) view.getTag();

		GlideUtil.loadImage(context, info.sImageUrl, holder.iView);

		return view;
	}

	private class WallpaperHolder {
		MyImageView iView;
	}
}
