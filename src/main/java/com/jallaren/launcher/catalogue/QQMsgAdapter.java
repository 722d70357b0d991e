/*
 * Adapts a list of chat messages into rows for an adapter view, choosing one of twelve row layouts
 * per message. getItemViewType sorts each message by side and by its type code or content shape.
 * Outside message-record mode, the logged-in user's own rows go on the right; in record mode every
 * row goes on the left. getView then hands the message to the matching getView* builder, which
 * inflates a row once, keeps a holder in its tag and rebinds it on reuse. updataList replaces the
 * data and recomputes which rows show their timestamp. Voice playback shares mHandler and curId to
 * swap animation frames, video rows share indexPostion and isPlaying with recoveryVideoPlayer, and
 * destory nulls the list, handler and frame table, after which getCount reports zero.
 */
package com.jallaren.launcher.catalogue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.QQBaseInfo;
import com.jallaren.QQGroupListInfo;
import com.jallaren.QQRedbagDetail;
import com.jallaren.QQUserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.MediaManager;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.launcher.QQMsg;
import com.jallaren.launcher.QQMsgDB;
import com.jallaren.mobilecircle.FriendViewControl;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.NinePatchTools;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.mobilecircle.view.MyTextViewEx;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.ThreadManager;
import com.fenravan.AdnNameLengthFilter;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;
import com.garnetor.control.MyImageView;
import com.garnetor.jcvideoplayer.JCMediaManager;
import com.garnetor.jcvideoplayer.JCVideoPlayer;
import com.garnetor.jcvideoplayer.JCVideoPlayerStandard;
import com.garnetor.mobiletool.StringUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each builder below tags its inflated row with its own holder class and casts
 * convertView.getTag() back to that class. That works because the adapter view only hands a
 * recycled row back for the same view type, as getViewTypeCount and getItemViewType arrange.
 */
public class QQMsgAdapter extends MyBaseAdapter {

    /**
     * Also cast to Launcher in click handlers and to Activity for video thumbnails; those casts
     * throw ClassCastException unless the adapter was built with that activity as its context.
     */
    Context context;
    /**
     * Stored by the constructor and set to null by destory.
     */
    SuperWindow qqChatWnd;
    private LayoutInflater mInflater;
    /**
     * The adapter's own list: the constructor and updataList copy the caller's elements into it,
     * so later changes to the caller's list stay unseen until the next updataList. It becomes null
     * in destory, which getCount, getItem and getView check.
     */
    private List<QQMsg> mDatas = new ArrayList<>();
    /**
     * Default message text size; setFont falls back to it when no size is saved, and getViewCommon
     * uses it when a font tag's size can't be parsed.
     */
    private float textSize = Setting.RatioFont(10);
    /**
     * Fixed at construction. When true, getItemViewType puts every message on the left and the
     * builders hide avatars and skip avatar click handlers, so nothing has to make them visible
     * again on recycled rows.
     */
    private boolean isMessageRecord; //聊天记录
    /**
     * Voice animation frames cycled by mHandler through curId; destory nulls the array, after
     * which handleMessage returns early.
     */
    int[] voices = {R.drawable.voice1, R.drawable.voice2, R.drawable.voice3};
    /**
     * Index into voices for the next frame; handleMessage keeps it within 0..2.
     */
    int curId = 0;
    private QQBaseInfo toUser; //聊天对象
    /**
     * Position of the video row whose player last reported normal, prepare or playing; pause,
     * error, completion and recoveryVideoPlayer reset it to -1.
     */
    int indexPostion = -1;            //索引位置
    /**
     * True after a prepare or playing callback, false after normal, pause, error or completion,
     * and reset by recoveryVideoPlayer; public, so it can be read from outside the adapter.
     */
    public boolean isPlaying = false;        //是播放
    /**
     * Handles the what-1002 messages posted by startTimer: each carries a voice row's MyTextViewEx
     * in obj and sets one frame on it. handleMessage posts nothing further, so each startTimer
     * call changes a frame once, 500 ms later. The no-argument Handler binds to the looper of the
     * thread that constructs the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message without a target view has nothing to animate.
            if (msg == null || msg.obj == null) {
                return;
            }
            // voices is null once destory has run, so a message already dispatched then does
            // nothing.
            if (voices == null) {
                return;
            }
            MyTextViewEx textViewEx = (MyTextViewEx) msg.obj;
            // The frame for the current index is applied before advancing, so the very first
            // message shows voices[0].
            textViewEx.setBackgroundResource(voices[curId]);
            curId++;
            // Wraps after the last of the three frames: successive messages show frames 0, 1, 2,
            // 0, 1 and so on.
            if (curId > 2) {
                curId = 0;
            }
        }
    };
    /**
     * Widest size a video preview gets, 70% of the screen width in pixels, computed once in the
     * constructor.
     */
    private int mMaxItemWith;

    /**
     * Copies msgs when not null, but unlike updataList it neither computes the show-date flags nor
     * notifies. Each message keeps whatever show-date flag it arrived with until updataList runs.
     */
    public QQMsgAdapter(SuperWindow qqChatWnd, Context context,
                        List<QQMsg> msgs, QQBaseInfo toUser, boolean isMessageRecord) {
        this.qqChatWnd = qqChatWnd;
        if (msgs != null) {
            this.mDatas.clear();
            this.mDatas.addAll(msgs);
        }
        this.isMessageRecord = isMessageRecord;
        this.toUser = toUser;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Worked example: a 1080-pixel-wide display gives (int)(1080 * 0.7f) = 756, and
        // getViewVideo then sizes the player 756 by 756 * 9 / 16 = 425 pixels.
        mMaxItemWith = (int) (outMetrics.widthPixels * 0.7f);
    }

    /**
     * Tears the adapter down in order: clears ThreadManager's proxy pool, drops the message list,
     * cancels and drops the animation handler, then stops any playing video and destroys the
     * JCMediaManager instance. Afterwards getCount returns 0, getView returns null, and startTimer
     * and stopTimer do nothing because they test mHandler for null.
     */
    public void destory() {
        qqChatWnd = null;
        this.voices = null;
        ThreadManager.getThreadProxyPool().clear();
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
        if (mHandler != null) {
            // Pending frame messages are removed before the handler reference is dropped, so none
            // of them is delivered afterwards.
            mHandler.removeMessages(1002);
            mHandler = null;
        }
        stopTimer();
        // recoveryVideoPlayer releases all videos only when one is marked playing, and it also
        // destroys the JCMediaManager instance itself before the check below.
        recoveryVideoPlayer();
        if (JCMediaManager.instance() != null) {
            JCMediaManager.instance().destory();
        }
    }

    /**
     * Swaps the chat partner before refreshing, so rows bound after the notify use the new partner
     * for the sender label in getViewCommon and for the voice cache folder name.
     */
    public void updataList(List<QQMsg> msgs, QQBaseInfo accountInfo) {
        toUser = accountInfo;
        updataList(msgs);
    }

    //刷新数据
    public void updataList(List<QQMsg> msgs) {
        // A null list keeps the current messages but still recomputes their date flags and
        // notifies.
        if (msgs != null) {
            this.mDatas.clear();
            this.mDatas.addAll(msgs);
        }
        // Date flags: the first message always shows its time, and each later one shows it only
        // when Execute.computeDateMinute, given the previous message's time and its own, returns
        // more than 1. The comparison is always with the immediately preceding message, not the
        // last one shown. Example: results of 0, 1 and 3 for the second, third and fourth messages
        // show dates on the first and fourth only.
        String curTime = null;
        if (mDatas != null) {
            for (QQMsg msg : mDatas) {
                if (curTime != null) {
                    long minute = Execute.computeDateMinute(curTime, msg.getTime());
                    if (minute <= 1) {
                        msg.setShowDate(false);
                    } else {
                        msg.setShowDate(true);
                    }
                } else {
                    msg.setShowDate(true);
                }
                curTime = msg.getTime();
            }
        }
        // Notifies every time, so the adapter view re-queries getCount and rebinds the visible
        // rows with the new flags.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero after destory, so an adapter view that is still attached shows no rows instead of
        // touching the null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list throw from List.get.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable across an updataList that inserts or
        // removes messages.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // IMVT_FILE + 3 = 12, one slot for each constant 0..11 in IMsgViewType. A new view type
        // needs this count raised, or getItemViewType would return a value outside the range the
        // adapter view accepts.
        return IMsgViewType.IMVT_FILE + 3;
    }


