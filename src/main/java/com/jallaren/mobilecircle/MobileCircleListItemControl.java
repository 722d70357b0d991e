/*
 * Shows a single article, with its praise line and replies, in a pull-to-refresh list, and handles
 * what a reader does with it. Either constructor fills mArticleList, directly or by fetching an
 * article by topic, and MyAdapter renders it with a view holder chosen by the article's info type.
 * Row actions send requests through MobileCircleDataHelper callbacks and change the entities in
 * place before the affected text view is redrawn. List refreshes and the voice-frame animation go
 * through the shared handler. The scroll listener, the video state listener and onPause/onDestroy
 * share indexPostion and isPlaying to release video playback; onCreate should run before replies
 * are drawn, because it loads the paddings setReplyList applies.
 */
package com.jallaren.mobilecircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.fenravan.onekeyshare.ShareContentCustomizeCallback;

import com.jallaren.MyBaseAdapter;
import com.jallaren.QQUserInfo;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.MediaManager;
import com.jallaren.control.MenuPanel;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.chatface.ChatFaceRelativeLayout;
import com.jallaren.mobilecircle.entity.Article2FileEntity;
import com.jallaren.mobilecircle.entity.Article2ReplyEntity;
import com.jallaren.mobilecircle.entity.Article2praisedEntity;
import com.jallaren.mobilecircle.entity.ArticleEntity;
import com.jallaren.mobilecircle.entity.AttentationResultEntity;
import com.jallaren.mobilecircle.entity.Range;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.Clickable;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
import com.jallaren.mobilecircle.view.LongClickableSpan;
import com.velneno.mobilecircle.view.MyEditTextEx;
import com.jallaren.mobilecircle.view.MyLinkMovementMethod;
import com.jallaren.mobilecircle.view.MyTextViewEx;
import com.garnetor.mobiletool.Execute;
import com.fenravan.AdnNameLengthFilter;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;
import com.garnetor.data.UserInfo;
import com.garnetor.jcvideoplayer.JCMediaManager;
import com.garnetor.jcvideoplayer.JCVideoPlayer;
import com.garnetor.jcvideoplayer.JCVideoPlayerStandard;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 说说列表+详情页
 *
 */
public class MobileCircleListItemControl implements MobileCircleBasePageInterface {
    /**
     * Root view inflated in each constructor and handed to the host by getView(); onDestroy
     * empties it.
     */
    private ViewGroup mView;
    private Context context;
    /**
     * 更新列表
     */
    public int mUpdateType = 2;
    /**
     * The article this page shows. getdata replaces it with the first fetched result, and it is
     * the target whose replies getData pages through.
     */
    private ArticleEntity articleEntity;
    /**
     * Adapter position of the row whose video last reported normal, prepare or playing, or -1 when
     * no row holds playback. The scroll listener compares it with the visible range.
     */
    int indexPostion = -1;
    /**
     * True from a video's prepare/playing callback until pause, error or completion; it gates
     * every releaseAllVideos call here so playback is released once per session.
     */
    boolean isPlaying = false;
    private PullToRefreshListView mLv_post;
    /**
     * The adapter is given this same list reference through setContent, so adding, removing or
     * reordering entries here shows after notifyDataSetChanged without another setContent call.
     */
    private List<ArticleEntity> mArticleList = new ArrayList<ArticleEntity>();
    private MyAdapter mMyAdapter;

    @Override
    public boolean isBack() {
        return false;
    }

