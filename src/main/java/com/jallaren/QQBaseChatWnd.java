package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.control.SuperWindow;
import com.garnetor.control.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat window: a title bar with one tab per open conversation and a close button, over the
 * conversation panel (QQChatWnd) of the selected tab.
 */
public class QQBaseChatWnd extends SuperWindow {
	private QQChatWnd qqChatWnd;
	private LinearLayout tabBar;
	private HorizontalScrollView tabScroll;
	private MyImageView btnClose;
	private List<QQBaseInfo> chats = new ArrayList<QQBaseInfo>();
	private List<TextView> tabs = new ArrayList<TextView>();

	public QQBaseChatWnd(Context context, QQBaseInfo info, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		setBackgroundColor(0xff3b87e5);
		setClickable(true);

		tabScroll = new HorizontalScrollView(context);
		tabScroll.setHorizontalScrollBarEnabled(false);
		tabBar = new LinearLayout(context);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		tabScroll.addView(tabBar);
		tabScroll.setOnTouchListener(movingEventListener);
		addView(tabScroll);

		btnClose = new MyImageView(context);
		btnClose.setImageResource(R.drawable.qqwndclose);
		btnClose.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Close();
			}
		});
		addView(btnClose);

		qqChatWnd = new QQChatWnd(context, chatLayout(lp));
		addView(qqChatWnd);
		layoutBar(lp);
		openChat(info);
	}

	private AbsoluteLayout.LayoutParams chatLayout(AbsoluteLayout.LayoutParams lp) {
		int bar = Setting.int40;
		return new AbsoluteLayout.LayoutParams(lp.width, lp.height - bar, 0, bar);
	}

	private void layoutBar(AbsoluteLayout.LayoutParams lp) {
		int bar = Setting.int40;
		tabScroll.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - bar, bar, 0, 0));
		btnClose.setLayoutParams(new AbsoluteLayout.LayoutParams(bar, bar, lp.width - bar, 0));
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		layoutBar(lp);
		qqChatWnd.AdjustPosition(chatLayout(lp));
	}

	/**
	 * Shows the conversation with the friend or room, adding a tab for it when it is not open
	 * yet.
	 */
	public void openChat(final QQBaseInfo info) {
		if (info == null || info.getId() == null)
			return;
		int index = -1;
		for (int i = 0; i < chats.size(); i++) {
			if (info.getId().equals(chats.get(i).getId())) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			chats.add(info);
			TextView tab = new TextView(context);
			String title = info.getTitle();
			if (TextUtils.isEmpty(title) && info instanceof QQUserInfo)
				title = ((QQUserInfo) info).getNickName();
			tab.setText(TextUtils.isEmpty(title) ? info.getId() : title);
			tab.setSingleLine();
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(Setting.RatioFont(11));
			tab.setPadding(Setting.int10, 0, Setting.int10, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openChat(info);
				}
			});
			tabBar.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			tabs.add(tab);
			index = chats.size() - 1;
		}
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(i == index ? Color.WHITE : 0xffb8d4f5);
		}
		qqChatWnd.showChat(chats.get(index));
	}

	public QQChatWnd getQQChatWnd() {
		return qqChatWnd;
	}

	/**
	 * The id of the friend or room shown now.
	 */
	public String getCurId() {
		return qqChatWnd.getCurId();
	}

	/**
	 * Reads the shown conversation again (after messages were deleted or sent).
	 */
	public void refresh() {
		qqChatWnd.refresh();
	}

	@Override
	public void FireCloseWindows() {
		qqChatWnd.FireCloseWindows();
	}
}
