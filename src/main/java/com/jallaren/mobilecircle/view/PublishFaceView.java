/*
 * Emoji picker panel built on SuperWindow. It pages the shared emoji lists of
 * ChatFaceConversionUtil through a ViewPager, one six-column GridView per inner list, with an
 * IconPageIndicator following the page. The constructor positions the panel, inflates
 * chat_emoji_icon, and must run initData before initView, because the pages are built from the
 * loaded lists. A tapped cell reaches onItemClick, which reports its ChatEmoji to the registered
 * listener when the emoji has a character.
 */
package com.jallaren.mobilecircle.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.chatface.ChatEmoji;
import com.jallaren.mobilecircle.chatface.ChatFaceConversionUtil;
import com.jallaren.mobilecircle.chatface.ChatViewPagerAdapter;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.Setting;
import com.garnetor.control.MyImageView;
import com.garnetor.lib.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PublishFaceView extends SuperWindow implements AdapterView.OnItemClickListener {
	// 表情页面
	private ViewPager mMoodViewPager;
	// 游标显示布局
	private IconPageIndicator iconPageIndicator;
	// 表情列表
	private List<List<ChatEmoji>> emojis;
	// 表情页界面集合
	private ArrayList<View> pageViews;
	// 表情数据填充器
	private ArrayList<EmojiListAdapter> faceAdapters;

	private View mView;
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams params)
	{
		this.setLayoutParams(params);
		// rcWnd is recomputed from the same params, so the stored rectangle matches the applied
		// position.
		rcWnd=Setting.GetRect(params);
	}

	public PublishFaceView(Context context, int mBottom)
	{
		super(context);
		this.context=context;
		// Full screen width and 75dp tall; the top sits 80dp above mBottom, 5dp more than the
		// height, so the bottom edge ends 5dp above mBottom.
		this.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.dip2px(context, 75),0,mBottom-Setting.dip2px(context, 80)));
		// mView is still null during construction, so the layout is inflated here every time.
		if (mView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.chat_emoji_icon, null);
		}

		this.addView(mView);
		iconPageIndicator = (IconPageIndicator) findViewById(R.id.mood_emoji_indicator);
		mMoodViewPager = (ViewPager) findViewById(R.id.mood_emoji_viewpager);
		// Order matters: initView iterates emojis, which initData assigns.
		initData();
		initView();
	}
	public void setOnFaceItmeClickListener(
			OnFaceItmeClickInterface listener) {
		// Only one listener is kept; a later call replaces it, and null stops the callbacks.
		OnFaceItmeClickLister = listener;
	}
	private OnFaceItmeClickInterface OnFaceItmeClickLister;
	public interface OnFaceItmeClickInterface {
		void onCorpusSelected(ChatEmoji emoji);
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		// 表情页面集合
		pageViews = new ArrayList<View>();
		// 表情数据适配器
		faceAdapters = new ArrayList<EmojiListAdapter>();

		// 循环取出表情并填充到表情页面集合中
		for (int i = 0; i < emojis.size(); i++) {
			// One page per inner list; an empty outer list yields a pager with no pages.
			GridView gView = new GridView(context);
			List<ChatEmoji> list = emojis.get(i);
			EmojiListAdapter mGvAdapter = new EmojiListAdapter(context, list);
			gView.setAdapter(mGvAdapter);

			faceAdapters.add(mGvAdapter);
			gView.setOnItemClickListener(this);
			// Six cells per row; the transparent background, cache hint and selector mean no
			// highlight appears when a cell is touched.
			gView.setNumColumns(6);
			gView.setBackgroundColor(Color.TRANSPARENT);
			gView.setVerticalSpacing(1);
			gView.setCacheColorHint(Color.TRANSPARENT);
			gView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			LinearLayout.LayoutParams layoutParamsWW = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			gView.setLayoutParams(layoutParamsWW);
			gView.setGravity(Gravity.CENTER);
			pageViews.add(gView);
		}

		ChatViewPagerAdapter mVpAdapter = new ChatViewPagerAdapter(pageViews);
		mMoodViewPager.setAdapter(mVpAdapter);
		iconPageIndicator.setViewPager(mMoodViewPager);
	}

	private void initData() {
		// Holds the util's list itself, so the pages reflect its contents at the moment initView
		// runs.
		emojis = ChatFaceConversionUtil.getInstace().emojiLists;
	}

	// 当表情页面下方的gridview的item被选中时，触发
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// The tapped grid's own adapter supplies the emoji, so the position indexes that page's
		// list.
		ChatEmoji mEmoji = (ChatEmoji) parent.getAdapter().getItem(position);

		// Cells whose character is null or empty produce no callback.
		if (TextUtils.isEmpty(mEmoji.getCharacter()) == false) {
			// 通过接口回调方法，传递信息
			if (OnFaceItmeClickLister != null)
				OnFaceItmeClickLister.onCorpusSelected(mEmoji);
		}
	}

	// 每个表情页面中的GridView使用的适配器
	private class EmojiListAdapter extends MyBaseAdapter {
		private List<ChatEmoji> data;
		private LayoutInflater inflater;

		private EmojiListAdapter(Context context, List<ChatEmoji> data) {
			inflater = LayoutInflater.from(context);
			this.data = data;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through the ViewHolder tag; the image loads on every call because a
		 * recycled cell may be showing another emoji.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			ChatEmoji bean = data.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.chat_emoji_icon_item,
						null);
				viewHolder.icon = (MyImageView) convertView
						.findViewById(R.id.item_iv_face);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GlideUtil.loadImage(PublishFaceView.this.context, bean.getImagePath(), viewHolder.icon);
			return convertView;
		}

		private class ViewHolder {
			MyImageView icon;
		}
	}


}
