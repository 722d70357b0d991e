/*
 * Turns a list of GameInfo records into list rows, each in one of three layouts: a ranking row, a
 * row for one of the user's own results, or a head-to-head row. setContent stores the list and the
 * isRank flag and asks for a redraw. getItemViewType then picks a layout for each row from isRank
 * and otherUserName, and getView sends the row to the builder for that layout. Each builder reuses
 * a recycled view through its holder tag and fills its text with colour and size spans. The
 * constructor's type sets the score units and the share wording. Ranking rows also get a button
 * and tap targets that open a share, a stake dialog that starts a game, or a profile window.
 */
package com.jallaren.game;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.FriendViewControl;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
import com.garnetor.control.CommonDialog;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;

public class GameRankAdapter extends MyBaseAdapter {
	LayoutInflater mInflater;
	private Context context;
	/**
	 * Game kind, compared against GameInfo.TYPE_SAOLEI, TYPE_TETRIS and TYPE_2048; the constructor
	 * always overwrites the default of 1.
	 */
	private int type = 1;
	/**
	 * View-type codes returned by getItemViewType. All three lie below the 4 returned by
	 * getViewTypeCount, since the adapter contract needs codes from 0 up to that count minus one.
	 */
	private int type_rank = 1;
	private int type_mine = 2;
	private int type_pk = 3;
	private ArrayList<GameInfo> mContent;
	/**
	 * When true, every row uses the ranking layout, whatever the item holds.
	 */
	private boolean isRank;

