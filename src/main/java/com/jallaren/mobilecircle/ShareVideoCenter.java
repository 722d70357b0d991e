/*
 * Shows a pull-to-refresh, two-column grid of shareable videos under a header that tracks a daily
 * share-to-sign task. The first page of the server response fills the header (sign state, prize
 * list) and replaces the list. Later pages are appended until one comes back empty. Sharing a
 * video through the platform dialog adds to a per-user, per-day counter kept in shared
 * preferences, and once that counter reaches the server's share count a sign request is sent and
 * the page reloads. Playback state set by the grid cells lets scrolling and closing stop any
 * playing video.
 */
package com.jallaren.mobilecircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.entity.MessgaeData;
import com.jallaren.mobilecircle.entity.ShareVideo;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.garnetor.mobiletool.Execute;
import com.jallaren.Setting;
import com.fenravan.SharedPreferencesUtils;
import com.garnetor.control.GridViewEX;
import com.garnetor.data.UserInfo;
import com.garnetor.jcvideoplayer.JCMediaManager;
import com.garnetor.jcvideoplayer.JCVideoPlayer;
import com.garnetor.jcvideoplayer.JCVideoPlayerStandard;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class ShareVideoCenter extends SuperWindow {
    private Context context;
    private View mRootView;
    private LinearLayout ll;
    private AbsoluteLayout.LayoutParams lp;
    private PullToRefreshScrollView scrollView;
    private GridViewEX gv;
    private TextView text_nodata;
    private ProgressHelper mProgressHelper;

    private LinearLayout headerView;
    private GridView mGridView;
    private MyAdapter myAdapter;
    private TextView tv_sign;
    private TextView tv_sign_tips;

    private MyVideoAdapter myVideoAdapter;
    int page = 0;
    String username;

    private String todayShareNumber;
    private ShareVideo mShareVideo;
    private ArrayList<ShareVideo.VideoListBean> mVideoList = new ArrayList<>();
    public int videoWidth, videoHeight;
    boolean isPlaying = false;
    int mScrollY = -1;

    /**
     * Builds the whole view at construction time. initView must run before addView because it
     * creates mRootView.
     */
    public ShareVideoCenter(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.lp = lp;
        setIsBackClose(true);
        super.setLayoutParams(lp);
        // The user name is used both in the request query strings and in the local counter key.
        username = Setting.getUserInfo(context).UserName;

        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        int year = ca.get(Calendar.YEAR);//获取年份
        int month = ca.get(Calendar.MONTH);//获取月份
        int day = ca.get(Calendar.DATE);//获取日
        // The counter key joins the user name, a fixed tag and the current year, month and day.
        // The stored count therefore restarts from 0 on each new calendar day, because a new key
        // is read with default 0L.
        todayShareNumber = username + "TODAYSHARENUMBER" + year + month + day;
        initView();
        addView(mRootView);
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        super.setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
    }

    /**
     * Must run after the header is created, because the header is inserted as the first child of
     * the scrolling container. It ends by starting the first-page load under a progress indicator.
     */
    public void initView() {
        initHeaderView();
        mRootView = FrameLayout.inflate(context, R.layout.view_grid, null);
        ll = mRootView.findViewById(R.id.ll);
        scrollView = mRootView.findViewById(R.id.scrollView);
        gv = mRootView.findViewById(R.id.gv);
        text_nodata = mRootView.findViewById(R.id.text_nodata);

        text_nodata.setText("暂无数据");
        ll.addView(headerView, 0);

        gv.setNumColumns(2);
        gv.setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.padding_4));
        gv.setVerticalSpacing(context.getResources().getDimensionPixelSize(R.dimen.padding_4));
        // Each cell is half of the window width, after removing three gaps (left, middle, right).
        // For example, a width of 1080 with a 12px gap gives (1080 - 36) / 2 = 522.
        videoWidth = (lp.width - context.getResources().getDimensionPixelSize(R.dimen.padding_4) * 3) / 2;
        // Portrait 9:16 cell height using integer math, e.g. 522 * 16 / 9 = 928. The same height
        // is the scroll distance that stops playback.
        videoHeight = videoWidth * 16 / 9;

        myVideoAdapter = new MyVideoAdapter(context);
        gv.setAdapter(myVideoAdapter);
        initAQuery(mRootView);

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Setting.showToast(context);
                initGetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> scrollView) {
                Setting.showToast(context);
                getMoreData();
            }
        });
        // View.setOnScrollChangeListener exists only from API 23, so on older devices scrolling
        // never stops playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.getRefreshableView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The first scroll event during playback records a baseline. Once the view has
                    // moved more than one cell height from it, all videos are released and the
                    // baseline is reset. For example, with a baseline of 100 and a height of 928,
                    // a scrollY of 1029 triggers the release.
                    if (isPlaying) {
                        if (mScrollY == -1) {
                            mScrollY = scrollY;
                        } else if (Math.abs(scrollY - mScrollY) > videoHeight) {
                            mScrollY = -1;
                            isPlaying = false;
                            JCVideoPlayer.releaseAllVideos();
                        }
                    }
                }
            });
        }
        if (mProgressHelper == null) // 通过网络访问数据,有转圈的小菊花
        {
            mProgressHelper = new ProgressHelper();
        }
        // The indicator stays up until the first request's onStop, which hides it and drops the
        // helper.
        mProgressHelper.showProgress(context, true);//显示转圈的小菊花/** 等待图标 */

        initGetData();
    }

    /**
     * Inflates the header only once. It wires the sign button, the rule link and the prize grid,
     * and keeps tv_sign and tv_sign_tips so setHeaderData and share can update them later.
     */
    public void initHeaderView() {
        if (headerView == null) {
            headerView = (LinearLayout) View.inflate(context, R.layout.view_share_voide_head, null);
            mGridView = headerView.findViewById(R.id.gv_sign);

            TextView tv_top_tips = headerView.findViewById(R.id.tv_top_tips);
            TextView tv_sign_rule = headerView.findViewById(R.id.tv_sign_rule);
            // The same pixel size is used for both width and height of the two compound drawables.
            // setCompoundDrawables needs bounds already set on the drawable.
            int imgWidth = context.getResources().getDimensionPixelSize(R.dimen.indicator_corner_radius);

            Drawable drawableLeft = Execute.getCompoundDrawable(context, R.drawable.bg_sign_left, imgWidth, imgWidth);
            Drawable drawableRight = Execute.getCompoundDrawable(context, R.drawable.bg_sign_right, imgWidth, imgWidth);
            tv_top_tips.setCompoundDrawables(drawableLeft, null, null, null);
            tv_sign_rule.setCompoundDrawables(drawableRight, null, null, null);

            tv_sign = headerView.findViewById(R.id.tv_sign);
            tv_sign_tips = headerView.findViewById(R.id.tv_sign_tips);

            tv_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until a page of videos has loaded. nextInt(size) picks an index
                    // from 0 to size - 1, so any loaded video may be the one shared.
                    if (mVideoList != null && mVideoList.size() > 0) {
                        Random random = new Random();
                        videoBean = mVideoList.get(random.nextInt(mVideoList.size()));
                        showPopUpWindow();
                    }
                }
            });
            tv_sign_rule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Execute.VisitUrl(context, "http://www.appmaker.example/Activity/videoshare/signrule.html");
                }
            });

            myAdapter = new MyAdapter(context);
            mGridView.setAdapter(myAdapter);
        }
    }

    /**
     * The video the share dialog acts on. It is set by the header button or by a cell's share
     * button right before the dialog opens.
     */
    ShareVideo.VideoListBean videoBean;

    /**
     * Reuses one lazily built dialog and returns early if it is already showing. Window attributes
     * and the click listener are re-applied on every call.
     */
    public void showPopUpWindow() {
        if (dialog != null && dialog.isShowing()) return;
        if (dialog == null) {
            dialog = new Dialog(context);
            contentView = LayoutInflater.from(context).inflate(R.layout.view_share_platform, null);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
            dialog.setContentView(contentView);//内容
            dialog.setCancelable(true);
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = 1;
        window.getDecorView().setPadding(0, 0, 0, 0);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants, so the sheet spans the full
        // width at the bottom and takes its content's height.
        lp.width = -1;//强制宽
        lp.height = -2;//强制高=自动
        lp.dimAmount = 0.3f;//设置背景透明度
        window.setAttributes(lp);
        // This call replaces the animation value assigned to lp.windowAnimations above.
        window.setWindowAnimations(R.style.dialog_anim);
        TextView tv_wechatmoments = contentView.findViewById(R.id.tv_wechatmoments);
        TextView tv_qzone = contentView.findViewById(R.id.tv_qzone);
        TextView tv_sinaweibo = contentView.findViewById(R.id.tv_sinaweibo);

        tv_wechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sharing callback needs videoBean and mShareVideo. Both are set before this
                // dialog can be opened, because opening it needs a loaded list, and the list is
                // only filled after a first-page response has set mShareVideo.
                share(WechatMoments.NAME);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    Dialog dialog;
    View contentView;

    /**
     * Shares videoBean's URL, title and cover with the string-resource text. When the share
     * completes and today is not yet signed, it updates the local count and the header tip.
     */
    private void share(String sharePlatFrom) {
        String shareText = context.getString(R.string.share_video_text);
        MobileCircleTools.showShare(context, videoBean.getShareUrl(), videoBean.getTitle(), shareText, sharePlatFrom
                , new CallBack() {
                    @Override
                    public void callBack(Object o) {
                        // Once the server reports today as signed, further shares leave the
                        // counter alone.
                        if (mShareVideo.getIsSignToday() != 1) {
                            Long shareNumber = SharedPreferencesUtils.GetConfig(context, todayShareNumber, 0L);
                            shareNumber += 1;
                            SharedPreferencesUtils.SetConfig(context, todayShareNumber, shareNumber);
                            // Remaining shares equal the server target minus the local count. For
                            // example, with a target of 3, the first share gives cha = 2, a tip
                            // and a toast; the third gives cha = 0, the done tip and a sign
                            // request.
                            int cha = (int) (mShareVideo.getShareCount() - shareNumber);
                            if (cha <= 0) {
                                tv_sign_tips.setText(context.getString(R.string.share_video_tips3));
                            } else {
                                tv_sign_tips.setText(String.format(context.getString(R.string.share_video_tips), cha));
                            }
                            if (shareNumber >= mShareVideo.getShareCount()) {
                                videoShareSign();
                            } else {
                                ToastUtils.showLongToast(String.format(context.getString(R.string.share_video_tips2), cha));
                            }
                        }
                    }
                }, videoBean.getCoverUrl());
    }

    /**
     * Resets paging so the next response is handled as the first page.
     */
    public void initGetData() {
        page = 0;
        getData();
    }

    public void getMoreData() {
        getData();
    }

    /**
     * Fetches page number page for the user, signed with a fingerprint computed over the user name
     * followed by the page number (user "a" on page 2 uses "a2"). The response is routed by
     * whether page is 0.
     */
    private void getData() {
        String md5_stuUserName = UserInfo.getFingerPrint(username + page);

        String strUrlTmp = MobileCircleDataHelper.GetVideoShareSignInfoURL + "?" + "UserName" + "=" + username + "&" + "Page" + "=" + page + "&" + "FingerPrint" + "=" + md5_stuUserName;

        NetworkUtils.goNetWork(context, strUrlTmp, null, String.class, page == 0, true, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String value) {

            }

            @Override
            public void onStop(String value) {
                // Hides only the indicator created for the first load or for a sign request, then
                // nulls it so a later sign request builds a fresh one. The pull-to-refresh spinner
                // is always ended.
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
                scrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String value, String failValue) {
                // mVideoList is set to null when the window closes, so a response that arrives
                // afterwards is dropped here.
                if (mVideoList == null) {
                    return;
                }
                if (!TextUtils.isEmpty(value)) {
                    ShareVideo shareVideo = Execute.parseJson(ShareVideo.class, value);
                    // page is only non-zero after a first-page response, so this branch appends to
                    // a list that already holds data.
                    if (page != 0) // 不是第一页
                    {
                        if (shareVideo != null) {
                            List<ShareVideo.VideoListBean> videoListBeanList = shareVideo.getVideoList();
                            if (videoListBeanList != null && videoListBeanList.size() > 0) {
                                // Advances only when items arrived, so an empty page leaves the
                                // same index and turns off pull-up instead.
                                page++;
                                mVideoList.addAll(videoListBeanList);
                                myVideoAdapter.setContent(mVideoList);
                            } else {
                                scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置只响应顶部下拉刷新
                            }
                        }
                    } else if (shareVideo != null) {
                        // Only a first-page response replaces mShareVideo and redraws the header.
                        mShareVideo = shareVideo;
                        setHeaderData();

                        List<ShareVideo.VideoListBean> videoListBeanList = shareVideo.getVideoList();
                        if (videoListBeanList != null && videoListBeanList.size() > 0) {
                            page++;
                            mVideoList.clear();
                            mVideoList.addAll(videoListBeanList);
                            myVideoAdapter.setContent(mVideoList);
                            // BOTH re-enables pull-up that an earlier empty page may have turned
                            // off.
                            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置只响应顶部下拉刷新
                        }
                    }
                }
                // The empty label reflects the list after any update. A parse that returns null
                // leaves the list and label as they were.
                if (text_nodata != null) {
                    if (mVideoList == null || mVideoList.size() == 0) {
                        text_nodata.setVisibility(View.VISIBLE);
                    } else {
                        text_nodata.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum networkFialEnum, String errorNo, String strMessage) {
                // On failure the existing list stays visible; the empty label is only shown when
                // nothing is loaded.
                if (text_nodata != null) {
                    if (mVideoList == null || mVideoList.size() == 0) {
                        text_nodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sends the daily sign request with a fingerprint over the user name alone. It shows its own
     * indicator, which onStop hides.
     */
    private void videoShareSign() {

        if (mProgressHelper == null) // 通过网络访问数据,有转圈的小菊花
        {
            mProgressHelper = new ProgressHelper();
        }
        mProgressHelper.showProgress(context, true);//显示转圈的小菊花/** 等待图标 */

        String md5_stuUserName = UserInfo.getFingerPrint(username);

        String strUrlTmp = MobileCircleDataHelper.VideoShareSignURL + "?" + "UserName" + "=" + username + "&" + "FingerPrint" + "=" + md5_stuUserName;

        NetworkUtils.goNetWork(context, strUrlTmp, null, String.class, page == 0, true, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String value) {

            }

            @Override
            public void onStop(String value) {
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
            }

            @Override
            public void onSuccess(String value, String failValue) {
                if (!TextUtils.isEmpty(value)) {
                    MessgaeData mg = Execute.parseJson(MessgaeData.class, value);
                    ToastUtils.showLongToast(mg.getMessage());
                    // After a successful sign, reloads from page 0 so the header shows the
                    // server's signed state and prize list.
                    initGetData();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum networkFialEnum, String errorNo, String strMessage) {
                ToastUtils.showLongToast(context.getString(R.string.network_error));
            }
        });
    }

    /**
     * Grid adapter for the video cells. It keeps its own list and fills it by copying, so later
     * changes to mVideoList only show after the next setContent.
     */
    public class MyVideoAdapter extends BaseAdapter {
        private Context context;
        private List<ShareVideo.VideoListBean> videoList;

        public MyVideoAdapter(Context context) {
            this.videoList = new ArrayList<>();
            this.context = context;
        }

        /**
         * Clears before copying, so each call shows exactly the given content. The caller passes
         * the full accumulated list after each page.
         */
        public void setContent(List<ShareVideo.VideoListBean> content) {
            this.videoList.clear();
            this.videoList.addAll(content);
            notifyDataSetChanged();
        }

        public void clearContent() {
            this.videoList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (videoList == null) ? 0 : videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reused cells are rebound on every call: new player source, cover and state listener. The
         * old listener is replaced, so state changes always refer to the current holder.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.view_listitem_share_video, null);
                holder = new ViewHolder();
                holder.imvPreview = convertView.findViewById(R.id.videoplayer);
                // Sizes the player to the cell size computed in initView, so every cell uses the
                // same 9:16 box.
                holder.imvPreview.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, videoHeight));
                holder.rl_bottom = convertView.findViewById(R.id.rl_bottom);
                holder.tv_viewcount = convertView.findViewById(R.id.tv_viewcount);
                holder.tv_share = convertView.findViewById(R.id.tv_share);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ShareVideo.VideoListBean bean = videoList.get(position);
            holder.tv_viewcount.setText("分享" + bean.getViewCount() + "次");
            GlideUtil.loadImage((Activity) context, bean.getCoverUrl(), holder.imvPreview.thumbImageView);
            holder.imvPreview.setUp(bean.getVideoUrl(), bean.getTitle());
            // An effectively final copy is needed because holder is reassigned above and the
            // anonymous listener can only capture final locals.
            ViewHolder holder1 = holder;
            holder.imvPreview.setOnVideoStateListener(new JCVideoPlayer.VideoStateListener() {
                @Override
                public void onNormal() {
                    // Leaving playback clears isPlaying and the scroll baseline so the scroll
                    // listener stops watching, and shows the bottom bar again.
                    mScrollY = -1;
                    isPlaying = false;
                    holder1.rl_bottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPrepare() {
                    // Preparing and playing both set isPlaying, so the scroll listener starts
                    // measuring from the next scroll event.
                    isPlaying = true;
                    holder1.rl_bottom.setVisibility(View.GONE);
                }

                @Override
                public void onPlaying() {
                    isPlaying = true;
                    holder1.rl_bottom.setVisibility(View.GONE);
                }

                @Override
                public void onPause() {
                    mScrollY = -1;
                    isPlaying = false;
                    holder1.rl_bottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    mScrollY = -1;
                    isPlaying = false;
                    holder1.rl_bottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete() {
                    mScrollY = -1;
                    isPlaying = false;
                    holder1.rl_bottom.setVisibility(View.VISIBLE);
                }
            });
            holder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Targets this cell's video for the share dialog instead of a random one.
                    videoBean = bean;
                    showPopUpWindow();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            JCVideoPlayerStandard imvPreview;
            RelativeLayout rl_bottom;
            TextView tv_viewcount, tv_share;
        }
    }

    /**
     * Grid adapter for the header's daily prize list. setContent keeps the given list itself
     * rather than a copy.
     */
    public class MyAdapter extends BaseAdapter {

        private List<ShareVideo.SignListBean> apprentices;
        private Context context;

        public MyAdapter(Context context) {
            this.apprentices = new ArrayList<>();
            this.context = context;
        }

        public void setContent(List<ShareVideo.SignListBean> content) {
            this.apprentices = content;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (apprentices == null) ? 0 : apprentices.size();
        }

        @Override
        public Object getItem(int position) {
            return apprentices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_item_sign, null);
                holder = new ViewHolder();
                holder.tv_coins = convertView.findViewById(R.id.tv_coins);
                holder.tv_day = convertView.findViewById(R.id.tv_day);
                holder.iv_icon = convertView.findViewById(R.id.iv_icon);
                holder.ll_bg = convertView.findViewById(R.id.ll_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShareVideo.SignListBean bean = (ShareVideo.SignListBean) getItem(position);
            // An isSign of 0 shows the day, the prize and the icon on the active background. Any
            // other value shows the shared label and the claimed prize on grey.
            if (bean.getIsSign() == 0) {
                holder.tv_day.setText(bean.getDay());

                holder.tv_coins.setText(bean.getPrize());
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.ll_bg.setBackgroundResource(R.drawable.bg_sign_item);
            } else {
                holder.tv_day.setText("已分享");

                holder.tv_coins.setText("已领" + "\n" + bean.getPrize());
                holder.iv_icon.setVisibility(View.GONE);
                holder.ll_bg.setBackgroundResource(R.drawable.bg_sign_item_grey);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a prize sends the sign request only once today's local share count
                    // has reached the server target, e.g. 3 of 3. Before that the tap does
                    // nothing.
                    Long shareNumber = SharedPreferencesUtils.GetConfig(context, todayShareNumber, 0L);
                    if (shareNumber >= mShareVideo.getShareCount()) {
                        videoShareSign();
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public ImageView iv_icon;
            private TextView tv_coins;
            private TextView tv_day;
            public View ll_bg;
        }

    }

    @Override
    public void FireSpecialOperate() {
        if (isCanclose) {
            Close();
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // Nulling the list makes any late list response return early in onSuccess.
        if (mVideoList != null) {
            mVideoList.clear();
            mVideoList = null;
        }
        mRootView = null;
        if (mProgressHelper != null) {
            mProgressHelper.hideProgress();
            mProgressHelper = null;
        }
        if (isPlaying) {
            isPlaying = false;
            JCVideoPlayer.releaseAllVideos();
        }
        // Releases the player and then the shared media manager before the child views are
        // removed.
        if (JCMediaManager.instance() != null) {
            JCMediaManager.instance().destory();
        }
        removeAllViews();
    }

    @Override
    public void onPause() {
        if (isPlaying) {
            isPlaying = false;
            JCVideoPlayer.releaseAllVideos();
        }
    }

    /**
     * Reads mShareVideo, so it must only run after a first-page response has set it.
     */
    private void setHeaderData() {
        // When today is already signed, the header shows the server's HTML status and next-day
        // text on a grey button.
        if (mShareVideo.getIsSignToday() == 1) {
            tv_sign_tips.setText(Html.fromHtml(mShareVideo.getStatusTips()));
            tv_sign.setText(Html.fromHtml(mShareVideo.getNextdayTips()));
            tv_sign.setBackgroundResource(R.drawable.bg_sign_grey);
        } else {
            tv_sign.setText("分享视频");
            tv_sign.setBackgroundResource(R.drawable.bg_sign);
            Long shareNumber = SharedPreferencesUtils.GetConfig(context, todayShareNumber, 0L);
            // Remaining shares for today are the server target minus the local counter, e.g. 3 - 1
            // = 2.
            int cha = (int) (mShareVideo.getShareCount() - shareNumber);

            tv_sign_tips.setText(String.format(context.getString(R.string.share_video_tips), cha));
        }
        if (mShareVideo != null && mShareVideo.getSignList() != null) {
            myAdapter.setContent(mShareVideo.getSignList());
        }
    }
}
