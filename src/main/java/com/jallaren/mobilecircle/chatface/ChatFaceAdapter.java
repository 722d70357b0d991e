/*
 * Feeds one page of emoji into a grid, with each cell holding a single image loaded by path
 * through GlideUtil. The list and its size are fixed when the adapter is constructed, and getView
 * binds the emoji at that position into a cached holder.
 */
package com.jallaren.mobilecircle.chatface;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.mobilecircle.tool.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatFaceAdapter extends MyBaseAdapter{
	private List<ChatEmoji> data;
	private LayoutInflater inflater;
	private Context context;
	
	
	public ChatFaceAdapter(Context context,List<ChatEmoji> data){
		this.context =context;
		this.inflater=LayoutInflater.from(context);
		// A null list is replaced with an empty one, so the count is 0 and getItem is never
		// reached.
		if(data==null){
			data=new ArrayList<ChatEmoji>();
		}
		this.data = data;
		this.size = data.size();
		
	}
	
	/**
	 * The constructor sets this once from the list's size, so adding items to the list later does
	 * not change what getCount reports.
	 */
	private int size=0;
	
	
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ChatEmoji emoji=data.get(position);
		
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.chat_item_face, null);
			holder.iv_face=(ImageView) convertView.findViewById(R.id.item_iv_face);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The image is loaded on every bind, not only at inflation, so a recycled cell shows the
		// emoji for its new position.
		GlideUtil.loadImage(context,emoji.getImagePath(),holder.iv_face);
		
		return convertView;
	}
	
	class ViewHolder{
		public ImageView iv_face;
	}
}
