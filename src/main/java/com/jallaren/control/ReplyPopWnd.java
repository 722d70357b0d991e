/*
 * Builds a draggable popup that shows a reply next to the article it answers. The constructor
 * inflates the layout, wires the close and content clicks to the Launcher and attaches the drag
 * listener. initData then fills the views from a Bundle, and AdjustPosition resizes the content to
 * new bounds. The content click casts the context to Launcher, so the popup must be created with
 * the Launcher activity as its context.
 */
package com.jallaren.control;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.AboutMeListViewControl;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
import com.jallaren.mobilecircle.view.MyTextViewEx;
import com.garnetor.control.MyImageView;

public class ReplyPopWnd extends AbsoluteLayout {
	private Context context;
	private View mRootView;
	private MyImageView mIv_close, mHeadimg, mArticle_img;
	private MyTextViewEx mReply_content, mArticle_content;

	public void AdjustPosition(AbsoluteLayout.LayoutParams LP) {
		// Only the width and height of the given params are used: the content sits at the origin,
		// Setting.int10 shorter than the given height, and the popup's own position is left
		// unchanged.
		mRootView.setLayoutParams(new AbsoluteLayout.LayoutParams(LP.width, LP.height - Setting.int10, 0, 0));

		mRootView.requestLayout();
	}

	public ReplyPopWnd(final Context context, AbsoluteLayout.LayoutParams LP) {
		super(context);

		this.context = context;

		this.setLayoutParams(LP);

		mRootView = View.inflate(context, R.layout.reply_pop_layout, null);

		this.addView(mRootView);
		mIv_close = (MyImageView) mRootView.findViewById(R.id.iv_close);
		mHeadimg = (MyImageView) findViewById(R.id.headimg);
		mReply_content = (MyTextViewEx) findViewById(R.id.reply_content);
		mArticle_img = (MyImageView) findViewById(R.id.article_img);
		mArticle_content = (MyTextViewEx) findViewById(R.id.article_content);
		final LinearLayout mll_content = (LinearLayout) findViewById(R.id.ll_content);

		mIv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes through the Launcher with argument 2, the same call the content click
				// makes after opening the about-me window.
				if (Launcher.getInstance(context) != null)
					Launcher.getInstance(context).closeNewsWnd(ReplyPopWnd.this, 2);
			}
		});

		mll_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When logged in, the about-me list opens as a new Launcher window and this popup
				// closes; otherwise only the login flow starts and the popup stays open.
				if (Setting.IsLogin()) {

					((Launcher) context).CreateWindow(new AboutMeListViewControl(context, ((Launcher) context).getWindowLp()),
							"AboutMeListViewControl", context.getString(R.string.about_me), "");

					if (Launcher.getInstance(context) != null)
						Launcher.getInstance(context).closeNewsWnd(ReplyPopWnd.this, 2);
				} else {
					MobileCircleTools.toLogin(context);
				}
			}
		});

		// The drag listener moves vp, so vp must be set before the listener is attached; the
		// listener field itself is created before this constructor body runs.
		vp = this;
		this.setOnTouchListener(movingEventListener);
	}

	/**
	 * Reads the keys below; ReplyUserNick and NickName must be non-null because their lengths set
	 * the end of the name highlight.
	 */
	public void initData(Bundle data) {
		String ReplyUserNick = data.getString("ReplyUserNick");
		String ReplyUserHeadImg = data.getString("ReplyUserHeadImg");
		String ReplyContent = data.getString("ReplyContent");
		String NickName = data.getString("NickName");
		String ArticleImageUrl = data.getString("ArticleImageUrl");
		String ArticleContent = data.getString("ArticleContent");

		if (!TextUtils.isEmpty(ReplyUserHeadImg))
			GlideUtil.loadImage(context, ReplyUserHeadImg, R.drawable.icon, mHeadimg);
		else
			GlideUtil.loadImage(context, R.drawable.icon, mHeadimg);

		// Nickname and content are joined with a colon and the span colors just the name; for
		// nickname Ann and content hi the text is Ann:hi and characters 0 to 3 are colored.
		SpannableString replySpanReplyUserString = mReply_content.getSpannableString(ReplyUserNick + ":" + ReplyContent);
		NoUnderlineSpan replyUserSpan = new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_username));
		replySpanReplyUserString.setSpan(replyUserSpan, 0, ReplyUserNick.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mReply_content.setText(replySpanReplyUserString);

		// Without an article image URL the image view is set to GONE, so it takes no space in the
		// layout.
		if (!TextUtils.isEmpty(ArticleImageUrl)) {
			GlideUtil.loadImage(context, ArticleImageUrl, R.color.bg_line, R.drawable.icon_picture_fail, mArticle_img);
		} else {
			mArticle_img.setVisibility(View.GONE);
		}

		SpannableString reAtcicleSpanReplyUserString = mArticle_content.getSpannableString(NickName + ":" + ArticleContent);
		NoUnderlineSpan reAtcicleUserSpan = new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_username));
		reAtcicleSpanReplyUserString.setSpan(reAtcicleUserSpan, 0, NickName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mArticle_content.setText(reAtcicleSpanReplyUserString);

	}

	private View vp;

	public View.OnTouchListener movingEventListener = new View.OnTouchListener() {
		int lastX, lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Raw screen coordinates are used because the popup moves under the finger, so
			// coordinates relative to it would shift with every step.
			int eventAction = event.getAction(); // 触摸事件类型

			switch (eventAction) {
			case MotionEvent.ACTION_DOWN: // 触摸屏幕时刻

				// z轴顺序到顶端
				vp.bringToFront();

				lastX = (int) event.getRawX(); // 获取触摸事件触摸位置的原始X坐标
				lastY = (int) event.getRawY();

				break;
			case MotionEvent.ACTION_MOVE: // 触摸并移动时刻

				// Each move shifts the popup by the distance since the previous event; a left of
				// 100 with the finger going from x 300 to 320 gives a new left of 120.
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int l = vp.getLeft() + dx;
				int t = vp.getTop() + dy;
				// 如果全屏状态，则不能移动
				if (vp.getWidth() != Setting.ScreenWidth)
					vp.setLayoutParams(new AbsoluteLayout.LayoutParams(vp.getWidth(), vp.getHeight(), l, t));

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				break;

			}

			// Consuming every event keeps the move events arriving after the down event.
			return true;
		}
	};
}
