/*
 * Shows a list of users with avatar, display name, a count, a signature or follow-reward line, and
 * an action button whose label follows the relationship code (1 followed, 2 mutual add, 3 friend,
 * 4 followed by them). The type field picks whether the count is themes (1) or fans (2 or 3).
 * Tapping the avatar opens that user's homepage through Launcher when logged in, or the login
 * screen otherwise. Tapping the button goes through doClick: friends get a chat window, and the
 * other codes call addFriends, which updates the relationship code, the button and, on a reward,
 * the stored coin balance.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.garnetor.mobiletool.StringUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FriendsAndFansAdapter extends MyBaseAdapter {

    private Context context;
    private ArrayList<UserEntity> data;
    /**
     * Only values 1, 2 and 3 set the count text; any other value leaves mNum as inflated or as a
     * recycled row left it.
     */
    private int type;

    public FriendsAndFansAdapter(Context context, ArrayList<UserEntity> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The list passed in must not be null; getItem returns the entity itself.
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.friends_fans_list_item, null);
            holder.mIvHeader = (ImageView) convertView.findViewById(R.id.iv_friends_head);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_friends_name);
            holder.mNum = (TextView) convertView.findViewById(R.id.tv_fans_num);
            holder.mSign = (TextView) convertView.findViewById(R.id.tv_friends_sign);
            holder.mTvClick = (TextView) convertView.findViewById(R.id.tv_click);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final UserEntity userEntity = data.get(position);
        // 用户名或者昵称
        if (!StringUtil.isEmpty(userEntity.getNickName())) {
            holder.mName.setText(userEntity.getNickName());
        } else {
            holder.mName.setText(userEntity.getName());
        }
        // 头像
        GlideUtil.loadImage(context, userEntity.getHeadUrl(), R.drawable.icon, holder.mIvHeader);
        // 签名
        if (userEntity.getObtainBean() != 0 && (userEntity.getRelationship() == 2 || userEntity.getRelationship() == 4)) {
            // 关注有奖励（被关注的人）
            Drawable drawable = context.getResources().getDrawable(R.drawable.red_packets);
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mSign.setCompoundDrawables(drawable, null, null, null);
            // dip2px(5) on a density 2.0 screen gives 10 pixels.
            holder.mSign.setCompoundDrawablePadding(dip2px(5));
            holder.mSign.setText(context.getString(R.string.attention_get) + userEntity.getObtainBean() + context.getString(R.string.magicbean));
        } else {
            // The reward icon is cleared because a recycled row may still show it from another
            // user.
            holder.mSign.setCompoundDrawables(null, null, null, null);
            if (StringUtil.isEmpty(userEntity.getSign())) {
                holder.mSign.setText(context.getString(R.string.no_sign));
            } else {
                holder.mSign.setText(userEntity.getSign());
            }
        }
        // 关系
        if (Setting.getUserInfo(context).UserName.equals(userEntity.getName())) {
            // INVISIBLE keeps the button's space so the row layout does not shift for the
            // logged-in user's own entry; the count is not set in this case.
            holder.mTvClick.setVisibility(View.INVISIBLE);
        } else {
            holder.mTvClick.setVisibility(View.VISIBLE);
            if (1 == type) {
                // 显示主题数量
                holder.mNum.setText(userEntity.getThemeNum() + context.getString(R.string.num_themes));
                setClickText(holder, userEntity.getRelationship());
            } else if (2 == type || 3 == type) {
                // 显示粉丝数量
                holder.mNum.setText(userEntity.getFansNum() + context.getString(R.string.num_fans));
                setClickText(holder, userEntity.getRelationship());
            }
        }
        // 头像的点击事件
        holder.mIvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Setting.IsLogin()) {
                    // 登录了
                    if (!Setting.getUserInfo(context).UserName.equals(userEntity.getName())) {
                        // Does nothing for the user's own avatar. The cast means the adapter's
                        // context must be a Launcher for this tap to work.
                        Launcher.getInstance(context).CreateWindow(new FriendViewControl(context, userEntity.getName(), ((Launcher) context).getWindowLp()), "FriendViewControl", context.getString(R.string.personal_homepage), "");
                    }
                } else {
                    MobileCircleTools.toLogin(context);
                }
            }
        });
        // 点击事件
        holder.mTvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不对自己操作
                if (!userEntity.getName().equals(Setting.getUserInfo(context).UserName))
                    doClick(holder, userEntity);
            }
        });
        // Both listeners are replaced on each bind so they act on the entity this row currently
        // shows.
        return convertView;
    }

    /**
     * 设置按钮文本和颜色
     *
     * @param holder
     * @param relationship
     */
    private void setClickText(Holder holder, int relationship) {
        // （1 已关注 2互相添加 3好友 4已被关注）
        if (relationship == 3) {
            // 好友，可以直接过去聊天
            int color = Color.parseColor("#01a8f0");
            ((GradientDrawable) holder.mTvClick.getBackground()).setStroke(2, color);
            // Each branch colours both the text and the stroke of the button background, which
            // must be a GradientDrawable for the cast to succeed. Any code outside 1 to 4 leaves
            // the button's text and colours as they were.
            holder.mTvClick.setText(context.getString(R.string.send_message));
            holder.mTvClick.setTextColor(color);
        } else if (relationship == 2 || relationship == 4) {
            holder.mTvClick.setText(context.getString(R.string.attention_add));
            int color = Color.parseColor("#17bc1b");
            ((GradientDrawable) holder.mTvClick.getBackground()).setStroke(2, color);
            holder.mTvClick.setTextColor(color);
        } else if (relationship == 1) {
            // Already followed shows grey, though doClick still allows following again after
            // confirmation.
            holder.mTvClick.setText(context.getString(R.string.attention_had));
            int color = Color.parseColor("#808080");
            ((GradientDrawable) holder.mTvClick.getBackground()).setStroke(2, color);
            holder.mTvClick.setTextColor(color);
        }
    }

    static class Holder {
        ImageView mIvHeader;
        TextView mName;
        TextView mNum;
        TextView mSign;
        TextView mTvClick;
    }

    /**
     * dp和像素转换
     *
     * @param dpValue
     * @return
     */
    private int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        final float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Nothing happens when not logged in. Code 3 opens a chat window, codes 2 and 4 follow at
     * once, and code 1 first asks for confirmation in a dialog.
     */
    private void doClick(final Holder holder, final UserEntity userEntity) {
        // 其中（1 已关注 2互相添加 3好友 4已被关注）
        if (userEntity.getRelationship() == 3) {
            // 使用QQ对话框聊天 打开通信对话框
            if (Setting.IsLogin()) {
                // 已经登录
                QQUserInfo bean = new QQUserInfo();
                // Null name, nickname or avatar URL become empty strings before they are passed to
                // the chat window.
                bean.setUserName(userEntity.getName() == null ? "" : userEntity.getName());
                bean.setNickName(userEntity.getNickName() == null ? "" : userEntity.getNickName());
                bean.setIcon(userEntity.getHeadUrl() == null ? "" : userEntity.getHeadUrl());
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).ShowQQChatWnd(Setting.LoginUser, bean);
                }
            }
        } else if (userEntity.getRelationship() == 2 || userEntity.getRelationship() == 4 || userEntity.getRelationship() == 1) {
            // 关注了还可以再次关注 重新添加关注
            if (Setting.IsLogin()) {
                if (userEntity.getRelationship() == 1) {
                    String msg = "";
                    // Shows the plain follow-again message when there is no red packet id or no
                    // bean reward, and the reward message otherwise.
                    if (userEntity.getRedPacketId() == 0 || userEntity.getObtainBean() == 0) {
                        msg = context.getString(R.string.add_again);
                    } else {
                        msg = context.getString(R.string.add_again_bean);
                    }
                    new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(msg).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            addFriends(holder, userEntity);
                        }
                    }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Answering no only closes the dialog; no request is sent.
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    addFriends(holder, userEntity);
                }
            }
        }
    }

    /**
     * 添加好友关注
     *
     * @param holder
     * @param userEntity
     */
    private void addFriends(final Holder holder, final UserEntity userEntity) {
        // In the success callback, code 2 becomes 3 (friends) and code 4 becomes 1 (followed);
        // code 1 stays 1. The button is then restyled through the same holder.
        final String userId = userEntity.getName();
        Execute.addFriend(context, userId, new CallBack() {
            @Override
            public void callBack(Object obj) {
                if (userEntity.getRelationship() == 2) {
                    userEntity.setRelationship(3);
                } else if (userEntity.getRelationship() == 4) {
                    userEntity.setRelationship(1);
                }
                setClickText(holder, userEntity.getRelationship());
                // 关注成功修改友币
                if(userEntity.getObtainBean() != 0) {
                    // The reward is added to the stored balance, for example 100 plus 20 gives
                    // 120. The balance is saved and a string event is posted on the default
                    // EventBus so subscribers can refresh user info.
                    Setting.getUserInfo().MoBi = Setting.getUserInfo().MoBi + userEntity.getObtainBean();
                    Setting.saveUserInfo(Setting.getUserInfo());
                    EventBus.getDefault().post("RERESHUSERINFO_SUCCESS");
                }
            }
        });
    }
}
