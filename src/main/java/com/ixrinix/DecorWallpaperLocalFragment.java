/*
 * Shows the available wallpapers in a pull-to-refresh grid: three built-in keys, "dtbz", "bjxc"
 * and "mrbz", followed by every entry listed in Setting.wallpaperDir. refreshList rebuilds the
 * shared wallpapers list in place, and the adapter holds that same list, so notifyDataSetChanged
 * is enough to redraw the grid. A tap on "bjxc" opens the system live wallpaper chooser, and a tap
 * on any other entry goes to selectWallpaper, which broadcasts through WallpaperNotifier. A long
 * press on a deletable file asks for confirmation, deletes the file and reloads. The entry treated
 * as current comes from getCurrentWallpaper, which reads a preference or, when decor wallpapers
 * are off, the live wallpaper state.
 */
package com.ixrinix;
import com.jallaren.Setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.miraria.R;
import com.miraria.control.MessageDialog;
import com.garnetor.control.MyImageView;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.util.ArrayList;

/**
 * The ValidFragment lint check is suppressed because the class also declares a constructor with
 * arguments, and the system uses only the empty constructor when it recreates a fragment.
 */
@SuppressLint("ValidFragment")
public class DecorWallpaperLocalFragment extends BaseFragment {

    WallpaperAdapter adapter;
    PullToRefreshGridView gridView;
    /**
     * This one list instance is shared with the adapter, and loadLocalWallpapers, refreshList and
     * removeWallpaper change it in place rather than replacing it, so the adapter keeps seeing the
     * current entries.
     */
    ArrayList<DecorCenter.WallpaperItem> wallpapers = new ArrayList<DecorCenter.WallpaperItem>();

    WallpaperManager wallpaperManager;
    WallpaperInfo wallpaperInfo;
    /**
     * Holds a built-in key or a file path; click and long-press handlers compare item paths
     * against it to ignore or protect the selected entry.
     */
    String currentWallpaper;

    public DecorWallpaperLocalFragment() {
    }

    public DecorWallpaperLocalFragment(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wallpaperManager must be assigned before getWallpaperInfo2 runs, because that method
        // returns null while the field is unset.
        wallpaperManager = WallpaperManager.getInstance(context);
        wallpaperInfo = getWallpaperInfo2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fos_decor_theme_item, null);

        bindQueryView(view);

