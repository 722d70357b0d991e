package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

import java.util.ArrayList;

/**
 * Combo box built from a text field and a drop-button; the chosen value is kept in the text view's
 * tag, while the text shows only the part before the first "/".
 */
public class CustomSelectView extends AbsoluteLayout implements Handler.Callback{
	private PopupWindow selectPopupWindow = null;
	private OptionsAdapter optionsAdapter = null;
	private ArrayList<String> datas = new ArrayList<String>();
	private ListView listView = null;
	private Context context;
	private int pwidth;
	private ImageView image;
	private TextView inputText;
	private Handler handler;
	private EventPool.OperateEventListener operateListener;
	public CustomSelectView(Context context,LayoutParams lp) {
		super(context);
		this.setLayoutParams(lp);
		this.context = context;
		this.handler = new Handler(this);
		// The drop-button takes the rightmost 22 scaled pixels; the text field and the popup list
		// share the remaining width.
		pwidth = lp.width - Setting.Ratio(22);		
		inputText = Setting.AddTextView(context, this, "", 0,(lp.height-Setting.int24)/2,pwidth,Setting.int24);
		inputText.setBackgroundResource(R.drawable.selinputbg);
		inputText.setTextColor(Color.BLACK);
		
		Setting.Rect rcText = Setting.GetRect(inputText);
		image = Setting.AddImageView(context, this, R.drawable.selbtn, lp.width - Setting.Ratio(22), rcText.top,Setting.Ratio(22), Setting.int24);
		
		image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindwShowing();
			}
		});		
		initPopuWindow();
	}

	/**
	 * The passed list is adopted, not copied, so deletions made through the popup also change the
	 * caller's list; clear() runs on the previous list before it is replaced, unless the same
	 * list is passed again.
	 */
	public void setDatas(ArrayList<String> datas,String selValue){
		if (this.datas != datas) {
			this.datas.clear();
		}
		this.datas = datas;	
		// The tag holds the full value even when the text shows only the part before "/";
		// getSelectedValue returns the tag.
		inputText.setText(getAccountName(selValue));
		inputText.setTag(selValue);
		optionsAdapter = new OptionsAdapter(handler,datas);
		listView.setAdapter(optionsAdapter);
	}

	/**
	 * Runs from the constructor, so listView exists before setDatas assigns an adapter to it.
	 */
	private void initPopuWindow() {
		LinearLayout loginwindow = new LinearLayout(context);

		listView = new ListView(context);
		listView.setBackgroundResource(R.drawable.sellistbg);
		loginwindow.addView(listView);

		selectPopupWindow = new PopupWindow(loginwindow, pwidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private void popupWindwShowing() {
		// 将selectPopupWindow作为parent的下拉框显示，并指定selectPopupWindow在Y方向上向上偏移3pix，
		// 这样会与parent的边框重合。
		selectPopupWindow.showAsDropDown(inputText, 0, -3);
	}

	private void dismiss() {
		selectPopupWindow.dismiss();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch(msg.what){
		case 1:
			int selIndex = data.getInt("selIndex");
			// selIndex is a list position; an index past the current list size throws.
			inputText.setText(getAccountName(datas.get(selIndex)));
			inputText.setTag(datas.get(selIndex));
			dismiss();
			break;
		case 2:
			int delIndex = data.getInt("delIndex");
			// Removing from datas also removes the item from the adapter's list, since both hold
			// the same list.
			datas.remove(delIndex);
			optionsAdapter.notifyDataSetChanged();
			break;
		}
		return false;
	}

	private class OptionsAdapter extends BaseAdapter{
		private ArrayList<String> list = new ArrayList<String>();
		private Handler handler;
		private OptionsAdapter(Handler handler,ArrayList<String> list){
			this.handler = handler;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LinearLayout myLayout1 = new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);
				holder.textView = new TextView(context);
				holder.textView.setTextColor(Color.BLACK);
				myLayout1.addView(holder.textView);
				convertView = myLayout1;
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}					
			String account = list.get(position);
			holder.textView.setText(getAccountName(account));
			holder.textView.setTag(account);
			// The listener is bound to this row's position and raises the select-changed event
			// with the full value (the tag) before it posts the select message.
			holder.textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("selIndex", position);
					msg.setData(data);
					msg.what = 1;
					EventPool pool = new EventPool();
					EventPool.OperateManager operateManager = pool.new OperateManager();
					operateManager.addOperateListener(operateListener);
					// A new manager is made for each click; if no listener was registered it holds
					// only null, and fireOperate skips null.
					operateManager.fireOperate(v.getTag().toString());
		            handler.sendMessage(msg);
				}
			});
			return convertView;
		}

	}
	/**
	 * Returns the part before the first "/", e.g. "bob/123" gives "bob"; a value with no "/" is
	 * returned whole.
	 */
	private java.lang.String getAccountName(String account){
		return account.contains("/")?account.substring(0,account.indexOf("/")):account;
	}
	
	private class ViewHolder{
		private TextView textView;
	}

	public void setOnSelectItemChangedListener(
			EventPool.OperateEventListener operateEventListener) {
		operateListener = operateEventListener;
	}

	/**
	 * Gives "" until setDatas or a selection has set the tag.
	 */
	public String getSelectedValue() {
		return inputText.getTag()==null?"":inputText.getTag().toString();
	}
}