    //视图类型
    public int getItemViewType(int position) {
        // Classifies a message in two steps. First the side: outside record mode, a friend id
        // containing an underscore goes right when it starts with LoginUser plus "_", any other id
        // goes right only when it equals LoginUser, and a null friend stays left. Example with
        // LoginUser "alice": "alice_bob" goes right, while "bob_alice" and "bob" go left. Then the
        // type code and content pick the row kind, checked in the written order, so an earlier
        // match wins.
        QQMsg qqMsg = mDatas.get(position);
        // Read on every call with default "1". The value "0" turns the remaining ordinary
        // left-side messages into IMVT_NORMAL_MSG rows; right-side rows never read it.
        String ChatViewType = Setting.GetConfig(context, "ChatViewType", "1");
        String content = Setting.DealNull(qqMsg.getContent());
        boolean isLeft = true;
        if (!isMessageRecord) {//如果是聊天记录，统一左侧显示
            if (qqMsg.getFriend() != null) {
                if (qqMsg.getFriend().contains("_")) {
                    isLeft = !qqMsg.getFriend().startsWith(Setting.LoginUser + "_");
                } else {
                    isLeft = !qqMsg.getFriend().equals(Setting.LoginUser);
                }
            }
        }
        if (isLeft) { //左侧
            // Type codes 2, 3 and 6 become notice rows and 12 becomes a file row before any
            // content check, so such messages never reach the video or MM tests.
            if (qqMsg.getType() == 2 || qqMsg.getType() == 3 || qqMsg.getType() == 6) {
                return IMsgViewType.IMVT_ROOM_MSG_MANAGE;
            } else if (qqMsg.getType() == 12) {
                return IMsgViewType.IMVT_FILE;
            } else {
                // Left-side video: content starting with http and ending in .mp4, .3gp or .rmvb,
                // of any type, or a type-11 message whose content passes isValueUrl. A type-11
                // message holding a local path does not qualify here.
                if ((!TextUtils.isEmpty(content) && content.startsWith("http") && (content.endsWith(".mp4") || content.endsWith(".3gp") ||
                        content.endsWith(".rmvb"))) || (qqMsg.getType() == 11 && isValueUrl(content))) {
                    return IMsgViewType.IMVT_VIDEO_MSG_LEFT;
                }
                // An email field starting with http marks an MM row, and this test runs before the
                // ChatViewType, red-bag and text checks.
                if (!TextUtils.isEmpty(qqMsg.getEmail()) && qqMsg.getEmail().startsWith("http")) {
                    return IMsgViewType.IMVT_MM_MSG;
                } else if (ChatViewType.equals("0")) {
                    return IMsgViewType.IMVT_NORMAL_MSG;
                } else if (qqMsg.getType() == 7) { //左侧红包
                    return IMsgViewType.IMVT_ROOM_REDBAG_LEFT;
                } else if (qqMsg.getType() == 13) { //左侧文字
                    return IMsgViewType.IMVT_TEXT_LEFT;
                } else {
                    return IMsgViewType.IMVT_LEFT_MSG;
                }
            }
        } else { //右侧
            // Right-side video needs no http prefix: any content with a video extension, including
            // a local path, qualifies, and so does any type-11 message.
            if ((content.endsWith(".mp4") || content.endsWith(".3gp") || content.endsWith(".rmvb")) || qqMsg.getType() == 11) {
                return IMsgViewType.IMVT_VIDEO_MSG_RIGHT;
            }
            if (qqMsg.getType() == 7) { //右侧红包
                return IMsgViewType.IMVT_ROOM_REDBAG_RIGHT;
            } else if (qqMsg.getType() == 13) { //右侧文字
                return IMsgViewType.IMVT_TEXT_RIGHT;
            } else {
                return IMsgViewType.IMVT_RIGHT_MSG;
            }
        }
    }

