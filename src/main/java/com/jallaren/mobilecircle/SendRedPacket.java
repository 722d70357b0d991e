/*
 * Lets the user build and send a red packet of magic beans, with fields and rules that depend on
 * the packet type passed in. initView inflates the layout and shows or hides fields by type, then
 * initEvent wires the text watchers that keep the shown total current and the send button that
 * checks the balance and inputs before calling sendRedPacket. sendRedPacket reads the count and
 * amount again and posts them through MobileCircleDataHelper. On success it builds a type 7 QQMsg
 * carrying the amount and message, sends it through QQChatWnd, hands it to the optional callBack
 * and closes. The type must be set before initView runs, and packetNum and message are shared
 * between the handlers and the request callback.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.QQBaseInfo;
import com.jallaren.QQChatWnd;
import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsg;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.newmobiletool.AppUtils;
import com.jallaren.Setting;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

/**
 * 类描述：发红包
 * 类名称：SendRedPacket
 */
public class SendRedPacket extends SuperWindow {

    /**
     * type=0（拼手气红包），1（普通红包），2（定向红包），3（群聊红包）
     */

    private int type = RED_PACKET_NORMAL;
    /**
     * These values choose the layout and how the total is worked out. RED_PACKET_LUCK matches no
     * branch in initView or in the watchers, so its layout keeps the inflated defaults and its
     * shown total stays 0.
     */
    public static final int RED_PACKET_LUCK = 0;//拼手气红包
    public static final int RED_PACKET_NORMAL = 1;//普通红包
    public static final int RED_PACKET_DIRECTIONAL = 2;//定向红包
    public static final int RED_PACKET_ROOM = 3;//群聊红包

    private static final int SUCCESS = 100;

    private UserInfo userInfo;
    /**
     * Filled in sendRedPacket from mEtMessage for room and directional packets and emptied for the
     * others. onSuccess reads it later to build the chat content.
     */
    private String message = ""; //红包附言，留言或祝福语
    /**
     * The send click, both text watchers and sendRedPacket all rewrite this count. Directional
     * packets force it to 1.
     */
    private int packetNum = 1; //红包个数
    private EditText mEtNumberInput;
    private EditText mEtBeanInput;
    private TextView mTvTotalBeanShow;
    private Button mBtnSend;
    private View mRootView;
    private ProgressHelper mProgressHelper;
    private Context context;
    private TextView mTvRecharge;
    private TextView mTvTip;
    private EditText mEtMessage;
    private TextView mTvTitle;
    private RelativeLayout mRlRedNum;
    private TextView mTvBean;
    private TextView mTvRecovery;
    private String mUserName;
    private QQBaseInfo mQQBaseInfo;
    /**
     * Keeps the default normal type and leaves mQQBaseInfo null, so after a successful send no
     * chat message is sent and callBack is not called.
     */
    public SendRedPacket(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.setIsBackClose(true);
        setLayoutParams(lp);
        initView();
        addView(mRootView);
    }

    /**
     * type is assigned before initView because initView picks labels and visibility from it.
     * mQQBaseInfo gives the chat id sent with the request and the target of the message that
     * follows.
     */
    public SendRedPacket(Context context, AbsoluteLayout.LayoutParams lp, int type,QQBaseInfo mQQBaseInfo) {
        super(context);
        this.context = context;
        this.mQQBaseInfo = mQQBaseInfo;
        this.setIsBackClose(true);
        this.type = type;
        setLayoutParams(lp);
        initView();
        addView(mRootView);
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        // The root view is resized to fill the window from its origin, so the inflated layout
        // follows the new size.
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
    }

