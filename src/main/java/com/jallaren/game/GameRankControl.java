/*
 * Shows a leaderboard window for one of three games, chosen by the index passed in. It has an
 * optional header with the logged-in user's best ranking, best score and count, and a
 * pull-to-refresh list of ranked entries. The constructor builds the header only when a user is
 * logged in, then initViews creates the list and calls getRankListData(true), which parses any
 * cached XML before requesting one page of 10 entries. Every parsed response goes through
 * parseRankXml, which appends to allGameInfos, and then changeMode, which hands the whole list to
 * the adapter. The pull callbacks and the network callbacks share the page counter and the
 * allGameInfos list.
 */
package com.jallaren.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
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

public class GameRankControl extends SuperWindow {
    private PullToRefreshListView mRefreshView;
    private GameRankAdapter mGameRankAdapter;
    /**
     * Created lazily on the first parse, so it stays null until cached or network data arrives.
     * changeMode casts it to ArrayList, so it must remain an ArrayList.
     */
    private List<GameInfo> allGameInfos;//总得游戏记录
    private static final String sUrlGameRank = Setting.WebRootTools + "tools/game/RinkGame.aspx";
    private static final String sUrlMineGameList = Setting.WebRootTools + "tools/game/GameDetails.aspx";
    /**
     * page is the next page index sent as PageIndex. Pull-down resets it to 0, and each successful
     * response advances it by one.
     */
    private int page = 0, mePage = 0;
    private Context context;
    private FontedTextView mEmptyView;
    /**
     * The game type selects the GameType request value and the cache key, and it is stamped onto
     * every parsed entry.
     */
    private int type;

