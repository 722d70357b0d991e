/*
 * Lets the user pick contacts from the room's group list and add them to the room. The constructor
 * inflates the layout into the window, colours the title and bottom bars from the theme, and
 * requests the room's group list into an expandable adapter. Tapping a contact appends it to
 * memberlist unless it is already there, and tapping a row in the member list removes that entry;
 * both rebind the selection adapter. Confirm joins the selected user names with commas and sends
 * one room request, then shows a result toast and closes. Close, hide and cancel all remove the
 * window from the launcher container.
 */
package com.jallaren;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.Setting;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.MyImageView;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class QQRoomAddMemberWnd extends SuperWindow {
    private Context context;
    private View mRootView;
    private MyImageView mIv_title_photo;
    private TextView mTitle;
    private MyImageView mIv_close;
    private MyImageView mIv_hide;
    private ExpandableListView mLv_fried;
    private ListView mLv_member;
    private TextView mButton_cancel;
    private TextView mButton_confirm;
    private View rl_top;
    private ExpandableListViewAdapter mQQExpandableAdapterAdapter;
    /**
     * Group list from the latest response; it is cleared before each new response replaces it.
     */
    private List<QQGroupListInfo> groupListInfos;

    private QQListAdapter adapter;
    /**
     * The selected users, shared with the selection adapter. Entries are only ever added as
     * QQUserInfo, which the confirm handler's cast relies on.
     */
    private List<QQBaseInfo> memberlist = new ArrayList<>();
    private String mRoomId;
    private ProgressHelper mProgressHelper;
    private RelativeLayout mRlBottom;
    /**
     * Called only when the add request returns code 1.
     */
    private AddMemberCallback mAddMemberCallback;


    /**
     * Notifies the owner that members were added, before the success toast is shown and the window
     * closes.
     */
    public interface AddMemberCallback {
        void callback();

    }

    /**
     * 设置添加成员回调
     */
    public void setAddMemberCallback(AddMemberCallback addMemberCallback) {
        mAddMemberCallback = addMemberCallback;
    }


    public QQRoomAddMemberWnd(Context context, String roomId, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.mRoomId = roomId;

        setLayoutParams(lp);
        // Inflating with this window as the parent attaches the layout to it and returns the
        // window itself, so no addView is needed and the lookups below search this window's
        // children.
        mRootView = View.inflate(context, R.layout.qq_room_addmember, this);
        rl_top = mRootView.findViewById(R.id.rl_title);

        mRlBottom = mRootView.findViewById(R.id.rl_bottom);



        // A theme colour of 0 keeps the default drawables. Any other colour builds gradients from
        // that colour repeated three times: radiiTop has Setting.int6 in its first four entries
        // and zeros after them, and radiiBottom is the reverse.
        int qqThemeColor = Launcher.getInstance(context).getQQThemeColor();
        if (qqThemeColor == 0) { //默认颜色
            rl_top.setBackgroundResource(R.drawable.add_friend_shape_top);
            mRlBottom.setBackgroundResource(R.drawable.add_friend_shape_bottom);
        } else {
            int[] colorArry = {qqThemeColor, qqThemeColor, qqThemeColor};
            float[] radiiTop = {Setting.int6, Setting.int6, Setting.int6, Setting.int6, 0, 0, 0, 0};
            float[] radiiBottom = {0, 0, 0, 0, Setting.int6, Setting.int6, Setting.int6, Setting.int6};

            rl_top.setBackgroundDrawable(Execute.getGradientDrawable(colorArry, radiiTop));
            mRlBottom.setBackgroundDrawable(Execute.getGradientDrawable(colorArry, radiiBottom));
        }
        // Makes the window take touches and attaches the inherited movingEventListener to the
        // root.
        setClickable(true);
        setFocusable(true);
        mRootView.setOnTouchListener(movingEventListener);
        initView();
        initData();
    }

    private void initView() {

        mIv_title_photo = (MyImageView) mRootView.findViewById(R.id.iv_title_photo);
        mTitle = (TextView) mRootView.findViewById(R.id.title);
        mIv_close = (MyImageView) mRootView.findViewById(R.id.iv_close);
        mIv_hide = (MyImageView) mRootView.findViewById(R.id.iv_hide);
        mLv_fried = (ExpandableListView) mRootView.findViewById(R.id.lv_fried);
        mLv_member = (ListView) mRootView.findViewById(R.id.lv_member);
        mButton_cancel = (TextView) mRootView.findViewById(R.id.button_cancel);
        mButton_confirm = (TextView) mRootView.findViewById(R.id.button_confirm);

        mQQExpandableAdapterAdapter = new ExpandableListViewAdapter(context, 18, 1);
        mLv_fried.setAdapter(mQQExpandableAdapterAdapter);

        adapter = new QQListAdapter(context);
        mLv_member.setAdapter(adapter);
        // The adapter receives the memberlist reference; later handlers pass the same list back
        // after each change so it refreshes.
        adapter.setList(memberlist);

        mIv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mIv_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mButton_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

//        添加至该房间
        mButton_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma-separated list of user names; for example, users a and b give
                // "a,b". If nothing is selected the string stays empty and no request is sent.
                String memberName = "";
                for (QQBaseInfo qqBaseInfo : memberlist) {
                    if (TextUtils.isEmpty(memberName)) {
                        memberName = ((QQUserInfo) qqBaseInfo).getUserName();

                    } else {
                        memberName = memberName + "," + ((QQUserInfo) qqBaseInfo).getUserName();
                    }
                }

                if (!TextUtils.isEmpty(memberName)) {
                    if (mProgressHelper == null) {
                        mProgressHelper = new ProgressHelper();
                    }
                    // 请求将所选成员加入房间
                    mProgressHelper.showProgress(context, true);
                    // Sends all names in one request for mRoomId with the arguments "2" and "".
                    QQNetworkAccess.roomManage(context, memberName, mRoomId, "2", "", new MobileCircleDataHelper.Callback() {
                        @Override
                        public void onStart(String tag) {

                        }

                        @Override
                        public void onSuccess(Object object) {
                            // The result is cast to int; only 1 counts as success, and the window
                            // closes whatever the code.
                            int code = (int) object;

                            if (1 == code) {
                                if(mAddMemberCallback !=null){
                                    mAddMemberCallback.callback();
                                }
                                ToastUtils.showToast(context.getString(R.string.add_room_member_success));
                            } else {
                                ToastUtils.showToast(context.getString(R.string.add_room_member_fail));
                            }
                            close();


                        }

                        @Override
                        public void onFail(String tag) {
                            // A failed request shows the failure toast and closes without calling
                            // the callback.
                            ToastUtils.showToast(context.getString(R.string.add_room_member_fail));
                            close();

                        }

                        @Override
                        public void onStop(String tag) {
                            mProgressHelper.hideProgress();

                        }
                    });

                }
            }
        });

        mQQExpandableAdapterAdapter.setChildCilk(new ExpandableListViewAdapter.ChildCilk() {
            @Override
            public void onItmeCilk(QQUserInfo qqUserInfo) {
                // Duplicates are detected with the contains check, which depends on QQUserInfo's
                // equals; a contact that is already selected is ignored.
                if (!memberlist.contains(qqUserInfo)) {
                    memberlist.add(qqUserInfo);
                    adapter.setList(memberlist);
                }
            }
        });


        mLv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position matches the memberlist index because the adapter shows
                // memberlist in order.
                memberlist.remove(position);
                adapter.setList(memberlist);

            }
        });
    }

    /**
     * The only data load is the group contact request for this room.
     */
    private void initData() {
        updateGroupContact();

    }

    /**
     * Detaches the window from the launcher's al container; if there is no launcher instance,
     * nothing happens.
     */
    private void close() {
        if (Launcher.getInstance(context) != null) {
            Launcher.getInstance(context).al.removeView(this);
        }
    }

    @SuppressWarnings("unchecked")
    public void updateGroupContact() {

        // Requests the room's groups with 0 and true. Results that are null or a String are
        // ignored, so the tree keeps its current contents.
        QQNetworkAccess.getGroupList(context, mRoomId, 0, true, new QQNetworkAccess.XmlCallback() {
            @Override
            public void params(XmlDom msgroot) {

            }

            @Override
            public void getData(Object object) {
                if (object != null && !(object instanceof String) ) {
                    // The old list is cleared and the adapter emptied before the new list is cast
                    // into place.
                    if (groupListInfos != null) {
                        groupListInfos.clear();
                    }
                    mQQExpandableAdapterAdapter.RemoveAll();
                    groupListInfos = (ArrayList<QQGroupListInfo>) object;

                    List<ExpandableListViewAdapter.TreeNode> mList = mQQExpandableAdapterAdapter.GetTreeNode();
                    // Adds one tree node per group, with only its parent set, to the adapter's
                    // node list; the list is then handed back and the view is refreshed.
                    for (int i = 0; i < groupListInfos.size(); i++) {
                        ExpandableListViewAdapter.TreeNode treeNode = new ExpandableListViewAdapter.TreeNode();
                        treeNode.parent = groupListInfos.get(i);
                        mList.add(treeNode);
                    }
                    mQQExpandableAdapterAdapter.UpdateTreeNode(mList);
                    mQQExpandableAdapterAdapter.notifyDataSetChanged();

                    
                }
            }
        });


    }
}
