package com.jallaren.mobilecircle.imageloader;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one item layout: each row keeps a ViewHolder of its views, and subclasses
 * only bind an item in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convert(holder, getItem(position));
		return convertView;
	}

	public abstract void convert(ViewHolder helper, T item);

	/**
	 * The views of one row, found once by id.
	 */
	public static class ViewHolder {
		private final SparseArray<View> mViews = new SparseArray<View>();
		private final View mConvertView;

		ViewHolder(View convertView) {
			mConvertView = convertView;
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V getView(int viewId) {
			View view = mViews.get(viewId);
			if (view == null) {
				view = mConvertView.findViewById(viewId);
				mViews.put(viewId, view);
			}
			return (V) view;
		}

		public View getConvertView() {
			return mConvertView;
		}
	}
}
