/*
 * Shows the current user's best score, play count and best ranking for one game type in a header
 * with cover and avatar images, above a pull-to-refresh list of that user's score records. The
 * constructor builds the header, then initViews creates the list and adapter and starts the first
 * load. getMineListData first shows the cached first page, then requests page mePage from the
 * server. On success it caches page 0, clears old items when starting over, parses the header
 * values and appends the records, then pushes the whole list to the adapter. mineGameInfos and
 * mePage are shared by all loads.
 */
package com.jallaren.game;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.fenravan.SharedPreferencesUtils;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏排行榜
 */
public class GameMineControl extends SuperWindow {

    //我的排行列表
    private List<GameInfo> mineGameInfos;

    private int page = 0;
    /**
     * Zero-based index of the next page to request; raised by one after each parsed response and
     * reset to 0 by pull-down.
     */
    private int mePage = 0;
    private Context context;
    private PullToRefreshListView mRefreshView;
    private int type;
    /**
     * Server page that returns the user's score list and summary as XML.
     */
    private static final String sUrlMineGameList = Setting.WebRootTools + "tools/game/GameDetails.aspx";
    private GameRankAdapter mGameRankAdapter;
    private FontedTextView mEmptyView;
    private final TextView mTextCount;
    private final TextView mTextRank;
    ImageView myIcon;
    View myTop;
    TextView mTextScroe;

    com.jallaren.Setting.Rect commonRect;
    private final ImageView iv_bg;

