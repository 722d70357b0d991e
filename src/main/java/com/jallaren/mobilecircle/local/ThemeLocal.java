/*
 * Builds a grid of locally available themes: a built-in "jdfg" entry when the style ends in
 * "windows", plus theme records read from the download database. Construction calls initView,
 * which first runs init to register a package add/remove receiver and compute cell sizes, then
 * inflates the pull-to-refresh grid and queues initGetData. initGetData refills the shared infos
 * table through getHomes and installs a new ThemeItemAdapter over that same table. The click
 * handlers, the receiver and the adapter all read or change this one collection. Tapping a cell
 * applies its theme, long-pressing asks the system to uninstall it, and onDestroy unregisters the
 * receiver that init registered.
 */
package com.jallaren.mobilecircle.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.download.DownloadManageDB;
import com.jallaren.download.FileInfo;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.mobiletool.SystemInfo;
import com.fenravan.DecorCenter.DecorThemeInfo;
import com.fenravan.DecorCenter.DectorTool;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshBase.Mode;
import com.garnetor.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class ThemeLocal extends BaseLocal {
    private Resources mResources;

    /**
     * Shared table of DecorThemeInfo values, keyed by package name when filled and read by grid
     * position elsewhere. getHomes clears and refills it, removeList trims it, and the adapter
     * reads it directly.
     */
    protected NoSortHashtable infos = new NoSortHashtable();
    protected String style;
    /**
     * Assigned only in init, from getCurrentThemePath. It drives the current-theme mask and blocks
     * uninstalling the active theme.
     */
    protected String curThemePkg;
    /**
     * Full cell width in pixels: item width plus two content paddings and two item paddings. It
     * sets both the column count and each cell's layout width.
     */
    int themeWidth;
    /**
     * Image height at a 9:16 ratio to the item width. For example, a width of 270 px gives 270 / 9
     * * 16 = 480 px.
     */
    int themeHeight;
    private View view;
    private PullToRefreshGridView pullGridView;
    private ThemeItemAdapter themeAdapter;
    private Context mContext;
    protected IntentFilter filter;
    /**
     * Both the added and the removed actions lead here. The entry whose package matches, if any,
     * is dropped from infos in either case.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Package broadcasts carry a "package:<name>" data URI, so the scheme-specific part is
            // the bare package name.
            String packName = intent.getData().getSchemeSpecificPart();
            removeList(packName);
            // themeAdapter is created by the posted runnable in initGetData, so a broadcast that
            // arrives before that runnable has run finds no adapter yet.
            if (themeAdapter != null)
                themeAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Carrier passed to uninstallTheme. Only packageName is filled in here, so className stays
     * null and the uninstall URI gets no fragment.
     */
    public static class AppInfo {
        public String name;// 图标名称, 如果名称不存在 则名称为""
        public String className;// 图标在启动时的 Activity
        public String bmpName;
        public String packageName;// 图标所在的包
    }

    public ThemeLocal(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * The style decides whether getHomes adds the built-in entry. With the one-argument
     * constructor, style stays null and getHomes leaves the table empty.
     */
    public ThemeLocal(Context context, String style) {
        super(context);
        mContext = context;
        this.style = style;
        initView();
    }

    /**
     * Must run before the grid is set up, because initView uses themeWidth to choose the column
     * count. The receiver is registered against mContext and is released only by onDestroy.
     */
    public void init() {
        filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        curThemePkg = ThemeLocal.getCurrentThemePath();
        mContext.registerReceiver(mBroadcastReceiver, filter);
        mResources = mContext.getResources();
        // For example, a content padding of 8 and an item padding of 4 give 16 + 8 = 24. Adding an
        // item width of 200 gives a themeWidth of 224.
        int thWidth = mResources.getDimensionPixelSize(R.dimen.decor_content_padding)
                * 2 + mResources.getDimensionPixelSize(R.dimen.decor_item_padding) * 2;
        themeWidth = thWidth
                + mResources.getDimensionPixelSize(R.dimen.decor_theme_item_width);
        themeHeight = (int) ((float) mResources
                .getDimensionPixelSize(R.dimen.decor_theme_item_width) / 9f * 16f);
    }

    public void onDestroy() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Scans by position and removes the first entry whose packageName matches. Breaking right
     * after the remove keeps the shifted indices from being used. When nothing matches, the table
     * is left unchanged.
     */
    public void removeList(String string) {
        for (int i = 0; i < infos.size(); i++) {
            DecorThemeInfo info = (DecorThemeInfo) infos.get(i);
            if (info.packageName.equals(string)) {
                infos.remove(info);
                break;
            }
        }
    }

    /**
     * Uses Setting.ThemePackage when it is non-empty. Otherwise it falls back to "jdfg" or "clfg",
     * depending on SystemInfo.isFavorStyle.
     */
    public static String getCurrentThemePath() {
        String curThemePkg = Setting.ThemePackage;
        if (TextUtils.isEmpty(curThemePkg)) {
            if (!SystemInfo.isFavorStyle()) {
                curThemePkg = "jdfg";
            } else
                curThemePkg = "clfg";
        }

        return curThemePkg;
    }

    public void initView() {
        init();
        view = FrameLayout.inflate(mContext, R.layout.fos_decor_theme_item, null);
        pullGridView = (PullToRefreshGridView) view.findViewById(R.id.gridbase);
        // The column count comes from getColumn, given the padded cell width rather than the bare
        // item width.
        pullGridView.getRefreshableView()
                .setNumColumns(getColumn(themeWidth));
        pullGridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Only pull-from-start is enabled. A pull-down reloads the data through initGetData, while
        // the pull-up handler only shows a toast.
        pullGridView.setMode(Mode.PULL_FROM_START);
        pullGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Setting.showToast(mContext);
                initGetData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Setting.showToast(mContext);
            }

        });
        pullGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                                    long id) {
                // The position indexes infos directly, because the adapter binds cells from the
                // same table in the same order.
                DecorThemeInfo info = (DecorThemeInfo) infos.get(position);
                applyTransTheme(mContext, info);
            }
        });
        pullGridView.getRefreshableView().setOnItemLongClickListener(
                new OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView,
                                                   View itemView, int position, long id) {
                        // The first position is never offered for uninstall. Any exception in this
                        // block is swallowed, so a failed uninstall launch leaves the grid as it
                        // was.
                        if (position > 0) {
                            try {
                                // infos holds DecorThemeInfo values, so the package name is copied
                                // into an AppInfo for uninstallTheme.
                                DecorThemeInfo info = (DecorThemeInfo) infos.get(position);
                                // The theme currently in use is never sent to uninstall.
                                if (!curThemePkg.equals(info.packageName)) {
                                    AppInfo appInfo = new AppInfo();
                                    appInfo.packageName = info.packageName;
                                    uninstallTheme(appInfo);
                                }
                            } catch (Exception e) {
                            }
                        }
                        return true;
                    }
                });
        initGetData(true);
    }

    /**
     * Handles three cases in turn. A theme that is already active only returns to the launcher,
     * and "jdfg" switches the launcher style. Any other theme goes through the file steps on
     * info.path, then a resource reload, and only after that is applied by title.
     */
    public static void applyTransTheme(Context mContext, DecorThemeInfo info) {
        if (!TextUtils.isEmpty(Setting.ThemePackage)
                && Setting.ThemePackage.equals(info.packageName)) {
            Setting.go_Launcher(mContext);
        } else {
            // The built-in entry built by getHomes has no path set, so it is handled without the
            // file steps.
            if (info.packageName.equals("jdfg")) {
                Launcher.getInstance(mContext).switchSyle(Setting.style);
            } else {
                Execute.deleteFile(info.path);
                Execute.zipApk(info.path);
                com.jallaren.Setting
                        .getResourceForLocal(mContext);
                Execute.applyTransTheme(mContext, info.title);
            }
        }
    }

    /**
     * Starts the system uninstall screen with ACTION_DELETE and a "package:" URI.
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an Activity.
     */
    void uninstallTheme(AppInfo info) {
        String packageName = info.packageName;
        String className = info.className;
        Uri packageURI = Uri.fromParts("package", packageName, className);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(uninstallIntent);
    }

    public void initGetData(final boolean tag) {
        // Posting defers the work until the grid's view is attached and on the UI thread. Each run
        // clears and rebuilds infos and replaces the adapter. onRefreshComplete then ends any
        // pull-to-refresh animation in progress.
        pullGridView.getRefreshableView().post(new Runnable() {
            @Override
            public void run() {
                getHomes(mContext, infos, style);
                themeAdapter = new ThemeItemAdapter(mContext, infos, themeWidth,
                        themeHeight);
                pullGridView.setAdapter(themeAdapter);

                pullGridView.onRefreshComplete();
            }
        });
    }

    /**
     * The table is cleared before the null check, so a null style leaves it empty. Download
     * records whose type starts with "theme" become entries. Any database or parsing failure is
     * swallowed, keeping whatever entries were already added.
     */
    public static void getHomes(Context context, NoSortHashtable infos, String style) {
        infos.clear();
        if (style == null)
            return;
        Resources res = context.getResources();
        if (style.endsWith("windows")) {// 经典风格
            DecorThemeInfo info = new DecorThemeInfo();
            info.title = res.getString(R.string.decor_local_default);
            info.packageName = "jdfg";
            info.imgUrl = "fos_decor_jdfg";
            infos.put(info.packageName, info);
        }
        try {
            List<FileInfo> Finfos = new DownloadManageDB(context).query();
            for (FileInfo finfo : Finfos) {
                if (finfo.getType().startsWith("theme")) {
                    // The type is split on "|": field 1 replaces the title and field 2 replaces
                    // the image URL. For example, "theme|Ocean|ocean.png" gives the title Ocean
                    // and the image ocean.png.
                    String str[] = finfo.getType().split("\\|");
                    if (str.length > 1)
                        finfo.setTitle(finfo.getType().split("\\|")[1]);
                    if (str.length > 2)
                        finfo.setImgUrl(finfo.getType().split("\\|")[2]);
                    DecorThemeInfo info = new DecorThemeInfo();
                    info.packageName = finfo.getPackageName();
                    info.imgUrl = finfo.getImgUrl();
                    info.title = finfo.getTitle();
                    info.path = finfo.getPath();
                    infos.put(info.packageName, info);
                }
            }
        } catch (Exception e) {
        }
    }

    public View getView() {
        return view;
    }

    /**
     * Holds a reference to the same table as the outer class, not a copy. getCount follows its
     * size, so notifyDataSetChanged after removeList shows the removal.
     */
    private class ThemeItemAdapter extends MyBaseAdapter {
        NoSortHashtable themeInfo;
        Context context;
        int itemWidth;
        int itemHeight;

        public ThemeItemAdapter(Context context, NoSortHashtable themeInfo,
                                int width, int height) {
            this.context = context;
            this.themeInfo = themeInfo;
            itemWidth = width;
            itemHeight = height;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return themeInfo != null ? themeInfo.size() : 0;
        }

        /**
         * A fresh cell is built only when there is no recycled view. It gets the image height set
         * to itemHeight, the cell width set to itemWidth, the download view hidden, a transparent
         * bottom bar and a holder stored in its tag. Binding then runs for both new and recycled
         * cells.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThemeHolder themeHolder = null;
            if (convertView == null) {
                convertView = DectorTool.createThemeView(context);
                View imagev = (View) convertView.findViewById(R.id.theme_image);
                LayoutParams Ll = imagev.getLayoutParams();
                Ll.height = itemHeight;
                imagev.setLayoutParams(Ll);
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
                        LayoutParams.WRAP_CONTENT));
                themeHolder = new ThemeHolder();
                themeHolder.tView = (TextView) convertView.findViewById(R.id.theme_name);
                themeHolder.iView = (MyImageView) convertView
                        .findViewById(R.id.theme_image);
                themeHolder.iView.setScaleType(ScaleType.FIT_XY);
                themeHolder.mView = (MyImageView) convertView.findViewById(R.id.mask);
                View bottom = (View) convertView.findViewById(R.id.bottom);
                View downV = (View) convertView.findViewById(R.id.theme_download);
                bottom.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                downV.setVisibility(View.GONE);
                convertView.setTag(themeHolder);
            }
            DecorThemeInfo info = (DecorThemeInfo) themeInfo.get(position);
            themeHolder = (ThemeHolder) convertView.getTag();
            themeHolder.tView.setText(info.title);
            AQuery aq = new AQuery(convertView);
            // The "jdfg" entry uses a bundled drawable. Every other entry loads its imgUrl through
            // GlideUtil.
            if (info.packageName.equals("jdfg")) {
                themeHolder.iView.setImageResource(R.drawable.fos_decor_jdfg);
            } else {
                GlideUtil.loadImage(context, info.imgUrl, themeHolder.iView);
            }

            // Visibility is set in both branches, so a recycled cell never keeps the mask from a
            // previous theme.
            if (curThemePkg.equals(info.packageName)) {
                themeHolder.mView.setVisibility(View.VISIBLE);
            } else {
                themeHolder.mView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * The cache key is "style/str", with memory and file caching turned off. datastoreGet
         * needs exactly two "/" segments, so a str that itself contains "/" returns null. "jdfg"
         * and "clfg" are read through the context, and any other first segment is passed to
         * readBitMap as a string source.
         */
        private class MyBitmapAjaxCallback extends BitmapAjaxCallback {
            public MyBitmapAjaxCallback(String style, String str) {
                type(Bitmap.class).memCache(false).fileCache(false).url(style + "/"
                        + str);
            }

            @Override
            protected Bitmap datastoreGet(final String url) {
                if (url == null)
                    return null;
                String[] segments = url.split("/");
                if (segments == null || segments.length != 2)
                    return null;
                Bitmap bitmap = null;
                if (segments[0].equals("jdfg") || segments[0].equals("clfg")) {
                    bitmap = Setting.readBitMap(mContext, segments[1], itemWidth);
                } else {
                    bitmap = Setting.readBitMap(segments[0], segments[1], itemWidth);
                }

                return bitmap;
            }

        }

        /**
         * Cached view lookups for a cell: title, preview image and current-theme mask.
         */
        private class ThemeHolder {
            TextView tView;
            MyImageView iView;
            MyImageView mView;
        }
    }
}