	public GameRankAdapter(Context context, int type) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.type = type;
	}

	/**
	 * Keeps a reference to the caller's list, not a copy; later changes to it show up after the
	 * next notifyDataSetChanged.
	 */
	public void setContent(ArrayList<GameInfo> list, boolean isRank) {
		mContent = list;
		this.isRank = isRank;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// isRank is tested first, so in rank mode an item with otherUserName set still gets
		// type_rank. Otherwise a null or empty otherUserName, which TextUtils.isEmpty treats
		// alike, selects type_mine and anything else selects type_pk.
		GameInfo calendarDetailInfo = mContent.get(position);
		if (isRank)
			return type_rank;
		else if (TextUtils.isEmpty(calendarDetailInfo.otherUserName))
			return type_mine;
		else
			return type_pk;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before setContent is
		// called.
		return mContent == null ? 0 : mContent.size();
	}

	@Override
	public Object getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids are not stable across setContent calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GameInfo calendarDetailInfo = mContent.get(position);
		View v = null;
		// The framework only passes in a convertView built for the same view type, so each builder
		// can cast the tag to its own holder class.
		if (getItemViewType(position) == type_rank) {
			v = getViewRank(convertView, calendarDetailInfo);
		} else if (getItemViewType(position) == type_mine) {
			v = getViewMine(convertView, calendarDetailInfo, position);
		} else {
			v = getViewPK(convertView, calendarDetailInfo, position);
		}
		return v;
	}

	private View getViewRank(View convertView, final GameInfo calendarDetailInfo) {
		View v;
		ViewHolder holder = null;
		// Looks up the child views once per inflated row and keeps them in the tag, so a recycled
		// row skips findViewById.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.layout_gamelist_item, null);
			holder = new ViewHolder();
			holder.mTv_rank = (TextView) v.findViewById(R.id.tv_rank);
			holder.mIv_icon = (ImageView) v.findViewById(R.id.iv_icon);
			holder.mTv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.mTvSign = (TextView) v.findViewById(R.id.tv_sign);
			holder.mTv_magicbean_number = (TextView) v
					.findViewById(R.id.tv_magicbean_number);
			holder.mTv_attention = (TextView) v.findViewById(R.id.tv_attention);
			v.setBackgroundColor(Color.WHITE);
			v.setTag(holder);

		} else {
			v = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// start marks where the name ends. For example, nickName "Ann", time "10:00" and an empty
		// describe give "Ann\n10:00\n" plus the no_sign text, with start 3. The spans then grey
		// and shrink everything from the first newline on, and the name keeps the default style.
		String message = "";
		int start = 0;
		if (!StringUtil.isEmpty(calendarDetailInfo.nickName)) {
			start = calendarDetailInfo.nickName.length();
			if (TextUtils.isEmpty(calendarDetailInfo.describe)) {
				message = calendarDetailInfo.nickName + "\n"
						+ calendarDetailInfo.time + "\n"
						+ context.getString(R.string.no_sign);
			} else {
				message = calendarDetailInfo.nickName + "\n"
						+ calendarDetailInfo.time + "\n"
						+ calendarDetailInfo.describe;
			}
		} else {
			// The userName fallback is used when nickName is empty; userName must not be null
			// here, because its length is read.
			start = calendarDetailInfo.userName.length();
			if (TextUtils.isEmpty(calendarDetailInfo.describe)) {
				message = calendarDetailInfo.userName + "\n"
						+ calendarDetailInfo.time + "\n"
						+ context.getString(R.string.no_sign);
			} else {
				message = calendarDetailInfo.userName + "\n"
						+ calendarDetailInfo.time + "\n"
						+ calendarDetailInfo.describe;
			}
		}
		SpannableString span = new SpannableString(message);
		// start is the length of a prefix of message, so it always falls between 0 and
		// message.length() and both spans are applied.
		if (message.length() >= start && start >= 0)
			span.setSpan(new NoUnderlineSpan(0xFF999999), start,
					message.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (message.length() >= start && start >= 0)
			span.setSpan(new AbsoluteSizeSpan(Setting.int16), start,
					message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		holder.mTv_name.setText(span);
		if (isRank) {
			// Ranks 1 to 3 show a medal background with empty text. Any other rank clears the
			// background and shows the raw ranking string, or nothing if it is null.
			if (StringUtil.toInt(calendarDetailInfo.ranking) == 1) {
				holder.mTv_rank.setBackgroundResource(R.drawable.medal_glod);
				holder.mTv_rank.setText("");
			} else if (StringUtil.toInt(calendarDetailInfo.ranking) == 2) {
				holder.mTv_rank.setBackgroundResource(R.drawable.medal_silver);
				holder.mTv_rank.setText("");
			} else if (StringUtil.toInt(calendarDetailInfo.ranking) == 3) {
				holder.mTv_rank.setBackgroundResource(R.drawable.medal_copper);
				holder.mTv_rank.setText("");
			} else {
				// The background is cleared because a recycled row may still show a medal from an
				// earlier item.
				holder.mTv_rank.setBackgroundDrawable(null);
				holder.mTv_rank
						.setText(calendarDetailInfo.ranking == null ? ""
								: calendarDetailInfo.ranking);
			}
			holder.mTv_rank.setVisibility(View.VISIBLE);
		} else
			holder.mTv_rank.setVisibility(View.GONE);
		// For a game type outside these three, the score view is not set, so a recycled row keeps
		// the text of its last item.
		if (type == GameInfo.TYPE_SAOLEI)
			holder.mTv_magicbean_number.setText(context
					.getString(R.string.game_time) + calendarDetailInfo.score
					+ context.getString(R.string.ucinfo_Secs));
		else if (type == GameInfo.TYPE_TETRIS || type == GameInfo.TYPE_2048) {
			holder.mTv_magicbean_number.setText(context
					.getString(R.string.tetris_score)
					+ calendarDetailInfo.score);
		}
		// The signed-in user's own entry gets the share label and everyone else's gets the PK
		// label. Both UserName and the click handler below rely on this same comparison.
		if (Setting.getUserInfo(context).UserName
				.equals(calendarDetailInfo.userName))
			holder.mTv_attention.setText(R.string.game_share);
		else
			holder.mTv_attention.setText(R.string.game_pk);
		GlideUtil.loadImage(context, calendarDetailInfo.userHead,
				R.drawable.icon, holder.mIv_icon);
		// A new listener is made on every bind so that it captures this row's item, not the item
		// the recycled view showed before.
		holder.mTv_attention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Setting.getUserInfo(context).UserName
						.equals(calendarDetailInfo.userName)) {
					// title and text stay empty when type matches none of the three games.
					String text = "";
					String title = "";
					if (type == GameInfo.TYPE_SAOLEI) {
						title = context.getString(R.string.wnd_saolei)
								+ context.getString(R.string.game_share_title);
						text = context.getString(R.string.wnd_saolei)
								+ "-"
								+ String.format(context
										.getString(R.string.game_share_text_time),
										calendarDetailInfo.score);
					} else if (type == GameInfo.TYPE_TETRIS) {
						title = context.getString(R.string.wnd_tetris)
								+ context.getString(R.string.game_share_title);
						text = context.getString(R.string.wnd_tetris)
								+ "-"
								+ String.format(
										context.getString(R.string.game_share_text),
										calendarDetailInfo.score);
					} else if (type == GameInfo.TYPE_2048) {
						title = context.getString(R.string.header)
								+ context.getString(R.string.game_share_title);
						text = context.getString(R.string.header)
								+ "-"
								+ String.format(
										context.getString(R.string.game_share_text),
										calendarDetailInfo.score);
					}
					MobileCircleTools.showShare(context, title, text);
				} else {
					// The stake field uses a phone input type, which brings up a numeric-style
					// keyboard.
					final android.widget.EditText edit = new android.widget.EditText(
							context);
					edit.setInputType(InputType.TYPE_CLASS_PHONE);
					edit.setTextSize(14);
					edit.setHint(R.string.game_input_modou);
					edit.setPadding(Setting.int5, Setting.int2, Setting.int5,
							Setting.int2);
					edit.setBackgroundResource(R.drawable.bg_gray_edit);
					CommonDialog dialog = new CommonDialog(context)
							.setIconId(R.drawable.icon_alert)
							.setTitle(
									context.getString(R.string.InputGameModouTips))
							.setMessage(
									String.format(
											context.getString(R.string.InputGameModouTitle),
											calendarDetailInfo.multiple))
							.setPositiveButton(
									context.getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											String modou = edit.getText()
													.toString().trim();
											// An entry below 1 or above the user's MoBi shows a
											// toast and returns before dialog.cancel(). For
											// example, with MoBi 50 an entry of "80" shows
											// not_enough_bean.
											if (StringUtil.toInt(modou) < 1) {
												ToastUtils
														.showLongToast(R.string.game_input_modou);
												return;
											} else if (StringUtil.toInt(modou) > Setting
													.getUserInfo(context).MoBi) {
												ToastUtils
														.showLongToast(R.string.not_enough_bean);
												return;
											} else if (Launcher
													.getInstance(context) != null) {
												// The stake is written into the list's own GameInfo
												// object before it is passed to GameUtil.goGame.
												calendarDetailInfo.coins = modou;
												GameUtil.goGame(context,
														calendarDetailInfo);
											}
											dialog.cancel();
										}
									}).setNegativeButton(
											context.getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											});
					dialog.setView(edit);
					// Auto-close is switched off so that the positive button decides when to
					// cancel, as the validation branches above rely on.
					dialog.SetAutoCloseMode(false);
					dialog.show();
				}
			}
		});
		holder.mIv_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casts context to Launcher, so the adapter must be built with a Launcher context
				// for these taps to work.
				Launcher.getInstance(context).CreateWindow(
						new FriendViewControl(context,
								calendarDetailInfo.userName, ((Launcher) context)
										.getWindowLp()), "FriendViewControl",
						context.getString(R.string.personal_homepage), "");
			}
		});
		holder.mTv_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Launcher.getInstance(context).CreateWindow(
						new FriendViewControl(context,
								calendarDetailInfo.userName, ((Launcher) context)
										.getWindowLp()), "FriendViewControl",
						context.getString(R.string.personal_homepage), "");
			}
		});
		return v;
	}

	/**
	 * Builds a row for one of the user's own results: the time plus the score with its unit.
	 */
	private View getViewMine(View convertView,
			final GameInfo calendarDetailInfo, int position) {
		ViewHolder1 holder;
		View v;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.layout_game_mine_item, null);
			holder = new ViewHolder1();
			holder.tv_score = (TextView) v.findViewById(R.id.tv_score);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.iv_left = (ImageView) v.findViewById(R.id.iv_left);
			v.setBackgroundColor(Color.WHITE);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder1) convertView.getTag();
		}
		// The first row gets the icon_xq marker and the rest a plain circle. Both branches set the
		// image, so recycled rows are reset.
		if (position == 0)
			holder.iv_left.setImageResource(R.drawable.icon_xq);
		else
			holder.iv_left.setImageResource(R.drawable.bg_round_white);
		holder.tv_time.setText(calendarDetailInfo.time);
		// Minesweeper-type (TYPE_SAOLEI) scores carry the ucinfo_Secs suffix; every other type
		// gets ucinfo_Mins.
		if (type == GameInfo.TYPE_SAOLEI)
			holder.tv_score.setText(calendarDetailInfo.score
					+ context.getString(R.string.ucinfo_Secs));
		else
			holder.tv_score.setText(calendarDetailInfo.score
					+ context.getString(R.string.ucinfo_Mins));
		return v;
	}

	/**
	 * Builds a head-to-head row. The left score and the right name-and-score are swapped depending
	 * on whether the signed-in user is the item's userName.
	 */
	private View getViewPK(View convertView,
			final GameInfo calendarDetailInfo, int position) {
		ViewHolder1 holder;
		View v;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.layout_game_pk_item, null);
			holder = new ViewHolder1();
			holder.tv_score = (TextView) v.findViewById(R.id.tv_score);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.tv_time1 = (TextView) v.findViewById(R.id.tv_time1);
			holder.iv_left = (ImageView) v.findViewById(R.id.iv_left);
			holder.iv_otherIcon = (ImageView) v.findViewById(R.id.iv_otherIcon);
			holder.tv_score1 = (TextView) v.findViewById(R.id.tv_score1);
			v.setBackgroundColor(Color.WHITE);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder1) convertView.getTag();
		}
		if (position == 0)
			holder.iv_left.setImageResource(R.drawable.icon_xq);
		else
			holder.iv_left.setImageResource(R.drawable.bg_round_white);
		holder.tv_time1.setText(calendarDetailInfo.otherTime);
		holder.tv_time.setText(calendarDetailInfo.time);
		String message1 = "", message2 = "", message3 = "", pkText = "";
		// coins is read as a signed amount whose sign picks the win or lose wording further down.
		int modou = StringUtil.toInt(calendarDetailInfo.coins);
		if (type == GameInfo.TYPE_SAOLEI) {
			// If the signed-in user owns the item, their score goes first with otherNickName and
			// pk_to. Otherwise the roles swap, using nickName and pk_by. userName must not be null
			// here.
			if (calendarDetailInfo.userName.equals(Setting.LoginUser)) {
				message1 = calendarDetailInfo.score
						+ context.getString(R.string.ucinfo_Secs);
				message2 = calendarDetailInfo.otherScore
						+ context.getString(R.string.ucinfo_Secs);
				message3 = calendarDetailInfo.otherNickName;
				pkText = context.getString(R.string.pk_to);
			} else {
				message1 = calendarDetailInfo.otherScore
						+ context.getString(R.string.ucinfo_Secs);
				message2 = calendarDetailInfo.score
						+ context.getString(R.string.ucinfo_Secs);
				message3 = calendarDetailInfo.nickName;
				pkText = context.getString(R.string.pk_by);
			}
		} else if (type == GameInfo.TYPE_TETRIS || type == GameInfo.TYPE_2048) {
			if (calendarDetailInfo.userName.equals(Setting.LoginUser)) {
				message1 = calendarDetailInfo.score
						+ context.getString(R.string.ucinfo_Mins);
				message2 = calendarDetailInfo.otherScore
						+ context.getString(R.string.ucinfo_Mins);
				message3 = calendarDetailInfo.otherNickName;
				pkText = context.getString(R.string.pk_to);
			} else {
				message1 = calendarDetailInfo.otherScore
						+ context.getString(R.string.ucinfo_Mins);
				message2 = calendarDetailInfo.score
						+ context.getString(R.string.ucinfo_Mins);
				message3 = calendarDetailInfo.nickName;
				pkText = context.getString(R.string.pk_by);
			}
		}
		// A stake suffix is added only for the item's own user. A positive amount uses
		// pk_coin_success. Zero or a negative amount uses pk_coin_fail with the sign flipped, so
		// coins "-20" prints "20" and coins "0" prints "0".
		String message1_2 = message1
				+ (calendarDetailInfo.userName.equals(Setting.LoginUser) ? modou > 0 ? String
						.format(context.getString(R.string.pk_coin_success), modou
								+ "") : String.format(
						context.getString(R.string.pk_coin_fail), -modou + "")
						: "");
		SpannableString span_score = new SpannableString(message1_2);

		// message1 is shown in red, and the stake suffix after it in smaller grey. When the suffix
		// is empty, the second and third spans cover an empty range at the end.
		if (message1.length() >= 0)
			span_score.setSpan(new NoUnderlineSpan(Color.RED), 0,
					message1.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (message1_2.length() >= message1.length() && message1.length() >= 0)
			span_score.setSpan(new NoUnderlineSpan(0xFF999999),
					message1.length(), message1_2.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (message1_2.length() >= message1.length() && message1.length() >= 0)
			span_score.setSpan(new AbsoluteSizeSpan(Setting.int15),
					message1.length(), message1_2.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		holder.tv_score.setText(span_score);

		// Layout is the opponent name, then the pk text, a newline and the opponent's score. The
		// pk text is shrunk and greyed, and everything from the newline on is red.
		String message = message3 + pkText + "\n"
				+ message2;
		SpannableString span1 = new SpannableString(message);

		if ((message3 + pkText).length() >= message3.length())
			span1.setSpan(
					new AbsoluteSizeSpan(Setting.int15),
					message3.length(),
					(message3 + pkText).length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		if ((message3 + pkText).length() >= message3.length())
			span1.setSpan(new NoUnderlineSpan(0xFF999999),
					message3.length(), (message3 + pkText).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (message.length() >= (message3 + pkText).length())
			span1.setSpan(
					new NoUnderlineSpan(Color.RED),
					(message3 + pkText).length(),
					message.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.tv_score1.setText(span1);
		// The avatar always shows the other party: otherUserHead when the signed-in user owns the
		// item, userHead otherwise.
		if (calendarDetailInfo.userName.equals(Setting.LoginUser))
			GlideUtil.loadImage(context, calendarDetailInfo.otherUserHead,
					R.drawable.icon, holder.iv_otherIcon);
		else
			GlideUtil.loadImage(context, calendarDetailInfo.userHead,
					R.drawable.icon, holder.iv_otherIcon);
		return v;
	}

	/**
	 * Holder shared by the own-result and head-to-head layouts; getViewMine fills only tv_time,
	 * tv_score and iv_left.
	 */
	private class ViewHolder1 {
		public TextView tv_time;
		public TextView tv_score;
		public ImageView iv_left;
		public TextView tv_time1;
		public TextView tv_score1;
		public ImageView iv_otherIcon;
	}

	/**
	 * Holder for the ranking layout; its views are found once when the row is inflated and reused
	 * while the row is recycled.
	 */
	private class ViewHolder {
		private ImageView mIv_icon;
		private TextView mTv_name;
		private TextView mTvSign;
		private TextView mTv_attention;
		private TextView mTv_magicbean_number;
		private TextView mTv_rank;
		public View rl_content;
		public TextView tv_time;
		public TextView tv_tips;
	}
}