    /**
     * The header is added first because its measured rect (commonRect) decides where the list
     * starts, and initViews must run before the list is added because it creates mRefreshView.
     */
    public GameMineControl(Context context, AbsoluteLayout.LayoutParams layoutParams, int type) {
        super(context);
        this.context = context;
        this.type = type;
        setIsBackClose(true);
        setLayoutParams(layoutParams);
        setBackgroundColor(0xfff4f5f6);
        myTop = View.inflate(context, R.layout.layout_game_mine_top, null);
        mTextScroe = (TextView) myTop.findViewById(R.id.tv_left);
        mTextCount = (TextView) myTop.findViewById(R.id.tv_right);
        mTextRank = (TextView) myTop.findViewById(R.id.tv_middle);
        myIcon = (ImageView) myTop.findViewById(R.id.iv_icon);
        iv_bg = (ImageView) myTop.findViewById(R.id.iv_bg);
        addView(myTop, new AbsoluteLayout.LayoutParams(layoutParams.width, Setting.int200, 0, 0));
        commonRect = Setting.GetRect(myTop);

        mEmptyView = new FontedTextView(context);
        mEmptyView.setGravity(Gravity.CENTER);

        initViews();
        // The list sits Setting.int10 below the header and fills the rest of the height; e.g.
        // height 1000, header bottom 200 and a gap of 10 give a list at y 210 that is 790 high.
        addView(mRefreshView, new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height - commonRect.bottom - Setting.int10, 0, commonRect.bottom + Setting.int10));
        mRefreshView.setEmptyView(mEmptyView);
        GlideUtil.loadImageFit(context, Setting.getUserInfo(context).CoverIMG, R.drawable.sd_bg, iv_bg);
    }

    /**
     * Repeats the constructor's layout for a new size: header at the top, list below it with the
     * same gap.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams layoutParams) {
        setLayoutParams(layoutParams);
        rcWnd = Setting.GetRect(layoutParams);
        myTop.setLayoutParams(new AbsoluteLayout.LayoutParams(layoutParams.width, Setting.int200, 0, 0));
        commonRect = Setting.GetRect(myTop);
        mRefreshView.setLayoutParams(Setting.CreateLayoutParams(0, commonRect.bottom + Setting.int10, layoutParams.width,
                layoutParams.height - commonRect.bottom - Setting.int10));
    }

    /**
     * Hands the whole accumulated list to the adapter each time, so the adapter always shows every
     * page loaded so far; the cast holds because the list is always created as an ArrayList here.
     */
    public void changeMode() {
        mEmptyView.setText(R.string.Game_empty_tips);
        mGameRankAdapter.setContent((ArrayList<GameInfo>) mineGameInfos, false);
    }

    private void initViews() {
        mRefreshView = (PullToRefreshListView) LayoutInflater.from(context)
                .inflate(R.layout.layout_refreshlist, null);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Restarting at page 0 makes the success handler clear the old items and refresh
                // the cache.
                mePage = 0;
                getMineListData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Requests the current mePage, so its items are appended after the ones already
                // shown.
                getMineListData(false);
            }
        });
        // Transparent divider of zero height, so rows sit directly against each other.
        mRefreshView.getRefreshableView().setDivider(context.getResources().getDrawable(R.color.translucent));
        mRefreshView.getRefreshableView().setDividerHeight(0);

        mGameRankAdapter = new GameRankAdapter(context, type);
        mRefreshView.setAdapter(mGameRankAdapter);
        // The first load also reads the cache, so data appears before the network answers.
        getMineListData(true);
    }

    /**
     * When _isPageFrist is true, cached XML is shown at once and the following response replaces
     * it rather than adding to it.
     */
    public void getMineListData(final boolean _isPageFrist) {
        if (_isPageFrist) {
            // The key holds the type on both sides, e.g. type 1 gives "1getMineListData1", so each
            // game type keeps its own cached first page.
            String cacheInfo = SharedPreferencesUtils.GetConfig(context, type + "getMineListData" + type);
            if (!TextUtils.isEmpty(cacheInfo)) {
                try {
                    if (mineGameInfos == null) mineGameInfos = new ArrayList<GameInfo>();
                    // Parse errors in the cache are printed and ignored, and the network request
                    // still runs.
                    parseMineXml(new XmlDom(cacheInfo));
                    changeMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Map<String, Object> _params = new HashMap<String, Object>();
        _params.put("UserName", Setting.LoginUser);
        // An unknown type code is sent as an empty game name.
        _params.put("GameType", type == GameInfo.TYPE_SAOLEI ? GameInfo.TYPE_SAOLEI_STR : (type == GameInfo.TYPE_TETRIS ? GameInfo.TYPE_TETRIS_STR : (type == GameInfo.TYPE_2048 ? GameInfo.TYPE_2048_STR : "")));
        _params.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser));
        _params.put("PageSize", 10);
        // Pages hold 10 records; the index is read at call time, so overlapping calls can ask for
        // the same page.
        _params.put("PageIndex", mePage);

        NetworkUtils.goNetWork(context, sUrlMineGameList, _params, String.class, false, new NetworkUtils.NetworkResult<String>() {

            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onStop(String state) {
                // Called when the request ends, so the pull indicator is reset whether it
                // succeeded or failed.
                mRefreshView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result, String ETag) {
                try {
                    XmlDom _xmlDoc = new XmlDom(result);
                    if (mePage == 0) {
                        // Only the first page is cached, since that is all the next opening shows
                        // before the network answers.
                        SharedPreferencesUtils.SetConfig(context, type + "getMineListData" + type, _xmlDoc.toString());
                    }
                    if (mineGameInfos == null) mineGameInfos = new ArrayList<GameInfo>();

                    // Clearing here drops both items from earlier pages and items shown from the
                    // cache, so a fresh first page is not added twice.
                    if (mePage == 0 || _isPageFrist) {
                        if (mineGameInfos != null && mineGameInfos.size() > 0)
                            mineGameInfos.clear();
                    }

                    parseMineXml(_xmlDoc);
                    changeMode();
                    // Raised only after parsing succeeds; if parsing throws, mePage stays and the
                    // next pull-up asks for the same page again.
                    mePage +=1;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum failEnum, String result, String errCode) {
                if (_isPageFrist) {
                    page = 0;
                }
            }
        });
    }

    /**
     * The header text is rewritten from the summary fields on every response, while the records
     * are appended, so mineGameInfos must already exist.
     */
    private void parseMineXml(XmlDom _xmlDoc) {
        XmlDom _info = _xmlDoc.tag("CurUserScoreList");
        String BestRanking = _xmlDoc.text("BestRanking");
        String BestScore = _xmlDoc.text("BestScore");
        String Count = _xmlDoc.text("Count");

        mTextScroe.setText(BestScore + "\n" + context.getString(R.string.best_scroe));
        mTextCount.setText(Count + "\n" + context.getString(R.string.count));
        mTextRank.setText(BestRanking + "\n" + context.getString(R.string.best_rank));
        GlideUtil.loadImage(context, Setting.getUserInfo(context).HeadIMG, R.drawable.icon, myIcon);
        mineGameInfos.addAll(parseMineXmlItem(_info));
    }

    /**
     * Each ScoreInfo element becomes one GameInfo tagged with this window's type; without any such
     * element the result is an empty list.
     */
    private List<GameInfo> parseMineXmlItem(XmlDom _xmlDoc) {
        List<GameInfo> appList = new ArrayList<GameInfo>();
        List<XmlDom> _list = _xmlDoc.tags("ScoreInfo");
        if(_list != null && _list.size() > 0) {
            for (XmlDom _item : _list) {
                GameInfo item = new GameInfo();
                item.id = _item.text("id");
                item.userName = _item.text("UserName");
                item.nickName = _item.text("NickName");
                item.userHead = _item.text("UserHead");
                item.time = _item.text("AddTime");
                item.otherTime = _item.text("OtherAddTime");
                item.score = _item.text("Score");
                item.otherScore = _item.text("OtherScore");
                item.describe = _item.text("Describe");

                item.coins = _item.text("Coins");

                item.otherUserName = _item.text("OtherUserName");
                item.otherNickName = _item.text("OtherNickName");
                item.otherUserHead = _item.text("OtherUserHead");
                item.type = type;
                appList.add(item);
            }
        }
        return appList;
    }


    @Override
    public void destory() {

    }

    /**
     * Runs the parent's close handling first, then this window's own cleanup.
     */
    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        destory();
    }
}
