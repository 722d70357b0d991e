/*
 * Shows the wallpapers stored under Setting.decorWallpaperPath in a pull-to-refresh grid, preceded
 * by three fixed entries whose dirName is "dtbz", "bjxc" and "mrbz". The constructor runs
 * initView, which builds the grid, adapter and listeners and then fills the shared list through
 * initGetData. The adapter reads that same list, so each change to it is followed by
 * notifyDataSetChanged. Taps on the first two cells open the launcher's wallpaper picker or the
 * wallpaper center window, a tap on "mrbz" confirms and resets to it, and other taps open a detail
 * view. Long presses on stored entries delete the file after confirmation.
 */
package com.jallaren.mobilecircle.local;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.BaseWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileDecorWallpaperDetail;
import com.jallaren.mobilecircle.MobileWallpaperCenter;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.fenravan.DecorCenter;
import com.garnetor.control.CommonDialog;
import com.garnetor.control.MyImageView;
import com.jallaren.MobileTool.FileOperate;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.util.ArrayList;

/**
 * After initGetData the list is ordered dtbz, bjxc, mrbz, then stored files, and both click
 * handlers rely on that order.
 */
public class WallPaperLocal extends BaseLocal {

    private Context mContext;

    private View view;

    PullToRefreshGridView pullGridView;

    LocalWallpaperItemAdapter adapter;

    /**
     * The adapter keeps this same reference, so the list must be changed in place and never
     * replaced, or the grid would keep showing the old contents.
     */
    ArrayList<DecorCenter.DecorWallpaperInfo> list = new ArrayList<DecorCenter.DecorWallpaperInfo>();

    WallpaperManager wm;

    WallpaperInfo wallInfo;

    /**
     * Holds "dtbz" or "bjxc" from getCurrentWallpaperPath and is compared with dirName before a
     * long-press delete is offered.
     */
    String currentWallpaperPath;

    public WallPaperLocal(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public View initView() {
        // Must be set before getWallpaperInfos, which returns null while wm is null.
        wm = WallpaperManager.getInstance(mContext);
        wallInfo = getWallpaperInfos();
        view = FrameLayout.inflate(mContext, R.layout.fos_decor_theme_item, null);
        // The adapter is built over the still-empty list with the inherited item size; the column
        // count is then derived from the same item width.
        adapter = new LocalWallpaperItemAdapter(mContext,list, wallpaperItemWidth, wallpaperItemHeight);
        pullGridView = (PullToRefreshGridView) view.findViewById(R.id.gridbase);
        pullGridView.getRefreshableView().setNumColumns(getColumn(wallpaperItemWidth));
        pullGridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Only pulling from the top triggers a refresh, which reloads the list through
        // onPullDownToRefresh.
        pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullGridView.setAdapter(adapter);
        pullGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Position 0 is the "dtbz" entry; any exception from the launcher is printed and
                // swallowed.
                if (position == 0) {
                    try {
                        Launcher.getInstance(mContext).startWallpaper();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else if (position == 1) {
                    // An open wallpaper center window is reused by bringing it to the front and
                    // reloading its album; otherwise a new one is created.
                    BaseWindow wnd = MenuBarBase.hasWndExis(mContext, "MobileWallpaperCenter");
                    MobileWallpaperCenter mobileWallpaperCenter = null;
                    if (wnd != null) {
                        mobileWallpaperCenter = (MobileWallpaperCenter) wnd.getSuperWindow();
                    }
                    if (mobileWallpaperCenter != null) {
                        wnd.bringToFront();
                        mobileWallpaperCenter.getAlbum();
                    } else {
                        if (Launcher.getInstance(mContext) != null) {
                            // The cast requires mContext to be a Launcher, and the new window's
                            // layout params come from it.
                            MobileWallpaperCenter mobileWallpaperCenter1 = new MobileWallpaperCenter(mContext, ((Launcher) mContext).getWindowLp());
                            Launcher.getInstance(mContext).CreateWindow(mobileWallpaperCenter1, "MobileWallpaperCenter", mContext.getString(R.string.wallpaper_center), "");
                            mobileWallpaperCenter1.getAlbum();
                        }
                    }
                    return;
                }
                if (position == 0 || position == 1) {
                    return;
                }
                // From here position is 2 or more, where position 2 is the "mrbz" entry and higher
                // positions are stored files.
                final DecorCenter.DecorWallpaperInfo info = list.get(position);
                if (info != null) {
                    if (info.dirName.equals("mrbz")) {
                        new CommonDialog(mContext).setTitle(mContext.getString(R.string.Alarm)).setMessage(mContext.getResources().getString(R.string.decor_local_wallpaper_del1)).setIconId(R.drawable.icon_question).setPositiveButton(mContext.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // On confirm, bg_v.jpg under CurrentAppPath is deleted, "mrbz" is
                                // saved under DecorCurrentWallpaper, and an update broadcast
                                // carrying flag 6 is sent.
                                File file = new File(Setting.CurrentAppPath + "bg_v.jpg");
                                if (file.exists()) {
                                    file.delete();
                                }
                                Setting.SetConfig(mContext, "DecorCurrentWallpaper", "mrbz");
                                Intent intent = new Intent("com.jallaren.ACTION.FAVOR_ACTION_UPDATE_DATA");
                                intent.putExtra("FAVOR_FLAG_UPDATE_DATA", 6);
                                mContext.sendBroadcast(intent);
                            }
                        }).setNegativeButton(mContext.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                    } else {
                        // Stored files, whose dirName is a full path, open the detail view with
                        // their info.
                        MobileDecorWallpaperDetail.go_WallpaperDetail(mContext, info);
                    }
                }
            }
        });

