/*
 * Renders a ranking list of UserEntity rows: a rank or medal, an avatar, a name, a signature or
 * red-packet bonus, a count chosen by type, and a follow button whose look follows the row's
 * relationship code. Tapping the avatar opens that user's home page window. Tapping the button
 * goes through doAttention, which opens a chat, asks for confirmation, or calls addFriends.
 * addFriends asks Execute.addFriend to add the user, and its callback moves the relationship code
 * forward, redraws the button and updates the logged-in user's counters. type picks which count is
 * shown and listType picks how ranks are numbered.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.QQUserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.FriendViewControl;
import com.jallaren.mobilecircle.entity.UserEntity;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;

import java.util.ArrayList;

public class RankViewAdapter extends MyBaseAdapter {

	private Context context;
	private ArrayList<UserEntity> mContent;
	/**
	 * Selects the count shown per row, as handled in setContentByType.
	 */
	private int type = 1;
	private int listType;
	LayoutInflater mInflater;

	public RankViewAdapter(Context context, int type, int listType) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.type = type;
		this.listType = listType;
	}

	public void setContent(ArrayList<UserEntity> mContent) {
		// Keeps the caller's list by reference; addFriends changes relationship codes on these
		// same entities.
		this.mContent = mContent;

		this.notifyDataSetChanged();
	}

	public int getCount() {
		return (null == mContent) ? 0 : mContent.size();
	}

	public Object getItem(int position) {
		return mContent.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_list_item_rank, null);
			holder = new ViewHolder();
			holder.mTv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.mIv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvSign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.mTv_magicbean_number = (TextView) convertView.findViewById(R.id.tv_magicbean_number);
			holder.mTv_attention = (TextView) convertView.findViewById(R.id.tv_attention);

			// Font sizes and the icon's size and margins come from Setting's scaled values and are
			// applied once per inflated view; recycled views keep them.
			holder.mTv_rank.setTextSize(Setting.RatioFont(12));
			holder.mTv_name.setTextSize(Setting.RatioFont(16));
			holder.mTvSign.setTextSize(Setting.RatioFont(12));
			holder.mTv_magicbean_number.setTextSize(Setting.RatioFont(12));
			holder.mTv_attention.setTextSize(Setting.RatioFont(12));

			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.mIv_icon.getLayoutParams();
			iconParams.width = Setting.int50;
			iconParams.height = Setting.int50;
			iconParams.setMargins(Setting.int10, Setting.int15, Setting.int10, Setting.int15);
			holder.mIv_icon.setLayoutParams(iconParams);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserEntity entity = mContent.get(position);
		final ViewHolder vh=holder;
		// listType 0: top list with medals, 1: list continuing after the top three
		if (listType == 0) {
			// Medal backgrounds are set only for the first three rows; later rows clear any
			// medal left on a recycled view.
			if (0 == position) {
				holder.mTv_rank.setBackgroundResource(R.drawable.medal_glod);
				holder.mTv_rank.setText("");
			} else if (1 == position) {
				holder.mTv_rank.setBackgroundResource(R.drawable.medal_silver);
				holder.mTv_rank.setText("");
			} else if (2 == position) {
				holder.mTv_rank.setBackgroundResource(R.drawable.medal_copper);
				holder.mTv_rank.setText("");
			} else {
				holder.mTv_rank.setBackgroundResource(0);
				holder.mTv_rank.setText("" + (position + 1));
			}
		} else if (listType == 1) {
			// Without medals, numbering starts at 4, so position 0 shows 4.
			holder.mTv_rank.setText("" + (position + 4));
		}
		GlideUtil.loadImage(context, entity.getHeadUrl(), R.drawable.icon, holder.mIv_icon);
		if (!StringUtil.isEmpty(entity.getNickName())) {
			holder.mTv_name.setText(entity.getNickName());
		} else {
			holder.mTv_name.setText(entity.getName());
		}
		
		// The signature is replaced by the red-packet bonus only when the entity has beans to give
		// and the relationship is 2 or 4. For example, obtainBean 0 with relationship 2 still
		// shows the signature, or the no_sign text when the signature is empty.
		if (entity.getObtainBean()==0 || (entity.getRelationship()!=2 && entity.getRelationship()!=4)) {
			holder.mTvSign.setCompoundDrawables(null, null, null, null);
			if (StringUtil.isEmpty(entity.getSign())) {
				holder.mTvSign.setText(context.getString(R.string.no_sign));
			} else {
				holder.mTvSign.setText(entity.getSign());
			}
		}else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.red_packets);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first; with empty bounds nothing would be drawn.
			drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.mTvSign.setCompoundDrawables(drawable, null, null, null);
			holder.mTvSign.setCompoundDrawablePadding(dip2px(5));
			holder.mTvSign.setText(context.getString(R.string.attention_get)+entity.getObtainBean()+context.getString(R.string.magicbean));
		}

		// The own row hides the follow button with INVISIBLE, which keeps its space so the row
		// layout does not shift.
		if (Setting.getUserInfo(context).UserName.equals(entity.getName())) {
			holder.mTv_attention.setVisibility(View.INVISIBLE);
		} else {
			holder.mTv_attention.setVisibility(View.VISIBLE);
			setAttrntionText(holder, entity.getRelationship());
		}
		setContentByType(holder, entity);

		holder.mIv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Setting.IsLogin()) {
					if (!Setting.getUserInfo(context).UserName.equals(entity.getName())) {
						// The cast requires context to be the Launcher; no window is opened for
						// the user's own row.
						Launcher.getInstance(context).CreateWindow(
								new FriendViewControl(context, entity.getName(), ((Launcher) context).getWindowLp()),
								"FriendViewControl", context.getString(R.string.personal_homepage), "");
					}
				} else {
					MobileCircleTools.toLogin(context);
				}
			}
		});
		holder.mTv_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeats the own-row check, so doAttention never runs for the logged-in user.
				if (!entity.getName().equals(Setting.getUserInfo(context).UserName)) {
					doAttention(vh,entity);
				}
			}
		});

		return convertView;
	}

	// relationship 3: send message, 2/4: can add attention, 1: already attended
	private void setAttrntionText(ViewHolder holder, int relationship) {
		// The button background is cast to GradientDrawable, so the layout must give tv_attention
		// a shape background; in each state the 2 px stroke and the text share one colour.
		if (relationship == 3) {
			int textColor = Color.parseColor("#01a8f0");
			((GradientDrawable) holder.mTv_attention.getBackground()).setStroke(2, textColor);
			holder.mTv_attention.setText(context.getString(R.string.send_message));
			holder.mTv_attention.setTextColor(textColor);
		} else if (relationship == 2 || relationship == 4) {
			holder.mTv_attention.setText(context.getString(R.string.attention_add));
			int textColor = Color.parseColor("#17bc1b");
			((GradientDrawable) holder.mTv_attention.getBackground()).setStroke(2, textColor);
			holder.mTv_attention.setTextColor(textColor);
		} else if (relationship == 1) {
			int textColor = Color.parseColor("#808080");
			((GradientDrawable) holder.mTv_attention.getBackground()).setStroke(2, textColor);
			holder.mTv_attention.setText(context.getString(R.string.attention_had));
			holder.mTv_attention.setTextColor(textColor);
		}
	}
	// type 1: magic beans, 2: posts, 3: themes
	private void setContentByType(ViewHolder holder, UserEntity entity) {
		// Each case sets its drawable and count; any other type leaves the count text as the
		// layout or a recycled row had it.
		switch (type) {
		case 1:
			Drawable drawable = context.getResources().getDrawable(R.drawable.magic_bean_glod);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.mTv_magicbean_number.setCompoundDrawables(drawable, null, null, null);
			holder.mTv_magicbean_number.setText(context.getString(R.string.num_of_bean) + " " + entity.getBeanNum());
			break;
		case 2:
			Drawable drawable2 = context.getResources().getDrawable(R.drawable.post_glod);
			drawable2.setBounds(0,0,drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
			holder.mTv_magicbean_number.setCompoundDrawables(drawable2, null, null, null);
			holder.mTv_magicbean_number.setText(context.getString(R.string.num_of_post) + " " + entity.getPostNum());
			break;
		case 3:
			Drawable drawable3 = context.getResources().getDrawable(R.drawable.theme_glod);
			drawable3.setBounds(0,0,drawable3.getMinimumWidth(),drawable3.getMinimumHeight());
			holder.mTv_magicbean_number.setCompoundDrawables(drawable3, null, null, null);
			holder.mTv_magicbean_number.setText(context.getString(R.string.num_of_theme) + " " + entity.getThemeNum());
			break;
		default:
			break;
		}
	}

	private class ViewHolder {
		private TextView mTv_rank;
		private ImageView mIv_icon;
		private TextView mTv_name, mTvSign, mTv_magicbean_number, mTv_attention;

	}
	/**
	 * Adds 0.5 before truncating, so positive values round to nearest; 5 dp at density 1.5 is 7.5,
	 * plus 0.5 gives 8.
	 */
	private int dip2px(float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }
	private void doAttention(final ViewHolder vh,final UserEntity entity) {
		// Relationship 3 opens a chat window and needs login. 1 asks for confirmation before
		// adding again, with a message that mentions beans when a red packet with beans is
		// present. 2 and 4 add directly, and other codes do nothing.
		if (entity.getRelationship() == 3) {
			if (Setting.IsLogin()) {
				QQUserInfo u = new QQUserInfo();
				u.setUserName(entity.getName());
				u.setNickName(entity.getNickName());
				u.setIcon(entity.getHeadUrl());
				if (null != Launcher.getInstance(context)) {
					Launcher.getInstance(context).ShowQQChatWnd(Setting.LoginUser, u);
				}
			} else {
				MobileCircleTools.toLogin(context);
			}
		}else if(entity.getRelationship() == 2||entity.getRelationship() == 4||entity.getRelationship() == 1){
			if (entity.getRelationship() == 1) {
				String message = null;
				if (entity.getRedPacketId()!=0 && entity.getObtainBean()!=0 ) {
					message = context.getString(R.string.add_again_bean);
				}else {
					message = context.getString(R.string.add_again);
				}
				new CommonDialog(context).setTitle(context.getString(R.string.Tips))
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								addFriends(vh,entity);
							}
						}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						}).show();
			}else {
				addFriends(vh, entity);
			}
		}
	}
	private void addFriends(final ViewHolder vh,final UserEntity entity) {
		if (Setting.IsLogin()) {
			Execute.addFriend(context, entity.getName(), new CallBack() {

				@Override
				public void callBack(Object result) {
					// The callback moves 2 to 3 and 4 to 1; a code of 1 stays 1 and is redrawn
					// unchanged.
					if (entity.getRelationship() == 2) {
						entity.setRelationship(3);
					}else if (entity.getRelationship() == 4) {
						entity.setRelationship(1);
					}
					setAttrntionText(vh, entity.getRelationship());
					UserInfo u =Setting.getUserInfo(context);
					// Beans are credited to the user's MoBi and ModouAllNum only when the entity
					// has a red packet and beans and Setting.isNeedAdd is true. The flag is then
					// set back to true whatever it was, so a false value skips the credit only
					// once.
					if (entity.getRedPacketId()!=0 && entity.getObtainBean()!=0 &&Setting.isNeedAdd) {
						u.MoBi+=entity.getObtainBean();
						u.setModouAllNum(Setting.getUserInfo(context).ModouAllNum+entity.getObtainBean());
					}
					Setting.isNeedAdd=true;
					// Every add is counted in NotifiedOthersCount, with or without a bean credit.
					u.setNotifiedOthersCount(u.NotifiedOthersCount+1L);
				}
			});
		}else {
			MobileCircleTools.toLogin(context);
		}
	}
}
