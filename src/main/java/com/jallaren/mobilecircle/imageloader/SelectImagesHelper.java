/*
 * Builds a picture picker view. It queries the MediaStore for JPEG and PNG images on a background
 * thread, groups them by parent folder, and shows the folder with the most images in a grid. The
 * scan thread fills mImageFloders, mImgDir and mPicsSize, then messages mHandler. On the thread
 * that created the helper, mHandler dismisses the progress dialog, binds the grid through
 * data2View and builds the folder popup. Choosing a folder in that popup calls selected, which
 * rebuilds the grid for it. Callers call onCreate before getView, read results with
 * getSelectImages, and call onDestroy to clear the selection that MyAdapter holds statically.
 */
package com.jallaren.mobilecircle.imageloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.newmobiletool.ThreadManager;
import com.jallaren.ad.ToastUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class SelectImagesHelper implements ListImageDirPopupWindow.OnImageDirSelected {

    /**
     * 图片最多的文件夹中的图片数量
     */
    private int mPicsSize;
    /**
     * 图片数量最多的文件夹
     */
    private File mImgDir;

    /**
     * 扫描拿到所有的图片文件夹
     */
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

    /*
     * 根视图
     */
    private View mRootView;

    private TextView mImageCount;
    private TextView mChooseDir;
    private GridView mGirdView;
    private MyAdapter mAdapter;
    /**
     * 临时的辅助类，用于防止同一个文件夹的多次扫描
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    /**
     * 扫描拿到所有的图片
     */
    private List<String> mImgs;

    private ProgressDialog mProgressDialog;

    /**
     * 图片的最大数目
     */
    public static int count = 9;

    private ListImageDirPopupWindow mListImageDirPopupWindow;
    private View id_top_ly;
    private Context context;

    /**
     * The context must be an Activity, because it is cast for the write-permission request; a
     * plain Context fails here with ClassCastException.
     */
    public SelectImagesHelper(Context context) {
        this.context = context;
        Setting.requestWritePermision((Activity) context);
    }

    /**
     * Sent by the scan thread when it finishes. handleMessage does not check what, so any message
     * sent to mHandler runs the same finishing steps.
     */
    private static final int DATA2VIEW = 0x110;
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the helper; runnables and messages sent from the scan thread run there, where
     * views may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Order matters: data2View needs the mImgDir chosen by the scan, and the popup needs
            // mRootView laid out and mImageFloders filled.
            mProgressDialog.dismiss();
            data2View();
            initListDirPopupWindw();
        }

    };

    /**
     * Orders files oldest first by lastModified; callers reverse the result by inserting each name
     * at index 0. Equal times compare as 0, and Collections.sort keeps such files in their listing
     * order.
     */
    public class FileComparator implements Comparator<FileInfo> {
        public int compare(FileInfo file, FileInfo newFile) {
            if (file.lastModified < newFile.lastModified) {
                return -1;
            } else if (file.lastModified == newFile.lastModified) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Matches by suffix on the lowercased name, so IMG.JPG and photo.jpeg pass, while .gif files
     * stay out of the grid.
     */
    private FileFilter filefiter = new FileFilter() {

        @Override
        public boolean accept(File file) {
            String tmp = file.getName().toLowerCase();
            if (tmp.endsWith(".png") || tmp.endsWith(".jpg") || tmp.endsWith(".jpeg")) {
                return true;
            }
            return false;
        }
    };

    /**
     * Running sum of the images counted in every scanned folder; the scan thread only ever adds to
     * it.
     */
    int totalCount = 0;

    /**
     * 为View绑定数据
     */
    private void data2View() {
        // Still null when no cursor row had a path with a parent folder, so there is nothing to
        // show.
        if (mImgDir == null) {
            ToastUtils.showLongToast("亲，没有找到图片哦！");
            return;
        }

        mImgs = new ArrayList<String>();
        File[] filesTemp = mImgDir.listFiles(filefiter);

        // 反转排序,最新的图片在最前面
        ArrayList<FileInfo> list = new ArrayList<FileInfo>();
        for (int i = 0; i < filesTemp.length; i++) {
            File file = filesTemp[i];
            FileInfo fileInfo = new FileInfo();
            fileInfo.name = file.getName();
            fileInfo.path = file.getAbsolutePath();
            fileInfo.lastModified = file.lastModified();
            list.add(fileInfo);
        }
        Collections.sort(list, new FileComparator());

        // Example: files modified at 100, 300 and 200 sort to 100, 200, 300; inserting each at
        // index 0 leaves mImgs as 300, 200, 100, newest first.
        for (FileInfo f : list) {
            mImgs.add(0, f.name);
        }

        // The adapter gets bare file names plus the folder path to rebuild full paths, and its
        // callback refreshes the selected count after each pick.
        mAdapter = new MyAdapter(context, mImgs, R.layout.view_imgrid_item, mImgDir.getAbsolutePath()
                , new MyAdapter.SelectedImageCallback() {
            @Override
            public void onCallback() {
                mImageCount.setText("已选" + ((MyAdapter.mSelectedImage != null) ? MyAdapter.mSelectedImage
                        .size() : 0) + context.getString(R.string.number));
            }
        });
        mGirdView.setAdapter(mAdapter);

        // This local count hides the static limit field. It holds only the number already
        // selected, which can carry over from earlier adapters because the selection is static.
        int count = 0;
        if (mAdapter.mSelectedImage != null) {
            count = mAdapter.mSelectedImage.size();
        }
        mImageCount.setText("已选" + count + context.getString(R.string.number));
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        // getWidth and getHeight return 0 before layout, so this runs only once the scan message
        // arrives. The popup lists every scanned folder, with the root view's height plus a
        // padding dimension.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(mRootView.getWidth(), mRootView.getHeight()
                + context.getResources().getDimensionPixelSize(R.dimen.padding_12), mImageFloders,
                LayoutInflater.from(context).inflate(R.layout.view_list_dir, null));
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    /**
     * 创建视图并开始扫描图片
     */
    public void onCreate(int count) {
        mRootView = View.inflate(context, R.layout.view_select_picture, null);
        // Assigns the static limit, which is shared by every helper instance.
        this.count = count;
        // initView must come before getImages, because the scan thread posts updates to
        // mChooseDir.
        initView();
        getImages();
        initEvent();
    }

    private void setDirName(TextView dirName, String name) {
        dirName.setText(name + " ◢");
    }

    /**
     * 利用ContentProvider扫描手机中的图片，扫描在子线程中完成，最终获得图片最多的那个文件夹
     */
    private void getImages() {
        // Without mounted external storage no scan runs, so mHandler gets no message and the grid
        // and popup are never built.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLongToast("暂无外部存储");
            return;
        }
        // 显示进度条
        mProgressDialog = ProgressDialog.show(context, null, "正在加载...");

        ThreadManager.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = context.getContentResolver();

                // 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null, Images.Media.MIME_TYPE + "=? or "
                        + Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"},
                        Images.Media.DATE_MODIFIED);

                String firstImage = null;

                while (mCursor != null && mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(Images.Media.DATA));

                    // 拿到第一张图片的路径
                    if (firstImage == null)
                        firstImage = path;
                    // 获取该图片的父路径名
                    if (path == null)
                        continue;
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    final ImageFloder imageFloder;
                    // 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                        // 初始化imageFloder
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);
                    }

                    int picSize = 0;
                    FilenameFilter imgFilter = new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // Suffixes are matched on the lowercased name, as filefiter does.
                            String name = filename.toLowerCase();
                            if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    };
                    if (parentFile != null) {
                        // The count comes from listing the folder on disk with the suffix filter,
                        // not from cursor rows, so it can include images the MediaStore has not
                        // indexed.
                        String[] list = parentFile.list(imgFilter);
                        // list returns null when the folder cannot be read, and that folder then
                        // counts as 0.
                        picSize = list !=null?list.length:0;
                    }
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);

                    // Strictly greater, so on a tie the folder met first keeps the lead. Example:
                    // folders with 5, 8 and 8 images leave mImgDir on the first folder with 8.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;

                        // 更新TextView
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setDirName(mChooseDir, imageFloder.getName());
                            }
                        });

                    }

                }
                try {
                    if (mCursor != null)
                        mCursor.close();
                } catch (Exception e) {
                }
                // 扫描完成，辅助的HashSet也就可以释放内存了
                mDirPaths = null;
                // 通知Handler扫描图片完成
                mHandler.sendEmptyMessage(DATA2VIEW);
            }
        });

    }

    /**
     * 初始化View
     */
    private void initView() {
        mGirdView = (GridView) mRootView.findViewById(R.id.id_gridView);
        mChooseDir = (TextView) mRootView.findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) mRootView.findViewById(R.id.id_total_count);
        id_top_ly = mRootView.findViewById(R.id.id_top_ly);

        // Text sizes and the top bar height come from Setting's scaled values; the bar height is
        // reused as the popup offset.
        mImageCount.setTextSize(Setting.RatioFont(10));
        mChooseDir.setTextSize(Setting.RatioFont(10));
        ViewGroup.LayoutParams params = id_top_ly.getLayoutParams();
        params.height = Setting.int50;
        id_top_ly.setLayoutParams(params);

    }

    private void initEvent() {
        /**
         * 为顶部的布局设置点击事件，弹出popupWindow
         */
        id_top_ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The popup exists only after the scan finishes, so taps during loading do
                // nothing.
                if (mListImageDirPopupWindow != null) {
                    mListImageDirPopupWindow.setAnimationStyle(R.style.popwinAnimStyleAlpha);
                    // Anchored at the top and offset by Setting.int50, the bar height set in
                    // initView, so it opens just below the bar.
                    mListImageDirPopupWindow.showAtLocation(mRootView, Gravity.TOP, 0, Setting.int50);
                }
            }
        });


    }

    /**
     * 选中的图片
     */
    public ArrayList<String> getSelectImages() {
        // Returns a new list copied from the adapter's selection, or null rather than an empty
        // list when nothing is picked or no adapter exists yet.
        if (mAdapter != null && mAdapter.mSelectedImage != null && mAdapter.mSelectedImage.size() > 0)
            return new ArrayList<String>(mAdapter.mSelectedImage);
        else
            return null;
    }

    public void onDestroy() {
        // The selection lives in a static field of MyAdapter and so outlives this helper; clearing
        // and nulling it keeps the next picker from starting with old picks.
        if (MyAdapter.mSelectedImage != null) {
            MyAdapter.mSelectedImage.clear();
            MyAdapter.mSelectedImage = null;
        }
    }

    @Override
    public void selected(final ImageFloder floder) {

        // Repeats the data2View steps for the chosen folder; a folder that cannot be listed gives
        // an empty grid instead of failing.
        mImgDir = new File(floder.getDir());

        mImgs = new ArrayList<String>();
        File[] filesTemp = mImgDir.listFiles(filefiter);
        if (filesTemp == null)
            filesTemp = new File[0];

        // 反转排序,最新的图片在最前面
        ArrayList<FileInfo> list = new ArrayList<FileInfo>();
        for (int i = 0; i < filesTemp.length; i++) {
            File file = filesTemp[i];
            FileInfo fileInfo = new FileInfo();
            fileInfo.name = file.getName();
            fileInfo.path = file.getAbsolutePath();
            fileInfo.lastModified = file.lastModified();
            list.add(fileInfo);
        }
        Collections.sort(list, new FileComparator());

        for (FileInfo f : list) {
            mImgs.add(0, f.name);
        }

        // A fresh adapter replaces the old one, but the static selection carries over, so picks
        // from other folders still count.
        mAdapter = new MyAdapter(context, mImgs, R.layout.view_imgrid_item,
                mImgDir.getAbsolutePath(), new MyAdapter.SelectedImageCallback() {
            @Override
            public void onCallback() {
                // The label changes only while a selection set exists; after onDestroy it keeps
                // its last text.
                if (mAdapter.mSelectedImage != null)
                    mImageCount.setText("已选" + mAdapter.mSelectedImage.size() + context.getString(R.string.number));
            }
        });
        mGirdView.setAdapter(mAdapter);

        setDirName(mChooseDir, floder.getName());

        // selected is reached from the popup's callback, which is only registered once the popup
        // is built, so the popup is set here.
        mListImageDirPopupWindow.dismiss();

    }

    public View getView() {
        return mRootView;
    }

}