    /**
     * Host-supplied layout params; lp.width sets the video player height in findView and the image
     * cell sizes in setImageViews.
     */
    private AbsoluteLayout.LayoutParams lp;

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams mlp) {
        // Storing the new params and notifying the adapter rebinds visible rows, so setImageViews
        // recomputes cell sizes from the new width; the video size is set only when a video row is
        // first inflated.
        lp = mlp;
        if (mMyAdapter != null) {
            mMyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows an article already in hand: it goes straight into mArticleList, so no detail request
     * is made, and a video article is started automatically after the first layout.
     */
    public MobileCircleListItemControl(Context context, ArticleEntity articleEntity, AbsoluteLayout.LayoutParams mlp) {
        this.context = context;
        this.articleEntity = articleEntity;
        lp = mlp;
        mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_list, null);
        mLv_post = (PullToRefreshListView) mView.findViewById(R.id.lv_post);
        mLv_post.getRefreshableView().setSelector(R.color.transparent);
        mLv_post.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Subtracting the header count converts ListView positions into adapter positions,
                // the same numbering the video state listener stores in indexPostion.
                int firstVisibleItemPosition = mLv_post.getRefreshableView().getFirstVisiblePosition() - mLv_post.getRefreshableView().getHeaderViewsCount();
                int lastVisibleItemPosition = mLv_post.getRefreshableView().getLastVisiblePosition() - mLv_post.getRefreshableView().getHeaderViewsCount();

                // With one position of slack above the first visible row: for first=3 and last=6,
                // an index of 2 keeps playing while 1 or 7 releases all videos and resets the
                // shared state.
                if ((indexPostion < firstVisibleItemPosition - 1 || indexPostion > lastVisibleItemPosition) && isPlaying) {
                    indexPostion = -1;
                    isPlaying = false;
                    JCVideoPlayer.releaseAllVideos();
                }
            }
        });
        mMyAdapter = new MyAdapter(context);
        mLv_post.setAdapter(mMyAdapter);
        // Seeding the list before setContent means the first layout pass already has the article
        // row.
        mArticleList.add(articleEntity);
        mMyAdapter.setContent(mArticleList);
        mLv_post.setOnRefreshListener(new MyOnRefreshListener());
        // 视频说说：列表布局完成后自动开始播放
        mLv_post.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the list so it runs after layout, when row views exist. Only info
                // types 3 and 6, which the adapter renders with the video holder, are
                // auto-started.
                int infoType = StringUtil.toInt(MobileCircleListItemControl.this.articleEntity.getmInfoType());
                if ((infoType == 3 || infoType == 6) && mLv_post.getRefreshableView().getChildCount() > 1) {
                    // Child 0 is taken to be the list's header, so the article row is looked up at
                    // index 1; its tag is the holder set in getView.
                    View child = mLv_post.getRefreshableView().getChildAt(1);
                    if (child != null) {
                        MyAdapter.ViewHolderVideo vh = (MyAdapter.ViewHolderVideo) child.getTag();
                        if (vh != null && vh.imvPreview != null) {
                            // Clicking the player's own start button starts playback the same way
                            // a tap does, so the state listener sets indexPostion and isPlaying as
                            // usual.
                            vh.imvPreview.startButton.performClick();
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens an article by topic: the list starts empty and is filled when getdata's request
     * succeeds.
     */
    public MobileCircleListItemControl(Context context, String topic, AbsoluteLayout.LayoutParams mlp) {
        this.context = context;
        lp = mlp;
        mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_list, null);
        mLv_post = (PullToRefreshListView) mView.findViewById(R.id.lv_post);
        mLv_post.getRefreshableView().setSelector(R.color.transparent);
        mLv_post.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int firstVisibleItemPosition = mLv_post.getRefreshableView().getFirstVisiblePosition() - mLv_post.getRefreshableView().getHeaderViewsCount();
                int lastVisibleItemPosition = mLv_post.getRefreshableView().getLastVisiblePosition() - mLv_post.getRefreshableView().getHeaderViewsCount();

                if ((indexPostion < firstVisibleItemPosition - 1 || indexPostion > lastVisibleItemPosition) && isPlaying) {
                    indexPostion = -1;
                    isPlaying = false;
                    JCVideoPlayer.releaseAllVideos();
                }
            }
        });
        mMyAdapter = new MyAdapter(context);
        mLv_post.setAdapter(mMyAdapter);
        // The adapter shares mArticleList while it is still empty; getdata's success handler adds
        // to it and notifies.
        mMyAdapter.setContent(mArticleList);
        mLv_post.setOnRefreshListener(new MyOnRefreshListener());
        getdata(topic);
    }

    /**
     * Requests the article detail for the logged-in user name and topic; only the first entry of
     * the result list is used.
     */
    private void getdata(String topic) {
        UserInfo userInfo = Setting.getUserInfo(context);
        MobileCircleDataHelper.getArticleDetail(context, userInfo.UserName, topic, new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String msg) {
            }

            @Override
            public void onStop(String msg) {
            }

            @Override
            public void onSuccess(Object object) {
                List<ArticleEntity> mList = (List<ArticleEntity>) object;
                // A null or empty result leaves the list empty, and start, stop and failure are
                // ignored, so the page stays blank.
                if (mList == null || mList.size() == 0) {
                } else {
                    // The fetched article becomes articleEntity too, so later reply paging in
                    // getData targets it.
                    articleEntity = mList.get(0);
                    mArticleList.add(articleEntity);
                    mMyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * Fills the praise line with the nicknames of the praised list, joined by "、" after a heart
     * prefix, and hides the view when nobody has praised.
     */
    public void setPraised(TextView mTv, ArticleEntity articleEntity) {
        List<Article2praisedEntity> pl = articleEntity.getmPraisedList();
        String prasised = articleEntity.getStrPraised();
        // The joined names are cached in the entity's praised string; callers that change the
        // praised list clear it first so it is rebuilt here.
        if (TextUtils.isEmpty(prasised)) {
            for (Article2praisedEntity entity : pl) {
                if (!TextUtils.isEmpty(prasised)) {
                    prasised += "、" + entity.getmUserNick();
                } else {
                    prasised = entity.getmUserNick();
                }
            }
            articleEntity.setStrPraised(prasised);
        }
        String p;
        // When the server count exceeds the names held, the formatted count tip is appended: names
        // A and B with a count of 5 give the heart, "A、B" and the tip filled with "5".
        if (articleEntity.getPraisedCount() > pl.size()) {
            p = "♡ " + prasised+ String.format(context.getString(R.string.praised_count_tips), "" + articleEntity.getPraisedCount());
        } else {
            p = "♡ " + prasised;
        }
        SpannableString str = new SpannableString(p);
        int start = 0;
        int end = 0;
        String strSpan = "♡ ";
        for (Article2praisedEntity maxOtherEntity : pl) {
            if (TextUtils.isEmpty(strSpan) || "♡ ".equals(strSpan)) {
                strSpan += maxOtherEntity.getmUserNick();
                start = 2;
                end = strSpan.length();
            } else {
                strSpan += "、" + maxOtherEntity.getmUserNick();
                start = strSpan.length() - maxOtherEntity.getmUserNick().length() - 1;
                end = strSpan.length();
            }
        }
        if (articleEntity.getmPraisedList() == null || articleEntity.getmPraisedList().size() == 0) {
            mTv.setVisibility(View.GONE);
        } else {
            mTv.setText(str);
            // A LinkMovementMethod lets any clickable spans in the text receive taps.
            mTv.setMovementMethod(LinkMovementMethod.getInstance());
            mTv.setClickable(true);
            mTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Resets paging to the first page and loads the pixel paddings that setReplyList applies;
     * before this runs those paddings are 0.
     */
    @Override
    public void onCreate() {
        page = 0;
        padding_10 = context.getResources().getDimensionPixelSize(R.dimen.padding_10);
        padding_7 = context.getResources().getDimensionPixelSize(R.dimen.padding_7);
        padding_13 = context.getResources().getDimensionPixelSize(R.dimen.mobile_circle_imageview_padding_13);
    }

    @Override
    public void onPause() {
        // Leaving the page stops any playing video and clears the shared playback state so the
        // scroll listener does not act on a stale row.
        if (isPlaying) {
            indexPostion = -1;
            isPlaying = false;
            JCVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // The dialog dismissal, video release and media-manager teardown are in one try block, so
        // an exception from any of them is swallowed and skips the steps after it.
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (isPlaying) {
                indexPostion = -1;
                isPlaying = false;
                JCVideoPlayer.releaseAllVideos();
            }
            if (JCMediaManager.instance() != null) {
                JCMediaManager.instance().destory();
            }
        } catch (Exception e) {
        }
        // Clearing the root view and removing every handler message (a null token matches all)
        // keeps queued REFRESH_LIST or VOICE_PLAY messages from touching views after teardown.
        mView.removeAllViews();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refreView() {
    }

    @Override
    public void onBackPressed() {
        // Dropping the emoji panel and dialog means the next showCommentDilog call inflates a
        // fresh panel and builds a new dialog.
        if (mChatFaceRelativeLayout != null) {
            mChatFaceRelativeLayout = null;
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /**
     * Page index for reply paging: pull-down sets it to 0, pull-up increments it, and a failed
     * request decrements it so the next pull-up asks for the same page again.
     */
    private int page = 1;
    /**
     * Number of replies requested per page.
     */
    private int pageSize = 50;
    private static final int NONE = 0;
    /**
     * Message codes for the shared handler; each case in handleMessage matches one of them.
     */
    private static final int REFRESH_LIST = 1994;
    private static final int VOICE_PLAY = 1995;
    private static final int WHAT_INIT_EMOJI = 1993;
    /**
     * Relationship codes compared with the article's relationship string. Cancelling attention
     * moves "3" to "2" and "1" to "4"; "4" and "2" show the attention item, others the cancel
     * item.
     */
    private static final String RELATIONSHIP_YIGUANZHU = "1";
    private static final String RELATIONSHIP_FANS = "2";
    private static final String RELATIONSHIP_HUFEN = "3";
    private static final String RELATIONSHIP_EMPTY = "4";

    /**
     * Loads one page of replies. mUpdateType is 1 while a request is running, so a second refresh
     * started before onStop is skipped; onStop ends the refresh animation and sets it back to 2.
     */
    private void getData(int page) {
        if (mUpdateType == 1) {
        } else {
            MobileCircleDataHelper.getReplyList(context, articleEntity, page, pageSize, new MobileCircleDataHelper.Callback() {
                @Override
                public void onStart(String msg) {
                    mUpdateType = 1;
                }

                @Override
                public void onStop(String msg) {
                    mLv_post.onRefreshComplete();
                    mUpdateType = 2;
                }

                @Override
                public void onSuccess(Object object) {
                    // The returned entity replaces articleEntity, and the list refresh is posted
                    // to the handler so adapter and refresh-view work happens on the handler's
                    // thread.
                    articleEntity = (ArticleEntity) object;
                    Message m = handler.obtainMessage(REFRESH_LIST);
                    handler.sendMessage(m);
                }

                @Override
                public void onFail(String msg) {
                    MobileCircleListItemControl.this.page--;
                }
            });
        }
    }

    /**
     * Comment input UI shared by every row: the panel, edit box and send button are created once
     * and reused; the dialog is created on first show.
     */
    private ChatFaceRelativeLayout mChatFaceRelativeLayout;
    private Button mBtnSend;
    private MyEditTextEx mEditTextContent;
    private Dialog mDialog;
    /**
     * Receiver of the next reply; an empty name means the reply is to the article itself, and the
     * edit box hint is cleared for that case.
     */
    private String replyUserName = "";
    private String replyUserNick = "";
    /**
     * Article the next reply is sent to, set by showCommentDilog and read by reply().
     */
    private ArticleEntity replyArticle;

    /**
     * Inflates the emoji panel only on first use, but rebinds the send button every call, so a
     * send always targets the text view of the latest dialog request.
     */
    private void initCommentDilog(MyTextViewEx tv) {
        if (mChatFaceRelativeLayout == null) {
            mChatFaceRelativeLayout = (ChatFaceRelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.mobilecircle_chat_custom_facerelativelayout, null);
            mEditTextContent = (MyEditTextEx) mChatFaceRelativeLayout.findViewById(R.id.et_sendmessage);
            mBtnSend = (Button) mChatFaceRelativeLayout.findViewById(R.id.btn_send);
            // Showing the emoji grid hides the soft keyboard so the two do not stack.
            mChatFaceRelativeLayout.setExpressionStatesListener(new ChatFaceRelativeLayout.ExpressionStatesListener() {
                @Override
                public void onShowExpression() {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
                    }
                }

                @Override
                public void onHideExpression() {
                }
            });
        }
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 发送信息
                reply(tv);
            }
        });
    }

    /**
     * Sends the edit box text as a reply to replyArticle and replyUserName, then adds the new
     * reply at the top of the shown list when the server returns an ID.
     */
    private void reply(MyTextViewEx tv) {
        String username = Setting.getUserInfo(context).UserName;
        final String content = mEditTextContent.getText().toString().trim();// 回复内容
        // Content is trimmed first, so whitespace-only input gets the empty-content toast and no
        // request.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLongToast(R.string.publish_content_null);
            return;
        }
        // Operation code 2 is the one used for replies here; the receiver name and content go as
        // its two string arguments.
        MobileCircleDataHelper.articleOperate(context, username, replyArticle.getmID(), 2, replyUserName, content, new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String msg) {
            }

            @Override
            public void onStop(String msg) {
            }

            @Override
            public void onSuccess(Object object) {
                String replyID = (String) object;
                // A null reply ID leaves the list unchanged; failure callbacks are ignored.
                if (replyID != null) {// 回复成功
                    List<Article2ReplyEntity> replyList = replyArticle.getmReplyList();
                    Article2ReplyEntity replyItem = new Article2ReplyEntity();
                    UserInfo userInfo = Setting.getUserInfo(context);
                    replyItem.setmContent(content);
                    replyItem.setmID(replyID);
                    replyItem.setmUserName(userInfo.UserName);
                    replyItem.setmUserNick(userInfo.NickName);
                    replyItem.setToUserName(replyUserName);
                    replyItem.setToUserNick(replyUserNick);
                    // The new reply is inserted at index 0 with the current user's name and
                    // nickname, so it appears first.
                    replyList.add(0, replyItem);
                    // Clearing the cached reply text forces initReply to rebuild it from the
                    // changed list, so the span offsets setReplyList computes match the shown
                    // text.
                    replyArticle.setStrReply("");
                    mMyAdapter.setReplyList(tv, replyArticle,
                            replyArticle.getmPraisedList() != null && replyArticle.getmPraisedList().size() > 0);
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
        // The dialog closes as soon as the request is issued, without waiting for the result.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Pixel paddings loaded in onCreate and applied around the reply text.
     */
    private int padding_10;
    private int padding_7;
    private int padding_13;

    /**
     * Opens the comment dialog for an article and optional reply receiver; users who are not
     * logged in are sent to login instead. The receiver fields are stored first because reply()
     * reads them later.
     */
    private void showCommentDilog(ArticleEntity ar, MyTextViewEx tv, String receiverName, String receiverNick) {
        if (!Setting.IsLogin()) {
            MobileCircleTools.toLogin(context);
            return;
        }
        replyArticle = ar;
        replyUserName = receiverName;
        replyUserNick = receiverNick;
        initCommentDilog(tv);
        mChatFaceRelativeLayout.notifyRefreshEmoji();
        mEditTextContent.setFocusable(true);
        mEditTextContent.setFocusableInTouchMode(true);
        mEditTextContent.setText("");
        // Input is capped by AdnNameLengthFilter with a limit of 400, and a fresh filter array
        // replaces any earlier one.
        mEditTextContent.setFilters(new InputFilter[]{new AdnNameLengthFilter(400)});
        mEditTextContent.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // The keyboard's send action posts the reply the same way as the send button.
        mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    reply(tv);
                    return true;
                }
                return false;
            }
        });
        // With a receiver the hint reads the reply label, a colon and the receiver's nickname;
        // replying to the article clears the hint.
        if (!TextUtils.isEmpty(receiverName)) {
            mEditTextContent.setHint(context.getString(R.string.reply) + ":" + receiverNick);
        } else {
            mEditTextContent.setHint("");
        }
        // The dialog is built once and kept, so window settings and the content view are applied
        // only on first show; later calls only reset text, hint and listeners.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.dialog);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.closeOptionsMenu();
            // Whenever focus changes, the dialog window asks for the soft keyboard to stay
            // visible.
            mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
            mEditTextContent.requestFocus();
            // Full width, content height, placed at the bottom left of the screen.
            mDialog.setContentView(mChatFaceRelativeLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }


    /**
     * Builds a OnekeyShare share for the article: title, text, image and link depend on the info
     * type, and a per-platform callback adjusts them before sending.
     */
    public void showShare(final Activity context, final ArticleEntity articleEntity) {
        // When MobileCircleTools reports the default-launcher case, nothing is shared.
        if (MobileCircleTools.isDeaultLauncher(this.context)) {
            return;
        }
        String articleUrl = "http://www.share-host.example/api/shareArticle.aspx?id=" + articleEntity.getmID();
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(context.getString(R.string.share_app));
        oks.setTitleUrl(articleUrl);
        String txt = "";
        String imgUrl = "";
        // Info types 1 and 2 read the first file's URL, so those articles need at least one file;
        // type 3 needs two files to get an image, and type 4 shares text only.
        switch (StringUtil.toInt(articleEntity.getmInfoType())) {
            case 1:
                txt = context.getString(R.string.theme_share_content);
                imgUrl = articleEntity.getmFileList().get(0).getmUrl();
                break;
            case 2:
                txt = context.getString(R.string.image_share_content, articleEntity.getmContent());
                imgUrl = articleEntity.getmFileList().get(0).getmUrl();
                break;
            case 3:
                txt = context.getString(R.string.video_share_content, articleEntity.getmNickName());
                List<Article2FileEntity> mArticle2Files = articleEntity.getmFileList();
                // Uses the first file when its URL contains ".jpg" (case-sensitive) or ".jpeg"
                // (any case), otherwise the second: files "a.mp4" and "b.jpg" give "b.jpg".
                if (mArticle2Files != null && mArticle2Files.size() > 1) {
                    String file1 = mArticle2Files.get(0).getmUrl();
                    String file2 = mArticle2Files.get(1).getmUrl();
                    imgUrl = file1 != null && (file1.contains(".jpg") || file1.toLowerCase().contains(".jpeg")) ? file1 : file2;
                }
                break;
            case 4:
                txt = context.getString(R.string.voice_share_content, articleEntity.getmNickName());
                break;
            default:
                // Other types share the author's nickname, a colon and the content.
                txt = articleEntity.getmNickName() + ":" + articleEntity.getmContent();
                break;
        }
        oks.setText(txt);
        // 分享的图片
        oks.setImageUrl(imgUrl);
        oks.setUrl(articleUrl);
        oks.setComment(txt);
        oks.setSite(context.getString(R.string.share_app));
        oks.setSiteUrl(articleUrl);

        final String finalTxt = txt;
        // Runs for each chosen platform. Two named platforms get a custom title or text; the rest
        // get the generic share title.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle(finalTxt);
                } else if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setText(finalTxt + articleUrl);
                    paramsToShare.setTitle(context.getString(R.string.share));
                } else {
                    paramsToShare.setTitle(context.getString(R.string.share));
                }
                // Appending "&type=" and the platform name tags each shared link with where it was
                // posted.
                paramsToShare.setUrl(articleUrl + "&type=" + platform.getName());
                paramsToShare.setSiteUrl(articleUrl + "&type=" + platform.getName());
                paramsToShare.setTitleUrl(articleUrl + "&type=" + platform.getName());
            }
        });
        oks.show(context);
    }

    /**
     * 开始文字动画
     */
    public void startTimer(TextView tv) {
        // Removing pending VOICE_PLAY messages first keeps at most one queued; the frame change
        // happens 500 ms later.
        stopTimer();
        Message message = new Message();
        // The handler casts obj to MyTextViewEx, so the view passed in has to be one.
        message.obj = tv;
        message.what = VOICE_PLAY;
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        // Only VOICE_PLAY messages are removed; queued list refreshes still run.
        handler.removeMessages(VOICE_PLAY);
    }

    /**
     * Index into voices of the next frame to show; it cycles 0, 1, 2.
     */
    int curId = 0;
    int[] voices = new int[]{R.drawable.voice1, R.drawable.voice2, R.drawable.voice3};
    /**
     * Though declared late, this field is initialized before either constructor body runs. The
     * no-argument Handler binds to the looper of the thread that creates this control.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Rebinds the shared list and ends the pull-to-refresh animation.
                case REFRESH_LIST: {
                    mMyAdapter.setContent(mArticleList);
                    mLv_post.onRefreshComplete();
                }
                break;
                case WHAT_INIT_EMOJI: {
                    if (mChatFaceRelativeLayout != null) {
                        mChatFaceRelativeLayout.notifyRefreshEmoji();
                    }
                }
                break;
                // Each message sets one frame and advances the index: with curId at 2 the third
                // frame is shown and curId wraps to 0.
                case VOICE_PLAY: {
                    if (msg != null && msg.obj != null) {
                        if (voices != null) {
                            ((MyTextViewEx) (msg.obj)).setBackgroundResource(voices[curId]);
                            curId++;
                            if (curId > 2) {
                                curId = 0;
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 添加关注
     *
     * @param item
     */
    public void addFriends(ArticleEntity item) {
        // Adding a friend is delegated to Execute with the article author's user name.
        Execute.addFriend(context, item.getmUserName());
    }

    /**
     * Pull-down reloads from page 0; pull-up requests the next page. Both go through getData and
     * its busy flag.
     */
    class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 0;
            getData(page);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            page++;
            getData(page);
        }
    }

    /**
     * Asks for confirmation before cancelling attention to the author; the dialog names the
     * nickname, falling back to the user name and then to an empty string.
     */
    protected void cancleAttention(final ArticleEntity articleItem) {
        String userNick = articleItem.getmNickName();
        if (TextUtils.isEmpty(userNick)) {
            userNick = articleItem.getmUserName();
            if (TextUtils.isEmpty(userNick)) {
                userNick = "";
            }
        }
        String msg = StringUtil.stringFormat(context, R.string.cancle_attention_ensure, userNick);
        new CommonDialog(context)
                .setTitle(context.getString(R.string.Tips))
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doCancle(articleItem);
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Sends the cancel request, using the value 4 shown here, and on a success code of 1 updates
     * the article's relationship locally and tells the rest of the app to refresh.
     */
    private void doCancle(final ArticleEntity articleItem) {
        UserInfo info = Setting.getUserInfo(context);
        MobileCircleDataHelper.cancleAttention(context, info.UserName,
                articleItem.getmUserName(), 4, new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String msg) {
            }

            @Override
            public void onStop(String msg) {
            }

            @Override
            public void onSuccess(Object object) {
                AttentationResultEntity res = (AttentationResultEntity) object;
                if (1 == res.getSuccess()) {
                    ToastUtils.showLongToast(context.getString(R.string.cancle_attention_success));
                    // Relationship "3" becomes "2" and "1" becomes "4"; any other value is left as
                    // it is.
                    if (articleItem.getmRelationship().equals(RELATIONSHIP_HUFEN)) {
                        articleItem.setmRelationship(RELATIONSHIP_FANS);
                    } else if (articleItem.getmRelationship().equals(RELATIONSHIP_YIGUANZHU)) {
                        articleItem.setmRelationship(RELATIONSHIP_EMPTY);
                    }
                    MobileCircleTools.refreshCancleData(context);
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * Menu for another user's article. Each entry is a label and a key after a colon, and the
     * listener branches on the same keys; entries whose conditions fail are empty strings.
     */
    private void showAttentionMenu(final ArticleEntity articleItem) {
        // The attention label depends on the relationship code. Delete and cancel-top appear only
        // for the hard-coded administrator account, and cancel-top also needs isPublic "1" and a
        // true result from compareCurrentTime on the expire time.
        Object[] mObj = {
                (articleItem.getmRelationship().equals(RELATIONSHIP_EMPTY)
                        || articleItem.getmRelationship().equals(RELATIONSHIP_FANS) ? context
                        .getString(R.string.attention) : context
                        .getString(R.string.cancle_attention)) + ":Attention",
                context.getString(R.string.send_message) + ":Message",
                (Setting.getUserInfo(context).UserName.equals("siteadmin") ? context.getString(R.string.MenuDeleteFile)
                        + ":DeleteArticle" : ""),
                (Setting.getUserInfo(context).UserName.equals("siteadmin") && "1".equals(articleItem.getIsPublic())
                        && Execute.compareCurrentTime(articleItem.getExpireTime()) ? context.getString(R.string.cancel_top)
                        + ":CANCELTOP" : "")};
        // Exceptions while building or attaching the panel are swallowed, so the menu just does
        // not appear.
        try {
            MenuPanel mpn = new MenuPanel(context, mObj);
            mpn.setTag("MenuPanel_1");
            final EventPool pis = new EventPool();
            mpn.setOnMenuItemClickListener(pis.new OperateEventListener() {
                @Override
                public void Operate(EventPool.OperateEvent event) {
                    String value = event.getPara().toString();
                    if (value.equals("DeleteArticle")) {
                        deleteArticle(articleItem);
                    } else if (value.equals("Attention")) {
                        // Attention adds a friend for relationship "4" or "2", cancels for "3" or
                        // "1", and sends users who are not logged in to login.
                        if (Setting.IsLogin()) {
                            if (articleItem.getmRelationship().equals(RELATIONSHIP_EMPTY)
                                    || articleItem.getmRelationship().equals(RELATIONSHIP_FANS)) {
                                addFriends(articleItem);
                            } else if (articleItem.getmRelationship().equals(RELATIONSHIP_HUFEN)
                                    || articleItem.getmRelationship().equals(RELATIONSHIP_YIGUANZHU)) {
                                cancleAttention(articleItem);
                            }
                        } else {
                            MobileCircleTools.toLogin(context);
                        }
                    } else if (value.equals("Message")) {
                        if (Setting.IsLogin()) {
                            // Messaging opens the chat window only for a non-empty author name
                            // that differs from the current user.
                            if (!TextUtils.isEmpty(articleItem.getmUserName())
                                    && !Setting.getUserInfo(context).UserName.equals(articleItem.getmUserName())) {
                                QQUserInfo friendItem = new QQUserInfo();
                                friendItem.setUserName(articleItem.getmUserName());
                                if (!TextUtils.isEmpty(articleItem.getmUserName()))
                                    friendItem.setNickName(articleItem.getmNickName());
                                friendItem.setIcon(articleItem.getmHeadImg());
                                if (context != null && Launcher.getInstance(context) != null) {
                                    Launcher.getInstance(context).ShowQQChatWnd(Setting.LoginUser, friendItem);
                                }
                            }
                        } else {
                            MobileCircleTools.toLogin(context);
                        }
                    } else if (value.equals("CANCELTOP")) {
                        // 7 is the cancel-top value setHot checks for.
                        setHot(articleItem, 7);
                    }
                }
            });
            // The panel is shown by adding it to the launcher's al layout, only when a launcher
            // instance exists.
            if (Launcher.getInstance(context) != null) {
                Launcher.getInstance(context).al.addView(mpn);
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Menu for the user's own article: delete, plus cancel-top or entries built from
     * Setting.rangeList. Each range entry's key is "SetRange" followed by that range's type.
     */
    private void showSelfMenu(final ArticleEntity articleEntity) {
        Object[] mObj = null;
        // Not public: the array has rangeList.size() slots, slot 0 is delete and slots 1..n-1 come
        // from rangeList 1..n-1. A size of 5 gives delete plus ranges 1 to 4.
        if (!"1".equals(articleEntity.getIsPublic())) {
            mObj = new Object[Setting.rangeList.size()];
            mObj[0] = context.getString(R.string.MenuDeleteFile) + ":DeleteArticle";
            if (Setting.rangeList != null && Setting.rangeList.size() > 0) {
                for (int i = 1; i < Setting.rangeList.size(); i++) {
                    Range r = Setting.rangeList.get(i);
                    mObj[i] = r.getRangeContent() + "(" + r.getBeanNumber() + context.getString(R.string.magicbean) + "):SetRange" + r.getRangeType();
                }
            }
        } else {
            // Public and compareCurrentTime true on the expire time: only delete and cancel-top
            // are offered.
            if (Execute.compareCurrentTime(articleEntity.getExpireTime())) {
                mObj = new Object[]{
                        context.getString(R.string.MenuDeleteFile) + ":DeleteArticle",
                        context.getString(R.string.cancel_top) + ":CANCELTOP",};

            } else {
                // Otherwise the array has size-1 slots and range i goes to slot i-1 from index 2:
                // a size of 5 gives delete plus ranges 2 to 4.
                mObj = new Object[Setting.rangeList.size() - 1];
                mObj[0] = context.getString(R.string.MenuDeleteFile) + ":DeleteArticle";
                if (Setting.rangeList != null && Setting.rangeList.size() > 0) {
                    for (int i = 2; i < Setting.rangeList.size(); i++) {
                        Range r = Setting.rangeList.get(i);
                        mObj[i - 1] = r.getRangeContent() + "(" + r.getBeanNumber() + context.getString(R.string.magicbean) + "):SetRange"
                                + r.getRangeType();
                    }
                }
            }
        }
        try {
            MenuPanel mpn = new MenuPanel(context, mObj);
            mpn.setTag("MenuPanel_1");
            final EventPool pis = new EventPool();
            mpn.setOnMenuItemClickListener(pis.new OperateEventListener() {
                @Override
                public void Operate(EventPool.OperateEvent event) {
                    String value = event.getPara().toString();
                    if (value.equals("DeleteArticle")) {
                        deleteArticle(articleEntity);
                    } else if (value.equals("CANCELTOP")) {
                        setHot(articleEntity, 7);
                    } else if (value.startsWith("SetRange")) {
                        // Stripping the prefix and parsing gives the range type, which setHot then
                        // uses as an index into rangeList, so each range's type has to equal its
                        // position in that list.
                        setHot(articleEntity, StringUtil.toInt(value.replace("SetRange", "")));
                    }
                }
            });
            if (Launcher.getInstance(context) != null) {
                Launcher.getInstance(context).al.addView(mpn);
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Deletes the whole article after confirmation, using operation code 3 with empty string
     * arguments.
     */
    private void deleteArticle(final ArticleEntity articleItem) {
        new CommonDialog(context)
                .setTitle(context.getString(R.string.Alarm))
                .setMessage(context.getString(R.string.delete_msg_tips))
                .setIconId(R.drawable.icon_question)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfo userInfo = Setting.getUserInfo(context);
                        MobileCircleDataHelper.articleOperate(context,
                                userInfo.UserName, articleItem.getmID(), 3, "", "",
                                new MobileCircleDataHelper.Callback() {
                                    @Override
                                    public void onStart(String msg) {
                                    }

                                    @Override
                                    public void onStop(String msg) {
                                    }

                                    @Override
                                    public void onSuccess(Object object) {
                                        // On success the article leaves the shared list and the
                                        // page asks MobileCircleTools to close the reply detail
                                        // and refresh the public list; failures are ignored.
                                        mArticleList.remove(articleItem);
                                        mMyAdapter.notifyDataSetChanged();
                                        ToastUtils.showLongToast(R.string.delete_success);
                                        MobileCircleTools.closeReplyDetail(context);
                                        MobileCircleTools.refreshPublic(context, articleItem);
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                    }
                                });
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Changes an article's top status. A value of 7 sends operation 5 with empty content; any
     * other value sends operation 4 with the value as content, checking that range's bean cost
     * against the user's balance first.
     */
    private void setHot(final ArticleEntity articleEntity, final int para) {
        UserInfo userInfo = Setting.getUserInfo(context);
        int type_id = 0;
        String content = para + "";
        if (para == 7) {
            type_id = 5;
            content = "";
        } else {
            type_id = 4;
            // When the cost is higher than the current balance, the launcher's recharge screen is
            // opened.
            if (Setting.rangeList.get(para).getBeanNumber() > Setting.getUserInfo(context).MoBi) {
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).showRecharge();
                }
            }
        }
        MobileCircleDataHelper.articleOperate(context,
                userInfo.UserName, articleEntity.getmID(), type_id, content, "",
                new MobileCircleDataHelper.Callback() {
                    @Override
                    public void onStart(String msg) {
                    }

                    @Override
                    public void onStop(String msg) {
                    }

                    @Override
                    public void onSuccess(Object object) {
                        ToastUtils.showLongToast(R.string.operation_success);
                        // After success, 7 sets isPublic to "0". Values above 2 move the article
                        // to the front and charge the cost; 1 and 2 only show the toast.
                        if (para == 7) {
                            articleEntity.setIsPublic("0");
                            mMyAdapter.notifyDataSetChanged();
                        } else if (para > 2) {
                            // 置顶到最前面
                            mArticleList.remove(articleEntity);
                            // Removing before inserting at 0 keeps the article in the list once.
                            mArticleList.add(0, articleEntity);
                            mMyAdapter.notifyDataSetChanged();
                            // The cost is subtracted from the UserInfo fetched at the start of
                            // setHot: a balance of 50 and a cost of 10 leave 40, then the balance
                            // display is refreshed.
                            userInfo.MoBi -= Setting.rangeList.get(para).getBeanNumber();
                            MobileCircleTools.refreshModou(context);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showLongToast(R.string.operation_fail);
                    }
                });
    }

    /**
     * Stores a screen point just below the tapped view in Setting.MouseX and MouseY: its left edge
     * plus Setting.int4, and its bottom edge plus Setting.int8.
     */
    private void SetMousePosition(View btn) {
        int sx[] = new int[2];
        btn.getLocationOnScreen(sx);
        Setting.MouseX = sx[0] + Setting.int4;
        Setting.MouseY = sx[1] + btn.getHeight() + Setting.int8;
    }

    /**
     * Adapter over the shared article list; each row's view type is its raw info type, and getView
     * picks a layout and holder class from it.
     */
    class MyAdapter extends MyBaseAdapter {
        /**
         * Keeps the given list by reference rather than copying it, so later changes to
         * mArticleList show up after a notify.
         */
        public void setContent(List<ArticleEntity> content) {
            this.mContent = content;
            notifyDataSetChanged();
        }

        private List<ArticleEntity> mContent;

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mContent == null ? 0 : mContent.size();
        }

        @Override
        public Object getItem(int position) {
            return mContent.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires getItemViewType to return 0 up to this count minus 1; raw info
            // types reach 6, so the count is 7.
            return 7;
        }

        @Override
        public int getItemViewType(int position) {
            // StringUtil.toInt turns the info type string into the view type, so recycled rows are
            // only reused for articles with the same type and holder class.
            return StringUtil.toInt(mContent.get(position).getmInfoType());
        }

        LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Types 1 and 2 use the image holder, 5 the base holder, 3 and 6 the video holder and
            // 4 the voice holder; a new row is inflated only when no recycled view is given.
            if (getItemViewType(position) == 1 || getItemViewType(position) == 2) {
                ViewHolderImg vh;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.view_listitem_article_img, null);
                    vh = new ViewHolderImg();
                    findView(getItemViewType(position), vh, convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolderImg) convertView.getTag();
                }
                initDataAndEvent(vh, position);
            } else if (getItemViewType(position) == 5) {
                ViewHolderBase vh;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.view_listitem_article_word, null);
                    vh = new ViewHolderBase();
                    findView(getItemViewType(position), vh, convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolderBase) convertView.getTag();
                }
                initDataAndEvent(vh, position);
            } else if (getItemViewType(position) == 3 || getItemViewType(position) == 6) {
                ViewHolderVideo vh;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.view_listitem_article_video, null);
                    vh = new ViewHolderVideo();
                    findView(getItemViewType(position), vh, convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolderVideo) convertView.getTag();
                }
                initDataAndEvent(vh, position);
            } else if (getItemViewType(position) == 4) {
                ViewHolderVoice vh;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.view_listitem_article_voice, null);
                    vh = new ViewHolderVoice();
                    findView(getItemViewType(position), vh, convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolderVoice) convertView.getTag();
                }
                initDataAndEvent(vh, position);
            }
            return convertView;
        }

        /**
         * 找出ViewItem
         *
         * @param type
         * @param vh
         * @param convertView
         */
        private void findView(int type, ViewHolderBase vh, View convertView) {
            // 上面view
            vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            // findView looks up the widgets every row shares, sizes them through MobileCircle
            // helpers, then adds type-specific widgets; the switch casts vh, so the holder class
            // must match the type.
            MobileCircle.setViewSize2(vh.iv_icon, 0, 60, 60, new int[]{0, 0, 0, 0}, new int[]{15, 15, 15, 15});
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            MobileCircle.setViewSize2(vh.tv_name, 16, 0, 0, new int[]{90, 0, 0, 0}, new int[]{0, 0, 0, 0});
            vh.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
            MobileCircle.setViewSize2(vh.tv_name2, 12, 0, 0, new int[]{90, 0, 0, 0}, new int[]{0, 0, 0, 0});
            vh.tv_visitcount = (TextView) convertView.findViewById(R.id.tv_visitcount);
            MobileCircle.setViewSize(vh.tv_visitcount, 14, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
            vh.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention);
            MobileCircle.setViewSize2(vh.tv_attention, 0, 0, 0, new int[]{0, 0, 10, 0}, new int[]{0, 0, 15, 0});
            // 中间view
            vh.tv_content = (MyTextViewEx) convertView.findViewById(R.id.tv_content);
            MobileCircle.setViewSize(vh.tv_content, 16, 0, 0, new int[]{10, 0, 10, 0}, new int[]{0, 0, 0, 0});
            // 下面view
            vh.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            MobileCircle.setViewSize(vh.iv_share, 0, 32, 32, new int[]{5, 5, 5, 5}, new int[]{0, 0, 0, 0});
            vh.iv_reply = (ImageView) convertView.findViewById(R.id.iv_reply);
            MobileCircle.setViewSize(vh.iv_reply, 0, 32, 32, new int[]{5, 5, 5, 5}, new int[]{0, 0, 0, 0});
            vh.iv_good = (ImageView) convertView.findViewById(R.id.iv_good);
            MobileCircle.setViewSize(vh.iv_good, 0, 32, 32, new int[]{5, 5, 5, 5}, new int[]{0, 0, 0, 0});
            vh.tv_click_likers = (TextView) convertView.findViewById(R.id.tv_click_likers);
            MobileCircle.setViewSize(vh.tv_click_likers, 13, 0, 0, new int[]{10, 13, 10, 13}, new int[]{0, 0, 0, 0});

            vh.ll_reply = (MyTextViewEx) convertView.findViewById(R.id.ll_reply);
            MobileCircle.setViewSize(vh.ll_reply, 13, 0, 0, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
            vh.mTvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            MobileCircle.setViewSize(vh.mTvLocation, 12, 0, 0, new int[]{10, 13, 10, 0}, new int[]{0, 0, 0, 0});
            switch (type) {
                case 1:
                case 2: {
                    ViewHolderImg vh2 = (ViewHolderImg) vh;
                    vh2.rl_imageviews = (RelativeLayout) convertView.findViewById(R.id.rl_imageviews);
                    break;
                }
                case 3:
                case 6: {
                    ViewHolderVideo vh2 = (ViewHolderVideo) vh;
                    vh2.imvPreview = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
                    // The player is sized to 16:9 from the host width: 1080 px wide gives 1080 * 9
                    // / 16 = 607 px high.
                    int w = lp.width;
                    int h = lp.width * 9 / 16;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
                    vh2.imvPreview.setLayoutParams(layoutParams);
                    break;
                }
                case 4: {
                    ViewHolderVoice vh2 = (ViewHolderVoice) vh;
                    vh2.ll_voice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
                    vh2.recorder_anim = (TextView) convertView.findViewById(R.id.recorder_anim);
                    vh2.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
                    break;
                }
            }
        }

        /**
         * Widgets shared by every row type; the subclasses add the image grid, the voice bubble or
         * the video player.
         */
        class ViewHolderBase {
            protected ImageView iv_icon;
            protected TextView tv_visitcount;
            protected TextView tv_attention;
            protected TextView tv_name;
            protected TextView tv_name2;
            protected MyTextViewEx tv_content;
            protected ImageView iv_share;
            protected ImageView iv_reply;
            protected ImageView iv_good;
            protected TextView tv_click_likers;
            protected MyTextViewEx ll_reply;
            protected TextView mTvLocation;
        }

        class ViewHolderImg extends ViewHolderBase {
            protected RelativeLayout rl_imageviews;
        }

        class ViewHolderVoice extends ViewHolderBase {
            LinearLayout ll_voice;
            TextView recorder_anim;
            TextView tv_voice_time;
        }

        class ViewHolderVideo extends ViewHolderBase {
            JCVideoPlayerStandard imvPreview;
        }

        /**
         * Sets the article text. With no ad string the plain content is inserted; otherwise the
         * ad's link text is appended and made clickable.
         */
        public void setContent(MyTextViewEx tv, final ArticleEntity articleEntity) {
            String adStr = articleEntity.getAdStr();
            if (TextUtils.isEmpty(adStr)) {
                tv.insert(articleEntity.getmContent());
            } else {
                // The ad string is split on "|": the first part is link text and the second the
                // URL. "More|X" gives link text "More" and URL "X"; a missing part stays empty.
                String[] split = adStr.split("\\|");
                String linkStr = "";
                String url = "";
                if (split.length > 0) {
                    linkStr = split[0];
                }
                if (split.length > 1) {
                    url = split[1];
                }
                String content = articleEntity.getmContent() + linkStr;
                SpannableString str = tv.getSpannableString(articleEntity.getmContent() + linkStr);
                // The link covers the appended text: content "Hello" with link "More" gives
                // "HelloMore" and a span from 5 to 9.
                int start = articleEntity.getmContent().length();
                int end = content.length();
                final String finalUrl = url;
                if (start >= 0 && end >= 0 && end <= content.length()) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A URL ending in "q=" opens the video list window in the launcher;
                            // any other URL is opened through Execute.VisitUrl.
                            if (finalUrl != null && finalUrl.endsWith("q=")) {
                                Launcher.getInstance(context).CreateWindow(
                                        new MobileCricleVideoList(context, Setting.getUserInfo(context).UserName, ((Launcher) context).getWindowLp()),
                                        "MobileCricleVideoList", context.getString(R.string.recreation_center), "");
                            } else {
                                Execute.VisitUrl(context, finalUrl);
                            }
                        }
                    };
                    if (end >= start && start >= 0)
                        str.setSpan(new Clickable(listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (end >= start && start >= 0)
                        str.setSpan(
                                new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_username)),
                                start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // LinkMovementMethod is needed for the Clickable span to receive taps.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setClickable(true);
                tv.setText(str);
                try {
                    // Linkify turns plain http and https addresses in the text into links with the
                    // given scheme prefix; any exception it throws is ignored.
                    Linkify.addLinks(tv, Pattern.compile("https?://[0-9A-Za-z:/_#?=.&%-]*"),
                            String.format("%s/?%s=", "rx.android.content://message_private_url", "uid"));
                } catch (Exception e) {
                }
            }
        }

        /**
         * Binds one row: header, name, praise state, content, location, visit count and praise
         * line, then the type-specific media and every click listener. The row is rebound from the
         * entity on every getView call.
         */
        private void initDataAndEvent(ViewHolderBase vh, final int position) {
            final int itemViewType = getItemViewType(position);
            final ArticleEntity articleItem = mContent.get(position);
            if (!TextUtils.isEmpty(articleItem.getmHeadImg())) {
                GlideUtil.loadImage(context, articleItem.getmHeadImg(),R.drawable.icon, vh.iv_icon);
            } else {
                GlideUtil.loadImage(context, R.drawable.icon,  vh.iv_icon);
            }
            String str = "";
            if (!StringUtil.isEmpty(articleItem.getmNickName())) {
                str = articleItem.getmNickName();
            } else {
                str = articleItem.getmUserName();
            }
            // Names longer than 20 characters are cut to their first 19.
            if (str.length() > 20) {
                str = str.substring(0, 19);
            }
            String memberType = articleItem.getmMemberType();
            vh.tv_name.setText(str);
            vh.tv_name2.setText(articleItem.getmPublishTime());
            Drawable drawable = null;
            // Member type "4" gets a gold name colour and badge, "5" a purple one; anything else
            // is black.
            if (memberType.equals("4")) {
                vh.tv_name.setTextColor(Color.parseColor("#ffffb914"));
                drawable = context.getResources().getDrawable(R.drawable.gold);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else if (memberType.equals("5")) {
                vh.tv_name.setTextColor(Color.parseColor("#ffa47cd9"));
                drawable = context.getResources().getDrawable(R.drawable.diamonds);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else {
                vh.tv_name.setTextColor(Color.parseColor("#ff000000"));
            }
            // Passing a null drawable clears a badge left on a recycled row.
            vh.tv_name.setCompoundDrawables(null, null, drawable, null);

            // An empty or "0" praised flag shows the normal icon; any other value shows the
            // pressed one.
            if (!TextUtils.isEmpty(articleItem.getmIsPraised()) && !"0".equals(articleItem.getmIsPraised())) {
                vh.iv_good.setImageResource(R.drawable.good_pressed);
            } else {
                vh.iv_good.setImageResource(R.drawable.good_normal);
            }
            if (TextUtils.isEmpty(articleItem.getmContent())) {
                vh.tv_content.setVisibility(View.GONE);
            } else {
                setContent(vh.tv_content, articleItem);
                vh.tv_content.setVisibility(View.VISIBLE);
            }
            // The location line shows only when latitude, longitude and location text are all
            // non-empty; tapping it opens a map page through VisitUrl using those values and the
            // author's name.
            if (!TextUtils.isEmpty(articleItem.getLatitude()) && !TextUtils.isEmpty(articleItem.getLongitude())&&!TextUtils.isEmpty(articleItem.getLocation())) {
                vh.mTvLocation.setVisibility(View.VISIBLE);
                vh.mTvLocation.setText(articleItem.getLocation());
                vh.mTvLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String title = TextUtils.isEmpty(articleItem.getmNickName()) ? articleItem.getmUserName() : articleItem.getmNickName();
                        Execute.VisitUrl(context, "http://apis.map.qq.com/tools/poimarker?type=0&marker=coord:" + articleItem.getLatitude() +
                                "," + articleItem.getLongitude() + ";title:" + title + ";addr:" + articleItem.getLocation() + "&key=YOUR_MAP_KEY&referer=装酷神器", "nobar");
                    }
                });
            } else {
                vh.mTvLocation.setVisibility(View.GONE);
            }
            vh.tv_visitcount.setText(String.format(context.getResources().getString(R.string.visit_count), articleItem.getmVisitCount()));
            // 谁赞过
            setPraised(vh.tv_click_likers, articleItem);

            // Album rows: the whole grid is one click target that opens the theme detail window
            // for the article's info ID, if it has one.
            if (itemViewType == 1) {// 图集
                final List<Article2FileEntity> fileList = articleItem.getmFileList();
                ViewHolderImg vh2 = (ViewHolderImg) vh;
                setImageViews(vh2.rl_imageviews, fileList, StringUtil.toInt(articleItem.getmInfoType()));
                vh2.rl_imageviews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (articleItem.getmInfoID() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("DECORDETAIL_ID", articleItem.getmInfoID());
                            intent.putExtra("DECORDETAIL_BACKCENTER", false);
                            ((Launcher) context).CreateWindow(
                                    new MobileDecorThemeDetail(context, ((Launcher) context).getWindowLp(), intent), MobileDecorThemeDetail.class.getSimpleName(),
                                    context.getString(R.string.publish_dynamic), "");
                        }
                    }
                });
            } else if (itemViewType == 2) {// 单照片
                final List<Article2FileEntity> fileList = articleItem.getmFileList();
                ViewHolderImg vh2 = (ViewHolderImg) vh;
                setImageViews(vh2.rl_imageviews, fileList, StringUtil.toInt(articleItem.getmInfoType()));
                // Single-photo rows: each image opens the launcher's image viewer. setImageViews
                // gives views IDs starting at 1, so id - 1 is the index into the file list.
                for (int i = 0; i < vh2.rl_imageviews.getChildCount(); i++) {
                    final ImageView imageView = (ImageView) vh2.rl_imageviews.getChildAt(i);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Launcher.getInstance(context).showImages(fileList, imageView.getId() - 1);
                        }
                    });
                }
            } else if (itemViewType == 3 || itemViewType == 6) {// 视频
                List<Article2FileEntity> mArticle2Files = articleItem.getmFileList();
                // Video rows need at least two files: one is the thumbnail and one the media file.
                if (mArticle2Files != null && mArticle2Files.size() > 1) {
                    String file1 = mArticle2Files.get(0).getmUrl();
                    String file2 = mArticle2Files.get(1).getmUrl();
                    // Image and media are chosen from the first two files: "v.mp4" and "p.jpg"
                    // give thumbnail "p.jpg" and media "v.mp4".
                    String imgUrl = file1 != null && (file1.contains(".jpg") || file1.toLowerCase().contains(".jpeg")) ? file1 : file2;
                    String mediaUrl = file1 != null && file1.contains(".mp4") ? file1 : file2;
                    GlideUtil.loadImage(((Activity) context), imgUrl,((ViewHolderVideo) vh).imvPreview.thumbImageView);
                    ((ViewHolderVideo) vh).imvPreview.setUp(mediaUrl, "");
                    ((ViewHolderVideo) vh).imvPreview.setOnVideoStateListener(new JCVideoPlayer.VideoStateListener() {
                        @Override
                        public void onNormal() {
                            // Normal, prepare and playing record this row's position; prepare and
                            // playing also set isPlaying. Pause, error and complete clear both, so
                            // the scroll listener and onPause only release a running video.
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
                }
            } else if (itemViewType == 4) {// 语音
                // Voice rows read the first file, whose ext field holds the duration in seconds;
                // Float.valueOf throws if it is not a number.
                if (articleItem.getmFileList() != null && articleItem.getmFileList().size() > 0) {
                    ViewHolderVoice vh2 = (ViewHolderVoice) vh;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh2.ll_voice.getLayoutParams();
                    int defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.listview_item_emoji_size) * 2;
                    final Article2FileEntity fileEntity = articleItem.getmFileList().get(0);
                    float realDuration = Float.valueOf(fileEntity.getmExt());
                    float realWidth = (Setting.ScreenWidth - defaultWidth);
                    final int realDurationV = (int) realDuration;
                    // Width grows with duration: with an emoji size of 40 px and a screen of 1080
                    // px, default width is 80 and 15 s gives 80 + 1000 * 0.5 = 580 px; 30 s
                    // reaches the full screen width.
                    lp.width = defaultWidth + (int) ((realWidth) * (realDurationV / 30.0F));
                    vh2.ll_voice.setLayoutParams(lp);
                    vh2.tv_voice_time.setText(context.getString(R.string.qq_play_audio) + " " + realDurationV + "S");
                    vh2.ll_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Voice files are cached per user under Setting.decorMobileQQPath,
                            // named by article ID with an ".amr" extension.
                            File file = new File(Setting.decorMobileQQPath + Setting.getUserInfo(context).UserName);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            final File filevoice = new File(file, articleItem.getmID() + ".amr");
                            // A file already cached plays at once; otherwise playback starts from
                            // the download-finished listener.
                            if (!filevoice.exists()) {
                                Download dl = new Download(context, fileEntity.getmUrl(), "", filevoice.getAbsolutePath());
                                dl.setOnDownloadedListener(new EventPool().new OperateEventListener() {
                                    @Override
                                    public void Operate(EventPool.OperateEvent event) {
                                        // The frame animation starts with playback, and on
                                        // completion the bubble gets its static icon back and
                                        // pending frames are cancelled.
                                        startTimer(((ViewHolderVoice) vh).recorder_anim);
                                        MediaManager.playSound(filevoice.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                ((ViewHolderVoice) vh).recorder_anim.setBackgroundResource(R.drawable.voice);
                                                stopTimer();
                                            }
                                        });
                                    }
                                });
                            } else {
                                startTimer(((ViewHolderVoice) vh).recorder_anim);
                                MediaManager.playSound(filevoice.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        ((ViewHolderVoice) vh).recorder_anim.setBackgroundResource(R.drawable.voice);
                                        stopTimer();
                                    }
                                });
                            }
                        }
                    });
                }
            }
            List<Article2ReplyEntity> replyList = articleItem.getmReplyList();
            if (replyList != null && replyList.size() > 0) {
                // The second argument says whether a praise line sits above the replies, which
                // decides the reply block's top padding.
                setReplyList(vh.ll_reply, articleItem, articleItem.getmPraisedList() != null && articleItem.getmPraisedList().size() != 0);
            } else {
                vh.ll_reply.setVisibility(View.GONE);
            }
            // Tapping the name or the avatar opens the author's personal homepage window.
            vh.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Launcher.getInstance(context).CreateWindow(
                            new FriendViewControl(context, articleItem.getmUserName(), ((Launcher) context).getWindowLp()),
                            FriendViewControl.class.getSimpleName(), context.getString(R.string.personal_homepage), "");
                }
            });
            vh.iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Launcher.getInstance(context).CreateWindow(
                            new FriendViewControl(context, articleItem.getmUserName(), ((Launcher) context).getWindowLp()),
                            FriendViewControl.class.getSimpleName(), context.getString(R.string.personal_homepage), "");
                }
            });
            // Logged-in users get the own-article menu for their own posts and the attention menu
            // otherwise, placed by SetMousePosition; others are sent to login.
            vh.tv_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (Setting.IsLogin()) {
                        if (!Setting.getUserInfo(context).UserName.equals(articleItem.getmUserName())) {
                            SetMousePosition(v);
                            showAttentionMenu(articleItem);
                        } else {
                            SetMousePosition(v);
                            showSelfMenu(articleItem);
                        }
                    } else {
                        MobileCircleTools.toLogin(context);
                    }
                }
            });
            vh.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare((Activity) context, articleItem);
                }
            });
            // Empty receiver name and nickname make this a reply to the article itself.
            vh.iv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentDilog(articleItem, vh.ll_reply, "", "");
                }
            });
            vh.iv_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The praise toggle needs a login and a non-null praised list; otherwise the
                    // user is sent to login.
                    if (Setting.IsLogin() && articleItem.getmPraisedList() != null) {
                        String type = "1";
                        UserInfo userInfo = Setting.getUserInfo(context);
                        Article2praisedEntity praisedEntity = new Article2praisedEntity();
                        praisedEntity.setmUserName(userInfo.UserName);
                        praisedEntity.setmUserNick(userInfo.NickName);
                        // The entity, icon and count are updated before the request is sent, and
                        // the request's result is not used to undo them.
                        if (TextUtils.isEmpty(articleItem.getmIsPraised()) || "0".equals(articleItem.getmIsPraised())) {
                            articleItem.getmPraisedList().add(praisedEntity);// 添加自己到赞列表
                            articleItem.setmIsPraised("1");
                            vh.iv_good.setImageResource(R.drawable.good_pressed);
                            articleItem.setPraisedCount(articleItem.getPraisedCount() + 1);
                            type = "1";
                        } else {
                            articleItem.setmIsPraised("0");
                            articleItem.setPraisedCount(articleItem.getPraisedCount() - 1);
                            vh.iv_good.setImageResource(R.drawable.good_normal);
                            // Breaking right after removing the user's own entry stops the
                            // for-each loop before it touches the changed list, avoiding a
                            // ConcurrentModificationException.
                            for (Article2praisedEntity praised : articleItem.getmPraisedList()) {
                                if (praised.getmUserName().equals(userInfo.UserName)) {// 从赞列表移除自己
                                    articleItem.getmPraisedList().remove(praised);
                                    break;
                                }
                            }
                            type = "-1";
                        }
                        // Clearing the cached names makes setPraised rebuild the line from the
                        // changed list.
                        articleItem.setStrPraised("");
                        if (articleItem.getmPraisedList() == null || articleItem.getmPraisedList().size() == 0) {
                            vh.tv_click_likers.setVisibility(View.GONE);
                        } else {
                            setPraised(vh.tv_click_likers, articleItem);
                        }
                        String userName = Setting.getUserInfo(context).UserName;
                        // Praise uses operation 1, with "1" to add and "-1" to remove.
                        MobileCircleDataHelper.articleOperate(context, userName, articleItem.getmID(),
                                1, type, "", new MobileCircleDataHelper.Callback() {
                                    @Override
                                    public void onStart(String msg) {
                                    }

                                    @Override
                                    public void onStop(String msg) {
                                    }

                                    @Override
                                    public void onSuccess(Object object) {
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                    }
                                });
                    } else {
                        MobileCircleTools.toLogin(context);
                    }
                }
            });
        }

        /**
         * Lays out up to nine thumbnails in a three-column grid, first matching the child count to
         * the number of files.
         */
        private void setImageViews(RelativeLayout rl_imageviews, List<Article2FileEntity> fileList, int infoType) {
            int realViewCount = fileList == null ? 0 : fileList.size();
            int viewCount = rl_imageviews.getChildCount();
            // Extra children are removed from the front and missing ones appended: 5 children for
            // 3 files removes 2, 1 child for 4 files adds 3.
            if (viewCount - realViewCount > 0) {
                rl_imageviews.removeViews(0, viewCount - realViewCount);
            } else {
                for (int i = 0; i < Math.abs(viewCount - realViewCount); i++) {
                    rl_imageviews.addView(new ImageView(context));
                }
            }
            int padding = context.getResources().getDimensionPixelSize(R.dimen.mobile_circle_imageview_padding);
            // Cells are a third of the host width minus padding and a fifth of it: width 900 with
            // padding 12 gives 300 - 12 - 2 = 286. Type 1 cells are taller: 900 / 3 * 1.7 + 0.5
            // rounds down to 510.
            int vWidth = lp.width / 3 - padding - padding / 5;
            int vHeight = vWidth;
            if (infoType == 1) {// 看的大图
                vHeight = (int) (lp.width / 3 * 1.7 + 0.5);
            }
            // IDs 1 to 9 are assigned in order: positions 1 to 3 form the top row and each later
            // view sits below the view three IDs earlier, with half the padding above.
            for (int i = 1; i <= rl_imageviews.getChildCount(); i++) {
                RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(vWidth, vHeight);
                ImageView imageView = (ImageView) rl_imageviews.getChildAt(i - 1);
                imageView.setId(i);
                switch (i) {
                    case 1:
                        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;
                    case 2:
                        imageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                    case 3:
                        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;
                    case 4:
                        imageViewParams.addRule(RelativeLayout.BELOW, 1);
                        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        imageViewParams.topMargin = padding / 2;
                        break;
                    case 5:
                        imageViewParams.addRule(RelativeLayout.BELOW, 2);
                        imageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        imageViewParams.topMargin = padding / 2;
                        break;
                    case 6:
                        imageViewParams.addRule(RelativeLayout.BELOW, 3);
                        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        imageViewParams.topMargin = padding / 2;
                        break;
                    case 7:
                        imageViewParams.addRule(RelativeLayout.BELOW, 4);
                        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        imageViewParams.topMargin = padding / 2;
                        break;
                    case 8:
                        imageViewParams.addRule(RelativeLayout.BELOW, 5);
                        imageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        imageViewParams.topMargin = padding / 2;
                        break;
                    case 9:
                        imageViewParams.addRule(RelativeLayout.BELOW, 6);
                        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        imageViewParams.topMargin = padding / 2;
                        break;
                }
                imageView.setLayoutParams(imageViewParams);
                // Thumbnails load from each file's small URL, with a placeholder colour and a
                // failure image.
                GlideUtil.loadImage(context, fileList.get(i - 1).getmSmallUrl(), R.color.bg_line, R.drawable.icon_picture_fail, imageView);
            }
        }

        /**
         * Renders the reply block and adds spans: names open profiles, each reply's text opens the
         * reply dialog or, on long press, the delete menu, and a "more" suffix is appended when
         * not every reply is loaded.
         */
        private void setReplyList(MyTextViewEx tvReply, final ArticleEntity articleEntity, boolean hasPraised) {
            final List<Article2ReplyEntity> replyList = articleEntity.getmReplyList();
            String strInit = initReply(articleEntity, replyList);
            // An empty reply text returns early, leaving the view as it was.
            if (TextUtils.isEmpty(strInit)) {
                return;
            }
            SpannableString str = tvReply.getSpannableString(strInit);
            if (replyList != null && replyList.size() > 0) {
                String strreply = "";
                int i = 0;
                for (final Article2ReplyEntity replyItem : replyList) {
                    i++;
                    String username = replyItem.getmUserNick();
                    String toUserNick = replyItem.getToUserNick();
                    String strreplycontent = replyItem.getmContent();
                    String reply = context.getString(R.string.reply);
                    int start1 = -1;
                    int end1 = -1;
                    int start2 = -1;
                    int end2 = -1;
                    int start3 = -1;
                    int end3 = -1;
                    // The loop rebuilds the same text initReply produced to find span offsets. For
                    // a last reply by "Ann" with content "hi", the name is 0 to 3 and ": hi" is 3
                    // to 7.
                    if (TextUtils.isEmpty(toUserNick)) {
                        start1 = (strreply + username).length() - username.length();
                        end1 = (strreply + username).length();
                        strreply += username + ": " + strreplycontent;
                    } else {
                        start1 = strreply.length();
                        end1 = (strreply + username).length();
                        // With a receiver, the receiver's nickname follows the sender and the
                        // reply label: with "Ann", a two-character label and "Bo", the sender
                        // spans 0 to 3 and the receiver 5 to 7.
                        start2 = (strreply + username + reply + toUserNick).length() - toUserNick.length();
                        end2 = (strreply + username + reply + toUserNick).length();
                        strreply += username + reply + toUserNick + ": " + strreplycontent;
                    }
                    if (i < replyList.size()) {
                        strreply += "\n";
                    }
                    start3 = strreply.length() - (": " + strreplycontent).length();
                    end3 = strreply.length();
                    // Offsets are checked against the shown text, so a cached text that no longer
                    // matches the list adds no span past its end.
                    if (start1 >= 0 && end1 >= 0 && end1 <=  strInit.length()) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Launcher.getInstance(context).CreateWindow(
                                        new FriendViewControl(context, replyItem.getmUserName(), ((Launcher) context).getWindowLp()),
                                        FriendViewControl.class.getSimpleName(), context.getString(R.string.personal_homepage), "");
                            }
                        };
                        if (end1 >= start1 && start1 >= 0)
                            str.setSpan(new Clickable(listener), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (end1 >= start1 && start1 >= 0)
                            str.setSpan(
                                    new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_username)),
                                    start1, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    if (start2 >= 0 && end2 >= 0 && end2 <= strInit.length()) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Launcher.getInstance(context).CreateWindow(
                                        new FriendViewControl(context, replyItem.getToUserName(), ((Launcher) context).getWindowLp()),
                                        FriendViewControl.class.getSimpleName(), context.getString(R.string.personal_homepage), "");
                            }
                        };
                        if (end2 >= start2 && start2 >= 0)
                            str.setSpan(new Clickable(listener), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (end2 >= start2 && start2 >= 0)
                            str.setSpan(
                                    new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_username)),
                                    start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    if (start3 >= 0 && end3 >= 0 && end3 <= strInit.length()) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(replyItem.getmUserName())) {
                                    showCommentDilog(articleEntity, tvReply, replyItem.getmUserName(), username);
                                }
                            }
                        };
                        if (end3 >= start3 && start3 >= 0) {
                            // The content part gets a MyLongClickableSpan that carries the
                            // article, the reply and the praise flag, so tap and long-press both
                            // know their target.
                            MyLongClickableSpan mNoLineClickSpan = new MyLongClickableSpan(tvReply, articleEntity, replyItem, hasPraised);
                            str.setSpan(mNoLineClickSpan, start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        if (end3 >= start3 && start3 >= 0)
                            str.setSpan(
                                    new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_666)),
                                    start3, end3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            if (strInit != null) {
                // The "more" suffix is the last part of the shown text, so its offsets are counted
                // back from the end.
                if (replyList != null && replyList.size() < articleEntity.getReplyCount()) {
                    String text_more = "\n" + context.getString(R.string.more) + ">>>";
                    int start3 = -1;
                    int end3 = -1;
                    start3 = strInit.length() - text_more.length();
                    end3 = (strInit).length();
                    if (start3 >= 0 && end3 >= 0 && end3 <= (strInit).length()) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        };
                        if (end3 >= start3 && start3 >= 0)
                            str.setSpan(new Clickable(listener), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (end3 >= start3 && start3 >= 0)
                            str.setSpan(
                                    new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_username)),
                                    start3, end3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                // MyLinkMovementMethod routes taps and long presses to the spans.
                tvReply.setMovementMethod(new MyLinkMovementMethod());
                tvReply.setClickable(true);
                tvReply.setText(str);
                // With no praise line above, the block gets top padding too; under a praise line
                // the top padding is 0 so the two read as one block.
                if (!hasPraised)
                    tvReply.setPadding(padding_10, padding_13, padding_10, padding_13);
                else
                    tvReply.setPadding(padding_10, 0, padding_10, padding_13);
                tvReply.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns the entity's cached reply text, or builds it when that is empty: one line per
         * reply, each "sender: content" or sender, reply label, receiver, then ": content", joined
         * by newlines.
         */
        private String initReply(final ArticleEntity articleEntity, final List<Article2ReplyEntity> replyList) {
            String strreply = articleEntity.getStrReply();
            if (TextUtils.isEmpty(strreply) && replyList != null && replyList.size() > 0) {
                int i = 0;
                for (final Article2ReplyEntity v : replyList) {
                    i++;
                    String username = v.getmUserNick();
                    String toUserNick = v.getToUserNick();
                    String strreplycontent = v.getmContent();
                    String reply = context.getString(R.string.reply);
                    if (TextUtils.isEmpty(toUserNick)) {
                        strreply += username + ": " + strreplycontent;
                    } else {
                        strreply += username + reply + toUserNick + ": " + strreplycontent;
                    }
                    if (i < replyList.size()) {
                        strreply += "\n";
                    }
                }
                // When fewer replies are loaded than the server count, a newline, the "more" label
                // and ">>>" are appended.
                if (replyList.size() < articleEntity.getReplyCount()) {
                    String text_more = "\n" + context.getString(R.string.more) + ">>>";
                    strreply += text_more;
                }
            }
            return strreply;
        }
    }

    /**
     * Span over one reply's content: a tap replies to that reply's author and a long press may
     * open the delete menu.
     */
    public class MyLongClickableSpan extends LongClickableSpan {
        private MyTextViewEx textView;
        private ArticleEntity articleEntity;
        private Article2ReplyEntity reply;
        private boolean hasPraised;

        public MyLongClickableSpan(MyTextViewEx textView, ArticleEntity articleEntity, Article2ReplyEntity reply, boolean hasPraised) {
            this.textView = textView;
            this.articleEntity = articleEntity;
            this.reply = reply;
            this.hasPraised = hasPraised;
        }

        @Override
        public void onLongClick(View view) {
            String userName = Setting.getUserInfo(context).UserName;
            // The delete menu is offered only to the reply's author, the article's author or the
            // hard-coded administrator account.
            if (userName.equals(reply.getmUserName()) || userName.equals(articleEntity.getmUserName()) || userName.equals("siteadmin")) {
                showDeleteMenu(textView, articleEntity, reply, hasPraised);
            }
        }

        @Override
        public void onClick(View v) {
            // The reply dialog opens only for replies with a non-empty author name.
            if (!TextUtils.isEmpty(reply.getmUserName())) {
                showCommentDilog(articleEntity, textView, reply.getmUserName(), reply.getmUserNick());
            }
            if (v.getTag() != null) {
                v.setTag(null);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }
    }

    /**
     * Offers delete and reply for one reply; delete calls deleteReply with the article ID, current
     * user name and reply ID.
     */
    public void showDeleteMenu(MyTextViewEx tv, ArticleEntity articleEntity, Article2ReplyEntity reply, boolean hasPraised) {
        Object[] mObj = {context.getString(R.string.delete_reply) + ":Delete", context.getString(R.string.reply_reply) + ":Reply"};
        try {
            MenuPanel mpn = new MenuPanel(context, mObj);
            mpn.setTag("MenuPanel_1");
            final EventPool pis = new EventPool();
            mpn.setOnMenuItemClickListener(pis.new OperateEventListener() {
                @Override
                public void Operate(EventPool.OperateEvent event) {
                    String value = event.getPara().toString();
                    if (value.equals("Delete")) {
                        MobileCircleDataHelper.deleteReply(context, articleEntity.getmID(),
                                Setting.getUserInfo(context).UserName, reply.getmID(), new MobileCircleDataHelper.Callback() {
                                    @Override
                                    public void onStart(String msg) {
                                    }

                                    @Override
                                    public void onStop(String msg) {
                                    }

                                    @Override
                                    public void onSuccess(Object object) {
                                        int res = (Integer) object;
                                        // A result of 0 is treated as success: the reply is
                                        // removed, the reply count decremented and the cached text
                                        // cleared before the block is redrawn.
                                        if (res == 0) {
                                            ToastUtils.showLongToast(context.getString(R.string.reply_delete_success));
                                            List<Article2ReplyEntity> replyList = articleEntity.getmReplyList();
                                            replyList.remove(reply);
                                            articleEntity.setReplyCount(articleEntity.getReplyCount() - 1);
                                            articleEntity.setStrReply("");
                                            // With no replies left the whole block is hidden
                                            // instead of redrawn.
                                            if (replyList.size() == 0) {
                                                tv.setVisibility(View.GONE);
                                            } else {
                                                mMyAdapter.setReplyList(tv, articleEntity, hasPraised);
                                            }
                                        } else {
                                            ToastUtils.showLongToast(context.getString(R.string.reply_delete_fail));
                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                    }
                                });
                    } else if (value.equals("Reply")) {
                        // Reply targets this reply's author, the same as tapping its text.
                        if (!TextUtils.isEmpty(reply.getmUserName())) {
                            showCommentDilog(articleEntity, tv, reply.getmUserName(), reply.getmUserNick());
                        }
                    }
                }
            });
            if (Launcher.getInstance(context) != null) {
                Launcher.getInstance(context).al.addView(mpn);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
