/*
 * Builds a search window for the theme center with four parts: keyword labels loaded from the
 * server, ten fixed color swatches, a text box, and a pager of theme albums fetched a few at a
 * time. The constructor shows a progress indicator and then calls initView. initView finds the
 * views, builds the color rows, and starts both the keyword request and the first album request.
 * The first network callback to stop hides the indicator. Tapping a keyword, a color or the search
 * button calls closeThemeCenter and then opens a new MobileThemeCenter window for that keyword or
 * color name. The next album page is requested when the user selects the last page in the pager.
 */
package com.jallaren.mobilecircle.local;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileThemeCenter;
import com.jallaren.mobilecircle.adapter.AlbumViewPagerAdapter;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.fenravan.DecorCenter.DecorAlbumInfo;
import com.fenravan.DecorCenter.DectorTool;
import com.miraria.control.FontedTextView;
import com.garnetor.control.MyImageView;
import com.garnetor.lib.viewpagerindicator.IconPageIndicator;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class ThemeSearch extends SuperWindow {
    /**
     * Passed to every MobileThemeCenter window opened here. In ajax_get it chooses the
     * "windowsmore" album tag; any other value chooses "androidmore".
     */
    String style = "windows";
    /**
     * Keyword strings filled by DectorTool.parserKeywordList; initLabel makes one label for each.
     */
    ArrayList<String> infos = new ArrayList<String>();
    /**
     * Ten "hex color:name" entries built by initInfo; createColorItemView splits each one at the
     * colon.
     */
    ArrayList<String> infos1 = new ArrayList<String>();
    /**
     * False while a keyword request is running and set true in its onStop; verifyGetInfoComplete
     * does nothing until it is true.
     */
    boolean isGetInfo = false;
    LinearLayout labelAdd;
    LinearLayout labelColor;
    EditText editText;
    PullToRefreshScrollView pullView;
    /**
     * Used only as a ruler in initLabel: each keyword is set on it and measured to decide where a
     * row must wrap.
     */
    TextView simple;
    private View view;
    private int pagesize = 3;//从服务器请求数据的时候，每次返回数据数量
    /**
     * Albums from every page loaded so far; the same list is handed to the pager adapter, so
     * changes here change what the adapter shows.
     */
    ArrayList<DecorAlbumInfo> albumInfos = new ArrayList<DecorAlbumInfo>();
    boolean isGetAlbumInfo = false;
    /**
     * Number of the next album page to request; it is reset to 0 by initGetPageData and advanced
     * in onPageSelected.
     */
    int page = 0;
    private IconPageIndicator iconPageIndicator;
    private AlbumViewPagerAdapter mPageAdapter;
    private ViewPager mViewPager;
    private ArrayList<View> pageViews;
    private Resources mResources;
    int albumWidth = 0;
    int albumHeight = 0;
    /**
     * Created and shown in the constructor; the first onStop hides it and sets it to null, so the
     * later callback skips it.
     */
    private ProgressHelper mProgressHelper;

    public ThemeSearch(Context context, AbsoluteLayout.LayoutParams param) {
        super(context);
        this.context = context;
        setIsBackClose(true);
        setLayoutParams(param);
        mResources = context.getResources();
        // The padding is doubled to cover both sides.
        int albumHostPad = mResources.getDimensionPixelSize(R.dimen.decor_content_padding) * 2;
        int albumItemPad = mResources.getDimensionPixelSize(R.dimen.decor_item_padding) * 2;
        // Album cell width is the item width plus both sides of the host and item paddings. For
        // example, item 76, content padding 4 and item padding 2 give 76 + 8 + 4 = 88 px.
        albumWidth = mResources.getDimensionPixelSize(R.dimen.decor_album_item_width)
                + albumHostPad + albumItemPad;
        // Height keeps a 76:23 ratio to the bare item width. For example, an item width of 152
        // gives 152 / 76 * 23 = 46 px.
        albumHeight = (int) (mResources.getDimensionPixelSize(R.dimen.decor_album_item_width) / 76f * 23);

        if (mProgressHelper == null) {
            mProgressHelper = new ProgressHelper();
        }
        // Shown before initView because initView starts the requests whose onStop hides it.
        mProgressHelper.showProgress(context, true);
        initView();
        // The inflated layout fills the window from its top-left corner.
        addView(view, new AbsoluteLayout.LayoutParams(param.width,param.height,0,0));
    }
    
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams layout) {
    	// Moves and resizes the window, updates rcWnd from the new layout, and stretches the inner
    	// view to the new size at the origin.
    	setLayoutParams(layout);
    	rcWnd = Setting.GetRect(layout);
		view.setLayoutParams(Setting.CreateLayoutParams(0,0,layout.width,layout.height));
	}

    @Override
    public void FireSpecialOperate() {
        // Two-step back: while isCanclose is false, the first call only shows a "back again" toast
        // and sets the flag, so the next call closes the window.
        if (isCanclose) {
            Close();
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }

    public void initView() {
        // Order matters here. The views are looked up before any listener or builder uses them,
        // and initPagerView creates pageViews before the album request's callback can clear or
        // fill it.
        view = LinearLayout.inflate(context, R.layout.fos_decor_search, null);
        // Binds aq to this layout. The aq.id call below needs it, and ajax_get returns without
        // requesting while aq is null.
        initAQuery(view);
        pullView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        labelAdd = (LinearLayout) view.findViewById(R.id.search_label);
        labelColor = (LinearLayout) view.findViewById(R.id.search_color);
        simple = (TextView) view.findViewById(R.id.search_simple);
        editText = (EditText) view.findViewById(R.id.search_input);
        iconPageIndicator = (IconPageIndicator) view.findViewById(R.id.album_viewpaper_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.album_viewpaper);
        aq.id(R.id.search_ok).clickable(true).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_click();
            }
        });
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Setting.showToast(context);
                // Pull-down reloads only the keyword list; the albums are not requested again.
                initGetSearchData(false);//不用缓存（刷新）
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads nothing, as the keyword list has no further pages: it shows the
                // toast and ends the refresh.
                Setting.showToast(context);
                verifyGetInfoComplete(false);
            }

        });
        initInfo();
        initPagerView();
        // Both requests run at the same time, and each one's onStop calls verifyGetInfoComplete.
        initGetSearchData(true);
        initGetPageData(true);
    }

    private void initPagerView() {
        // pageViews is created only once; later loads clear and refill the same list.
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }
    }

    /**
     * 初始化数据
     */
    void initInfo() {
        // Cleared first so a repeated call does not duplicate the swatches.
        infos1.clear();
        // The array needs at least ten entries, because indexes 0 to 9 are read below; a shorter
        // array throws ArrayIndexOutOfBoundsException.
        String[] str = context.getResources().getStringArray(
                R.array.ex_ar_decor_serch);
        // Each color part must be a form Color.parseColor accepts, or building the swatch throws.
        infos1.add("#000000:" + str[0]);
        infos1.add("#ffffff:" + str[1]);
        infos1.add("#cccccc:" + str[2]);
        infos1.add("#e74c3c:" + str[3]);
        infos1.add("#2ecc71:" + str[4]);
        infos1.add("#3498db:" + str[5]);
        infos1.add("#9b59b6:" + str[6]);
        infos1.add("#e67e22:" + str[7]);
        infos1.add("#f1c40f:" + str[8]);
        infos1.add("#ff7ab2:" + str[9]);
        initColor();
    }

    public void initGetSearchData(boolean isCache) {
        // Reset so a pull is not ended until this request has stopped.
        isGetInfo = false;//重置布尔变量
        String url = DectorTool.getKeywordListURL(17);
        parserSearchListCache(url, false);
    }

    public void parserSearchListCache(String url, boolean isCache) {
        // isCache is negated for goNetWork's fourth argument. Parse errors in onSuccess are
        // printed and swallowed, and the current labels stay as they are.
        NetworkUtils.goNetWork(context, url, null, String.class, !isCache, true, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String data, String fromUrl) {
                try {
                    parseData(new XmlDom(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum status, String fromUrl, String mesg) {

            }

            @Override
            public void onStop(String url) {
                if (mProgressHelper != null) {
                    // Whichever request stops first hides the progress; nulling the helper stops
                    // the other callback from hiding it again.
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
                isGetInfo = true;
                // Ends the pull with the header's last-updated label, even when the pull was a
                // pull-up.
                verifyGetInfoComplete(true);
            }

            private void parseData(XmlDom data) {
                if (data == null || data == null) {
                    return;
                }
                // The parser clears infos before adding the parsed keywords, and initLabel
                // removes the old labels, so a pull-down refresh replaces the keyword list.
                DectorTool.parserKeywordList(data, infos);
                initLabel();
            }
        });
    }

    void verifyGetInfoComplete(Boolean isdown) {
        // Stamps the current date and time on the header (isdown true) or the footer (isdown
        // false), then ends the refresh animation.
        if (isGetInfo) {
            String label = DateUtils.formatDateTime(context,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            if (isdown)
                pullView.getLoadingLayoutProxy(true, false)// 仅刷新下拉刷新布局（有头标签更新时间和头图标，不不载脚标签及脚图标）
                        .setLastUpdatedLabel(mResources.getString(R.string.decor_last_update) + " " + label);
            else
                pullView.getLoadingLayoutProxy(false, true)// 仅刷新上拉布局
                        .setLastUpdatedLabel(mResources.getString(R.string.decor_last_update) + " " + label);
            pullView.onRefreshComplete();
        }
    }

    void initLabel() {
        // Lays the keywords out in wrapping rows. The usable width is the screen width minus two
        // margins. Each label needs its measured text width plus twice (padding + margin). For
        // example, with a 720 screen, margin 10 and padding 8, the width is 700 and each label
        // adds 36 to its text. Five labels with text width 100 use 680 px, and a sixth would need
        // 816, so it starts a new row. A label wider than a whole row is skipped. The last row is
        // always added, so an empty keyword list still leaves one empty row.
        labelAdd.removeAllViews();
        int textMargin = mResources.getDimensionPixelSize(R.dimen.decor_search_textview_margin);
        int padding = mResources.getDimensionPixelSize(R.dimen.decor_search_textview_padding);
        padding += mResources.getDimensionPixelSize(R.dimen.decor_search_textview_margin);
        int width = Setting.ScreenWidth - textMargin * 2;
        int currentWidth = 0;
        LinearLayout currentLayout = createLabelLayout();
        for (int i = 0; i < infos.size(); i++) {
            String string = infos.get(i);
            simple.setText(string);
            // Measuring with unspecified width and height gives the label's natural one-line
            // width.
            simple.measure(0, 0);
            int measuredWidth = simple.getMeasuredWidth() + padding * 2;
            if (measuredWidth <= width) {
                if ((currentWidth + measuredWidth) > width) {
                    labelAdd.addView(currentLayout);
                    currentLayout = createLabelLayout();
                    currentWidth = 0;
                }
                currentLayout.addView(createLabelItemView(string));
                currentWidth += measuredWidth;
            }
        }
        labelAdd.addView(currentLayout);
    }

    void initColor() {
        // Splits the swatches into two rows: indexes below size / 2 go on the first row. Ten
        // entries give 5 and 5; with an odd count the extra swatch goes on the second row.
        labelColor.removeAllViews();
        LinearLayout line1 = createLabelLayout();
        LinearLayout line2 = createLabelLayout();
        TextView view;
        for (int i = 0; i < infos1.size(); i++) {
            String string = infos1.get(i);
            view = createColorItemView(string);
            if (i < (infos1.size() / 2)) line1.addView(view);
            else line2.addView(view);
        }
        labelColor.addView(line1);
        labelColor.addView(line2);
    }

    LinearLayout createLabelLayout() {
        // One full-width horizontal row with the same vertical padding above and below.
        int linePadding = mResources.getDimensionPixelSize(R.dimen.decor_search_item_padding);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(param);
        layout.setPadding(0, linePadding, 0, linePadding);
        return layout;
    }

    TextView createLabelItemView(String string) {
        // The margins and padding here must match the amounts initLabel adds when it measures;
        // otherwise rows would wrap in the wrong place.
        int padding = mResources.getDimensionPixelSize(R.dimen.decor_search_textview_padding);
        int textMargin = mResources.getDimensionPixelSize(R.dimen.decor_search_textview_margin);
        float textSize = mResources.getDimensionPixelSize(R.dimen.decor_search_fontsize);
        TextView view = new FontedTextView(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.leftMargin = textMargin;
        param.rightMargin = textMargin;
        view.setLayoutParams(param);
        view.setText(string);
        view.setIncludeFontPadding(false);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // getDimensionPixelSize already returns pixels, so the size is set in px units.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundResource(R.drawable.fos_decor_item_bg);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is read from the tapped view and passed as the fifth
                // MobileThemeCenter argument. Color taps pass their name as the sixth argument
                // instead.
                String s = ((TextView) v).getText().toString();
                MobileCircleTools.closeThemeCenter(context);
                Launcher.getInstance(context).CreateWindow(
                        new MobileThemeCenter(context, ((Launcher) context).getWindowLp(), style, null, s, null),
                        "MobileThemeCenter", context.getString(R.string.theme_center), "");
            }
        });
        return view;
    }

    TextView createColorItemView(String string) {
        // The color part is parsed right away, but the name part is read only when the swatch is
        // tapped; an entry with no colon throws at tap time.
        final String[] info = string.split(":");
        int padding = mResources.getDimensionPixelSize(R.dimen.decor_search_textview_padding);
        int textMargin = mResources.getDimensionPixelSize(R.dimen.decor_search_textview_margin);
        TextView view = new FontedTextView(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        param.leftMargin = textMargin;
        param.rightMargin = textMargin;
        view.setLayoutParams(param);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(Color.parseColor(info[0]));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileCircleTools.closeThemeCenter(context);
                Launcher.getInstance(context).CreateWindow(
                        new MobileThemeCenter(context, ((Launcher) context).getWindowLp(), style, null, null, info[1]),
                        "MobileThemeCenter", context.getString(R.string.theme_center), "");
            }
        });
        view.setClickable(true);
        return view;
    }

    public void search_click() {//实现搜索操作
        String editString = editText.getText().toString();
        // An empty box only shows a hint toast, and no window is opened.
        if (TextUtils.isEmpty(editString)) {
            Setting.ShowFosToast(context, R.string.decor_seach_hint);
            return;
        }
        MobileCircleTools.closeThemeCenter(context);
        Launcher.getInstance(context).CreateWindow(
                new MobileThemeCenter(context, ((Launcher) context).getWindowLp(), style, null, editString, null),
                "MobileThemeCenter", context.getString(R.string.theme_center), "");

    }

    public void initGetPageData(boolean isCache) {
        // Starts again from page 0; the callback then replaces all views and albums instead of
        // appending.
        isGetAlbumInfo = false;
        page = 0;
        ajax_get(style, 0, false, isCache);
    }

    public void getMoreData(boolean isCache) {
        isGetAlbumInfo = false;
        // Requests the page number that onPageSelected has just advanced.
        ajax_get(style, page, true, isCache);

    }

    @Override
    public void Close() {
        // The lists are cleared after super.Close, which empties the adapter's data along with
        // them.
        super.Close();
        if (pageViews != null && albumInfos != null) {
            pageViews.clear();
            albumInfos.clear();
        }
    }

    void ajax_get(String style, int page, final boolean isadd, boolean isCache) {
        // No request is made before initAQuery has set aq, or when there is no style.
        if (aq == null || style == null)
            return;
        String tag = style.equals("windows") ? "windowsmore" : "androidmore";
        String url = DectorTool.getThemeAlbumListURL(tag, page, pagesize);
        NetworkUtils.goNetWork(context, url, null, String.class, !isCache, true, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String data, String fromUrl) {
                try {
                    XmlDom dom = new XmlDom(data);
                    ArrayList<DecorAlbumInfo> infos = new ArrayList<DecorAlbumInfo>();
                    DectorTool.parserAlbumList(dom, infos, style);
                    // An empty page returns early, so the existing pager is left unchanged.
                    if (infos.size() == 0) {
                        return;
                    }
                    // Reads the page field, not the parameter. On page 0 the old views and albums
                    // are dropped, so the results replace them.
                    if (ThemeSearch.this.page == 0) {
                        pageViews.clear();
                        albumInfos.clear();
                    }
                    // Albums are added before the views are made, so the adapter has data for each
                    // new view.
                    addalbumInfos(infos);
                    notifyPageDataSetChanged(infos);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum status, String fromUrl, String mesg) {

            }

            @Override
            public void onStop(String url) {
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
                // Sets isGetAlbumInfo. verifyGetInfoComplete checks isGetInfo, so a pull ends here
                // only once the keyword request has also stopped.
                isGetAlbumInfo = true;
                verifyGetInfoComplete(true);
            }
        });
    }

    private void notifyPageDataSetChanged(ArrayList<DecorAlbumInfo> infos) {
        // Makes one empty image view for each new album, sized albumWidth by albumHeight, and
        // appends it to pageViews.
        ArrayList<View> views = new ArrayList<View>();
        MyImageView imageView = null;
        for (int i = 0; i < infos.size(); i++) {
            imageView = new MyImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(albumWidth, albumHeight));
            views.add(imageView);
        }
        pageViews.addAll(views);
        // A new adapter is made and set only for the first page; a further page is added to the
        // adapter's lists, so the pager stays on the page the user is at.
        if (page == 0) {
            mPageAdapter = new AlbumViewPagerAdapter(pageViews, albumInfos, context, albumWidth, albumHeight);
            mViewPager.setAdapter(mPageAdapter);
        }
        //iconPageIndicator 设置
        iconPageIndicator.setViewPager(mViewPager);
        iconPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the last loaded album asks for the next page. For example, with 3
                // albums loaded, selecting position 2 moves page from 0 to 1 and requests page 1.
                if (albumInfos.size() == position + 1) {
                    page++;
                    getMoreData(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both must be notified, or the pager and its icons would fall out of step.
        mPageAdapter.notifyDataSetChanged();
        iconPageIndicator.notifyDataSetChanged();
    }

    void addalbumInfos(ArrayList<DecorAlbumInfo> infos) {
        // Appends in server order after the albums already shown.
        for (DecorAlbumInfo albumInfo : infos) {
            albumInfos.add(albumInfo);
        }
    }
}
