/*
 * Runs the font settings panel for the chat window. It has a font-size field that opens a
 * SpinerPopWindow drop-down and a color swatch that opens a CommonDialog holding an eight-column
 * grid of color codes. Both choices are saved through Setting under text_size and text_color and
 * announced by broadcasting the com.font.color.change action. The constructor reads the saved
 * values, fills the size and color lists in initData, then hands the size list to the pop-up and
 * registers this window as its listener. mTempColor keeps a color picked in the dialog until
 * Confirm saves it.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jallaren.control.SuperWindow;
import com.garnetor.control.CommonDialog;
import com.garnetor.control.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class QQFontWnd extends SuperWindow implements SpinerPopWindow.IOnItemSelectListener{
	private TextView mFontSize;
	private MyImageView mColor;
	private GridItemAdapter mColorAdapter;
	private QQChatWnd mQQChatWnd;
	private CommonDialog mDialog;
	private GridView mGridView;
	private SpinerPopWindow mSpinerPopWindow;
	private View mView;
	/**
	 * Hex color strings for the dialog grid; a grid position is used directly as an index into
	 * this list.
	 */
	private ArrayList<String> mDataColor = new ArrayList<String>();
	/**
	 * Font sizes offered in the drop-down, stored as strings.
	 */
	private List<String> dataList = new ArrayList<String>();
	/**
	 * Saved text_color, default #000000. GridItemAdapter highlights the matching swatch while
	 * nothing has been picked yet.
	 */
	private String mDefaultColor;
	private String mDefaultSize;
	/**
	 * Color picked in the dialog but not yet confirmed. While it is empty, GridItemAdapter
	 * highlights mDefaultColor instead.
	 */
	private String mTempColor;
	private Context context;

	public QQFontWnd(QQChatWnd qqChatWnd, Context context, String strAppName,
			AbsoluteLayout.LayoutParams params) {
		super(context);
		this.context = context;
		this.mQQChatWnd = qqChatWnd;
		setLayoutParams(params);
		if (mView == null) {
			mView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.qq_color_font, null);
		}
		if (mColor==null) {
			mColor = (MyImageView) mView.findViewById(R.id.qq_text_color);
		}
		
		if(mFontSize==null){
			mFontSize = (TextView) mView.findViewById(R.id.qq_font_size);
		}
		mSpinerPopWindow = new SpinerPopWindow(context);
		mFontSize.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSpinWindow();
			}
		});
		
		addView(mView);
		mColor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectColor();
			}
		});
		mDefaultColor = com.jallaren.Setting.GetConfig(context, "text_color", "#000000");
		mDefaultSize = com.jallaren.Setting.GetConfig(context, "text_size", "20");
		// Shows the saved size as stored; the default "20" is not one of the values in dataList.
		mFontSize.setText(mDefaultSize);
		initData();
		// refreshData runs after initData so the pop-up receives the ten filled sizes rather than
		// an empty list.
		mSpinerPopWindow.refreshData(dataList, 0);
		mSpinerPopWindow.setItemListener(this);
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams params) {
		setLayoutParams(params);
		rcWnd = com.jallaren.Setting.GetRect(params);
	}


	
	private void showSpinWindow(){
		
		// Sets the drop-down to the width of the size field so it lines up directly beneath it.
		mSpinerPopWindow.setWidth(mFontSize.getWidth());
		mSpinerPopWindow.showAsDropDown(mFontSize);
	}
	
	/**
	 * Selects the first adapter item whose toString equals value and leaves the selection
	 * unchanged if none matches. A null value throws on the equals call.
	 */
	public void setSpinnerItemSelectedByValue(Spinner spinner,String value){
		SpinnerAdapter apsAdapter= spinner.getAdapter();
		int k= apsAdapter.getCount();
		for(int i=0;i<k;i++){
			if(value.equals(apsAdapter.getItem(i).toString())){
				spinner.setSelection(i,true);
	            break;
			}
		}
	}
	
	private void showSelectColor(){
		
		// The dialog and grid are kept between openings, but each opening sets a new click
		// listener and a new adapter on the grid.
		if (mDialog==null) {
			mDialog = new CommonDialog(context);
		}
		if (mGridView==null) {
			mGridView = new GridView(context);
		}
		mGridView.setNumColumns(8);
		mGridView.setHorizontalSpacing(10);
		mGridView.setVerticalSpacing(10);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Only records the pick and redraws the grid so the highlight moves; nothing is
				// saved until the positive button is pressed.
				mTempColor = mDataColor.get(position);
				mColorAdapter.notifyDataSetChanged();
			}
		});
		
		mColorAdapter = new GridItemAdapter();
		mGridView.setAdapter(mColorAdapter);
		mDialog.setTitle(context.getString(R.string.qq_color_name));
		mDialog.setConView(mGridView);
		mDialog.setHeight(com.jallaren.Setting.ScreenHeight/3);
		mDialog.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming with no pick saves nothing and sends no broadcast. mTempColor is
				// never reset, so reopening the dialog highlights the last pick instead of
				// mDefaultColor.
				if (!TextUtils.isEmpty(mTempColor)) {
					com.jallaren.Setting.SetConfig(context, "text_color", mTempColor);
					Intent intent = new Intent();
					intent.setAction("com.font.color.change");
					context.sendBroadcast(intent);
				}
				dialog.cancel();
			}
		});
		mDialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		mDialog.show();
	}
	
	private void initData() {
		dataList.add("10");
		dataList.add("12");
		dataList.add("14");	
		dataList.add("16");	
		dataList.add("18");	
		dataList.add("22");	
		dataList.add("24");	
		dataList.add("26");	
		dataList.add("28");	
		dataList.add("30");	
		mDataColor.add("#FF0000");
		mDataColor.add("#FFC125");
		mDataColor.add("#FFF68F");
		mDataColor.add("#F5DEB3");
		mDataColor.add("#EEEED1");
		mDataColor.add("#EEDC82");
		mDataColor.add("#EED2EE");
		mDataColor.add("#D15FEE");
		mDataColor.add("#FFF65F");
		mDataColor.add("#BF3EFF");
		mDataColor.add("#919191");
		mDataColor.add("#8EE5EE");
		mDataColor.add("#8B8B7A");
		mDataColor.add("#000000");
		mDataColor.add("#7CFC00");
		mDataColor.add("#36648B");
		mDataColor.add("#8B327A");
		mDataColor.add("#000760");
		mDataColor.add("#7C6500");
		mDataColor.add("#36678B");
	}

	/**
	 * SpinerPopWindow callback; pos is the chosen row, which is used as an index into dataList.
	 */
	@Override
	public void onItemClick(int pos) {
		setTextValue(pos);
	}
	
	private void setTextValue(int index) {
		// Out-of-range positions such as -1 are ignored. Position 3, for example, shows 16, saves
		// it as text_size and sends the same broadcast the color change uses.
		if (index >=0 && index < dataList.size()) {
			String value = dataList.get(index);
			mFontSize.setText(value);
			com.jallaren.Setting.SetConfig(context, "text_size", dataList.get(index));
			Intent intent = new Intent();
	         intent.setAction("com.font.color.change");
	         context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Holder for one color cell: color shows the code string, and layout carries the selection
	 * background.
	 */
	static class ViewHolder {
		public TextView color;
		private RelativeLayout layout;
	}
	
	public class GridItemAdapter extends MyBaseAdapter{

		@Override
		public int getCount() {
			return mDataColor.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataColor.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.color_grid_item, null);
				holder = new ViewHolder();
				holder.color = (TextView) convertView.findViewById(R.id.detail_color);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.color_item_relatvie);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Before any pick the saved default gets the color_bg frame; after a pick only
			// mTempColor does. For example, with default #000000 and no pick, position 13 is
			// framed. Every other cell clears its background, so a recycled view drops an earlier
			// highlight.
			if (TextUtils.isEmpty(mTempColor)) {
				if (mDefaultColor.equals(mDataColor.get(position))) {
					holder.layout.setBackgroundResource(R.drawable.color_bg);
				}else{
					holder.layout.setBackgroundDrawable(null);
				}
			}else{
				if (mTempColor.equals(mDataColor.get(position))) {
					holder.layout.setBackgroundResource(R.drawable.color_bg);
				}else{
					holder.layout.setBackgroundDrawable(null);
				}
			}
			
			// Text color and background color are the same, so the code string blends into its
			// cell and the cell shows as a solid swatch. Color.parseColor reads the #RRGGBB
			// entries.
			holder.color.setText(mDataColor.get(position));
			holder.color.setBackgroundColor(Color.parseColor(mDataColor.get(position)));
			holder.color.setTextColor(Color.parseColor(mDataColor.get(position)));
			return convertView;
		}
		
	}
	
}
