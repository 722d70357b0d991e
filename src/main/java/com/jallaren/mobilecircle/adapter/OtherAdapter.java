/*
 * Backs a grid or list of ChannelItem entries for the home customization panel, binding each
 * item's name and Glide-loaded image into a recycled channel_item view. The adapter holds the
 * caller's list by reference, so setContent, setListDate, addItem and remove all act on that
 * shared list. Removal takes two steps: setRemove marks a position, which getView draws with blank
 * text as a placeholder, and remove then deletes that index and clears the mark.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.entity.ChannelItem;
import com.jallaren.mobilecircle.tool.GlideUtil;

import java.util.List;

/**
 * 首页定制面板适配器
 */
public class OtherAdapter extends BaseAdapter {
	/** 是否可见 */
	boolean isVisible = true;
	/** 要删除的position */
	public int remove_position = -1;
	/**
	 * Shared with the caller, not copied, so addItem and remove change the caller's list too.
	 */
	public List<ChannelItem> channelList;
	private Context context;

	public OtherAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList =  channelList;
	}
	public void setContent(List<ChannelItem> channelList){
		this.channelList = channelList;
		this.notifyDataSetChanged();
	}
	public int getCount() {
		  return (null == channelList) ? 0 : channelList.size();
	}

	public ChannelItem getItem(int position) {
		if ((channelList == null) || (channelList.size() == 0))
			return null;
		return channelList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Sizing through setViewSize2 runs only when a view is first inflated; a recycled view
		// keeps it and finds its Holder through the tag.
		if (convertView == null) {
	    	holder=new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.channel_item, null);
			holder.text_item = (TextView) convertView
					.findViewById(R.id.text_item);
			holder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			MobileCircle.setViewSize2(holder.text_item, 12, 0, 38, new int[]{5,5,5,5}, new int[]{0,0,0,0});
			MobileCircle.setViewSize2(holder.iv_icon, 0, 40, 40, new int[]{0,0,0,0}, new int[]{0,0,0,0});
			convertView.setTag(holder);
		} else {
			holder=(Holder) convertView.getTag();
	}
		ChannelItem channel = getItem(position);
		holder.text_item.setText(channel.getName());
      	GlideUtil.loadImage(context, channel.getImage(), holder.iv_icon);
		// When isVisible is false, the last entry's text is blanked while its icon still loads.
		if ((!isVisible) && (position == channelList.size() - 1)) {
			holder.text_item.setText("");
		}
		if (remove_position == position) {//如果要删除的position和当前位置一样则把其发为占位item
			holder.text_item.setText("");
		}
		return convertView;
	}
	
	static class Holder{
		TextView text_item;
		ImageView iv_icon;
	}

	public List<ChannelItem> getChannnelLst() {
		return channelList;
	}

	/** 添加 */
	public void addItem(ChannelItem channel) {
    	channelList.add(channel);
		notifyDataSetChanged();
	}
	
	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}
	
 /** 删除选中的频道 **/
	public void remove() {
		// Removes by index, so remove_position must be a valid index set by setRemove; at the
		// default of -1, List.remove throws IndexOutOfBoundsException.
		channelList.remove(remove_position);
      	remove_position = -1;
		notifyDataSetChanged();
	}
	
 /** 设置频道列表 **/
    public void setListDate(List<ChannelItem> list) {
		// Unlike setContent, this does not call notifyDataSetChanged, so the view shows the new
		// list only after a later notify.
		channelList = list;
	}
	
 /** 获取是否可见 **/
	public boolean isVisible() {
		return isVisible;
	}
	
 /** 设置是否可见 **/
	public void setVisible(boolean visible) {
		// Also does not notify; the change shows on the next redraw.
		isVisible = visible;
	}
}