        // Computed once when the view is built, so a wallpaper change made later is not seen by
        // the long-press check.
        currentWallpaperPath = getCurrentWallpaperPath(mContext);
        pullGridView.getRefreshableView().setOnItemLongClickListener(new  AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View arg1, final int position, long arg3) {
                // the first three entries are built-in and cannot be deleted
                if (position > 2) {
                    final DecorCenter.DecorWallpaperInfo info = list.get(position);
                    // The entry matching the current wallpaper path gets no delete dialog.
                    if (!currentWallpaperPath.equals(info.dirName)) {
                        new CommonDialog(mContext).setTitle(mContext.getString(R.string.Alarm)).setMessage(mContext.getResources().getString(R.string.decor_local_wallpaper_del)).setIconId(R.drawable.icon_question).setPositiveButton(mContext.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The file is deleted first, then the entry is dropped from the
                                // list, the launcher is notified, and the grid is redrawn.
                                FileOperate.deleteFile(info.dirName);
                                removelist(mContext, list, info);
                                adapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(mContext.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                    }
                }
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

        pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
                Setting.showToast(mContext);
                // A pull-down reloads everything from disk and then ends the refresh animation.
                initGetData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Setting.showToast(mContext);
            }

        });

        initGetData(true);

        return view;

    }

    /**
     * getWallpaperInfo is non-null only while a live wallpaper is set, giving "dtbz" in that case
     * and "bjxc" otherwise.
     */
    public static String getCurrentWallpaperPath(Context context) {
        String path;
        if (isDymWallpaper(context)) {
            path = "dtbz";
        } else
            path = "bjxc";
        return path;
    }

    public void initGetData(boolean showProgressDialog) {
        // loadlist clears the list first, so repeated refreshes never duplicate the fixed entries.
        loadlist(mContext, list);
        DecorCenter.DecorWallpaperInfo wallInfo = new DecorCenter.DecorWallpaperInfo();
        wallInfo.dirName = "mrbz";
        // Each insert goes to index 0: after "mrbz" the list is [mrbz, files…], after "bjxc" it is
        // [bjxc, mrbz, …], and after "dtbz" it is [dtbz, bjxc, mrbz, …].
        list.add(0, wallInfo);
        wallInfo = new DecorCenter.DecorWallpaperInfo();
        wallInfo.dirName = "bjxc";
        list.add(0, wallInfo);
        wallInfo = new DecorCenter.DecorWallpaperInfo();
        wallInfo.dirName = "dtbz";
        list.add(0, wallInfo);
        wallInfo = new DecorCenter.DecorWallpaperInfo();

        adapter.notifyDataSetChanged();
        // Ends the pull-to-refresh spinner; without it the header would stay visible after a pull.
        pullGridView.onRefreshComplete();
    }


    /**
     * Adds one entry per file in the wallpaper directory, storing its full path; listFiles returns
     * null when the directory is missing, leaving the list empty.
     */
    public static void loadlist(Context context, ArrayList<DecorCenter.DecorWallpaperInfo> list) {
        list.clear();
        File file =new  File(Setting.decorWallpaperPath);
        File[] fileList = file.listFiles();
        if(fileList!=null)
        for (File f:fileList) {
            DecorCenter.DecorWallpaperInfo wai = new DecorCenter.DecorWallpaperInfo();
            // The full path contains "/", which is how the adapter tells stored files from the
            // fixed names.
            wai.dirName = f.getPath();
            list.add(wai);
        }
    }

    public static void savelist(Context context, ArrayList<DecorCenter.DecorWallpaperInfo> list) {
    }

    public static void addlist(Context context, DecorCenter.DecorWallpaperInfo wai) {
        com.jallaren.launcher.Launcher.notifyUpdateData(context, 1);
    }

    /**
     * Removes the first entry equal to wai and tells the launcher to update with code 1; the
     * caller must refresh the adapter.
     */
    public static void removelist(Context context, ArrayList<DecorCenter.DecorWallpaperInfo> list, final DecorCenter.DecorWallpaperInfo wai) {
        list.remove(wai);
        com.jallaren.launcher.Launcher.notifyUpdateData(context, 1);
    }

    /**
     * Wraps the path in an info object and hands it to the other addlist, which only notifies the
     * launcher with code 1.
     */
    public static void addlist(Context context, String line) {
        DecorCenter.DecorWallpaperInfo wai = new DecorCenter.DecorWallpaperInfo();
        wai.dirName = line;
        addlist(context, wai);
    }

    /**
     * Returns true exactly when WallpaperManager reports a live wallpaper component.
     */
    public static boolean isNeedchange(Context context) {
        boolean needchange = false;
        WallpaperManager wm = WallpaperManager.getInstance(context);
        WallpaperInfo wi = wm.getWallpaperInfo();
        if (wi != null) {
            needchange = true;
        }
        return needchange;
    }


    /**
     * getWallpaperInfo returns null for a static image wallpaper, so a non-null value means a live
     * wallpaper is active.
     */
    public static boolean isDymWallpaper(Context context) {
        boolean isDynamic = false;
        WallpaperManager wm = WallpaperManager.getInstance(context);
        WallpaperInfo wi = wm.getWallpaperInfo();
        if (wi != null) {
            isDynamic = true;
        }
        return isDynamic;
    }

    WallpaperInfo getWallpaperInfos() {
        if (wm != null) {
            return wm.getWallpaperInfo();
        }
        return null;
    }

    public View getView() {
        return view;
    }

    /**
     * Count follows the shared list's size; getItem returns null and getItemId returns 0, so
     * callers index the list by position directly.
     */
    private class LocalWallpaperItemAdapter extends MyBaseAdapter {
        Context mContext;
        ArrayList<DecorCenter.DecorWallpaperInfo> infos;
        final AQuery laq;
        int itemWidth;
        int itemHeight;
        Bitmap bjxc;
        Bitmap dtbz;
        Bitmap mrbz;

        public LocalWallpaperItemAdapter(Context Mcontext,ArrayList<DecorCenter.DecorWallpaperInfo> infos, int pw, int ph) {
            this.mContext = Mcontext;
            this.infos = infos;
            itemWidth = pw;
            itemHeight = ph;
            laq = new AQuery(mContext);
            // The three fixed images are decoded once per adapter and reused for every cell that
            // shows them.
            bjxc =Setting.readBitMap(mContext, R.drawable.fos_dc_bjxc);
            dtbz =Setting.readBitMap(mContext, R.drawable.fos_dc_dtbz);
            // The "mrbz" image is read by the name "wall" at the item width.
            mrbz =Setting.readBitMap(mContext,"wall", pw);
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
        public View getView(int position, View view, ViewGroup parent) {
            // A cell is built only when none is recycled: its image height is fixed to itemHeight
            // and the cell takes itemWidth with wrapped height.
            if (view == null) {
                FrameLayout gridV =  DecorCenter.DectorTool.createWallpaperView(mContext);
                View layout = gridV.findViewById(R.id.image);
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.height = itemHeight;
                layout.setLayoutParams(layoutParams);
                gridV.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                WallpaperHolder holder = new WallpaperHolder();
                holder.iView = (MyImageView) gridV.findViewById(R.id.image);
                holder.iView.setScaleType(ImageView.ScaleType.FIT_XY);
                gridV.setTag(holder);
                view = gridV;
            }
            // Rebinds the shared AQuery to this cell so the image calls below act on its views.
            AQuery laql = laq.recycle(view);
            DecorCenter.DecorWallpaperInfo info = infos.get(position);
            WallpaperHolder holder = (WallpaperHolder) view.getTag();
            // A path such as "/dir/a.jpg" is loaded with Glide; "bjxc", "dtbz" and "mrbz" use
            // their preloaded bitmaps; any other name shows the placeholder drawable.
            if (info.dirName.contains("/")) {
                GlideUtil.loadImage(mContext,info.dirName,holder.iView);
            } else if (info.dirName.equals("bjxc")) {

                laql.id(holder.iView).image(bjxc);

            } else if (info.dirName.equals("dtbz")) {
                laql.id(holder.iView).image(dtbz);

            } else if (info.dirName.equals("mrbz")) {
                laql.id(holder.iView).image(mrbz);

            } else {
                laql.id(holder.iView).image(R.drawable.fos_dc_none);
            }
            return view;
        }

        /**
         * Cached in the cell's tag so the image view is looked up once per cell instead of on
         * every bind.
         */
        private class WallpaperHolder {
            MyImageView iView;
        }
    }
}