        // The inherited wallpaperItemWidth and wallpaperItemHeight set each cell's size and the
        // width file thumbnails are decoded to.
        adapter = new WallpaperAdapter(context, wallpapers, wallpaperItemWidth, wallpaperItemHeight);

        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridbase);
        // The column count comes from computeColumns using the same item width the adapter gives
        // each cell.
        gridView.getRefreshableView().setNumColumns(computeColumns(wallpaperItemWidth));
        // A transparent ColorDrawable replaces the default selector, so no highlight is drawn
        // behind a tapped cell.
        gridView.getRefreshableView().setSelector(new ColorDrawable(0));
        // Only pull-down refresh is enabled; loadLocalWallpapers lists the whole directory at
        // once, so nothing is loaded at the end of the grid.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setAdapter(adapter);
        gridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index wallpapers directly; after refreshList, positions 0 to 2
                // hold the built-in keys.
                DecorCenter.WallpaperItem item = wallpapers.get(position);
                // Tapping the entry that is already current does nothing.
                if (item.path.equals(currentWallpaper)) {
                    return;
                }

                // "bjxc" is not selected like the others; it opens the chooser, and context must
                // be an Activity here or the cast throws.
                if (item.path.equals("bjxc")) {
                    openLiveWallpaperChooser((Activity) context);
                    return;
                }

                // Every other entry, whether a built-in key or a file path, is passed to
                // selectWallpaper.
                selectWallpaper(context, item.path);
            }

        });
        // Read once when the view is created; neither selectWallpaper nor refreshList changes this
        // field.
        currentWallpaper = getCurrentWallpaper(context);
        gridView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Declared final so the dialog's confirm listener can use it after this method
                // returns.
                final DecorCenter.WallpaperItem item = wallpapers.get(position);
                // built-in entries cannot be deleted
                if (item.path.equals("dtbz") || item.path.equals("bjxc")) {
                    return false;
                }

                // The current wallpaper is also protected; returning false leaves the long press
                // unconsumed.
                if (item.path.equals(currentWallpaper)) {
                    return false;
                }
                new MessageDialog(context).title(context.getString(R.string.Tips)).message(getString(R.string.delete_wallpaper))
                        .positiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // removeWallpaper deletes the file first, and refreshList then
                                // reloads from the directory, so the grid shows what remains on
                                // disk.
                                removeWallpaper(context, wallpapers, item);
                                refreshList(true);
                            }
                        })
                        .negativeButton(context.getString(R.string.Cancel), null)
                        .show();

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }

        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(
                    final PullToRefreshBase<GridView> refreshView) {
                refreshList(true);
            }
        });
        refreshList(true);
        return view;
    }

    /**
     * When decor wallpapers are disabled, the result depends on the system: "dtbz" if a live
     * wallpaper is active, otherwise "bjxc". When they are enabled, it returns the saved
     * "DecorCurrentWallpaper" preference and falls back to "mrbz" when that value is empty; for
     * example, enabled with nothing saved gives "mrbz".
     */
    public static String getCurrentWallpaper(Context context) {
        String currentWallpaper = "";
        if (!com.jallaren.Setting.decorWallpaperEnabled) {
            if (hasLiveWallpaper(context))
                currentWallpaper = "dtbz";
            else
                currentWallpaper = "bjxc";
        } else {
            currentWallpaper = com.jallaren.Setting.getPreference(context, "DecorCurrentWallpaper", "");
            if (TextUtils.isEmpty(currentWallpaper))
                currentWallpaper = "mrbz";
        }
        return currentWallpaper;
    }

    /**
     * Refills the list from disk, then puts the built-in keys in front of the files before telling
     * the adapter that the data changed.
     */
    public void refreshList(boolean showProgress) {
        loadLocalWallpapers(context, wallpapers);

        // built-in entries are placed before the local files
        DecorCenter.WallpaperItem item1 = new DecorCenter.WallpaperItem();
        item1.path = "mrbz";
        // Each insert at index 0 pushes the earlier inserts to the right, so the final order is
        // "dtbz", "bjxc", "mrbz", then the files.
        wallpapers.add(0, item1);

        DecorCenter.WallpaperItem item0 = new DecorCenter.WallpaperItem();
        item0.path = "bjxc";
        wallpapers.add(0, item0);

        DecorCenter.WallpaperItem item = new DecorCenter.WallpaperItem();
        item.path = "dtbz";
        wallpapers.add(0, item);

        new DecorCenter.WallpaperItem();

        adapter.notifyDataSetChanged();
        // Ends the refresh indicator that a pull gesture started.
        gridView.onRefreshComplete();
    }

    /**
     * Clears the list first, so it ends up empty when the directory cannot be listed; listFiles
     * returns null when the path is not a readable directory. Every entry, subdirectories
     * included, becomes an item in the unspecified order listFiles returns.
     */
    public static void loadLocalWallpapers(Context context, ArrayList<DecorCenter.WallpaperItem> wallpapers) {
        wallpapers.clear();
        String wallpaperPath = com.jallaren.Setting.wallpaperDir;
        File dir = new File(wallpaperPath);
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            DecorCenter.WallpaperItem item = new DecorCenter.WallpaperItem();
            // getPath joins the directory path and the name with a separator, and the adapter uses
            // that "/" to tell file entries from built-in keys.
            item.path = file.getPath();
            wallpapers.add(item);
        }
    }

    public static void notifyWallpaperChanged(Context context, DecorCenter.WallpaperItem item) {
        WallpaperNotifier.sendUpdate(context, 1);
    }

    /**
     * Removes the item from the list by equals, deletes its file and sends the same update code
     * that a selection sends.
     */
    public static void removeWallpaper(Context context, ArrayList<DecorCenter.WallpaperItem> wallpapers, DecorCenter.WallpaperItem item) {
        wallpapers.remove(item);
        new File(item.path).delete();
        WallpaperNotifier.sendUpdate(context, 1);
    }

    /**
     * Wraps the key or path in a new WallpaperItem and sends the update; nothing in this method
     * writes the "DecorCurrentWallpaper" preference.
     */
    public static void selectWallpaper(Context context, String wallpaper) {
        DecorCenter.WallpaperItem item = new DecorCenter.WallpaperItem();
        item.path = wallpaper;
        notifyWallpaperChanged(context, item);
    }

    /**
     * Open the activity to choose a live wallpaper.
     */
    public static void openLiveWallpaperChooser(Activity activity) {
        // Any exception, such as no activity handling the chooser action, is caught here, and the
        // tap then has no visible effect. The result goes to the host activity under
        // DecorWallpaperLocal.liveWallpaperRequest.
        try {
            final Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            activity.startActivityForResult(intent, DecorWallpaperLocal.liveWallpaperRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Asks a content picker for an image, with crop and scale extras, a PNG output format and
     * wallpaper_temp.png in Setting.tempDir as the output. Only pickers that support these extras
     * honour them, and the result goes to the host activity under
     * DecorWallpaperLocal.pickImageRequest.
     */
    void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("output", Uri.fromFile(new File(com.jallaren.Setting.tempDir, "wallpaper_temp.png")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        try {
            // getActivity returns null once the fragment is detached, and in that case no request
            // is sent.
            if (getActivity() != null)
                getActivity().startActivityForResult(intent, DecorWallpaperLocal.pickImageRequest);
        } catch (Exception e) {

        }
    }

    /**
     * getWallpaperInfo returns null while a static wallpaper is set, so a non-null value means a
     * live wallpaper is active.
     */
    public static boolean hasLiveWallpaper(Context context) {
        final WallpaperManager wm = WallpaperManager.getInstance(context);
        return wm.getWallpaperInfo() != null;
    }

    WallpaperInfo getWallpaperInfo2() {
        return wallpaperManager != null ? wallpaperManager.getWallpaperInfo() : null;
    }

    /**
     * Renders every entry in a fixed-size cell. File paths load asynchronously through AQuery, and
     * built-in keys reuse bitmaps decoded once in the constructor. getItem and getItemId return
     * null and 0, so the click handlers read entries from the list by position.
     */
    class WallpaperAdapter extends BaseAdapter {

        Context context;
        ArrayList<DecorCenter.WallpaperItem> wallpaperItems;
        int itemWidth;
        int itemHeight;
        final AQuery query;
        Bitmap bjxcBitmap;
        Bitmap dtbzBitmap;
        Bitmap mrbzBitmap;

        public WallpaperAdapter(Context context, ArrayList<DecorCenter.WallpaperItem> wallpaperItems, int itemWidth, int itemHeight) {
            super();
            this.context = context;
            this.wallpaperItems = wallpaperItems;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            query = new AQuery(this.context);
            // The built-in thumbnails are decoded once here and shared by every cell instead of
            // being decoded on each bind.
            bjxcBitmap = com.jallaren.Setting.decodeResource(context, R.drawable.fos_dc_bjxc);
            dtbzBitmap = com.jallaren.Setting.decodeResource(context, R.drawable.fos_dc_dtbz);
            mrbzBitmap = com.jallaren.Setting.decodeDrawableByName(context,
                    "fos_default_wallpaper", itemWidth);
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of an exception.
            return wallpaperItems != null ? wallpaperItems.size() : 0;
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
            View view = convertView;
            // Only new cells get their sizes set; recycled cells keep them because every cell uses
            // the same itemWidth and itemHeight.
            if (view == null) {
                view = DecorCenter.ImageUrlBuilder.createItemLayout(context);
                LinearLayout layout = (LinearLayout) view;

                View iv = layout.findViewById(R.id.image);
                ViewGroup.LayoutParams para = iv.getLayoutParams();
                para.height = itemHeight;
                iv.setLayoutParams(para);
                // Children of an AbsListView need AbsListView.LayoutParams; the width is fixed to
                // itemWidth and the height wraps the image.
                layout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.image = (MyImageView) layout.findViewById(R.id.image);
                viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setTag(viewHolder);
            }
            // Points the shared AQuery at this cell before the image is bound.
            AQuery aq = query.recycle(view);
            final DecorCenter.WallpaperItem item = wallpaperItems.get(position);
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            // entries with a path are local files, the others are built-in keys
            if (item.path.contains("/")) {
                // Decodes the file down to itemWidth with the memory cache flag set to false, and
                // the callback sets the bitmap on the view that made the request.
                aq.id(viewHolder.image).image(new File(item.path), false, itemWidth, new BitmapAjaxCallback() {

                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        iv.setImageBitmap(bm);
                    }
                });
            } else {
                if (item.path.equals("bjxc")) {
                    aq.id(viewHolder.image).image(bjxcBitmap);
                } else if (item.path.equals("dtbz")) {
                    aq.id(viewHolder.image).image(dtbzBitmap);
                } else if (item.path.equals("mrbz")) {
                    aq.id(viewHolder.image).image(mrbzBitmap);
                } else {
                    // Any other key without a separator falls back to the fos_dc_none drawable.
                    aq.id(viewHolder.image).image(R.drawable.fos_dc_none);
                }
            }
            return view;
        }

        private class ViewHolder {
            MyImageView image;
        }
    }
}
