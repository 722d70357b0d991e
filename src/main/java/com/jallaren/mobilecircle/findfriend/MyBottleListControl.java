/*
 * Shows the drift bottles returned by MobileCircleDataHelper.getMyDriftBottle in a pull-to-refresh
 * list inside a SuperWindow overlay, ten per page. getData requests the current page, and
 * onSuccess posts the result to the handler. The handler clears the shared bottleList when page is
 * 0, appends otherwise, and hands the list to MyAdapter. Pull-down resets page to 0 and pull-up
 * increments it before fetching, so page must be set before each getData call. Each row's action
 * button is styled by setClickText from the bottle's relationship value, and doClick and
 * addFriends either open a chat or send a follow request and restyle that row in place.
 */
package com.jallaren.mobilecircle.findfriend;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.QQUserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.Bottle;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的漂流瓶
 */
public class MyBottleListControl extends SuperWindow {
    private PullToRefreshListView mLv_post;
    private View mView;
    private Context context;
    private MyAdapter myAdapter;
    private TextView text_nodata;
    private ArrayList<Bottle> bottleList;

    /**
     * Zero-based index of the page most recently requested; it is sent to the server together with
     * pageSize.
     */
    private int page = 0;
    private int pageSize = 10;

    /**
     * Message code used only to route fetched results through the handler below.
     */
    private static final int REFRESH_LIST = 20170217;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * control, so list changes and adapter updates run on that thread whatever thread the data
     * callback uses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_LIST:
                    if (bottleList == null) {
                        bottleList = new ArrayList<>();
                    }
                    // Page 0 means a fresh load, so old rows are dropped instead of appended to.
                    // For example, after pages 0 and 1 have shown 20 rows, a pull-down sets page
                    // to 0 and the next result replaces all 20.
                    if (page == 0) {
                        bottleList.clear();
                    }
                    // A null result leaves the list as it is, but the adapter is still notified.
                    if (msg.obj != null) {
                        bottleList.addAll((ArrayList<Bottle>) msg.obj);
                    }

