/*
 * Shows a list of GameApp entries, each with a Glide-loaded icon, title, description and a start
 * button that hands the game to the Launcher. setData copies the given list into the adapter's own
 * list, so later changes to the caller's list don't appear until setData is called again.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.GameApp;
import com.jallaren.mobilecircle.tool.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * PC游戏列表viewadapter
 * 
 */
public class PCGameListViewAdapter extends MyBaseAdapter {

	private Context mContext;
	private List<GameApp> mList = new ArrayList<>();

	

	public PCGameListViewAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<GameApp> list) {
		// A null list is ignored and the current rows stay as they are.
		if (list != null) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GameApp getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_game_list, null);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.btn_start = (Button) convertView.findViewById(R.id.btn_start);
			holder.tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(mList!=null && mList.get(position)!=null){
			final GameApp itme = mList.get(position);
			GlideUtil.loadImage(mContext, itme.getIcon(),R.color.bg_line, R.color.bg_line, holder.iv_logo);
			holder.tv_title.setText(itme.getName());
			holder.tv_dec.setText(itme.getDes());
			// A new listener is set on every bind because a recycled view's button would otherwise
			// still start the game of the row it showed before.
			holder.btn_start.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// If getInstance returns null, the click does nothing.
					if (Launcher.getInstance(mContext) !=null) {
						Launcher.getInstance(mContext).goPCgame(mContext, itme);
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		Button btn_start;
		ImageView iv_logo;
		TextView tv_dec;
		TextView tv_title;
	}
}
