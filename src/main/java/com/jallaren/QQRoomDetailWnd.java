/*
 * Shows one room's details from a QQGroupListInfo in a floating window, lets the user edit them,
 * and sends the changes to the server. The constructor styles the top and bottom bars, works out
 * from getIdEntity whether editing is allowed, and then calls init. init binds the views, fills
 * them from groupListInfo and wires every handler. Edits are written into the same groupListInfo
 * object the caller passed in, and after a save that returns "0" that object is handed back
 * through the caller's CallBack. Closing removes the window from the Launcher's al container.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.fenravan.AdnNameLengthFilter;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.garnetor.control.MyImageView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

public class QQRoomDetailWnd extends SuperWindow {
    private MyImageView imageClose, imageHide, imageHead;
    private EditText edit_name, memo;
    private TextView textClose, mTvSave, tv_scale, tvPhoto, tv_title, tv_dismiss_room;
    private View mRootView, rl_top;
    private RelativeLayout mRlBottom;
    private Context context;
    private QQGroupListInfo groupListInfo;
    private CallBack callback;
    private String headUrl = "";
    private RadioButton rb_all, rb_test;
    private RadioGroup rg_rule;
    /**
     * Set once in the constructor from getIdEntity() > 0. When false, init hides the save button
     * and blocks touches on every editable control.
     */
    private boolean canChange = false;

    public QQRoomDetailWnd(Context context, QQGroupListInfo groupListInfo, AbsoluteLayout.LayoutParams Params, CallBack callBack) {
        super(context);
        this.context = context;
        this.groupListInfo = groupListInfo;
        this.callback = callBack;
        setLayoutParams(Params);
        mRootView = inflate(context, R.layout.qq_room_detail, this);
        rl_top = mRootView.findViewById(R.id.rl_title);
        mRlBottom = mRootView.findViewById(R.id.rl_bottom);
        // A theme color of 0 uses the fixed shape drawables. Any other value builds solid
        // drawables in that color with only the outer corners rounded.
        if (Launcher.getInstance(context).getQQThemeColor() == 0) {
            rl_top.setBackgroundResource(R.drawable.add_friend_shape_top);
            mRlBottom.setBackgroundResource(R.drawable.add_friend_shape_bottom);
        } else {
            int thmColor = Launcher.getInstance(context).getQQThemeColor();
            int[] arrColor = new int[]{thmColor, thmColor, thmColor};
            // t_r puts the Setting.int6 radius in its first four slots and zero in the last four.
            // b_r is the mirror of that, so the two bars take opposite halves of the same radius
            // set.
            float[] t_r = new float[]{com.jallaren.Setting.int6,
                    com.jallaren.Setting.int6,
                    com.jallaren.Setting.int6,
                    com.jallaren.Setting.int6,
                    0f, 0f, 0f, 0f};
            float[] b_r = new float[]{0, 0, 0, 0,
                    com.jallaren.Setting.int6,
                    com.jallaren.Setting.int6,
                    com.jallaren.Setting.int6,
                    com.jallaren.Setting.int6};
            rl_top.setBackgroundDrawable(com.garnetor.mobiletool.Execute.getGradientDrawable(arrColor, t_r));
            mRlBottom.setBackgroundDrawable(com.garnetor.mobiletool.Execute.getGradientDrawable(arrColor, b_r));
        }
        this.setClickable(true);
        this.setFocusable(true);
        // This must run before init, because init reads canChange to decide which controls stay
        // live.
        canChange = groupListInfo.getIdEntity() > 0;
        // movingEventListener comes from SuperWindow and is attached to the whole inflated root.
        mRootView.setOnTouchListener(movingEventListener);
        init();
    }

    private void init() {
        tv_title = mRootView.findViewById(R.id.title);
        tv_dismiss_room = mRootView.findViewById(R.id.tv_dismiss_room);
        mTvSave = mRootView.findViewById(R.id.button_next);
        tv_scale = mRootView.findViewById(R.id.tv_scale);
        edit_name = mRootView.findViewById(R.id.edit_name);
        memo = mRootView.findViewById(R.id.edit_memo);
        tvPhoto = mRootView.findViewById(R.id.tv_update_photo);
        textClose = mRootView.findViewById(R.id.button_close);
        imageClose = mRootView.findViewById(R.id.iv_close);
        imageHide = mRootView.findViewById(R.id.iv_hide);
        imageHead = mRootView.findViewById(R.id.image_head);
        rb_all = mRootView.findViewById(R.id.rb_all);
        rg_rule = mRootView.findViewById(R.id.rg_rule);
        rb_test = mRootView.findViewById(R.id.rb_test);
        // The header reads as the room title, then " - ", then the detail_room string.
        tv_title.setText(groupListInfo.getTitle() + " - " + context.getResources().getString(R.string.detail_room));
        // Setting the filter array replaces any filters declared in the layout. The name is capped
        // at 20 and the memo at 140, as measured by AdnNameLengthFilter.
        edit_name.setFilters(new InputFilter[]{new AdnNameLengthFilter(20)});
        memo.setFilters(new InputFilter[]{new AdnNameLengthFilter(140)});
        imageClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        tv_dismiss_room.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing needs a confirmation dialog first. Yes sends roomManage with action
                // "5" for this group ID, and No only cancels the dialog.
                new CommonDialog(context)
                        .setTitle(context.getString(R.string.Tips))
                        .setMessage(String.format(context.getString(R.string.dismiss_room_tips), groupListInfo.getTitle()))
                        .setIconId(R.drawable.icon_question)
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                QQNetworkAccess.roomManage(context, "", groupListInfo.getGroupID(), "5", "", new MobileCircleDataHelper.Callback() {
                                    @Override
                                    public void onStart(String str) {

                                    }

                                    @Override
                                    public void onStop(String str) {

                                    }

                                    @Override
                                    public void onSuccess(Object object) {
                                        // The success payload is cast straight to int. Only 1
                                        // removes the room locally through QQHelper.dismissRoom
                                        // and closes the window; any other number leaves
                                        // everything as it was.
                                        int tag = (int) object;
                                        if (tag == 1) {
                                            QQHelper.dismissRoom(context, groupListInfo.getGroupID());
                                            close();
                                        }
                                    }

                                    @Override
                                    public void onFail(String str) {
                                        ToastUtils.showLongToast(R.string.net_error);
                                    }
                                });

                            }
                        }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
        mTvSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveModify();
            }
        });
        textClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        imageHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        tv_scale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capacity menu opens only when getIdEntity() is 2, the same value that keeps
                // the dismiss button visible.
                if (groupListInfo.getIdEntity() == 2) {
                    showMenuItem();
                }
            }
        });
        tvPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Launcher.getInstance(context) != null) {
                    // The callback has to be registered on the Launcher before choosePictrue, so
                    // the chosen picture's URL comes back here. Each click replaces whatever
                    // callback the Launcher held before. The URL is kept in headUrl and shown at
                    // once in imageHead.
                    Launcher.getInstance(context).setCallback(new CallBack() {
                        @Override
                        public void callBack(Object object) {
                            headUrl = (String) object;
                            GlideUtil.loadImage(context, headUrl, imageHead, R.drawable.bg_group_default_icon);
                        }
                    });
                    // The requested crop is Ratio(128) on both sides.
                    Launcher.getInstance(context).choosePictrue(true, com.jallaren.Setting.Ratio(128), com.jallaren.Setting.Ratio(128));
                }
            }
        });

        // A rule of 1 checks rb_test, and every other value, 0 included, checks rb_all. These
        // checks run before the listener below is attached, so filling in the initial state writes
        // nothing back.
        if (groupListInfo.getRoomRule() == 1) {
            rb_all.setChecked(false);
            rb_test.setChecked(true);
        } else {
            rb_all.setChecked(true);
            rb_test.setChecked(false);
        }
        rg_rule.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked ID other than rb_all is stored as rule 1. The change goes into
                // groupListInfo straight away, so it stays on the caller's object even if the
                // window is closed without saving.
                if (i == R.id.rb_all) {
                    groupListInfo.setRoomRule(0);
                } else {
                    groupListInfo.setRoomRule(1);
                }
            }
        });

        edit_name.setText(groupListInfo.getTitle());
        memo.setText(groupListInfo.getMemo());
        // Prefixing "" turns the int count into text. saveModify later reads this text back as a
        // number.
        tv_scale.setText("" + groupListInfo.getTotalCount());
        GlideUtil.loadImage(context, groupListInfo.getHeadUrl(), imageHead, R.drawable.bg_group_default_icon);
        // Only getIdEntity() of 2 keeps the dismiss button visible.
        if (groupListInfo.getIdEntity() != 2) {
            tv_dismiss_room.setVisibility(GONE);
        }
        // In read-only mode each touch listener returns true, which consumes every event so the
        // fields and radio buttons never react. The clickable flags are cleared after the click
        // listeners were set, because setOnClickListener turns clickable back on.
        if (!canChange) {
            mTvSave.setVisibility(View.GONE);
            tv_scale.setClickable(false);
            tvPhoto.setClickable(false);
            edit_name.setClickable(false);
            edit_name.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            memo.setClickable(false);
            memo.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            rb_test.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            rb_all.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

        }

    }

    /**
     * Builds the capacity menu from "label:tag" strings. The 200 entry is always present. The 500
     * entry needs a golden member and the 1000 entry needs MemberType 5; otherwise that slot holds
     * an empty string. The method returns without a menu when there is no user info.
     */
    private void showMenuItem() {
        UserInfo userInfo = com.jallaren.Setting.getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        Object[] c_arr = new Object[]{
                "200:200_ROOM",
                userInfo.isGoldenMember() ? "500:500_ROOM" : "", userInfo.MemberType == 5 ? "1000:1000_ROOM" : ""
        };
        MenuPanel menuPanel = new MenuPanel(context, c_arr);
        menuPanel.setTag("MenuPanel_2");
        menuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                // A chosen tag only changes the text of tv_scale, and an unknown tag changes
                // nothing. The new size reaches groupListInfo only when saveModify runs.
                String tag = event.getPara().toString();
                if (tag.equals("200_ROOM")) {
                    tv_scale.setText("200");
                } else if (tag.equals("500_ROOM")) {
                    tv_scale.setText("500");
                } else if (tag.equals("1000_ROOM")) {
                    tv_scale.setText("1000");
                }
            }
        });
        if (Launcher.getInstance(context) != null) {
            // The panel goes into the same al container that holds this window, and it is skipped
            // when there is no Launcher instance.
            Launcher.getInstance(context).al.addView(menuPanel);
        }
    }

    /**
     * Removes the window from the Launcher's al container and does nothing when no Launcher
     * instance exists. The caller's callback is not invoked here.
     */
    private void close() {
        if (Launcher.getInstance(context) != null) {
            Launcher.getInstance(context).al.removeView(this);
        }
    }


    /**
     * Checks the name first. A null, empty or all-whitespace name shows a toast and returns before
     * any field of groupListInfo is touched. After that, memo, picture, title and size are copied
     * into groupListInfo before the request is sent, so the object carries the edits even if the
     * server rejects them.
     */
    private void saveModify() {
        String tittle = "";
        if (edit_name.getText() != null) {
            tittle = edit_name.getText().toString();
        }
        if (TextUtils.isEmpty(tittle) || TextUtils.isEmpty(tittle.trim())) {
            ToastUtils.showLongToast(R.string.room_name_no_empty);
            return;
        }
        if (memo.getText() != null) {
            groupListInfo.setMemo(StringUtil.none(memo.getText().toString()));
        }
        // headUrl starts as "" and changes only when the picture chooser returns. It is written to
        // groupListInfo only when a picture was chosen.
        if (!TextUtils.isEmpty(headUrl)) {
            groupListInfo.setHeadUrl(headUrl);
        }
        groupListInfo.setTitle(tittle);
        if (tv_scale.getText() != null) {
            // The size comes from the text of tv_scale, for example "500" after choosing the 500
            // entry in the menu.
            groupListInfo.setTotalCount(StringUtil.toInt(tv_scale.getText().toString()));
        }
        // The request sends the logged-in user together with the whole updated groupListInfo.
        QQNetworkAccess.updateRoomDetail(context, com.jallaren.Setting.LoginUser, groupListInfo, new QQNetworkAccess.XmlCallback() {
            @Override
            public void getData(Object object) {
                // Only the exact string "0" closes the window and passes groupListInfo to the
                // caller. Any other reply leaves the window open with the object already changed.
                if ("0".equals(object)) {
                    close();
                    if (callback != null) {
                        callback.callBack(groupListInfo);
                    }
                }
            }

            @Override
            public void params(XmlDom params) {
            }
        });
    }

}
