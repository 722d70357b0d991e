/*
 * Builds the ranking page with three boards (stars, circle and theme). Each board has a header
 * avatar, the user's own rank, a promote link, a top list and a "more" link, and all three are
 * kept in step with MobileCircleDataHelper.getRankList. The constructor inflates the layout, binds
 * views and adapters, starts a load with fromCache false, then wires listeners; later loads come
 * from onResume, refreView and pull-to-refresh. Load callbacks set mUpdateType and store
 * mRankListEntity, and success posts SUCCESS to handler, which fills the three adapters and then
 * the rank labels and avatars. Row taps, "more" links and promote actions open windows through
 * Launcher, so the Context passed in must be the Launcher.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.RankViewAdapter;
import com.jallaren.mobilecircle.entity.RankListEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.control.CommonDialog;
import com.garnetor.data.UserInfo;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;

public class RankViewControl implements MobileCircleBasePageInterface {
    private Context context;
    private View mView;
    private PullToRefreshScrollView mSvContent;
    private ImageView mIv_head_mobilestars;
    private TextView mTv_mobilestars_rank;
    private TextView mTv_mobilestars_promote_rank;
    private ListView mLv_mobilestars;
    private ImageView mIv_head_mobilecircle;
    private TextView mTv_mobilecircle_rank;
    private TextView mTv_mobilecircle_promote_rank;
    private ListView mLv_mobilecircle;
    private ImageView mIv_head_thememaster;
    private TextView mTv_thememaster_rank;
    private TextView mTv_thememaster_promote_rank;
    private ListView mLv_thememaster;

    private TextView mTv_more_mobilecircle;
    private TextView mTv_more_mobilestars;
    private TextView mTv_more_thememaster;
    /**
     * Latest result from getRankList; it stays null until the first success and is read by the
     * handler, setRankOfMe and all three list click listeners.
     */
    private RankListEntity mRankListEntity;
    /**
     * Adapters for the stars, circle and theme lists in that order; their type argument 1, 2 or 3
     * matches the board number the matching "more" link passes to RankSecondViewControl.
     */
    private RankViewAdapter mRankViewAdapter1;
    private RankViewAdapter mRankViewAdapter2;
    private RankViewAdapter mRankViewAdapter3;
    /**
     * Name sent with each rank request; it keeps its last value when getUserInfo returns null, and
     * stays null if no user info was ever found.
     */
    private String mUserName;
    // 0-没更新
    // 1-正在更新
    // 2-更新完成
    public int mUpdateType = 0;
    /**
     * User info re-read at the start of each initData call; setHead takes the avatar URL from it.
     */
    private UserInfo userInfo;

    /**
     * Order matters: initView must create the views and adapters before initData, whose callbacks
     * and handler use them, and before initEvent attaches listeners to them.
     */
    public RankViewControl(Context context) {
        this.context = context;

        mView = LayoutInflater.from(context).inflate(R.layout.view_rank, null);

        initView();
        initData(false);
        initEvent();
    }

    public View getView() {
        return mView;
    }

    public void onBackPressed() {

    }

    /**
     * Reloads only a page that has never loaded or whose last load failed (state 0), and that load
     * uses fromCache true; a page mid-load or already loaded is left as it is.
     */
    public void onResume() {
        if (mUpdateType == 0) {
            initData(true);
        }
    }

    /**
     * Reloads with fromCache false only after a completed load (state 2), so a call during a load
     * in progress or after a failure does nothing.
     */
    public void refreView() {
        if (2 == mUpdateType) {
            initData(false);
        }
    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public boolean isBack() {
        return false;
    }

    public void onCreate() {

    }

    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {

    }

    /**
     * Only message code the handler reacts to; it is sent from onSuccess in initData.
     */
    private static final int SUCCESS = 0;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created this control; UI changes from a load result are made there instead of inside the
     * data callback.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mRankListEntity != null) {

                        // A list the result lacks keeps whatever its adapter showed before, since
                        // setContent is skipped for null lists.
                        if (mRankListEntity.getStartList() != null) {
                            mRankViewAdapter1.setContent(mRankListEntity.getStartList());
                        }

                        if (mRankListEntity.getCircleList() != null) {
                            mRankViewAdapter2.setContent(mRankListEntity.getCircleList());
                        }

                        if (mRankListEntity.getThemeList() != null) {
                            mRankViewAdapter3.setContent(mRankListEntity.getThemeList());
                        }

                    }
                    // These run even when the result is null, so the rank labels and avatars still
                    // follow the login state.
                    setRankOfMe();
                    setHead();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Picks one text for all three rank labels: "unlogin" when logged out, the my_rank placeholder
     * when logged in with no result yet, otherwise the three ranks from the result.
     */
    private void setRankOfMe() {
        if (!Setting.IsLogin()) {
            mTv_mobilestars_rank.setText(context.getString(R.string.unlogin));
            mTv_mobilecircle_rank.setText(context.getString(R.string.unlogin));
            mTv_thememaster_rank.setText(context.getString(R.string.unlogin));
        } else {
            if (null == mRankListEntity) {
                mTv_mobilestars_rank.setText(context.getString(R.string.my_rank));
                mTv_mobilecircle_rank.setText(context.getString(R.string.my_rank));
                mTv_thememaster_rank.setText(context.getString(R.string.my_rank));
            } else {
                // Appending "" turns each rank into a string before setText; for example a star
                // rank of 12 is shown as the text 12.
                mTv_mobilestars_rank.setText(mRankListEntity.getStartRank() + "");
                mTv_mobilecircle_rank.setText(mRankListEntity.getCircleRank() + "");
                mTv_thememaster_rank.setText(mRankListEntity.getThemeRank() + "");
            }
        }
    }

    /**
     * Binds every view, attaches a fresh adapter to each list, and sizes all nine rank, promote
     * and "more" labels through Setting.RatioFont(12).
     */
    private void initView() {
        mSvContent = (PullToRefreshScrollView) mView.findViewById(R.id.sv_content);
        mIv_head_mobilestars = (ImageView) mView.findViewById(R.id.iv_head_mobilestars);
        mTv_mobilestars_rank = (TextView) mView.findViewById(R.id.tv_mobilestars_rank);
        mTv_mobilestars_promote_rank = (TextView) mView.findViewById(R.id.tv_mobilestars_promote_rank);
        mLv_mobilestars = (ListView) mView.findViewById(R.id.lv_mobilestars);
        mIv_head_mobilecircle = (ImageView) mView.findViewById(R.id.iv_head_mobilecircle);
        mTv_mobilecircle_rank = (TextView) mView.findViewById(R.id.tv_mobilecircle_rank);
        mTv_mobilecircle_promote_rank = (TextView) mView.findViewById(R.id.tv_mobilecircle_promote_rank);
        mLv_mobilecircle = (ListView) mView.findViewById(R.id.lv_mobilecircle);
        mIv_head_thememaster = (ImageView) mView.findViewById(R.id.iv_head_thememaster);
        mTv_thememaster_rank = (TextView) mView.findViewById(R.id.tv_thememaster_rank);
        mTv_thememaster_promote_rank = (TextView) mView.findViewById(R.id.tv_thememaster_promote_rank);
        mLv_thememaster = (ListView) mView.findViewById(R.id.lv_thememaster);
        mTv_more_thememaster = (TextView) mView.findViewById(R.id.tv_more_thememaster);
        mTv_more_mobilecircle = (TextView) mView.findViewById(R.id.tv_more_mobilecircle);
        mTv_more_mobilestars = (TextView) mView.findViewById(R.id.tv_more_mobilestars);
        mRankViewAdapter1 = new RankViewAdapter(context, 1, 0);
        mRankViewAdapter2 = new RankViewAdapter(context, 2, 0);
        mRankViewAdapter3 = new RankViewAdapter(context, 3, 0);
        mLv_mobilestars.setAdapter(mRankViewAdapter1);
        mLv_mobilecircle.setAdapter(mRankViewAdapter2);
        mLv_thememaster.setAdapter(mRankViewAdapter3);

        mTv_mobilestars_rank.setTextSize(Setting.RatioFont(12));
        mTv_mobilecircle_rank.setTextSize(Setting.RatioFont(12));
        mTv_thememaster_rank.setTextSize(Setting.RatioFont(12));
        mTv_thememaster_promote_rank.setTextSize(Setting.RatioFont(12));
        mTv_mobilestars_promote_rank.setTextSize(Setting.RatioFont(12));
        mTv_mobilecircle_promote_rank.setTextSize(Setting.RatioFont(12));

        mTv_more_thememaster.setTextSize(Setting.RatioFont(12));
        mTv_more_mobilecircle.setTextSize(Setting.RatioFont(12));
        mTv_more_mobilestars.setTextSize(Setting.RatioFont(12));
    }

    /**
     * fromCache is passed straight to getRankList; the callbacks below are the only place
     * mRankListEntity is written and mUpdateType changes.
     */
    private void initData(boolean fromCache) {

        userInfo = Setting.getUserInfo(context);
        if (userInfo != null) {
            mUserName = userInfo.UserName;
        }

        MobileCircleDataHelper.getRankList(context, mUserName, fromCache, new MobileCircleDataHelper.Callback() {

            @Override
            public void onSuccess(Object obj) {
                // The state and the result are stored before the message is sent, so the handler
                // finds the new entity when it runs.
                mUpdateType = 2;
                mRankListEntity = (RankListEntity) obj;
                Message msg = new Message();
                msg.what = SUCCESS;
                handler.sendMessage(msg);

            }

            @Override
            public void onStop(String msg) {
                // Ends the pull-to-refresh indicator whether or not the load was started by a
                // pull.
                mSvContent.onRefreshComplete();
            }

            @Override
            public void onStart(String msg) {
                // Marks a load in progress, which makes both onResume and refreView skip
                // reloading.
                mUpdateType = 1;
            }

            @Override
            public void onFail(String msg) {
                // Back to state 0, so the next onResume retries with fromCache true, while
                // refreView leaves the page alone.
                mUpdateType = 0;
            }
        });
    }

    /**
     * Loads the logged-in user's avatar into all three board headers with R.drawable.icon as
     * placeholder; nothing changes when logged out or when the URL is null.
     */
    private void setHead() {
        if (Setting.IsLogin()) {
            String headUrl = userInfo.HeadIMG;
            if (headUrl != null) {
                GlideUtil.loadImage(context, headUrl, R.drawable.icon, mIv_head_mobilestars);
                GlideUtil.loadImage(context, headUrl, R.drawable.icon, mIv_head_mobilecircle);
                GlideUtil.loadImage(context, headUrl, R.drawable.icon, mIv_head_thememaster);
            }
        }
    }

    /**
     * Wires pull-to-refresh, row taps, "more" links and promote links; row taps and "more" links
     * open windows through Launcher and cast context to Launcher for its layout params.
     */
    private void initEvent() {


        mSvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull always fetches with fromCache false, whatever mUpdateType holds.
                initData(false);
            }
        });

        mLv_mobilecircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes straight into the circle list of the current result,
                // and the name at that row becomes the user whose homepage opens.
                if (mRankListEntity != null && mRankListEntity.getCircleList() != null
                        && mRankListEntity.getCircleList().get(position) != null
                        && mRankListEntity.getCircleList().get(position).getName() != null) {
                    String destUserName = mRankListEntity.getCircleList().get(position).getName();
                    // Tapping your own entry opens nothing, and so does any tap while logged out.
                    // This check relies on UserName being non-null whenever user info exists.
                    if (Setting.getUserInfo(context) != null
                            && !Setting.getUserInfo(context).UserName.equals(destUserName))
                        Launcher.getInstance(context).CreateWindow(
                                new FriendViewControl(context, destUserName,
                                        ((Launcher) context).getWindowLp()), "FriendViewControl",
                                context.getString(R.string.personal_homepage), "");
                }
            }
        });

        mLv_mobilestars.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Any exception inside this block is caught and ignored, so a tap that fails
                    // anywhere, for example with no user info, simply does nothing.
                    if (mRankListEntity != null && mRankListEntity.getStartList() != null
                            && mRankListEntity.getStartList().get(position) != null
                            && mRankListEntity.getStartList().get(position).getName() != null) {
                        String destUserName = mRankListEntity.getStartList().get(position).getName();
                        if (!Setting.getUserInfo(context).UserName.equals(destUserName))
                            Launcher.getInstance(context).CreateWindow(
                                    new FriendViewControl(context, destUserName,
                                            ((Launcher) context).getWindowLp()),
                                    "FriendViewControl", context.getString(R.string.personal_homepage), "");
                    }
                } catch (Exception e) {

                }
            }
        });

        mLv_thememaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mRankListEntity != null && mRankListEntity.getThemeList() != null
                        && mRankListEntity.getThemeList().get(position) != null
                        && mRankListEntity.getThemeList().get(position).getName() != null) {
                    String destUserName = mRankListEntity.getThemeList().get(position).getName();
                    // Same rule as the circle list: logged-out taps and taps on your own entry
                    // open nothing.
                    if (Setting.getUserInfo(context) != null
                            && !Setting.getUserInfo(context).UserName.equals(destUserName))
                        Launcher.getInstance(context).CreateWindow(
                                new FriendViewControl(context, destUserName,
                                        ((Launcher) context).getWindowLp()), "FriendViewControl",
                                context.getString(R.string.personal_homepage), "");
                }
            }
        });

        mTv_more_thememaster.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The int passed to RankSecondViewControl picks the board: 3 here for themes, 2
                // for circle and 1 for stars below, matching the adapter types.
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).CreateWindow(
                            new RankSecondViewControl(context, ((Launcher) context).getWindowLp(), 3),
                            "RankSecondViewControl", context.getString(R.string.more_rank), "");
                }
            }
        });

        mTv_more_mobilecircle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).CreateWindow(
                            new RankSecondViewControl(context, ((Launcher) context).getWindowLp(), 2),
                            "RankSecondViewControl", context.getString(R.string.more_rank), "");
                }
            }
        });

        mTv_more_mobilestars.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).CreateWindow(
                            new RankSecondViewControl(context, ((Launcher) context).getWindowLp(), 1),
                            "RankSecondViewControl", context.getString(R.string.more_rank), "");
                }
            }
        });

        // Each promote link shows a confirm dialog when logged in, with type 0 for recharge, 1 for
        // publishing and 2 for theme making, and sends logged-out users to login instead.
        mTv_mobilestars_promote_rank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Setting.IsLogin()) {

                    String message = context.getString(R.string.to_recharge);
                    showDig(message, 0);
                } else {
                    MobileCircleTools.toLogin(context);
                }
            }
        });

        mTv_mobilecircle_promote_rank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Setting.IsLogin()) {
                    String message = context.getString(R.string.to_publishView);
                    showDig(message, 1);
                } else {
                    MobileCircleTools.toLogin(context);
                }
            }
        });

        mTv_thememaster_promote_rank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Setting.IsLogin()) {
                    String message = context.getString(R.string.to_maketheme);
                    showDig(message, 2);
                } else {
                    MobileCircleTools.toLogin(context);
                }
            }
        });
    }

    /**
     * type selects the action run by the positive button; a value other than 0, 1 or 2 runs no
     * action.
     */
    private void showDig(String message, final int type) {
        new CommonDialog(context)
                .setTitle(context.getString(R.string.Tips))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (type) {
                            case 0:
                                recharge();
                                break;
                            case 1:
                                toPublishView();
                                break;
                            case 2:
                                toMakeTheme();
                                break;
                            default:
                                break;
                        }
                    }
                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button only cancels the dialog.
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Login is checked again when the dialog is confirmed, so a logout between showing the dialog
     * and pressing yes leads to the login screen instead; the other two actions do the same.
     */
    private void recharge() {
        if (Setting.IsLogin()) {
            // The charge screen is skipped when context is null.
            if (context != null)
                MobileCircleTools.showModouCharge(context);
        } else {
            MobileCircleTools.toLogin(context);
        }
    }

    private void toPublishView() {
        if (Setting.IsLogin()) {
            // Opens the publish window with false as its third argument; nothing opens when
            // Launcher.getInstance returns null.
            if (Launcher.getInstance(context) != null) {
                Launcher.getInstance(context).CreateWindow(
                        new PublishViewControl(context, ((Launcher) context).getWindowLp(), false),
                        "PublishViewControl", context.getString(R.string.publish_dynamic), "");
            }
        } else {
            MobileCircleTools.toLogin(context);
        }
    }

    private void toMakeTheme() {
        // This call goes through the cast context directly instead of Launcher.getInstance, so
        // context being a Launcher is a hard precondition here.
        if (Setting.IsLogin()) {
            ((Launcher) context).CreateWindow(new MakeTheme(context, ((Launcher) context).getWindowLp()), "MakeTheme",
                    context.getString(R.string.theme_make), "");
        } else {
            MobileCircleTools.toLogin(context);
        }
    }
}
