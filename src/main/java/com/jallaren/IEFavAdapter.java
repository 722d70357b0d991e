/*
 * Shows a list of favourite entries as rows. Each row has one text block with the name on the
 * first line and the url below it, and a menu icon. The adapter keeps its own copy of the entries:
 * the constructor fills it and updateData replaces it. getView reuses recycled rows through a
 * Holder stored in the view tag. A click on a row's icon passes that row's FavInfo to the CallBack
 * given at construction.
 */
package com.jallaren;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.mobilecircle.tool.CallBack;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;

import java.util.ArrayList;
import java.util.List;

public class IEFavAdapter extends MyBaseAdapter {
	/**
	 * The adapter's own list, filled by copying from the caller. Later changes to the caller's
	 * list only show after updateData is called.
	 */
	private List<IEFavEditWnd.FavInfo> list = new ArrayList<IEFavEditWnd.FavInfo>();
	//conten和宿主代码上下文
	private Context context;
	//listview控件
	private ListView mListView;
	private final CallBack call;
	private boolean editMode;//标识是否是编辑模式

	private LayoutInflater inflater;

	/**
	 * A null filelist leaves the adapter empty rather than failing. Setting.RatioFont and
	 * Setting.Ratio are read when rows are built, so the layout inflater is taken once here.
	 */
	public IEFavAdapter(Context context, List<IEFavEditWnd.FavInfo> filelist, ListView lv, CallBack c){
	    this.context = context;
	    this.call = c;
		this.mListView = lv;
		inflater = LayoutInflater.from(context);
		if (filelist != null) {
			this.list.addAll(filelist);
		}
		this.editMode = false;
	}

	//更新列表数据的方法
	public void updateData(List<IEFavEditWnd.FavInfo> filelist) {
		// A null argument keeps the current rows and skips the refresh. A non-null one, even if
		// empty, replaces every row and redraws the list.
		if (filelist != null) {
			this.list.clear();
			this.list.addAll(filelist);
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/*
	 * 得到列表项的个数.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	//得到单个对象
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	//得到单个对象的id,始终返回0
	@Override
	public long getItemId(int position) {
		return 0;
	}

    /**
     * 得到对应数据下标以及对应的列表项
     * param position 数据所在的下标
     * param convertView 列表的每一项
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Final so that the click listener below captures the entry for this position.
		final IEFavEditWnd.FavInfo info = list.get(position);
		// Sizes, margins and padding are applied only when a row is first inflated. Recycled rows
		// keep them and only get their holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.iefav_listview_item, null, false);
			holder = new Holder();
			holder.iv_menu = (ImageView) convertView.findViewById(R.id.iv_menu);
			holder.name = (TextView) convertView.findViewById(R.id.file_name);
			holder.name.setTextSize(Setting.RatioFont(14));
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.iv_menu.getLayoutParams();
			layoutParams.width= Setting.Ratio(20);
			layoutParams.height= Setting.Ratio(20);
			holder.iv_menu.setLayoutParams(layoutParams);
			FrameLayout.LayoutParams tvparams = (FrameLayout.LayoutParams) holder.name.getLayoutParams();
			tvparams.leftMargin= Setting.int20;
			holder.name.setLayoutParams(tvparams);
			convertView.setPadding(0, Setting.int10, 0,Setting.int10);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		// The listener is set again on every bind. Without this, a recycled row would report the
		// entry it showed before.
		holder.iv_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(call != null){
					call.callBack(info);
				}
			}
		});
		// The two spans start at the end of the name, so they cover the newline and the url while
		// the name keeps the default style. For example, name "Home" and url "a.com" give a
		// 10-character text with spans from 4 to 10.
		String text = info.name+"\n"+info.url;
		SpannableString s = new SpannableString(text);
		s.setSpan(new NoUnderlineSpan(0xff999999), info.name.length(), text.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan(Setting.int16),info.name.length(),  text.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		holder.name.setText(s);
		//返回item的布局对象
		return convertView;
	}
	class Holder {
		ImageView iv_menu;
		TextView name;
	}
}
