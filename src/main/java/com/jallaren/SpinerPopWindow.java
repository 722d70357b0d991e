/*
 * A popup drop-down that lists strings and reports the position the user taps. init inflates the
 * layout, sizes the window to its content, and makes it focusable with a transparent background.
 * It also attaches the inner SpinerAdapter to the ListView and registers this class as the click
 * listener. refreshData passes new data to the adapter. A tap dismisses the popup before the
 * listener set by setItemListener receives the position.
 */
package com.jallaren;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView mListView;
	private SpinerAdapter<String> mAdapter;
	private IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);

		mContext = context;
		init();
	}
	
	/**
	 * 设置接口，主要实现里面的onItemClick这个方法
	 * @param listener
	 */
	public void setItemListener(IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}
	
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A fully transparent color, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);

		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new SpinerAdapter<>(mContext);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(this);
	}
	
	public void refreshData(List<String> list, int selIndex) {
		// A null list or a selIndex of -1 is ignored, and the previous data stays.
		if (list != null && selIndex != -1) {
			mAdapter.refreshData(list, selIndex);
		}
	}
	
	/**
	 * 内嵌接口, 在点击的时候可以直接拿到事件
	 */
	public interface IOnItemSelectListener{
		public void onItemClick(int pos);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup closes before the listener is told which position was tapped.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(position);
		}
	}

	public class SpinerAdapter<T> extends MyBaseAdapter {
		private Context mContext;
		private List<T> mObjects = new ArrayList<T>();
		private LayoutInflater mInflater;
		private int mSelectItem = 0;

		public SpinerAdapter(Context context) {
			init(context);
		}
		
		public void refreshData(List<T> objects, int selIndex) {
			// The adapter keeps the caller's list itself rather than copying it.
			mObjects = objects;
			if (selIndex < 0) {
				selIndex = 0;
			}
			// The index is clamped into range: with 3 items, selIndex 5 becomes 2. An empty list
			// leaves it at -1.
			if (selIndex >= mObjects.size()) {
				selIndex = mObjects.size() - 1;
			}
			mSelectItem = selIndex;
		}

		private void init(Context context) {
			mContext = context;
			// "layout_inflater" is the standard service name for Context's LayoutInflater.
			mInflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
		}

		public int getCount() {
			return mObjects.size();
		}

		public Object getItem(int position) {
			// Items are returned as toString(), so the String cast in getView works for any T.
			return mObjects.get(position).toString();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
				holder = new ViewHolder();
				holder.mTextView = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String str = (String) getItem(position);
			holder.mTextView.setText(str);
			return convertView;
		}

	}

	public static class ViewHolder {
		public TextView mTextView;
	}

}