    public GameRankControl(Context context, AbsoluteLayout.LayoutParams lp, int index) {
        super(context);
        this.context = context;
        this.type = index;

        setIsBackClose(true);
        this.setLayoutParams(lp);
        this.setBackgroundColor(0xfff4f5f6);

        // The header only exists for a logged-in user. Otherwise a new Rect supplies the header
        // bounds, so the list offset below still has a value.
        if (Setting.isLogined(context)) {
            myTop = View.inflate(context, R.layout.layout_gamerank_top, null);
            myContent = (TextView) myTop.findViewById(R.id.tv_content);
            tv_histroy = (TextView) myTop.findViewById(R.id.tv_histroy);
            myIcon = (ImageView) myTop.findViewById(R.id.iv_icon);

            addView(myTop, new AbsoluteLayout.LayoutParams(lp.width, Setting.int85 + +Setting.int5, 0, 0));

            // The header's bounds are kept in commonRect, and its bottom edge sets where the list
            // begins.
            commonRect = Setting.GetRect(myTop);
            tv_histroy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameUtil.goMine(context, type);
                }
            });
        } else {
            commonRect = new com.jallaren.Setting.Rect();
        }

        // This only has an effect when the header was built, because tv_histroy is null otherwise.
        setHistroy();
        mEmptyView = new FontedTextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        //试图初始化
        initViews();
        // The list sits 10 units below the header and takes the remaining height. With lp.height
        // 1000, header bottom 90 and int10 equal to 10, it starts at y=100 and is 900 tall.
        addView(mRefreshView, new AbsoluteLayout.LayoutParams(lp.width, lp.height - commonRect.bottom - Setting.int10, 0, commonRect.bottom + Setting.int10));
        // The empty view gets its text only in changeMode, so it shows nothing until the first
        // data has been parsed.
        mRefreshView.setEmptyView(mEmptyView);
    }

    /**
     * This stays null when no user is logged in. setHistroy and the constructor check for that.
     */
    private TextView tv_histroy;

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams vp) {
        this.setLayoutParams(vp);
        rcWnd = Setting.GetRect(vp);
        if (myTop != null) {
            myTop.setLayoutParams(new AbsoluteLayout.LayoutParams(vp.width, Setting.int85 + +Setting.int5, 0, 0));
            commonRect = Setting.GetRect(myTop);
        } else {
            commonRect = new com.jallaren.Setting.Rect();
        }
        mRefreshView.setLayoutParams(Setting.CreateLayoutParams(0, commonRect.bottom + Setting.int10, vp.width, vp.height - commonRect.bottom - Setting.int10));

    }

   /**
    * Bounds are set before setCompoundDrawables because that call draws the drawable at its
    * existing bounds. Without them the icon would not get its 25-unit size.
    */
   private void setHistroy(){
        if(tv_histroy!=null){
            Drawable drawable = context.getResources().getDrawable(R.drawable.bg_histroy);
            drawable.setBounds(0, 0, Setting.int25, Setting.int25);
            tv_histroy.setCompoundDrawables(drawable, null, null, null);
        }
    }
    /**
     * Called after every parse. It requires allGameInfos to be non-null and always passes the full
     * accumulated list, not just the newest page.
     */
    public  void changeMode(){
        mEmptyView.setText(R.string.game_rank_empty);
        mGameRankAdapter.setContent((ArrayList<GameInfo>) allGameInfos, true);
        setHistroy();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        mRefreshView = (PullToRefreshListView) inflater.inflate(R.layout.layout_refreshlist, null);
        // Pull-down resets page to 0 so the first page replaces the list. Pull-up requests the
        // current page and appends to it. Neither pull reads the cache.
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 0;
                getRankListData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getRankListData(false);
            }
        });
        ListView listView = mRefreshView.getRefreshableView();
        listView.setDivider(context.getResources().getDrawable(R.drawable.bg_line_normal));
        listView.setDividerHeight(2);
        mGameRankAdapter = new GameRankAdapter(context, type);
        mRefreshView.setAdapter(mGameRankAdapter);
        // The first load shows cached data at once and then requests fresh data from the network.
        getRankListData(true);
    }

    /**
     * The cache key wraps the type on both sides, so type 1 gives "1GameRankCache1". Cached and
     * network data both flow through parseRankXml and then changeMode.
     */
    public void getRankListData(final boolean isCache) {
        if (isCache) {
            String xml = SharedPreferencesUtils.GetConfig(context, type + "GameRankCache" + type);
            if (!TextUtils.isEmpty(xml)) {
                try {
                    if (allGameInfos == null) {
                        allGameInfos = new ArrayList<GameInfo>();
                    }
                    XmlDom xmlDom = new XmlDom(xml);
                    parseRankXml(xmlDom);
                    changeMode();
                } catch (Exception e) {
                    // Unreadable cached XML is printed and skipped, and the network request below
                    // still goes out.
                    e.printStackTrace();
                }

            }
        }
        Map<String, Object> testParamsMap = new HashMap<>();
        testParamsMap.put("UserName", Setting.LoginUser);
        // A type other than the three known ones sends an empty GameType.
        String GameType = "";
        if (type == GameInfo.TYPE_SAOLEI) {
            GameType = "MineClearance";
        } else if (type == GameInfo.TYPE_TETRIS) {
            GameType = "Tetris";
        } else if (type == GameInfo.TYPE_2048) {
            GameType = "2048";
        }
        testParamsMap.put("GameType", GameType);
        testParamsMap.put("FingerPrint", UserInfo.getFingerPrint(Setting.LoginUser));
        testParamsMap.put("PageSize", 10);
        testParamsMap.put("PageIndex", page);
        NetworkUtils.goNetWork(context, sUrlGameRank, testParamsMap, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onStop(String url) {
                // Ends the pull-to-refresh animation whatever the result was.
                mRefreshView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String contents, String url) {
                try {
                    XmlDom xmlDom = new XmlDom(contents);
                    // Only the first page is cached, so the cache always mirrors the top of the
                    // ranking.
                    if (page == 0) {
                        SharedPreferencesUtils.SetConfig(context, type + "GameRankCache" + type, xmlDom.toString());
                    }
                    if (allGameInfos == null) {
                        allGameInfos = new ArrayList<GameInfo>();
                    }
                    // Clearing on the first page, or on the initial load, drops the entries shown
                    // from the cache a moment earlier, so they are not duplicated. Later pages are
                    // appended instead.
                    if (page == 0 || isCache) {
                        if (allGameInfos != null && allGameInfos.size() > 0) {
                            allGameInfos.clear();
                        }
                    }
                    parseRankXml(xmlDom);
                    changeMode();
                    // page advances only after a successful parse. If parsing throws, the
                    // increment is skipped and the next pull asks for the same page again.
                    page++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum networkFialEnum, String strMsg, String url) {
                // A failed initial load resets page to 0. A failed pull leaves page unchanged.
                if (isCache) {
                    page = 0;
                }
            }
        });
    }

    TextView myContent;
    ImageView myIcon;
    /**
     * myTop, myContent and myIcon are null when no user is logged in, which is why parseRankXml
     * checks myContent.
     */
    View myTop;
    com.jallaren.Setting.Rect commonRect;

    /**
     * Fills the header from BestRanking, BestScore and Count, placing the nickname on the first
     * line. It then appends the ScoreList entries without clearing, leaving it to the caller to
     * decide whether the list is reset.
     */
    private void parseRankXml(XmlDom xmlDom) {
        if (myContent != null) {
            String BestRanking = xmlDom.text("BestRanking");
            String BestScore = xmlDom.text("BestScore");
            String Count = xmlDom.text("Count");
            String top = Setting.LoginNick + "\n" + String.format(context.getString(R.string.game_top_content), BestRanking, BestScore, Count);
            SpannableString spannableString = new SpannableString(top);
            // Both spans start at the nickname's length, so only the text after the nickname is
            // greyed and resized. With the nickname "abc", styling runs from index 3 (the newline)
            // to the end.
            if (top.length() >= Setting.LoginNick.length() && Setting.LoginNick.length() >= 0)
                spannableString.setSpan(new NoUnderlineSpan(0xff999999), Setting.LoginNick.length(), top.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (top.length() >= Setting.LoginNick.length() && Setting.LoginNick.length() >= 0)
                spannableString.setSpan(new AbsoluteSizeSpan(Setting.int16), Setting.LoginNick.length(), top.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            myContent.setText(spannableString);
            GlideUtil.loadImage(context, Setting.getUserInfo(context).HeadIMG, R.drawable.icon, myIcon);
        }
        XmlDom scoreListXml = xmlDom.tag("ScoreList");
        allGameInfos.addAll(parseRankXmlItem(scoreListXml));
    }

    /**
     * Builds one GameInfo per ScoreInfo child and returns an empty list when there are none.
     */
    private List<GameInfo> parseRankXmlItem(XmlDom scoreListXml) {
        List<GameInfo> infos = new ArrayList<GameInfo>();
        List<XmlDom> scoreList = scoreListXml.tags("ScoreInfo");
        if (scoreList != null) {
            for (XmlDom xml : scoreList) {
                GameInfo entity = new GameInfo();
                entity.id = xml.text("id");
                // otherUserId is copied from id only when id is non-empty. Otherwise it keeps
                // whatever GameInfo assigns by default.
                if (!TextUtils.isEmpty(entity.id)) {
                    entity.otherUserId = entity.id;
                }
                entity.ranking = xml.text("Ranking");
                entity.userName = xml.text("UserName");
                entity.nickName = xml.text("NickName");
                entity.userHead = xml.text("UserHead");
                entity.time = xml.text("OtherTime");
                entity.score = xml.text("Score");
                entity.coins = xml.text("Coins");
                entity.otherUserNameList = xml.text("OtherUserNameList");
                entity.otherNickNameList = xml.text("OtherNickNameList");
                entity.describe = xml.text("Describe");
                entity.multiple = xml.text("Multiple");
                entity.type = type;
                infos.add(entity);
            }
        }
        return infos;
    }

    /**
     * Runs the superclass close first and then destory, which has an empty body.
     */
    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        destory();
    }

    @Override
    public void destory() {
    }

}