    private void initView() {
        // Inflated with no parent; the constructor attaches it with addView after initView
        // returns.
        mRootView = LinearLayout.inflate(context, R.layout.red_packet_layout, null);
        mEtNumberInput = mRootView.findViewById(R.id.et_number_input);
        mTvRecovery   = mRootView.findViewById(R.id.tv_redbag_recovery);
        mEtBeanInput = mRootView.findViewById(R.id.et_bean_input);
        mTvTotalBeanShow = mRootView.findViewById(R.id.tv_bean_num);
        mBtnSend = mRootView.findViewById(R.id.btn_send_red_packet);
        mTvRecharge = mRootView.findViewById(R.id.need_coins);
        mTvTip = mRootView.findViewById(R.id.tv_tip);
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        mEtMessage = mRootView.findViewById(R.id.et_message);
        mTvBean = mRootView.findViewById(R.id.tv_bean);
        mRlRedNum =mRootView.findViewById(R.id.rl_redpacket_num);

        // Normal packets show the tip and hide the message box, while room and directional packets
        // do the opposite. Lucky packets match neither branch.
        if (RED_PACKET_NORMAL == type) {
            mTvTip.setVisibility(View.VISIBLE);
            mEtMessage.setVisibility(View.GONE);
            mTvBean.setText(context.getString(R.string.red_packets_number));
            mBtnSend.setText(context.getString(R.string.red_packets_order_fans));
            mTvTitle.setText(context.getString(R.string.red_packets_name));
        } else if (RED_PACKET_ROOM == type || RED_PACKET_DIRECTIONAL == type) {
            mTvTip.setVisibility(View.GONE);
            mEtMessage.setVisibility(View.VISIBLE);
            mTvBean.setText(context.getString(R.string.magicbean));
            mBtnSend.setText(context.getString(R.string.send_red_packet));
            mTvTitle.setText(context.getString(R.string.send_red_packet));
        }

        // A directional packet has a fixed count of 1, so the count row is hidden with INVISIBLE,
        // which keeps its space in the layout.
        if (RED_PACKET_DIRECTIONAL == type) {
            mRlRedNum.setVisibility(View.INVISIBLE);
        } else {
            mRlRedNum.setVisibility(View.VISIBLE);
        }
        // Both fields use a numeric keyboard, but the handlers still parse them with
        // StringUtil.toInt and treat 0 or less as invalid.
        mEtBeanInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        mEtNumberInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        mEtNumberInput.setGravity(Gravity.RIGHT);
        // Cached for sendRedPacket, which takes the user name from it. The balance check reads
        // Setting.getUserInfo again each time instead.
        userInfo = Setting.getUserInfo(context);
        initEvent();
    }