    /**
     * The text size and colour saved by QQFontWnd ("text_size", "text_color"); the default size
     * and the layout's colour while none is saved.
     */
    private void setFont(TextView text) {
        text.setTextSize(Setting.toFloat(Setting.GetConfig(context, "text_size", String.valueOf(textSize))));
        String color = Setting.GetConfig(context, "text_color", "");
        // An empty saved colour leaves the colour alone, so a recycled row keeps the colour its
        // earlier bind set. A non-empty value that Color.parseColor can't read throws
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(color))
            text.setTextColor(Color.parseColor(color));
    }

    //渲染视图
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // Null only after destory; no view is returned in that case.
        if (mDatas == null) {
            return null;
        }
        final QQMsg qqMsg = mDatas.get(i);
        // Each of the twelve view types has a branch below. Each branch passes the recycled view
        // to its builder, which can reuse it because the adapter view groups recycled rows by
        // type.
        if (getItemViewType(i) == IMsgViewType.IMVT_TEXT_LEFT) {  //左侧文字
            convertView = getViewText(convertView, qqMsg, i, true);
        } else if (getItemViewType(i) == IMsgViewType.IMVT_TEXT_RIGHT) { //右侧文字
            convertView = getViewText(convertView, qqMsg, i, false);
        } else if (getItemViewType(i) == IMsgViewType.IMVT_VIDEO_MSG_LEFT) { //左侧视频
            convertView = getViewVideo(convertView, qqMsg, i, true);
        } else if (getItemViewType(i) == IMsgViewType.IMVT_VIDEO_MSG_RIGHT) { //右侧视频
            convertView = getViewVideo(convertView, qqMsg, i, false);
        } else if (getItemViewType(i) == IMsgViewType.IMVT_NORMAL_MSG) { //聊天类型
            convertView = getViewNormal(convertView, qqMsg);
        } else if (getItemViewType(i) == IMsgViewType.IMVT_MM_MSG) {//MM视图
            convertView = getViewMM(convertView, qqMsg);
        } else if (getItemViewType(i) == IMsgViewType.IMVT_LEFT_MSG) { //左侧消息
            convertView = getViewLeft(convertView, qqMsg);
        } else if (getItemViewType(i) == IMsgViewType.IMVT_RIGHT_MSG) { //右侧消息
            convertView = getViewRight(convertView, qqMsg);
        } else if (getItemViewType(i) == IMsgViewType.IMVT_ROOM_MSG_MANAGE) { //消息管理
            convertView = getViewRoomManage(convertView, qqMsg);
        } else if (getItemViewType(i) == IMsgViewType.IMVT_ROOM_REDBAG_LEFT) { //左侧红包
            convertView = getViewRedBag(convertView, qqMsg, true);
        } else if (getItemViewType(i) == IMsgViewType.IMVT_ROOM_REDBAG_RIGHT) { //右侧红包
            convertView = getViewRedBag(convertView, qqMsg, false);
        } else if (getItemViewType(i) == IMsgViewType.IMVT_FILE){
            convertView = getViewFileList(convertView, qqMsg);
        }
        return convertView;
    }


    /**
     * 消息管理信息
     *
     * @param convertView
     * @param qqMsg
     * @return
     */
    private View getViewRoomManage(View convertView, QQMsg qqMsg) {
        // Notice rows reuse ViewHolderMM but fill only qq_user. With no nickname the content is
        // set as it is; with one, it is wrapped in a SpannableString, given the fixed text size
        // and LinkMovementMethod, and made clickable. Only that branch sets size and movement, so
        // a recycled row keeps whatever an earlier bind applied.
        ViewHolderMM viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolderMM();
            convertView = mInflater.inflate(R.layout.layout_textview, null);
            viewHolder.qq_user = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderMM) convertView.getTag();
        }
        if (TextUtils.isEmpty(qqMsg.getNickName())) {
            viewHolder.qq_user.setText(qqMsg.getContent());
        } else {
            SpannableString spannableString = new SpannableString(qqMsg.getContent());
            qqMsg.getContent().indexOf(qqMsg.getNickName());
            viewHolder.qq_user.setText(spannableString);
            viewHolder.qq_user.setTextSize(Setting.RatioFont(10));
            viewHolder.qq_user.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.qq_user.setClickable(true);
        }
        return convertView;
    }

    //聊天类型
    private View getViewNormal(View convertView, QQMsg qqMsg) {
        // Normal, right and left rows all go through getViewCommon; the type passed picks the
        // layout, the message padding, the bubble side and the source of the avatar.
        return getViewCommon(convertView, qqMsg, IMsgViewType.IMVT_NORMAL_MSG);
    }

    //右侧
    private View getViewRight(View convertView, QQMsg qqMsg) {
        return getViewCommon(convertView, qqMsg, IMsgViewType.IMVT_RIGHT_MSG);
    }

    //左侧显示消息
    private View getViewLeft(View convertView, QQMsg qqMsg) {
        return getViewCommon(convertView, qqMsg, IMsgViewType.IMVT_LEFT_MSG);
    }

    /**
     * 获取红包视图
     * @param convertView
     * @param qqMsg
     * @param isLeft 是否左
     * @return
     */
    private View getViewRedBag(View convertView, final QQMsg qqMsg, boolean isLeft) {
        ViewHolderRedBag viewHolderRedBag;
        if (convertView == null){
            viewHolderRedBag = new ViewHolderRedBag();
            if (isLeft){
                convertView = mInflater.inflate(R.layout.qqmsg_redbag_left, null);
            }else{
                convertView = mInflater.inflate(R.layout.qqmsg_redbag_right, null);
            }
            viewHolderRedBag.mTvMessage = (TextView) convertView.findViewById(R.id.tv_message);
            viewHolderRedBag.mIvUserHead = (MyImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolderRedBag.mTvQQUser = (TextView) convertView.findViewById(R.id.qq_user);
            viewHolderRedBag.mTvQQDate = (TextView) convertView.findViewById(R.id.qq_date);
            viewHolderRedBag.mLlMain = (LinearLayout) convertView.findViewById(R.id.main_layout);
            //修改名字距离头像距离
            RelativeLayout rlUser = (RelativeLayout) convertView.findViewById(R.id.rl_user);
            // Only LinearLayout params carry topMargin here, so a layout whose rl_user sits in
            // another kind of parent keeps its original spacing.
            ViewGroup.LayoutParams userLp = rlUser.getLayoutParams();
            if(userLp!=null &&(userLp instanceof LinearLayout.LayoutParams)){
                ((LinearLayout.LayoutParams)userLp).topMargin=Setting.int8;
                rlUser.setLayoutParams(userLp);
            }
            // Sizes, paddings and fixed widths from here on are applied once at inflation;
            // rebinding a recycled row skips them.
            viewHolderRedBag.mTvMessage.setTextSize(Setting.RatioFont(10));
            viewHolderRedBag.mTvQQUser.setTextSize(Setting.RatioFont(10));
            viewHolderRedBag.mTvQQDate.setTextSize(Setting.RatioFont(10));
            viewHolderRedBag.mTvMessage.setPadding(Setting.int10,0,0,0);

            ImageView ivRedbag = (ImageView) convertView.findViewById(R.id.iv_red_bag);
            // The cast requires iv_red_bag to sit in a RelativeLayout in both red-bag layouts.
            RelativeLayout.LayoutParams ivRedbagLp = (RelativeLayout.LayoutParams) ivRedbag.getLayoutParams();
            ivRedbagLp.width= Setting.int25;
            ivRedbagLp.height = Setting.int35;
            ivRedbagLp.leftMargin= Setting.int10;
            ivRedbag.setLayoutParams(ivRedbagLp);
            TextView tvGet = (TextView) convertView.findViewById(R.id.tv_get);
            tvGet.setTextSize(Setting.RatioFont(10));
            tvGet.setPadding(Setting.int10,0,0,0);
            View view_main =  convertView.findViewById(R.id.qq_msg_layout);
            ViewGroup.LayoutParams layoutParams =  view_main.getLayoutParams();
            layoutParams.width = Setting.int240;
            view_main.setLayoutParams(layoutParams);
            view_main.setPadding(Setting.int20,Setting.int10,Setting.int20,Setting.int10);
            convertView.setTag(viewHolderRedBag);
        }else{
            viewHolderRedBag = (ViewHolderRedBag) convertView.getTag();
        }
        // Hiding is one-way, which holds up because isMessageRecord never changes for this
        // adapter.
        if (isMessageRecord){// 聊天记录不显示头像
            viewHolderRedBag.mIvUserHead.setVisibility(View.GONE);
            viewHolderRedBag.mLlMain.setPadding(Setting.int25,0,Setting.int6,Setting.int6);
        }
        String[] content = qqMsg.getContent().split("\\^@\\^");
        String new_content = "";
        final String redId;
        // A fresh AdnNameLengthFilter(20) replaces the message view's filters on every bind,
        // before the text is set.
        viewHolderRedBag.mTvMessage.setFilters(new InputFilter[]{new AdnNameLengthFilter(20)});
        if (content != null && content.length == 3) {
            new_content = StringUtil.none(content[2]);
            redId = StringUtil.none(content[1]);
        } else {
            redId = "";
        }
        viewHolderRedBag.mTvMessage.setText(new_content);
        // Sender label: the nickname when present, otherwise the raw friend id.
        String userName="";
        if (!TextUtils.isEmpty(qqMsg.getNickName())) {//昵称
            userName = qqMsg.getNickName();
        }else{
            userName = qqMsg.getFriend();
        }
        viewHolderRedBag.mTvQQUser.setText(userName);
        String date = "";
        if (isMessageRecord){
            date = qqMsg.getTimeStr();
        }else{
            date = qqMsg.getTimeStr();
        }
        viewHolderRedBag.mTvQQDate.setText(date);
        // Avatar from the message's icon URL, with R.drawable.icon as placeholder.
        GlideUtil.loadImage(context, qqMsg.getIcon_url(), R.drawable.icon, false, viewHolderRedBag.mIvUserHead);
        // The listener is replaced on every bind so that it captures this row's redId. It opens
        // the detail window only while a Launcher instance exists, and it casts context to
        // Launcher for the window params.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).CreateWindow(
                            new QQRedbagDetail(context, ((Launcher) context).getWindowLp(), redId),
                            "QQRedbagDetail", context.getString(R.string.qq_redbag_detail), "");
                }
            }
        });
        return convertView;
    }
    
    /**
     * Builds a file row from the message's file name, nickname and time string. The icon comes
     * from Setting.GetFileIcon for content under SDCardDir, or from Setting.GetUrlIcon for content
     * that passes isValueUrl; other content sets no icon, so a recycled row keeps its earlier one.
     * GetUrlIcon receives the URL's last 15 characters, and the prefix isValueUrl requires is
     * longer than that, so the substring can't start before index 0.
     */
    private View getViewFileList(View view, QQMsg qqMsg){
        FileHolder fileHolder = null;
        String filePath = qqMsg.getContent();
        if (view == null){
            view = RelativeLayout.inflate(context, R.layout.message_record_file, null);
            fileHolder = new FileHolder();
            fileHolder.mFileIcon = (ImageView) view.findViewById(R.id.iv_file_icon);
            fileHolder.mTvFileName = (TextView) view.findViewById(R.id.tv_file_name);
            fileHolder.mTvNickName = (TextView) view.findViewById(R.id.tv_file_nickname);
            fileHolder.mTvData = (TextView) view.findViewById(R.id.tv_file_date);
            fileHolder.mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            view.setTag(fileHolder);
        }else{
            fileHolder = (FileHolder) view.getTag();
        }
        fileHolder.mTvFileName.setText(qqMsg.getFileName());
        fileHolder.mTvNickName.setText(qqMsg.getNickName());
        fileHolder.mTvData.setText(qqMsg.getTimeStr());
        // Local paths are tested first, so content starting with SDCardDir never reaches the URL
        // branch.
        if (!TextUtils.isEmpty(filePath) && filePath.startsWith(Setting.SDCardDir) && (!filePath.endsWith("amr") ||
                !filePath.endsWith(".jpg") || !filePath.endsWith(".png"))) {//发出去的文件
            fileHolder.mFileIcon.setImageBitmap(Setting.GetFileIcon(context, filePath));
        } else if (!TextUtils.isEmpty(filePath) && filePath.startsWith("http") && (!filePath.endsWith("amr") ||
                !filePath.endsWith(".jpg") || !filePath.endsWith(".png")) && isValueUrl(filePath)) {
            //接收到的文件
            fileHolder.mFileIcon.setImageBitmap(Setting.GetUrlIcon(context,
                    filePath.substring(filePath.length() - 15, filePath.length())));
        }
        return view;
    }

    //渲染视频视图
    private View getViewVideo(View convertView, final QQMsg qqMsg, final int position, boolean isLeft) {
        // Builds a video row around a JCVideoPlayerStandard sized 16:9 at mMaxItemWith. The left
        // side is labelled with the nickname or friend id and shows a thumbnail derived from the
        // URL. The right side is labelled with the logged-in nickname and has GlideUtil.loadVedio
        // draw the thumbnail from the video path itself. Both sides cast context to Activity for
        // the thumbnail.
        final ViewHolderVideo viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolderVideo();
            if (isLeft) {
                convertView = mInflater.inflate(R.layout.qqmsg_item_video_left, null);
            } else {
                convertView = mInflater.inflate(R.layout.qqmsg_item_video_right, null);
            }
            viewHolder.qq_user = (TextView) convertView.findViewById(R.id.qq_user1);
            viewHolder.qq_date = (TextView) convertView.findViewById(R.id.qq_date1);
            viewHolder.iv_userhead = (MyImageView) convertView.findViewById(R.id.iv_userhead1);
            viewHolder.imvPreview = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
            ViewGroup.LayoutParams layoutParams = viewHolder.imvPreview.getLayoutParams();
            layoutParams.width = mMaxItemWith;
            // Multiplying before dividing keeps precision in integer arithmetic: 756 * 9 / 16
            // gives 425, whereas 756 / 16 * 9 would give 423.
            layoutParams.height = mMaxItemWith * 9 / 16;
            viewHolder.imvPreview.setLayoutParams(layoutParams);
            viewHolder.qq_user.setTextSize(Setting.RatioFont(10));
            viewHolder.qq_date.setTextSize(Setting.RatioFont(10));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderVideo) convertView.getTag();
        }
        // Record mode hides the avatar, but an image is still loaded into it below.
        if (isMessageRecord) {
            viewHolder.iv_userhead.setVisibility(View.GONE);
        }
        if (isLeft) {
            if (!TextUtils.isEmpty(qqMsg.getNickName())) {
                viewHolder.qq_user.setText(Setting.trimCRLF(qqMsg.getNickName()));
            } else {
                viewHolder.qq_user.setText(Setting.trimCRLF(qqMsg.getFriend()));
            }
        } else {
            viewHolder.qq_user.setText(Setting.trimCRLF(Setting.LoginNick));
        }
        viewHolder.qq_date.setText(qqMsg.getTimeStr());
        // The email field holds parts separated by |, and the first part is the avatar URL.
        // String.split drops trailing empty strings, so a value made only of separators, such as
        // "||", yields an empty array, which the length check guards against.
        final String sid = qqMsg.getEmail();
        final String[] users = sid.split("\\|");
        if (users.length > 0) {//显示图片
            GlideUtil.loadImage(context, users[0], R.drawable.icon, false, viewHolder.iv_userhead);
        }
        if (isLeft){  //左侧视频，第一帧图片根据视频路径替换
            // Left thumbnail: the URL with .mp4 swapped for .jpg, so ".../v/clip.mp4" becomes
            // ".../v/clip.jpg"; .3gp and .rmvb URLs are passed on unchanged.
            String bgUrl = qqMsg.getContent().replace(".mp4",".jpg");
            GlideUtil.loadImage((Activity) context, bgUrl , viewHolder.imvPreview.thumbImageView );
        }else{
            //右侧视频，第一帧路径为视频
            GlideUtil.loadVedio((Activity) context, qqMsg.getContent(), viewHolder.imvPreview.thumbImageView);
        }
        // setUp runs on every bind, so a recycled player is pointed at this row's video rather
        // than the previous one.
        viewHolder.imvPreview.setUp(Setting.DealNull(qqMsg.getContent()), "");
        // A fresh listener per bind captures this row's position. The callbacks write the
        // adapter-wide indexPostion and isPlaying, so the latest report from any row is the one
        // that counts.
        viewHolder.imvPreview.setOnVideoStateListener(new JCVideoPlayer.VideoStateListener() {
            @Override
            public void onNormal() {  //正常状态
                indexPostion = position;
                isPlaying = false;
            }

            @Override
            public void onPrepare() {
                indexPostion = position;
                isPlaying = true;
            }

            @Override
            public void onPlaying() {
                indexPostion = position;
                isPlaying = true;
            }

            @Override
            public void onPause() {
                indexPostion = -1;
                isPlaying = false;
            }

            @Override
            public void onError() {
                indexPostion = -1;
                isPlaying = false;
            }

            @Override
            public void onComplete() {
                indexPostion = -1;
                isPlaying = false;
            }
        });
        return convertView;
    }

    /**
     * 恢复播放器
     */
    public void recoveryVideoPlayer() {
        // Only a player marked as playing triggers JCVideoPlayer.releaseAllVideos and the reset of
        // the tracking fields; a paused or idle one skips that step.
        if (isPlaying) {
            indexPostion = -1;
            isPlaying = false;
            JCVideoPlayer.releaseAllVideos();
        }
        // The media manager is destroyed whether or not a video was playing.
        if (JCMediaManager.instance() != null){
            JCMediaManager.instance().destory();
        }
    }

    //渲染MM视图
    private View getViewMM(View convertView, final QQMsg qqMsg) {
        // Builds an MM row from the email field split on |. Part 0 is loaded both as the avatar,
        // with R.drawable.icon as placeholder, and as the content picture, with R.color.bg_line as
        // placeholder. Part 1, when present, is shown followed by the see_num string. Example: an
        // email of an image URL plus "|37" shows that image twice and the count 37. Clicking the
        // row calls Execute.goMMRoom with the friend id.
        ViewHolderMM viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolderMM();
            convertView = mInflater.inflate(R.layout.qqmsg_item_mm, null);
            viewHolder.qq_user = (TextView) convertView.findViewById(R.id.qq_user1);
            viewHolder.qq_date = (TextView) convertView.findViewById(R.id.qq_date1);
            viewHolder.tv_see_count = (TextView) convertView.findViewById(R.id.tv_see_count);
            viewHolder.iv_userhead = (MyImageView) convertView.findViewById(R.id.iv_userhead1);
            viewHolder.iv_content_icon = (MyImageView) convertView.findViewById(R.id.iv_content_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderMM) convertView.getTag();
        }
        viewHolder.qq_user.setText(qqMsg.getNickName());
        viewHolder.qq_date.setText(qqMsg.getTimeStr());
        String sid = qqMsg.getEmail();
        String[] users = sid.split("\\|");
        if (users.length > 0) {//显示图片
            GlideUtil.loadImage(context, users[0], R.drawable.icon, false, viewHolder.iv_userhead);
        }
        // A missing count leaves tv_see_count unchanged, so a recycled row keeps the count from
        // its earlier bind.
        if (users.length > 1) {
            viewHolder.tv_see_count.setText(users[1] + context.getString(R.string.see_num));
        }
        if (users.length > 0) {//显示图片
            GlideUtil.loadImage(context, users[0], R.color.bg_line, false, viewHolder.iv_content_icon);
        }
        //点击MM跳转
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Execute.goMMRoom(context, qqMsg.getFriend());
            }
        });
        return convertView;
    }

    /**
     * 渲染消息
     *
     * @param convertView
     * @param qqMsg
     * @param position    位置
     * @return
     */
    private View getViewText(View convertView, QQMsg qqMsg, int position, boolean isLeft) {
        // Builds a text row for type-13 messages. It resolves the profile id, wires the avatar and
        // name clicks, sets the sender label, applies the saved font, inserts the content through
        // insertGif and chooses the bubble background.
        ViewHolderText viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolderText();
            if (isLeft) {
                convertView = mInflater.inflate(R.layout.qqmsg_item_text_left, null);
            } else {
                convertView = mInflater.inflate(R.layout.qqmsg_item_text_right, null);
            }
            viewHolder.qq_user = (TextView) convertView.findViewById(R.id.qq_user);
            viewHolder.qq_msg_layout = convertView.findViewById(R.id.qq_msg_layout);
            viewHolder.qq_date = (TextView) convertView.findViewById(R.id.qq_date);
            viewHolder.tv_content = (MyTextViewEx) convertView.findViewById(R.id.qq_msg);
            viewHolder.iv_userhead = (MyImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.qq_user.setTextSize(Setting.RatioFont(10));
            viewHolder.qq_date.setTextSize(Setting.RatioFont(10));
            viewHolder.tv_content.setTextSize(Setting.RatioFont(10));
            // The blue name colour is applied only at inflation and is never changed on rebind.
            viewHolder.qq_user.setTextColor(Color.BLUE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderText) convertView.getTag();
        }

        String user;
        // Without a room name, the id is the friend field with underscores and the logged-in id
        // removed; with a room name, the friend field is used as it is. Example with LoginUser
        // "alice": "alice_bob" becomes "alicebob" and then "bob". String.replace removes every
        // occurrence, so "bob_alice" also yields "bob".
        if (TextUtils.isEmpty(qqMsg.getRoomName())) {
            user = qqMsg.getFriend().replace("_", "").replace(Setting.LoginUser, "");
        } else {
            user = qqMsg.getFriend();
        }
        // Avatar clicks are wired only outside record mode, where the avatar is visible; the name
        // is always clickable.
        if (viewHolder.iv_userhead != null && !isMessageRecord) {
            final String finalUser = user;
            viewHolder.iv_userhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Another user's id opens that user's FriendViewControl window; the logged-in
                    // user's own id goes to MenuBarBase.toMobileCircle with 1 instead.
                    if (!Setting.LoginUser.equals(finalUser)) {   //不是当前用户，透传到好友圈
                        Launcher.getInstance(context).CreateWindow(
                                new FriendViewControl(context, finalUser, ((Launcher) context).getWindowLp()),
                                "FriendViewControl", context.getString(R.string.personal_homepage), "");
                    } else {
                        MenuBarBase.toMobileCircle(context, 1);
                    }
                }
            });
        }
        final String finalUser = user;
        viewHolder.qq_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Setting.LoginUser.equals(finalUser)) {   //不是当前用户，透传到好友圈
                    Launcher.getInstance(context).CreateWindow(
                            new FriendViewControl(context, finalUser, ((Launcher) context).getWindowLp()),
                            "FriendViewControl", context.getString(R.string.personal_homepage), "");
                } else {
                    MenuBarBase.toMobileCircle(context, 1);
                }
            }
        });

        if (isLeft) {
            if (!TextUtils.isEmpty(qqMsg.getNickName())) {
                viewHolder.qq_user.setText(Setting.trimCRLF(qqMsg.getNickName()));
            } else {
                viewHolder.qq_user.setText(Setting.trimCRLF(qqMsg.getFriend()));
            }
        } else {
            viewHolder.qq_user.setText(Setting.trimCRLF(Setting.LoginNick));
        }
        viewHolder.qq_date.setText(qqMsg.getTimeStr());
        setFont(viewHolder.tv_content);
        viewHolder.tv_content.insertGif(Setting.DealNull(qqMsg.getContent()));
        GlideUtil.loadImage(context, qqMsg.getIcon_url(), R.drawable.icon, false, viewHolder.iv_userhead);
        //根据气泡id设置气泡背景
        String bubbleId = qqMsg.getMessageBubble();
        // An empty bubble id sets no background, so a recycled row keeps the last background
        // applied to it.
        if (!TextUtils.isEmpty(bubbleId)) {
            // A cmd: prefix is stripped by taking the last piece of the split: "cmd:gold" splits
            // into "" and "gold", leaving "gold".
            if (bubbleId.startsWith("cmd:")) {
                String[] idArray = bubbleId.split("cmd:");
                bubbleId = idArray[idArray.length - 1];
            }
            if (isLeft) {
                // Any id containing default picks the built-in grey bubble on the left and the
                // blue one on the right.
                if (bubbleId.contains("default")) {
                    viewHolder.qq_msg_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_chat_msg_grey));
                } else {
                    // A custom bubble is a nine-patch file named from the id and the side, for
                    // example "gold_left.9.png", loaded through Glide at 200 by 200 with
                    // centerCrop. get() waits for the result on the calling thread. A null result
                    // falls back to the blue bubble, and an exception leaves the background
                    // unchanged.
                    String path = bubbleId + "_left." + "9.png";
                    try {
                        Drawable drawable = Glide.with(context).load(path).centerCrop().into(200, 200).get();
                        if (drawable != null) {
                            viewHolder.qq_msg_layout.setBackgroundDrawable(drawable);
                        } else {
                            viewHolder.qq_msg_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_chat_msg_blue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Mirror of the left branch, using "_right" file names, with blue as both the
                // default and the fallback.
                if (bubbleId.contains("default")) {
                    viewHolder.qq_msg_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_chat_msg_blue));
                } else {
                    String path = bubbleId + "_right." + "9.png";
                    try {
                        Drawable drawable = Glide.with(context).load(path).centerCrop().into(200, 200).get();
                        if (drawable != null) {
                            viewHolder.qq_msg_layout.setBackgroundDrawable(drawable);
                        } else {
                            viewHolder.qq_msg_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_chat_msg_blue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return convertView;
    }

    private View getViewCommon(View convertView, final QQMsg qqMsg, final int type) {
        // Builds left, right and normal rows. Views are looked up and sized once per inflated row.
        // Every bind then applies the bubble, the record-mode layout, the name and avatar clicks,
        // the email panel, the sender label and the avatar. It next shows one content panel (news
        // card, voice button, image, file or text) and hides the others. Finally it reflects the
        // send status.
        ViewHolder viewHolder;
        String content = Setting.DealNull(qqMsg.getContent());
        // users[0] is the part before the first underscore, or the whole id when there is none;
        // comparing it with LoginUser is how this method recognises the user's own rows.
        final String[] users = qqMsg.getFriend().split("_");

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Only the three plain types reach this method, and each has its own layout.
            if (type == IMsgViewType.IMVT_NORMAL_MSG) {
                convertView = mInflater.inflate(R.layout.qqmsg_tem, null);
            } else if (type == IMsgViewType.IMVT_LEFT_MSG) {
                convertView = mInflater.inflate(R.layout.qqmsg_item_left, null);
            } else if (type == IMsgViewType.IMVT_RIGHT_MSG) {
                convertView = mInflater.inflate(R.layout.qqmsg_item_right, null);
            }

            viewHolder.iv_userhead = (MyImageView) convertView.findViewById(R.id.iv_userhead);
            viewHolder.qq_user = (TextView) convertView.findViewById(R.id.qq_user);
            viewHolder.qq_date = (TextView) convertView.findViewById(R.id.qq_date);
            viewHolder.qq_msg = (MyTextViewEx) convertView.findViewById(R.id.qq_msg);
            viewHolder.qq_msg_layout = (LinearLayout) convertView.findViewById(R.id.qq_msg_layout);
            viewHolder.qq_msg_status = (MyImageView) convertView.findViewById(R.id.qq_msg_status);
            viewHolder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            viewHolder.qq_hint = (TextView) convertView.findViewById(R.id.qq_hint);
            viewHolder.length = convertView.findViewById(R.id.length);
            viewHolder.gifView = (MyTextViewEx) convertView.findViewById(R.id.recorder_anim);
            viewHolder.send_image = (MyImageView) convertView.findViewById(R.id.send_imageView);
            viewHolder.send_image_layout = (LinearLayout) convertView.findViewById(R.id.send_imageView_layout);
            viewHolder.file = (LinearLayout) convertView.findViewById(R.id.file_linearlayout);
            viewHolder.file_name = (MyImageView) convertView.findViewById(R.id.file_name);
            viewHolder.file_download = (TextView) convertView.findViewById(R.id.file_download);
            viewHolder.news_layout = (LinearLayout) convertView.findViewById(R.id.news_layout);
            viewHolder.news_detail = (LinearLayout) convertView.findViewById(R.id.news_detail);
            viewHolder.news_desc = (TextView) convertView.findViewById(R.id.news_desc);
            viewHolder.news_title = (TextView) convertView.findViewById(R.id.news_title);
            viewHolder.news_icon = (MyImageView) convertView.findViewById(R.id.news_icon);
            viewHolder.news_share = (TextView) convertView.findViewById(R.id.news_share);
            viewHolder.qq_email_panel = (RelativeLayout) convertView.findViewById(R.id.qq_email_panel);
            viewHolder.qq_email_img = (ImageView) convertView.findViewById(R.id.qq_email_img);
            viewHolder.qq_email = (TextView) convertView.findViewById(R.id.qq_email);
            viewHolder.mLlMain = (LinearLayout) convertView.findViewById(R.id.main_layout);
            convertView.setTag(viewHolder);

            // Each sizing step checks its view for null and runs only at inflation, so rebinding
            // does not repeat it.
            if (viewHolder.send_image != null) {
                ViewGroup.LayoutParams layoutParams = viewHolder.send_image.getLayoutParams();
                layoutParams.width = Setting.int300;
                layoutParams.height = Setting.int300;
                viewHolder.send_image.setLayoutParams(layoutParams);
            }
            if (viewHolder.qq_user != null) {
                viewHolder.qq_user.setTextSize(Setting.RatioFont(10));
            }
            if (viewHolder.qq_msg != null) {
                viewHolder.qq_msg.setTextSize(Setting.RatioFont(10));
            }
            if (viewHolder.qq_hint != null) {
                viewHolder.qq_hint.setTextSize(Setting.RatioFont(10));
            }
            if (viewHolder.gifView != null) {
                viewHolder.gifView.setTextSize(Setting.RatioFont(10));
            }
            if (viewHolder.file_download != null) {
                viewHolder.file_download.setTextSize(Setting.RatioFont(8));
            }
            if (viewHolder.news_desc != null) {
                viewHolder.news_desc.setTextSize(Setting.RatioFont(11));
            }
            if (viewHolder.news_title != null) {
                viewHolder.news_title.setTextSize(Setting.RatioFont(10));
            }
            if (viewHolder.news_share != null) {
                viewHolder.news_share.setTextSize(Setting.RatioFont(10));
            }
            if (viewHolder.qq_email != null) {
                viewHolder.qq_email.setTextSize(Setting.RatioFont(10));
            }
            if (viewHolder.qq_date != null) {
                viewHolder.qq_date.setTextSize(Setting.RatioFont(10));
            }
            // Message padding depends on the side: left rows get int15 at the start and int10 at
            // the end, right rows the reverse, and normal rows int5 and int10.
            if (type == IMsgViewType.IMVT_LEFT_MSG) {
                viewHolder.qq_msg_layout.setPadding(Setting.int15, 0, Setting.int10, 0);
            } else if (type == IMsgViewType.IMVT_RIGHT_MSG) {
                viewHolder.qq_msg_layout.setPadding(Setting.int10, 0, Setting.int15, 0);
            } else {
                viewHolder.qq_msg_layout.setPadding(Setting.int5, 0, Setting.int10, 0);
            }
            // The message container always wraps its content, whatever size the layout file
            // declares.
            ViewGroup.LayoutParams layoutParams = viewHolder.qq_msg_layout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.qq_msg_layout.setLayoutParams(layoutParams);

            // The cast needs qq_msg to sit in a LinearLayout in all three layouts; CENTER layout
            // gravity centres the text inside its container.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) viewHolder.qq_msg.getLayoutParams();
            layoutParam.gravity = Gravity.CENTER;
            viewHolder.qq_msg.setLayoutParams(layoutParam);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Bubbles apply to left and right rows only; normal rows keep the layout's own background.
        setBubble(qqMsg, type, viewHolder);
        // Record mode replaces qq_user's layout params with fresh RelativeLayout params, so
        // qq_user must be a RelativeLayout child, and any layout rules from the file are dropped.
        if (isMessageRecord) {
            viewHolder.iv_userhead.setVisibility(View.GONE); //头像隐藏
            RelativeLayout.LayoutParams qq_userLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            qq_userLp.setMargins(Setting.int10, 0, 0, 0);//4个参数按顺序分别是左上右下
            viewHolder.qq_user.setLayoutParams(qq_userLp);
            viewHolder.mLlMain.setPadding(Setting.int25,0,Setting.int6, Setting.int6);
        }

        // users is captured by both listeners. users[0] equal to the logged-in id leads to
        // MenuBarBase.toMobileCircle; any other id opens that user's FriendViewControl.
        if (viewHolder.iv_userhead != null && !isMessageRecord) {
            viewHolder.iv_userhead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Setting.LoginUser.equals(users[0])) {   //不是当前用户，则透传到好友圈
                        Launcher.getInstance(context).CreateWindow(
                                new FriendViewControl(context, users[0], ((Launcher) context).getWindowLp()),
                                "FriendViewControl", context.getString(R.string.personal_homepage), "");
                    } else {
                        MenuBarBase.toMobileCircle(context, 1);
                    }
                }
            });
        }

        viewHolder.qq_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Setting.LoginUser.equals(users[0])) {   //不是当前用户，透传到好友圈
                    Launcher.getInstance(context).CreateWindow(
                            new FriendViewControl(context, users[0], ((Launcher) context).getWindowLp()),
                            "FriendViewControl", context.getString(R.string.personal_homepage), "");
                } else {
                    MenuBarBase.toMobileCircle(context, 1);
                }
            }
        });
        // Appending "" turns a null email into the text "null", so endsWith can't throw. The panel
        // is hidden first because rows are recycled, and it is shown only for addresses ending in
        // the checked mail suffix. A click passes the address with that suffix removed to
        // Setting.openQQWnd.
        final String email = qqMsg.getEmail() + "";
        viewHolder.qq_email_panel.setVisibility(View.GONE);
        if (email.endsWith("@qq.com")) {
            viewHolder.qq_email_panel.setVisibility(View.VISIBLE);
            viewHolder.qq_email_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Setting.openQQWnd(context, email.replace("@qq.com", ""));
                }
            });
        }
        // Own rows are recognised by the part before the first underscore or by the whole friend
        // id; they get the teal colour and the logged-in nickname.
        if (users[0].equals(Setting.LoginUser) || qqMsg.getFriend().equals(Setting.LoginUser)) {//当前用户，显示绿色
            viewHolder.qq_user.setTextColor(Color.parseColor("#008080"));
            viewHolder.qq_user.setText(Setting.trimCRLF(Setting.LoginNick));
        } else {
            // In record mode the label is the message's nickname or friend id, and the colour is
            // left as it was.
            if (isMessageRecord) {
                if (!TextUtils.isEmpty(qqMsg.getNickName())) {
                    viewHolder.qq_user.setText(qqMsg.getNickName());
                } else {
                    viewHolder.qq_user.setText(qqMsg.getFriend());
                }
            } else {
                viewHolder.qq_user.setTextColor(Color.BLUE);
                // When toUser is a QQUserInfo, the label comes from it rather than from the
                // message. It uses the nickname, else the nickname getNickName finds in the
                // Launcher's group lists, else the user name.
                if (toUser instanceof QQUserInfo) {
                    if (!TextUtils.isEmpty(((QQUserInfo) toUser).getNickName())) {
                        viewHolder.qq_user.setText(Setting.trimCRLF(((QQUserInfo) toUser).getNickName()));
                    } else {
                        String nickName = getNickName(context, ((QQUserInfo) toUser).getUserName());
                        if (!TextUtils.isEmpty(nickName)) {
                            viewHolder.qq_user.setText(Setting.trimCRLF(nickName));
                        } else {
                            viewHolder.qq_user.setText(Setting.trimCRLF(((QQUserInfo) toUser).getUserName()));
                        }
                    }
                } else {
                    // Any other kind of toUser falls back to the message's nickname or friend id.
                    if (!TextUtils.isEmpty(qqMsg.getNickName())) {
                        viewHolder.qq_user.setText(Setting.trimCRLF(qqMsg.getNickName()));
                    } else {
                        viewHolder.qq_user.setText(Setting.trimCRLF(qqMsg.getFriend()));
                    }
                }
            }
        }
        //加载头像
        if (type != IMsgViewType.IMVT_NORMAL_MSG) {
            // Normal rows load no avatar. Right rows show the logged-in user's HeadIMG from
            // Setting.getUserInfo, and left rows show the message's icon URL.
            if (type == IMsgViewType.IMVT_RIGHT_MSG) {
                GlideUtil.loadImage(context, Setting.getUserInfo(context).HeadIMG, R.drawable.icon, false, viewHolder.iv_userhead);
            } else {
                GlideUtil.loadImage(context, qqMsg.getIcon_url(), R.drawable.icon, false, viewHolder.iv_userhead);
            }
        }
        viewHolder.qq_date.setText(qqMsg.getTimeStr());
        if (isNews(content)) {
            viewHolder.qq_hint.setVisibility(View.GONE);
            viewHolder.length.setVisibility(View.GONE);
            viewHolder.send_image_layout.setVisibility(View.GONE);
            viewHolder.file.setVisibility(View.GONE);
            viewHolder.file_download.setVisibility(View.GONE);
            viewHolder.progressbar.setVisibility(View.GONE);
            viewHolder.qq_msg_status.setVisibility(View.GONE);
            viewHolder.qq_msg_layout.setVisibility(View.GONE);
            viewHolder.gifView.setVisibility(View.GONE);
            viewHolder.file_name.setVisibility(View.GONE);
            viewHolder.file_download.setVisibility(View.GONE);

            viewHolder.news_layout.setVisibility(View.VISIBLE);
            final String[] para = content.split("\\^_\\^");
            viewHolder.news_desc.setText(para[1]);
            viewHolder.news_title.setText(para[0]);

            GlideUtil.loadImage(context, para[2], R.drawable.default_qqimage_icon, false, viewHolder.news_icon);

            viewHolder.news_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Launcher.getInstance(context) != null) {
                        Launcher.getInstance(context).showShare(para[3], para[1],
                                context.getString(R.string.share_app) + "-" + para[0], para[2]);
                    }
                }
            });

            // Tapping the card body opens the link through Execute.VisitUrl with the showsharemenu
            // flag.
            viewHolder.news_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Execute.VisitUrl(context, para[3], "showsharemenu");
                }
            });
        } else if (!TextUtils.isEmpty(content) && content.endsWith("amr")) {
            // Voice rows: content ending in amr shows the length button. A tap plays the clip
            // while startTimer animates gifView, and playback completion restores the
            // R.drawable.voice icon and stops the timer.
            viewHolder.qq_msg_layout.setVisibility(View.GONE);
            viewHolder.length.setVisibility(View.VISIBLE);
            viewHolder.send_image_layout.setVisibility(View.GONE);
            viewHolder.file.setVisibility(View.GONE);
            viewHolder.news_layout.setVisibility(View.GONE);
            final String sound_id = content;
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.length.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A remote clip is cached in a folder named Setting.decorMobileQQPath plus
                    // toUser's string form, in a file named after the message time plus .amr. It
                    // is downloaded only when that file is missing. After the download, the local
                    // path is stored on the message with setSound_id and saved through
                    // QQMsgDB.updateSavePath.
                    if (sound_id.startsWith("http")) {
                        File toObject = new File(Setting.decorMobileQQPath + toUser);
                        if (!toObject.exists()) {
                            toObject.mkdirs();
                        }
                        File file = new File(toObject, qqMsg.getTime() + ".amr");
                        if (!file.exists()) {
                            // The spinner shows during the download and is hidden in the
                            // completion listener, which then starts the animation and playback.
                            finalViewHolder.progressbar.setVisibility(View.VISIBLE);
                            new Download(context, sound_id, "", file.getAbsolutePath()).setOnDownloadedListener(
                                    new EventPool().new OperateEventListener() {
                                        @Override
                                        public void Operate(EventPool.OperateEvent e) {
                                            finalViewHolder.progressbar.setVisibility(View.GONE);
                                            startTimer(finalViewHolder.gifView);
                                            qqMsg.setSound_id(file.getAbsolutePath());
                                            QQMsgDB.getInstance(context).updateSavePath(qqMsg);
                                            //播放语音，并同步播放动画
                                            MediaManager.playSound(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    finalViewHolder.gifView.setBackgroundResource(R.drawable.voice);
                                                    stopTimer();
                                                }
                                            });
                                        }
                                    });
                        } else {
                            startTimer(finalViewHolder.gifView);
                            //播放语音，并同步播放动画
                            MediaManager.playSound(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    finalViewHolder.gifView.setBackgroundResource(R.drawable.voice);
                                    stopTimer();
                                }
                            });
                        }
                    } else {
                        // A local path is played directly, with no caching.
                        startTimer(finalViewHolder.gifView);
                        //播放语音，并同步播放动画
                        MediaManager.playSound(sound_id, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                finalViewHolder.gifView.setBackgroundResource(R.drawable.voice);
                                stopTimer();
                            }
                        });
                    }
                }
            });
        } else {
            // Images: a type-1 message with a .jpg, .gif, .png or .jpeg ending shows a rounded
            // thumbnail and opens full size on tap. No URL prefix is required, so local image
            // paths land here.
            if (qqMsg.getType() == 1 && !TextUtils.isEmpty(content) && (content.endsWith(".jpg") ||
                    !TextUtils.isEmpty(content) && content.endsWith(".gif") || !TextUtils.isEmpty(content) && content.endsWith(".png") ||
                    !TextUtils.isEmpty(content) && content.endsWith(".jpeg"))) { // 图片
                viewHolder.qq_msg_layout.setVisibility(View.GONE);
                viewHolder.length.setVisibility(View.GONE);
                viewHolder.file.setVisibility(View.GONE);
                viewHolder.news_layout.setVisibility(View.GONE);
                viewHolder.send_image_layout.setVisibility(View.VISIBLE);
                viewHolder.send_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Launcher.getInstance(context).showImageOne(content);
                    }
                });
                GlideUtil.loadImageRound(context, content, R.drawable.default_qqimage_icon,
                        Setting.int15, viewHolder.send_image);
            } else if (!TextUtils.isEmpty(content) && (content.endsWith(".jpg") || !TextUtils.isEmpty(content) && content.endsWith(".gif")
                    || !TextUtils.isEmpty(content) && content.endsWith(".png") || !TextUtils.isEmpty(content) && content.endsWith(".jpeg")) && isValueUrl(content)) {
                // Image content of any type that passes isValueUrl. A tap opens the full image
                // with "/small" removed from an http URL, so ".../img/small/a.jpg" opens
                // ".../img/a.jpg".
                viewHolder.qq_msg_layout.setVisibility(View.GONE);
                viewHolder.length.setVisibility(View.GONE);
                viewHolder.file.setVisibility(View.GONE);
                viewHolder.news_layout.setVisibility(View.GONE);
                viewHolder.send_image_layout.setVisibility(View.VISIBLE);
                viewHolder.send_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (content.startsWith("http")) {
                            Launcher.getInstance(context).showImageOne(content.replace("/small", ""));
                        } else {
                            Launcher.getInstance(context).showImageOne(content);
                        }
                    }
                });
                if (content.startsWith("http")) {  //网络图片资源
                    GlideUtil.loadImageRound(context, content, R.drawable.default_qqimage_icon,
                            Setting.int15, viewHolder.send_image);
                } else {
                    GlideUtil.loadImageRound(context, content, R.drawable.default_qqimage_icon,
                            Setting.int15, viewHolder.send_image);
                }
            } else if (qqMsg.getType() == 1 && !TextUtils.isEmpty(content) && content.startsWith(Setting.SDCardDir)
                    && (!content.endsWith("amr") || !content.endsWith(".jpg") || !content.endsWith(".png"))) { //发送文件
                // Sent file: a type-1 message whose content is a path under SDCardDir gets the
                // local file icon. A tap opens the file with Execute.openFile only if the file
                // still exists.
                viewHolder.qq_msg_layout.setVisibility(View.GONE);
                viewHolder.length.setVisibility(View.GONE);
                viewHolder.send_image_layout.setVisibility(View.GONE);
                viewHolder.news_layout.setVisibility(View.GONE);
                viewHolder.file.setVisibility(View.VISIBLE);
                viewHolder.file_download.setVisibility(View.GONE);
                viewHolder.file_name.setVisibility(View.VISIBLE);
                viewHolder.file_name.setImageBitmap(Setting.GetFileIcon(context, content));
                viewHolder.file_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file = new File(content);
                        if (file.exists()) {
                            Execute.openFile(context, new File(content));
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(content) && content.startsWith("http") && (!content.endsWith("amr") || !content.endsWith(".jpg") || !content.endsWith(".png"))
                    && isValueUrl(content)) { //接受文件
                // Received file: content starting with http and passing isValueUrl is stored as
                // SDCardDir plus jallaren/files plus the URL's last path segment, leading slash
                // included. Example: a URL ending in "/docs/report.pdf" gives fileName
                // "/report.pdf" and the path SDCardDir + "jallaren/files/report.pdf". The folder
                // is created during the bind if it is missing.
                final String sdDir = Setting.SDCardDir + "jallaren/files";
                final String fileName = content.substring(content.lastIndexOf("/"));
                File dir = new File(sdDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(sdDir + fileName);
                // The label is chosen from the file's existence at bind time. The click handler
                // checks again, so a file that has appeared since then still opens.
                if (!file.exists()) {
                    viewHolder.file_download.setText(context.getString(R.string.click_download));
                } else {
                    viewHolder.file_download.setText(context.getString(R.string.click_open_file));
                }
                viewHolder.qq_msg_layout.setVisibility(View.GONE);
                viewHolder.length.setVisibility(View.GONE);
                viewHolder.send_image_layout.setVisibility(View.GONE);
                viewHolder.news_layout.setVisibility(View.GONE);
                viewHolder.file.setVisibility(View.VISIBLE);
                viewHolder.file_download.setVisibility(View.VISIBLE);
                viewHolder.file_name.setVisibility(View.VISIBLE);
                // GetUrlIcon gets the URL's last 15 characters; the prefix isValueUrl requires is
                // longer than that, so the start index can't be negative.
                String bechFileName = content.substring(content.length() - 15, content.length());
                viewHolder.file_name.setImageBitmap(Setting.GetUrlIcon(context, bechFileName));
                final ViewHolder finalViewHolder = viewHolder;
                // A tap opens the file if it is already downloaded. Otherwise it shows the spinner
                // and downloads; when the download listener fires, the spinner hides and a
                // CommonDialog asks whether to open the file, naming the /jallaren/files folder in
                // its message.
                viewHolder.file_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file = new File(sdDir + fileName);
                        if (file.exists()) {
                            Execute.openFile(context, new File(sdDir + fileName));
                        } else {
                            finalViewHolder.progressbar.setVisibility(View.VISIBLE);
                            new Download(context, content, "", sdDir + fileName).setOnDownloadedListener(
                                    new EventPool().new OperateEventListener() {
                                        @Override
                                        public void Operate(EventPool.OperateEvent e) {
                                            finalViewHolder.progressbar.setVisibility(View.GONE);
                                            new CommonDialog(context).setTitle(context.getString(R.string.Alarm))
                                                    .setMessage(String.format(context.getString(R.string.ConfirmOpenFile), "/jallaren/files"))
                                                    .setIconId(R.drawable.icon_question)
                                                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Execute.openFile(context, new File(sdDir + fileName));
                                                        }
                                                    }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            }).show();
                                        }
                                    });
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(content) && content.startsWith("http") && (content.endsWith(".mp4") || content.endsWith(".3gp") ||
                    content.endsWith(".rmvb")) && isValueUrl(content)) {
                // Video files follow the same folder, naming and label rules as received files,
                // but they open as soon as the download completes, without a dialog.
                final String sdDir = Setting.SDCardDir + "jallaren/files";
                final String fileName = content.substring(content.lastIndexOf("/"));
                File dir = new File(sdDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(sdDir + fileName);
                if (!file.exists()) {
                    viewHolder.file_download.setText(context.getString(R.string.click_download));
                } else {
                    viewHolder.file_download.setText(context.getString(R.string.click_open_file));
                }
                viewHolder.qq_msg_layout.setVisibility(View.GONE);
                viewHolder.length.setVisibility(View.GONE);
                viewHolder.send_image_layout.setVisibility(View.GONE);
                viewHolder.news_layout.setVisibility(View.GONE);
                viewHolder.file.setVisibility(View.VISIBLE);
                viewHolder.file_download.setVisibility(View.VISIBLE);
                viewHolder.file_name.setVisibility(View.VISIBLE);
                String bechFileName = content.substring(content.length() - 15, content.length());
                viewHolder.file_name.setImageBitmap(Setting.GetUrlIcon(context, bechFileName));
                final ViewHolder finalViewHolder = viewHolder;
                viewHolder.file_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file = new File(sdDir + fileName);
                        if (file.exists()) {
                            Execute.openFile(context, new File(sdDir + fileName));
                        } else {
                            finalViewHolder.progressbar.setVisibility(View.VISIBLE);
                            new Download(context, content, "", sdDir + fileName).setOnDownloadedListener(
                                    new EventPool().new OperateEventListener() {
                                        @Override
                                        public void Operate(EventPool.OperateEvent e) {
                                            finalViewHolder.progressbar.setVisibility(View.GONE);
                                            Execute.openFile(context, new File(sdDir + fileName));
                                        }
                                    });
                        }
                    }
                });
            } else {
                // Fallback: Html.fromHtml strips the markup and + "" turns the Spanned into a
                // String, so "<b>hi</b>" gives "hi". text1 only decides whether the text is really
                // a local image or file path; the original content is still what gets loaded or
                // shown.
                String text1 = Html.fromHtml(Setting.DealNull(content)) + "";
                if (!TextUtils.isEmpty(content) && text1.startsWith(Setting.SDCardDir) && (text1.endsWith(".jpg")
                        || text1.endsWith(".png"))) {//文本中图片

                    // The existence check trims text1, while the startsWith and extension tests
                    // above use it untrimmed. A missing file falls back to showing the text.
                    if (new File(text1.trim()).exists()) {
                        viewHolder.qq_msg_layout.setVisibility(View.GONE);
                        viewHolder.length.setVisibility(View.GONE);
                        viewHolder.file.setVisibility(View.GONE);
                        viewHolder.news_layout.setVisibility(View.GONE);
                        viewHolder.send_image_layout.setVisibility(View.VISIBLE);

                        GlideUtil.loadImageRound(context, content, R.drawable.default_qqimage_icon,
                                Setting.int15, viewHolder.send_image);

                        viewHolder.send_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (content.startsWith("http")) {
                                    Launcher.getInstance(context).showImageOne(content.replace("/small", ""));
                                } else {
                                    Launcher.getInstance(context).showImageOne(content);
                                }
                            }
                        });
                    } else {
                        viewHolder.qq_msg_layout.setVisibility(View.VISIBLE);
                        viewHolder.length.setVisibility(View.GONE);
                        viewHolder.send_image_layout.setVisibility(View.GONE);
                        viewHolder.file.setVisibility(View.GONE);
                        viewHolder.news_layout.setVisibility(View.GONE);

                        viewHolder.qq_msg.insertGif(Setting.DealNull(content));
                    }
                } else if (!TextUtils.isEmpty(content) && text1.startsWith(Setting.SDCardDir)) {//文本中文件
                    // A path to another existing local file shows the file panel with its icon and
                    // no download label; a missing file falls back to showing the text.
                    if (new File(text1).exists()) {
                        viewHolder.qq_msg_layout.setVisibility(View.GONE);
                        viewHolder.length.setVisibility(View.GONE);
                        viewHolder.send_image_layout.setVisibility(View.GONE);
                        viewHolder.file.setVisibility(View.VISIBLE);
                        viewHolder.file_download.setVisibility(View.GONE);
                        viewHolder.news_layout.setVisibility(View.GONE);
                        viewHolder.file_name.setVisibility(View.VISIBLE);
                        viewHolder.file_name.setImageBitmap(Setting.GetFileIcon(context, content));
                    } else {
                        viewHolder.qq_msg_layout.setVisibility(View.VISIBLE);
                        viewHolder.length.setVisibility(View.GONE);
                        viewHolder.send_image_layout.setVisibility(View.GONE);
                        viewHolder.file.setVisibility(View.GONE);
                        viewHolder.news_layout.setVisibility(View.GONE);

                        viewHolder.qq_msg.insertGif(content);
                    }
                } else {
                    viewHolder.qq_msg_layout.setVisibility(View.VISIBLE);
                    viewHolder.length.setVisibility(View.GONE);
                    viewHolder.send_image_layout.setVisibility(View.GONE);
                    viewHolder.file.setVisibility(View.GONE);
                    viewHolder.news_layout.setVisibility(View.GONE);
                    //判断是否为震动
                    if (!TextUtils.isEmpty(content) && content.equals(context.getString(R.string.qq_shake))) {
                        // A shake message, whose content equals the qq_shake string, is shown
                        // unchanged on the user's own rows. Other rows get qq_shake_text formatted
                        // with toUser's nickname or user name, or with the message's nickname or
                        // friend id when toUser is not a QQUserInfo.
                        if (users[0].equals(Setting.LoginUser)) {
                            viewHolder.qq_msg.insertGif(content);
                        } else {
                            String user = "";
                            if (toUser instanceof QQUserInfo) {
                                if (!TextUtils.isEmpty(((QQUserInfo) toUser).getNickName())) {
                                    user = ((QQUserInfo) toUser).getNickName();
                                } else {
                                    user = ((QQUserInfo) toUser).getUserName();
                                }
                            } else {
                                if (!TextUtils.isEmpty(qqMsg.getNickName())) {
                                    user = qqMsg.getNickName();
                                } else {
                                    user = qqMsg.getFriend();
                                }
                            }
                            viewHolder.qq_msg.insertGif(String.format(context.getString(R.string.qq_shake_text), user));
                        }
                    } else {
                        viewHolder.news_layout.setVisibility(View.GONE);
                        // A font tag sets the size from the text between the last '=' and the
                        // first '>', with quotes removed. Example: <font size="14">hi</font> gives
                        // start just past '=', end at the first '>', and "14". When the '=' comes
                        // after the first '>', nothing is set and the row keeps its earlier size.
                        // An exception from Setting.toFloat falls back to textSize. This branch
                        // skips setFont, so the saved colour is not applied.
                        if (content.toLowerCase(Locale.getDefault()).contains("<font")) {//html 含有字体大小标签
                            int start = content.lastIndexOf("=") + 1;
                            int end = content.indexOf(">");
                            if (end > start) {
                                String fontSize = content.substring(start, end).replaceAll("\"", "").trim();
                                if (!TextUtils.isEmpty(fontSize)) {
                                    try {
                                        viewHolder.qq_msg.setTextSize(Setting.toFloat(fontSize));
                                    } catch (Exception e) {
                                        viewHolder.qq_msg.setTextSize(textSize);
                                    }
                                }
                            }
                        } else {//显示默认的文字大小
                            setFont(viewHolder.qq_msg);
                        }

                        viewHolder.qq_msg.insertGif(content);
                    }
                }
            }
        }

        // Send status: 1 shows the spinner; 2 shows the error icon and the msg_fail_hint text; 3
        // or any other value hides all three. This switch runs after the content branches on every
        // row built here, so it overrides their visibility settings for these three views.
        switch (qqMsg.getMsgSendSuccess()) {
            case 1:
                viewHolder.qq_msg_status.setVisibility(View.GONE);
                viewHolder.progressbar.setVisibility(View.VISIBLE);
                viewHolder.qq_hint.setVisibility(View.GONE);
                break;

            case 3:
                viewHolder.qq_msg_status.setVisibility(View.GONE);
                viewHolder.progressbar.setVisibility(View.GONE);
                viewHolder.qq_hint.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.qq_msg_status.setImageResource(R.drawable.send_msg_error);
                viewHolder.qq_msg_status.setVisibility(View.VISIBLE);
                viewHolder.progressbar.setVisibility(View.GONE);
                viewHolder.qq_hint.setText(R.string.msg_fail_hint);
                viewHolder.qq_hint.setVisibility(View.VISIBLE);
                break;

            default:
                viewHolder.qq_msg_status.setVisibility(View.GONE);
                viewHolder.progressbar.setVisibility(View.GONE);
                viewHolder.qq_hint.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * 设置气泡
     *
     * @param qqMsg
     * @param type       视图类型
     * @param viewHolder
     */
    private void setBubble(QQMsg qqMsg, int type, ViewHolder viewHolder) {
        // Same bubble rules as getViewText, but keyed on view type. Left rows default to grey and
        // right rows to blue. A custom id loads "<id>_left.9.png" or "<id>_right.9.png" through a
        // blocking Glide get(), and a null result falls back to blue on both sides. Normal rows
        // and empty ids are left untouched.
        String bubbleId = qqMsg.getMessageBubble();
        if (!TextUtils.isEmpty(bubbleId)) {
            if (bubbleId.startsWith("cmd:")) {
                String[] idArray = bubbleId.split("cmd:");
                bubbleId = idArray[idArray.length - 1];
            }
            if (type == IMsgViewType.IMVT_LEFT_MSG) {
                if (bubbleId.contains("default")) {
                    viewHolder.qq_msg_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_chat_msg_grey));
                } else {
                    String path = bubbleId + "_left." + "9.png";
                    try {
                        Drawable drawable = Glide.with(context).load(path).centerCrop().into(200, 200).get();
                        if (drawable != null) {
                            viewHolder.qq_msg_layout.setBackgroundDrawable(drawable);
                        } else {
                            viewHolder.qq_msg_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_chat_msg_blue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (type == IMsgViewType.IMVT_RIGHT_MSG) {
                if (bubbleId.contains("default")) {
                    viewHolder.qq_msg_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_chat_msg_blue));
                } else {
                    String path = bubbleId + "_right." + "9.png";
                    try {
                        Drawable drawable = Glide.with(context).load(path).centerCrop().into(200, 200).get();
                        if (drawable != null) {
                            viewHolder.qq_msg_layout.setBackgroundDrawable(drawable);
                        } else {
                            viewHolder.qq_msg_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_chat_msg_blue));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Turns a bitmap into a stretchable drawable. It takes the compiled nine-patch chunk from the
     * bitmap, or reads one with NinePatchTools.readChunk when the bitmap carries none, and wraps a
     * valid chunk in a NinePatchDrawable with padding Rect(0, 0, int10, int10). An IOException
     * from the read is printed and leaves the chunk null. Without a valid chunk the bitmap becomes
     * a plain BitmapDrawable, and a null bitmap yields null.
     */
    private Drawable getNinePatchDrawable(Bitmap bitmap, Context context) {
        Drawable drawable = null;
        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if (chunk == null) {
                try {
                    chunk = NinePatchTools.readChunk(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (NinePatch.isNinePatchChunk(chunk)) {
                drawable = new NinePatchDrawable(context.getResources(),
                        bitmap, chunk, new Rect(0, 0, Setting.int10, Setting.int10),
                        null);
            }
            if (drawable == null) {
                drawable = new BitmapDrawable(bitmap);
            }
        }
        return drawable;
    }

    /**
     * Rasterises a drawable at its intrinsic size. It uses ARGB_8888 when the drawable has any
     * transparency, and RGB_565, half the bytes per pixel, when it is opaque: a 100 by 50 opaque
     * drawable takes 10,000 bytes instead of 20,000. Drawables with no intrinsic size report -1,
     * and Bitmap.createBitmap rejects sizes that are not positive with IllegalArgumentException.
     */
    private Bitmap drawable2Bitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);

        // Bounds must be set before draw; a drawable's default bounds are empty, and it would
        // paint nothing into the bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Reads the string as epoch milliseconds through StringUtil.toLong and formats it as
     * yyyy/MM/dd HH:mm in the default time zone and locale. Any exception, whether from parsing or
     * formatting, yields an empty string.
     */
    public static String getTimeString(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            return sdf.format(new Date(StringUtil.toLong(time)));
        } catch (Exception e) {
            return "";
        }
    }

    private boolean isNews(String str) {
        if (str != null && str.contains("^_^") && str.contains("http://")) {
            String[] p = str.split("\\^_\\^");
            if (p.length == 4 && p[2].toLowerCase(Locale.getDefault()).startsWith("http://")
                    && p[3].toLowerCase(Locale.getDefault()).startsWith("http://")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Holder for rows built by getViewFileList, stored as the row's tag.
     */
    static class FileHolder {
        public ImageView mFileIcon;
        public TextView mTvFileName;
        public TextView mTvNickName;
        public TextView mTvData;
        public ProgressBar mProgressBar;
    }

    //开启计时
    public void startTimer(MyTextViewEx textViewEx) {
        // Cancels any pending frame first, so at most one frame message is queued, then posts one
        // message that changes the view's frame after 500 ms.
        stopTimer();
        if (mHandler != null) {
            Message msg = new Message();
            msg.obj = textViewEx;
            msg.what = 1002;
            mHandler.sendMessageDelayed(msg, 500);
        }
    }

    //停止计时
    public void stopTimer() {
        // Removes queued frame messages; a frame that has already been applied stays on the view.
        if (mHandler != null) {
            mHandler.removeMessages(1002);
        }
    }

    //是否url
    private boolean isValueUrl(String url) {
        // Case-insensitive prefix test against a fixed http host, so any other host, an https URL
        // or a local path is rejected. A null url throws NullPointerException.
        return url.toLowerCase(Locale.getDefault()).startsWith("http://www.chatfiles.example/");
    }

    //获取群成员昵称
    private String getNickName(Context context, String userName) {
        // Searches the Launcher's group lists in order and returns the nickname of the first
        // member whose user name matches, which may itself be empty. It returns "" when there is
        // no Launcher, no list or no match. The cast assumes every member entry is a QQUserInfo.
        if (Launcher.getInstance(context) != null) {
            List<QQGroupListInfo> groupListInfos = Launcher.getInstance(context).getGroupListInfos();
            if (groupListInfos != null) {
                for (int i = 0; i < groupListInfos.size(); i++) {
                    QQGroupListInfo groupInfo = groupListInfos.get(i);
                    if (groupInfo != null && groupInfo.getQQUserinfos() != null && groupInfo.getQQUserinfos().size() > 0) {
                        for (int j = 0; j < groupInfo.getQQUserinfos().size(); j++) {
                            QQUserInfo qqUserInfo = (QQUserInfo) groupInfo.getQQUserinfos().get(j);
                            if (qqUserInfo != null && userName.equals(qqUserInfo.getUserName())) {
                                return qqUserInfo.getNickName();
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    private void getBubble(String url, String path) {
    }


    /**
     * Holder for getViewCommon rows. It holds the views of every content panel, and each bind
     * decides which of them are visible.
     */
    private class ViewHolder {
        LinearLayout qq_msg_layout;
        MyImageView iv_userhead;
        public TextView qq_user;
        public TextView qq_date;
        public MyTextViewEx qq_msg;
        public MyImageView qq_msg_status;
        public ProgressBar progressbar;
        public TextView qq_hint;
        public View length;
        public MyTextViewEx gifView;
        public MyImageView send_image;
        LinearLayout send_image_layout;
        public LinearLayout file;
        public MyImageView file_name;
        public TextView file_download;
        public LinearLayout news_layout;
        public LinearLayout news_detail;
        public MyImageView news_icon;
        public TextView news_desc;

        public TextView news_title;
        public TextView news_share;
        public RelativeLayout qq_email_panel;
        public ImageView qq_email_img;
        public TextView qq_email;
        public LinearLayout mLlMain;//主体布局
    }

    /**
     * Shared by MM rows and notice rows; notice rows fill only qq_user.
     */
    private class ViewHolderMM {
        MyImageView iv_userhead;
        public TextView qq_user;
        public TextView qq_date;
        public TextView tv_content;
        public MyImageView iv_content_icon;
        public TextView tv_see_count;
    }

    /**
     * Holder for getViewText rows; qq_msg_layout is typed as a plain View because only its
     * background is set.
     */
    private class ViewHolderText {
        MyImageView iv_userhead;
        public TextView qq_user;
        public View qq_msg_layout;
        public TextView qq_date;
        public MyTextViewEx tv_content;
        public MyImageView iv_content_icon;
        public TextView tv_see_count;
    }

    /**
     * Holder for video rows; imvPreview's thumbImageView receives the preview image.
     */
    private class ViewHolderVideo {
        public MyImageView iv_userhead;
        public TextView qq_user;
        public TextView qq_date;
        public JCVideoPlayerStandard imvPreview;
    }

    /**
     * 红包holder
     */
    private class ViewHolderRedBag {
        public MyImageView mIvUserHead;
        public TextView mTvQQUser;
        public TextView mTvQQDate;
        public TextView mTvMessage;
        public LinearLayout mLlMain;//主体布局
    }

    /**
     * 视图
     */
    public interface IMsgViewType {
        /**
         * Values must stay contiguous from 0 to getViewTypeCount() - 1, because an adapter view
         * uses the type as an index into its pools of recycled rows.
         */
        int IMVT_NORMAL_MSG = 0; //正常文字聊天
        int IMVT_MM_MSG = 1;
        int IMVT_LEFT_MSG = 2; //左侧文字
        int IMVT_RIGHT_MSG = 3; //右侧文字
        int IMVT_VIDEO_MSG_LEFT = 4;
        int IMVT_VIDEO_MSG_RIGHT = 5;
        int IMVT_ROOM_MSG_MANAGE = 6; //消息管理
        int IMVT_ROOM_REDBAG_LEFT = 7; //左侧红包
        int IMVT_ROOM_REDBAG_RIGHT = 8; //右侧红包
        /**
         * getViewTypeCount adds 3 to this value, so it depends on IMVT_TEXT_RIGHT being IMVT_FILE
         * + 2.
         */
        int IMVT_FILE = 9 ; //文件视图
        int IMVT_TEXT_LEFT = 10; //左侧文字
        int IMVT_TEXT_RIGHT = 11; //右侧文字
    }
}
