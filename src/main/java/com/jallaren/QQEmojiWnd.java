/*
 * Builds a paged emoji picker inside a SuperWindow. It inflates chat_emoji_icon, takes the emoji
 * pages held by the ChatFaceConversionUtil singleton, and turns each page into a ten-column
 * GridView backed by an EmojiListAdapter. These grids feed a ViewPager that is linked to an
 * IconPageIndicator. Tapping an emoji whose character is non-empty builds a SpannableString
 * through addFace and posts it to the owning QQChatWnd's handler as WHAT_ADD_FACE. initData must
 * run before initView, because initView iterates the list that initData assigns.
 */
package com.jallaren;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.chatface.ChatEmoji;
import com.jallaren.mobilecircle.chatface.ChatFaceConversionUtil;
import com.jallaren.mobilecircle.chatface.ChatViewPagerAdapter;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.control.MyImageView;
import com.garnetor.lib.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class QQEmojiWnd extends SuperWindow {

	private QQChatWnd mQQChatWnd;
	private com.garnetor.lib.viewpagerindicator.IconPageIndicator iconPageIndicator;
	private ViewPager mMoodViewPager;
	private List<List<ChatEmoji>> emojis;
	/**
	 * 每页的视图
	 */
	private ArrayList<View> pageViews;
	/**
	 * 每页的适配器
	 */
	private ArrayList<EmojiListAdapter> faceAdapters;
	private View mView;
	/**
	 * Holds the last tapped emoji; every grid tap overwrites it, and only that click handler reads
	 * it.
	 */
	private ChatEmoji mChatEmoji = null;

	public QQEmojiWnd(QQChatWnd qqChatWnd, Context context, String strAppName,
			AbsoluteLayout.LayoutParams params) {
		super(context);
		this.context = context;
		this.mQQChatWnd = qqChatWnd;
		setLayoutParams(params);
		if (mView == null) {
			mView = View.inflate(context, R.layout.chat_emoji_icon, null);
		}
		addView(mView);
		iconPageIndicator = (IconPageIndicator) this.findViewById(R.id.mood_emoji_indicator);
		mMoodViewPager = (ViewPager) this.findViewById(R.id.mood_emoji_viewpager);
		// Order matters: initView calls emojis.size(), so it would throw if emojis were still
		// null.
		initData();
		initView();
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams params) {
		setLayoutParams(params);
		// rcWnd is recomputed by Setting.GetRect from the same params just applied, so the stored
		// rectangle matches the new layout.
		rcWnd = com.jallaren.Setting.GetRect(params);
	}

	private void initView() {
		// 添加表情页面
		pageViews = new ArrayList<View>();
		faceAdapters = new ArrayList<EmojiListAdapter>();
		// Builds one page per inner list. For example, three lists of emojis give three grids, and
		// faceAdapters holds the three adapters in the same order.
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(context);
			EmojiListAdapter FaceAdapter = new EmojiListAdapter(context, emojis.get(i));
			view.setAdapter(FaceAdapter);
			faceAdapters.add(FaceAdapter);
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					mChatEmoji = (ChatEmoji) parent.getAdapter().getItem(position);
					// Entries with an empty character are skipped, so tapping them sends nothing
					// to the chat window.
					if (!TextUtils.isEmpty(mChatEmoji.getCharacter())) {
						SpannableString spannableString = ChatFaceConversionUtil
								.getInstace().addFace(context,mChatEmoji.getImagePath(),mChatEmoji.getCharacter());
						if (mQQChatWnd !=null) {
							// The WHAT_ADD_FACE message carries the SpannableString to the chat window's
							// handler; with no chat window the tap does nothing.
							mQQChatWnd.handler.sendMessage(mQQChatWnd.handler
									.obtainMessage(QQChatWnd.WHAT_ADD_FACE,
											spannableString));
						}
					}

				}
			});
			view.setNumColumns(10);
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			pageViews.add(view);
		}

		mMoodViewPager.setAdapter(new ChatViewPagerAdapter(pageViews));
		iconPageIndicator.setViewPager(mMoodViewPager);
	}
	
	/**
	 * Assigns the singleton's emojiLists reference directly, so emojis and the singleton refer to
	 * the same outer list.
	 */
	private void initData() {
		emojis = ChatFaceConversionUtil.getInstace().emojiLists;
	}
	
	/**
	 * Adapter for one emoji page. A null page list is replaced by an empty one, so getCount
	 * returns 0 instead of throwing.
	 */
	private class EmojiListAdapter extends MyBaseAdapter {
		private LayoutInflater inflater;
		private List<ChatEmoji> data;

		private EmojiListAdapter(Context context, List<ChatEmoji> data) {
			inflater = LayoutInflater.from(context);
			this.data = data;
			if (data == null) {
				this.data = new ArrayList<ChatEmoji>();
			}
		}

		@Override
		public int getCount() {
			return data.size();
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
			ViewHolder viewHolder;
			ChatEmoji emoji = data.get(position);
			// A new row inflates chat_emoji_icon_item and stores its ViewHolder as the tag. A
			// recycled row reads that tag back, so findViewById runs only once per row view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.chat_emoji_icon_item, null);
				viewHolder.icon = (MyImageView) convertView.findViewById(R.id.item_iv_face);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A null entry loads nothing, so a recycled row keeps whatever image it showed last.
			if (null != emoji) {
				GlideUtil.loadImage(context, emoji.getImagePath(), viewHolder.icon);
			}
			return convertView;
		}

		private class ViewHolder {
			MyImageView icon;
		}
	}

}