    private void initEvent() {

        // Logged-in users get the RedBagAboutMe window, which takes its size by casting context to
        // Launcher. Everyone else is sent to login.
        mTvRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Setting.IsLogin()){
                    if(Launcher.getInstance(context)!=null){
                        Launcher.getInstance(context).CreateWindow(new RedBagAboutMe(context, ((Launcher)context).getWindowLp()),
                                "RedBagAboutMe",  context.getString(R.string.redbag_info), "");
                    }
                }else{
                    MobileCircleTools.toLogin(context);
                }
            }
        });

        mTvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showRechargeWindow(context);
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is checked before the inputs are validated, so a total above MoBi
                // opens recharge even when the count is invalid.
                int beanNum = StringUtil.toInt(mEtBeanInput.getText().toString().trim());
                long totalMagicBean = 0L;
                if (RED_PACKET_DIRECTIONAL == type) {
                    packetNum = 1;
                } else {
                    packetNum = StringUtil.toInt(mEtNumberInput.getText().toString().trim());
                }

                if (RED_PACKET_NORMAL == type) {
                    // Multiplied as long, so a large product cannot wrap before the balance
                    // check. Example: 5 packets of 20 gives 100.
                    totalMagicBean = (long) packetNum * beanNum;
                } else {
                    // Lucky, room and directional totals are the entered amount alone. Example: a
                    // room packet of 3 with 50 checks 50 against the balance.
                    totalMagicBean = beanNum;
                }

                if (totalMagicBean > Setting.getUserInfo(context).MoBi) {
                    if (Launcher.getInstance(context) != null) {
                        Launcher.getInstance(context).showRecharge();
                    }
                    return;
                }

                // The amount is checked before the count, so when both are invalid only the amount
                // rule is shown.
                if (beanNum <= 0) {
                    ToastUtils.showLongToast(R.string.red_packets_rule3);
                } else if (packetNum <= 0) {
                    ToastUtils.showLongToast(R.string.red_packets_rule2);
                } else {
                    sendRedPacket();
                }
            }
        });


        mEtNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit of the count recomputes the shown total from the count and the current
                // amount. An invalid count shows the rule and is treated as 0.
                packetNum = StringUtil.toInt(editable.toString().trim());
                int num = 0;
                if (packetNum <= 0){
                    ToastUtils.showLongToast(R.string.red_packets_rule2);
                    packetNum = num;
                }
                int beanNum = StringUtil.toInt(mEtBeanInput.getText().toString().trim());
                if (beanNum > 0)
                    num = beanNum;
                long totalNum = 0L;
                // Example: count 4 with amount 25 shows 100 for a normal packet and 25 for room or
                // directional.
                if (type == RED_PACKET_NORMAL) {
                    totalNum = (long) packetNum * num;
                } else if (type == RED_PACKET_DIRECTIONAL || type == RED_PACKET_ROOM) {
                    totalNum = num;
                }
                mTvTotalBeanShow.setText(totalNum + "");
            }

        });

        mEtBeanInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An invalid amount shows the rule and counts as 0. packetNum is reloaded from the
                // count field except for directional packets, whose count row is hidden.
                int beanNum = StringUtil.toInt(editable.toString().trim());
                if (beanNum <= 0){
                    ToastUtils.showLongToast(R.string.red_packets_rule3);
                    beanNum = 0;
                }
                if (type != RED_PACKET_DIRECTIONAL) {
                    packetNum = StringUtil.toInt(mEtNumberInput.getText().toString().trim());
                }
                long totalNum = 0L;
                if (type == RED_PACKET_NORMAL) {
                    totalNum = (long) packetNum * beanNum;
                } else if (type == RED_PACKET_DIRECTIONAL || type == RED_PACKET_ROOM) {
                    totalNum = beanNum;
                }
                mTvTotalBeanShow.setText(totalNum + "");
            }
        });
    }

    /**
     * 向服务端发送请求 发红包
     */
    private void sendRedPacket() {
        // Count and amount are read from the fields again, so the request matches what is on
        // screen whatever the watchers left in packetNum.
        int beanNum = 0;
        int isGiveType = 0; //0表示单独一个普通红包，1表示是普通红包组
        if(RED_PACKET_DIRECTIONAL == type){
            packetNum = 1;
        }else {
            packetNum = StringUtil.toInt(mEtNumberInput.getText().toString().trim());
        }
        beanNum = StringUtil.toInt(mEtBeanInput.getText().toString().trim());
        // Normal and directional requests carry the count times the per-packet amount with
        // isGiveType 1. Example: 5 packets of 20 send 100. Room and lucky requests send the
        // entered amount as the total with isGiveType 0.
        if (RED_PACKET_NORMAL == type || RED_PACKET_DIRECTIONAL == type) {
            beanNum = packetNum * beanNum;
            isGiveType = 1;
        }
        if(RED_PACKET_ROOM == type){
            // A group packet with more than one packet needs a total above twice the count.
            // Example: 5 packets need more than 10, so 10 is refused with qq_redbag_rule. A single
            // packet skips the check.
            if(beanNum <= packetNum * 2 && packetNum != 1){
                ToastUtils.showLongToast(R.string.qq_redbag_rule);
                return;
            }
        }

        if (userInfo != null){
            mUserName = userInfo.UserName;
        }

        if (RED_PACKET_ROOM == type || RED_PACKET_DIRECTIONAL == type) {
            message = mEtMessage.getText().toString().trim();
        } else {
            message = "";
        }
        // The helper is created lazily here and dropped in onStop, so each request gets a fresh
        // one.
        if (mProgressHelper == null)
            mProgressHelper = new ProgressHelper();
        mProgressHelper.showProgress(context, true);
        // The chat id is sent as empty when there is no mQQBaseInfo.
        MobileCircleDataHelper.sendRedPacket(context, mUserName, packetNum, beanNum, message, isGiveType, type,mQQBaseInfo == null?"":mQQBaseInfo.getId(), new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String strContent) {
                // The button is disabled while the request runs, which blocks a second send until
                // onStop enables it again.
                mBtnSend.setClickable(false);
            }

            @Override
            public void onStop(String strContent) {
                if (mBtnSend != null) {
                    mBtnSend.setClickable(true);
                }
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
            }

            @Override
            public void onSuccess(Object object) {
                // The response is read as three semicolon-separated parts, and the third is the
                // amount put in the chat message. Any other shape leaves money at 0.
                String[] arrStr = ((String) object).split(";");
                int money = 0;
                if(arrStr != null && arrStr.length == 3){
                    money = StringUtil.toInt(arrStr[2]);

                }
                QQMsg qqMsg = new QQMsg();
                String content = "RedBag"+"^@^"+money+"^@^"+message;
                // A directional packet goes to one friend, keyed by the login user and the target
                // id. callBack runs even without a target, and then it gets an empty QQMsg.
                if(RED_PACKET_DIRECTIONAL == type){
                    if(mQQBaseInfo != null){
                        UserInfo userInfo = Setting.getUserInfo(context);
                        qqMsg.setIcon_url(userInfo.HeadIMG);
                        qqMsg.setFriend(com.jallaren.Setting.LoginUser+"_"+mQQBaseInfo.getId());
                        qqMsg.setNickName(userInfo.NickName);
                        qqMsg.setType(7);
                        qqMsg.setTime(System.currentTimeMillis()+"");
                        qqMsg.setContent(content);
                        QQChatWnd.sendMimc(context,mQQBaseInfo,content,qqMsg,false);
                    }
                    if(callBack != null){
                        callBack.callBack(qqMsg);
                    }
                }else{
                    // Other types are posted into a room tagged with the target id. callBack gets
                    // the message before it is sent, and only when a target exists.
                    if(mQQBaseInfo != null){
                        qqMsg.setFriend(com.jallaren.Setting.LoginUser);
                        qqMsg.setContent(content);
                        qqMsg.setTime(System.currentTimeMillis()+"");
                        qqMsg.setTag(mQQBaseInfo.getId());
                        qqMsg.setType(7);
                        qqMsg.setMsgSendSuccess(3);
                        qqMsg.setNickName(com.jallaren.Setting.LoginNick);
                        qqMsg.setMessageBubble(com.jallaren.Setting.getUserInfo(context).QQBubble);
                        qqMsg.setRoomName(mQQBaseInfo.getTitle());
                        qqMsg.setIcon_url(com.jallaren.Setting.getUserInfo(context).HeadIMG);
                        if(callBack != null){
                            callBack.callBack(qqMsg);
                        }
                        QQChatWnd.sendMimc(context,mQQBaseInfo,content,qqMsg,true);
                    }

                }
                // Closes after any success, whether or not a chat message was built.
                Close();
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showLongToast(R.string.red_packet_error);
            }
        });

    }

    @Override
    public void FireSpecialOperate() {
        // When isCanclose is false this only warns and sets it, so the next call closes the window
        // and clears the view references and the progress helper.
        if (isCanclose) {
            Close();
            mRootView = null;
            mEtNumberInput = null;
            mEtBeanInput = null;
            mTvTotalBeanShow = null;
            mBtnSend = null;
            if (mProgressHelper != null) {
                mProgressHelper.hideProgress();
                mProgressHelper = null;
            }
            mTvRecharge = null;
            mTvTip = null;
            mEtMessage = null;
            mTvTitle = null;
            mRlRedNum = null;
            mTvBean = null;
            mTvRecovery = null;
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // Closing the window grants the novice-task coins for SendRedPacket when isCompleteNovice
        // reports the task done.
        if (MobileCircleDataHelper.isCompleteNovice(context,"SendRedPacket")) {
            MobileCircleDataHelper.addCoins(context, com.jallaren.Setting.getUserInfo(context).UserName, "SendRedPacket");
        }
    }

    private CallBack callBack;

    /**
     * It receives the QQMsg built in onSuccess, so set it before the user can send.
     */
    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }
}
