/*
 * Shows the locally installed fonts in a pull-to-refresh grid and lets the user apply or delete
 * them. The font list is stored as one config string under "DecorFontList": entries are separated
 * by "$@", and each entry's display name, directory and image URL are separated by "#$". loadlist
 * reads that string, savelist rewrites it and addlist appends to it. initGetData reloads the
 * string into the shared list and puts a built-in default entry ("mrbz") at index 0. Tapping an
 * entry applies it, while deleting goes through a confirmation dialog.
 */
package com.jallaren.mobilecircle.local;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.mobiletool.Execute;
import com.fenravan.DecorCenter.DecorWallpaperInfo;
import com.fenravan.DecorCenter.DectorTool;
import com.garnetor.control.CommonDialog;
import com.garnetor.control.MyImageView;
import com.jallaren.MobileTool.FileOperate;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshBase.Mode;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class FontLocal extends BaseLocal {

    private AQuery aq;
    private View view;
    /**
     * The same list object is read by the adapter, the click handlers and the dialog, so changes
     * to it show up in the grid after notifyDataSetChanged.
     */
    ArrayList<DecorWallpaperInfo> list = new ArrayList<DecorWallpaperInfo>();
    LocalWallpaperItemAdapter adapter;
    PullToRefreshGridView pullGridView;
    private Context mContext;
    /**
     * Set to the value of "DecorCurrentFont", or to "mrbz" when that value is empty. The
     * long-press handler compares it with dirName so the font in use cannot be deleted.
     */
    String currentFontPath;

    public FontLocal(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public void initView() {
        view = FrameLayout.inflate(mContext, R.layout.fos_decor_theme_item, null);
        aq = new AQuery(view);
        adapter = new LocalWallpaperItemAdapter(mContext, list, fontWidth, fontHeight);
        pullGridView = (PullToRefreshGridView) view.findViewById(R.id.gridbase);
        GridView gridView = pullGridView.getRefreshableView();
        // Column count is computed from the font item width, matching the adapter cells' font
        // width and height.
        gridView.setNumColumns(getColumn(fontWidth));
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pullGridView.setMode(Mode.PULL_FROM_START);
        pullGridView.setAdapter(adapter);
        pullGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Position 0 is the default entry. Tapping it opens the dialog, which for "mrbz"
                // clears the current-font setting instead of deleting files.
                if (position == 0) {
                    deleteFont(mContext, list, list.get(position));
                } else {
                    DecorWallpaperInfo info = list.get(position);
                    // Any other entry is applied by passing its display name and directory to
                    // Execute.SetFont.
                    Execute.SetFont(mContext, info.photoName, info.dirName);
                }
            }
        });
        pullGridView.getRefreshableView().setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A long press skips the default entry and the font in use. It returns true, which
                // consumes the event so no click follows.
                if (position > 0) {
                    DecorWallpaperInfo info = list.get(position);
                    if (!currentFontPath.equals(info.dirName)) {
                        deleteFont(mContext, list, list.get(position));
                    }
                }
                return true;
            }
        });
        // Read only once, at setup. It is not refreshed when a font is applied later through this
        // view.
        String str = Setting.GetConfig(mContext, "DecorCurrentFont", "");
        if (TextUtils.isEmpty(str)) {
            currentFontPath = "mrbz";
        } else {
            currentFontPath = str;
        }
        pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Setting.showToast(mContext);
                // A pull-down rebuilds the list from config. Pull-up only shows the toast, and the
                // grid is set to pull from the start only.
                initGetData(false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Setting.showToast(mContext);
            }
        });

        initGetData(true);
    }

    /**
     * loadlist clears the list before filling it, so calling this repeatedly does not pile up
     * duplicate default entries. The default entry is inserted after loading, so savelist never
     * sees it as a stored font.
     */
    public void initGetData(boolean isCache) {
        loadlist(mContext, list);
        DecorWallpaperInfo info = new DecorWallpaperInfo();
        info.photoName = mContext.getResources().getString(R.string.decor_local_font_default);
        info.dirName = "mrbz";
        list.add(0, info);
        adapter.notifyDataSetChanged();
        pullGridView.onRefreshComplete();
    }

    public static void loadlist(Context context, ArrayList<DecorWallpaperInfo> list) {
        list.clear();
        String listfont = Setting.GetConfig(context, "DecorFontList", "");
        if (!TextUtils.isEmpty(listfont)) {
            // split takes a regular expression, so $ and @ are escaped to match them literally.
            String[] strings = listfont.split("\\$\\@");
            for (String str : strings) {
                if (!TextUtils.isEmpty(str)) {
                    String[] strtemp = str.split("\\#\\$");
                    if (strtemp == null || strtemp.length != 3) {
                        continue;
                    }
                    DecorWallpaperInfo info = new DecorWallpaperInfo();
                    info.photoName = strtemp[0];
                    info.dirName = strtemp[1];
                    info.sImageUrl = strtemp[2];
                    list.add(info);
                }
            }
        }
    }

    /**
     * Writes back only entries whose dirName contains "/", which drops the "mrbz" default. A
     * separator is added after each written entry that isn't the list's last, so a stray separator
     * can remain at the end; loadlist skips the resulting empty segment.
     */
    public static void savelist(Context context, ArrayList<DecorWallpaperInfo> list) {
        StringBuffer listfont = new StringBuffer("");
        DecorWallpaperInfo info;
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            if (info.dirName.contains("/")) {
                listfont.append(info.photoName);
                listfont.append("#$");
                listfont.append(info.dirName);
                listfont.append("#$");
                listfont.append(info.sImageUrl);
                if (i < list.size() - 1) {
                    listfont.append("$@");
                }
            }
        }
        Setting.SetConfig(context, "DecorFontList", listfont.toString());
    }

    public static void addlist(Context context, DecorWallpaperInfo info) {
        String listfont = Setting.GetConfig(context, "DecorFontList", "");
        // This is a plain substring test on the whole stored string, so a dirName that already
        // appears anywhere in it makes the call a no-op. Only config changes here; the in-memory
        // list picks up the entry on the next initGetData.
        if (!listfont.contains(info.dirName)) {
            StringBuffer result = new StringBuffer(listfont);
            result.append("$@");
            result.append(info.photoName);
            result.append("#$");
            result.append(info.dirName);
            result.append("#$");
            result.append(info.sImageUrl);
            Setting.SetConfig(context, "DecorFontList", result.toString());
        }
    }

    /**
     * Removes by equals from the in-memory list and then rewrites the whole config string from
     * what remains.
     */
    public static void removelist(Context context, ArrayList<DecorWallpaperInfo> list, DecorWallpaperInfo info) {
        list.remove(info);
        savelist(context, list);
    }

    public void deleteFont(final Context context, final ArrayList<DecorWallpaperInfo> list, final DecorWallpaperInfo info) {
        // The message differs for the default entry, because confirming there resets the current
        // font rather than deleting a file.
        new CommonDialog(context).setTitle(context.getString(R.string.Alarm))
                .setMessage(info.dirName.equals("mrbz") ? mContext.getResources().getString(R.string.decor_local_font_del1) : mContext.getResources().getString(R.string.decor_local_font_del))
                .setIconId(R.drawable.icon_question)
                .setPositiveButton(context.getString(R.string.yes),
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For a real font, the files at dirName are deleted, the entry is
                                // dropped from the list and the config, and the grid is refreshed.
                                // For the default, clearing "DecorCurrentFont" makes the next
                                // setup fall back to "mrbz". Both paths end with Setting.ReSet.
                                if (!info.dirName.equals("mrbz")) {
                                    FileOperate.deleteFile(info.dirName);
                                    removelist(context, list, info);
                                    adapter.notifyDataSetChanged();
                                    Setting.ReSet(context);
                                } else {
                                    Setting.SetConfig(context, "DecorCurrentFont", "");
                                    Setting.ReSet(context);
                                }
                            }
                        })
                .setNegativeButton(context.getString(R.string.no), new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();

    }

    /**
     * Sizes every cell from the font item width and height passed in. getItem and getItemId return
     * null and 0, so the click handlers index the list by position directly.
     */
    private class LocalWallpaperItemAdapter extends MyBaseAdapter {

        ArrayList<DecorWallpaperInfo> infos;

        final AQuery laq;

        Context context;

        int itemWidth;

        int itemHeight;

        Bitmap mrbz;

        public LocalWallpaperItemAdapter(Context context, ArrayList<DecorWallpaperInfo> infos, int itemWidth, int itemHeight) {
            super();
            this.context = context;
            this.infos = infos;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            laq = new AQuery(this.context);
            // The default preview bitmap is read once here and shared by every cell that shows the
            // "mrbz" entry.
            mrbz = Setting.readBitMap(context, "fos_dc_mrzt", itemWidth);
        }

        @Override
        public int getCount() {
            if (infos != null)
                return infos.size();
            return 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells are set up once: the image height is fixed, the cell width is set, the
            // download control is hidden, and a holder is stored in the tag so recycled cells skip
            // the lookups.
            if (convertView == null) {
                convertView = DectorTool.createThemeView(context);
                View favoriteImage = convertView.findViewById(R.id.theme_image);
                ViewGroup.LayoutParams layoutParams = favoriteImage.getLayoutParams();
                layoutParams.height = itemHeight;
                favoriteImage.setLayoutParams(layoutParams);
                convertView.setLayoutParams(new GridView.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
                ThemeHolder holder = new ThemeHolder();
                holder.tView = (TextView) convertView.findViewById(R.id.theme_name);
                holder.iView = (MyImageView) convertView.findViewById(R.id.theme_image);
                View bView = convertView.findViewById(R.id.bottom);
                View bItem = convertView.findViewById(R.id.theme_download);
                bView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                bItem.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            AQuery aq = laq.recycle(convertView);
            DecorWallpaperInfo info = infos.get(position);
            ThemeHolder holder = (ThemeHolder) convertView.getTag();
            aq.id(holder.tView).text(info.photoName);
            // The image source is picked by dirName. A path containing "/" loads sImageUrl through
            // Glide, "mrbz" shows the bundled bitmap, and anything else shows the fos_dc_none
            // placeholder.
            if (info.dirName.contains("/")) {
                GlideUtil.loadImage(context, info.sImageUrl, holder.iView);
            } else if (info.dirName.equals("mrbz")) {
                FontLocal.this.aq.id(holder.iView).image(mrbz);
            } else {
                FontLocal.this.aq.id(holder.iView).image(R.drawable.fos_dc_none);
            }
            return convertView;
        }

        private class ThemeHolder {
            TextView tView;

            MyImageView iView;
        }

    }

    /**
     * Returns the inflated root that the host adds to its layout.
     */
    public View getView() {
        return view;
    }
}