                    // The adapter keeps this same list instance, so later additions here reach it,
                    // and setContent's notifyDataSetChanged redraws the rows.
                    myAdapter.setContent(bottleList);
                    break;
            }
        }
    };

    public MyBottleListControl(Context context, AbsoluteLayout.LayoutParams params) {
        super(context);
        this.context = context;
        setLayoutParams(params);

        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.view_list, null);
        mLv_post = (PullToRefreshListView) mView.findViewById(R.id.lv_post);
        text_nodata = (TextView) mView.findViewById(R.id.text_nodata);

        myAdapter = new MyAdapter(context);
        mLv_post.setAdapter(myAdapter);
        mLv_post.setOnRefreshListener(new MyOnRefreshListener());

        // y is forced to 0 so the inflated view sits at the top of this control, while x, width
        // and height come from the caller's params.
        addView(mView, new AbsoluteLayout.LayoutParams(params.width, params.height, params.x, 0));
        setIsBackClose(true);
        // 获取数据
        getData();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        // Keeps rcWnd in step with the new bounds and resizes the inner view, again with y forced
        // to 0 as in the constructor.
        rcWnd = Setting.GetRect(lp);
        mView.setLayoutParams(Setting.CreateLayoutParams(lp.x, 0, lp.width, lp.height));
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // destory is empty in this class, so closing does only what SuperWindow.FireCloseWindows
        // does.
        destory();
    }

    /**
     * Same reload as a pull-down, but started from code rather than a gesture.
     */
    public void refreshView() {
        page = 0;
        getData();
    }

    @Override
    public void FireSpecialOperate() {
        // The first back press only shows a toast and arms isCanclose; the second press closes the
        // window and drops mView.
        if (isCanclose) {
            Close();
            mView = null;
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }

    @Override
    public void destory() {
    }

    /**
     * 获取数据
     */
    private void getData() {
        MobileCircleDataHelper.getMyDriftBottle(context, page, pageSize,
                new MobileCircleDataHelper.Callback() {
                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The handler casts msg.obj to ArrayList, so the helper's result must be
                        // an ArrayList or null.
                        List<Bottle> list = (List<Bottle>) result;
                        Message message = handler.obtainMessage(REFRESH_LIST, list);
                        handler.sendMessage(message);
                        // The empty-state label is shown only when the first page comes back
                        // empty; an empty later page leaves it as it is. Any non-empty page hides
                        // it.
                        if (list == null || list.size() == 0) {
                            if (page == 0) {
                                text_nodata.setVisibility(VISIBLE);
                            }
                        } else
                            text_nodata.setVisibility(GONE);

                    }

                    @Override
                    public void onFail(String ex) {
                        // Rolls back the increment made by a pull-up so the same page is requested
                        // again. For example, page 1 becomes 2 on pull-up, the request fails, page
                        // returns to 1, and the next pull-up requests 2 again.
                        page--;
                    }

                    @Override
                    public void onStop(String url) {
                        // Ends the pull-to-refresh indicator whether the request succeeded or
                        // failed.
                        mLv_post.onRefreshComplete();
                    }
                });
    }

    class MyAdapter extends MyBaseAdapter {

        private Context context;
        private ArrayList<Bottle> content;

        public MyAdapter(Context context) {
            this.context = context;
        }

        public void setContent(ArrayList<Bottle> content) {
            this.content = content;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return content == null ? 0 : content.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Bottle; getView reads rows straight from
            // content.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled through the ViewHolder, so every view state set below must be set
            // on each call, such as hiding distance and clearing the compound drawable.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_nearby, null);
                vh.mIv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                vh.mTv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.mTv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
                vh.mTv_add = (TextView) convertView.findViewById(R.id.tv_add_friend);
                vh.mTv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The nearby-list row layout is reused here, and its distance label has no data in
            // this list.
            vh.mTv_distance.setVisibility(View.GONE);
            final ViewHolder holder = vh;
            final Bottle info = content.get(position);
            if (!TextUtils.isEmpty(info.getHeadImg())) {
                GlideUtil.loadImage(context, info.getHeadImg(), R.drawable.icon, R.drawable.icon, holder.mIv_icon);
            } else {
                holder.mIv_icon.setImageResource(R.drawable.icon);
            }
            // Falls back to the user name when the nickname is empty.
            if (!StringUtil.isEmpty(info.getNickName())) {
                holder.mTv_name.setText(info.getNickName());
            } else {
                holder.mTv_name.setText(info.getUserName());
            }

            setClickText(holder, info.getRelationship());
            // An empty text content is shown as a voice bottle: an icon in the left drawable slot
            // plus fixed text. setBounds is needed because setCompoundDrawables uses the
            // drawable's bounds as they are.
            if (TextUtils.isEmpty(info.getContent())) {
                Drawable drawableRight = context.getResources().getDrawable(R.drawable.voice);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                holder.mTv_sign.setCompoundDrawables(drawableRight, null, null, null);
                holder.mTv_sign.setText(context.getString(R.string.one_voice));
            } else {
                holder.mTv_sign.setCompoundDrawables(null, null, null, null);
                holder.mTv_sign.setText(info.getContent());
            }
            // Tapping the row opens ChuckBottle with this bottle under the extra key "Bottle".
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChuckBottle.class);
                    intent.putExtra("Bottle", info);
                    context.startActivity(intent);
                }
            });
            // The button does nothing on the logged-in user's own bottles, matched by user name.
            holder.mTv_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo loginUserInfo = Setting.getUserInfo(context);
                    if (!info.getUserName().equals(loginUserInfo.UserName)) {
                        doClick(holder, info);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView mIv_icon;
            private TextView mTv_name;
            private TextView mTv_sign;
            private TextView mTv_distance;
            private TextView mTv_add;
        }
    }

    /**
     * 处理关注按钮的点击：发消息或添加关注
     */
    private void doClick(final MyAdapter.ViewHolder holder, final Bottle info) {
        // Relationship 3 opens a chat; 1, 2 and 4 send a follow request, and 1 asks for
        // confirmation first. Any other value, or a user who is not logged in, leads to no action.
        if (info.getRelationship() == 3) {
            if (Setting.IsLogin()) {
                QQUserInfo userInfo = new QQUserInfo();
                // Null fields are passed to the chat window as empty strings.
                userInfo.setUserName(info.getUserName() == null ? "" : info.getUserName());
                userInfo.setNickName(info.getNickName() == null ? "" : info.getNickName());
                userInfo.setIcon(info.getHeadImg() != null ? info.getHeadImg() : "");
                Launcher launcher = Launcher.getInstance(context);
                // Launcher.getInstance may return null, in which case no chat window opens.
                if (launcher != null) {
                    launcher.ShowQQChatWnd(Setting.LoginUser, userInfo);
                }
            }
        } else if (info.getRelationship() == 2 || info.getRelationship() == 4 || info.getRelationship() == 1) {
            if (Setting.IsLogin()) {
                if (info.getRelationship() == 1) {
                    String message = context.getString(R.string.add_again);
                    // Yes sends the request again through addFriends; No only dismisses the
                    // dialog.
                    new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(message).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            addFriends(holder, info);
                        }

                    }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }

                    }).show();
                } else {
                    addFriends(holder, info);
                }

            }
        }
    }

    /**
     * 添加好友
     */
    private void addFriends(final MyAdapter.ViewHolder holder, final Bottle info) {
        // On the callback, relationship moves from 2 to 3 or from 4 to 1, and 1 stays 1. The
        // button is then restyled and the user's NotifiedOthersCount goes up by one. For example,
        // a row at 4 ends at 1 and shows the attention_had text.
        Execute.addFriend(context, info.getUserName(), new CallBack() {
            @Override
            public void callBack(Object obj) {
                UserInfo currUserInfo = Setting.getUserInfo(context);
                if (info.getRelationship() == 2) {
                    info.setRelationship(3);
                } else if (info.getRelationship() == 4) {
                    info.setRelationship(1);
                }
                setClickText(holder, info.getRelationship());
                currUserInfo.setNotifiedOthersCount(currUserInfo.NotifiedOthersCount + 1L);
            }
        });
    }

    /**
     * 根据关系设置关注按钮的文字和颜色
     */
    private void setClickText(MyAdapter.ViewHolder holder, int relationship) {
        // Recolours the stroke of the button's background, which must be a GradientDrawable or the
        // cast fails. For any value other than 1 to 4 the button keeps whatever text and colour
        // its recycled row last had.
        if (relationship == 3) {
            int color = Color.parseColor("#01a8f0");
            GradientDrawable drawable = (GradientDrawable) holder.mTv_add.getBackground();
            drawable.setStroke(2, color);
            holder.mTv_add.setText(context.getString(R.string.send_message));
            holder.mTv_add.setTextColor(color);
        } else if (relationship == 2 || relationship == 4) {
            holder.mTv_add.setText(context.getString(R.string.attention_add));
            int green = Color.parseColor("#17bc1b");
            GradientDrawable drawable = (GradientDrawable) holder.mTv_add.getBackground();
            drawable.setStroke(2, green);
            holder.mTv_add.setTextColor(green);
        } else if (relationship == 1) {
            holder.mTv_add.setText(context.getString(R.string.attention_had));
            int color = Color.parseColor("#808080");
            GradientDrawable drawable = (GradientDrawable) holder.mTv_add.getBackground();
            drawable.setStroke(2, color);
            holder.mTv_add.setTextColor(color);
        }
    }


    /**
     * Both directions reload through getData and differ only in how they set page first.
     */
    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        public MyOnRefreshListener() {
            super();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 0;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The increment comes before the fetch, and onFail undoes it if the request fails.
            page++;
            getData();
        }
    }
}
