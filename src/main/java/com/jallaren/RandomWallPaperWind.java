/*
 * Lets the user choose images in the wallpaper folder for random wallpaper rotation. The
 * constructor restores the previous choice from a ';'-joined preference, then scans the folder on
 * a pool thread. The handler receives the scan result on the window's thread and builds the grid
 * there. Tapping a cell adds its path to mSelectImgs or removes it. Confirm saves the selection,
 * turns random mode on or off depending on whether anything is selected, refreshes the background
 * and closes the window. The two add buttons hand off to Launcher, and refresh() scans again.
 */
package com.jallaren;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.newmobiletool.ThreadManager;
import com.fenravan.SharedPreferencesUtils;
import com.jallaren.ad.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RandomWallPaperWind extends SuperWindow {
    private View mRootView;
    private GridView mGirdView;
    private Context context;
    private TextView tv_addlocal, tv_addnet, tv_confirm, tv_nodata;
    /**
     * mImgs holds the scanned paths. mSelectImgs holds the chosen paths, which may include saved
     * paths no longer in the folder; those stay selected and are saved again on confirm.
     */
    private List<String> mImgs, mSelectImgs = new ArrayList<>();
    private MyAdapter mAdapter;
    private ProgressDialog mProgressDialog;

    public RandomWallPaperWind(Context context, AbsoluteLayout.LayoutParams lParam) {
        super(context);
        this.context = context;
        this.setLayoutParams(lParam);
        this.setIsBackClose(true);//返回键关闭
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_random_wallpaper, null);
        this.addView(mRootView);

        mGirdView = (GridView) mRootView.findViewById(R.id.id_gridView);
        tv_addlocal = (TextView) mRootView.findViewById(R.id.tv_addlocal);
        tv_addnet = (TextView) mRootView.findViewById(R.id.tv_addnet);
        tv_confirm = (TextView) mRootView.findViewById(R.id.tv_confirm);
        tv_nodata = (TextView) mRootView.findViewById(R.id.tv_nodata);
        mImgs = new ArrayList<>();
        String savePath = SharedPreferencesUtils.GetConfig(context, "RandomWallPaper");
        // Empty pieces are skipped, so a trailing or doubled separator adds no blank entry.
        String[] split = savePath.split(";");
        for (String s : split) {
            if (!TextUtils.isEmpty(s)) {
                mSelectImgs.add(s);
            }
        }
        getImages();

        initEvent();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lParams) {
        // Stores the new window rect and stretches the root view to the new size.
        rcWnd = com.jallaren.Setting.GetRect(lParams);
        this.setLayoutParams(lParams);
        mRootView.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, lParams.width, lParams.height));
    }

    private void initEvent() {
        tv_addlocal.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Launcher.getInstance(context).setRandomLocalPaper();
            }
        });
        tv_addnet.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Launcher.getInstance(context).setRandomOnlinePaper();

            }
        });
        tv_confirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String savePath = "";
                // With nothing selected, random mode is turned off and an empty string is saved,
                // which clears the stored list.
                if (mSelectImgs == null || mSelectImgs.size() == 0) {
                    Launcher.getInstance(context).setRandomWall(false);
                } else {
                    for (String imgPath : mSelectImgs) {
                        if (!TextUtils.isEmpty(imgPath)) {
                            // Paths are joined with a trailing ';' each, so a selection of a and b
                            // is saved as "a;b;", the format the constructor splits.
                            savePath = savePath + imgPath + ";";
                        }
                    }
                    Launcher.getInstance(context).setRandomWall(true);
                }
                SharedPreferencesUtils.SetConfig(context, "RandomWallPaper", savePath);
                // Called only after the preference and the random-mode flag are both set.
                Launcher.getInstance(context).SetWindowBackground(true);
                Close();
            }
        });
    }

    public void refresh() {
        getImages();
    }

    @Override
    public void FireSpecialOperate() {
        // 再按一次返回键才关闭
        if (isCanclose) {
            this.Close();
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }

    private void data2View() {
        // With images found, a new adapter is attached on every load. With none, only the no-data
        // label is shown.
        if (mImgs == null || mImgs.size() == 0) {
            tv_nodata.setVisibility(View.VISIBLE);
        } else {
            tv_nodata.setVisibility(View.GONE);
            mAdapter = new MyAdapter();
            mGirdView.setAdapter(mAdapter);
        }
    }

    /**
     * Created without an explicit Looper, so messages are handled on the looper of the thread that
     * builds the window. Every message is treated as a scan result, whatever its what code.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog that getImages opened before starting the scan.
            mProgressDialog.dismiss();
            mImgs.clear();
            mImgs.addAll((List<String>) msg.obj);
            data2View();
        }

    };

    private void getImages() {
        // Without mounted storage, no dialog is shown and no scan runs, so the grid keeps its
        // current content.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLongToast("暂无外部存储");
            return;
        }
        mProgressDialog = ProgressDialog.show(context, null, "正在加载...");
        // The worker thread collects paths into its own list, and the list that the adapter reads
        // is cleared and refilled on the handler's thread.
        ThreadManager.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                List<String> found = new ArrayList<>();
                File mGroupDir = new File(com.jallaren.Setting.decorWallpaperPath);
                // Only files directly in the folder are listed. listFiles returns null if the
                // folder is missing or unreadable, and then the result is an empty list.
                File[] files = mGroupDir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        String imgPath = files[i].getAbsolutePath();
                        // The suffix check is case-sensitive, so a name ending in ".JPG" is
                        // skipped.
                        if (imgPath.endsWith(".jpg") || imgPath.endsWith(".png") || imgPath.endsWith(".jpeg")) {
                            found.add(imgPath);
                        }
                    }
                }
                mHandler.obtainMessage(0x110, found).sendToTarget();
            }
        });

    }

    class MyAdapter extends MyBaseAdapter {

        @Override
        public int getCount() {
            return mImgs == null ? 0 : mImgs.size();
        }

        @Override
        public Object getItem(int position) {
            return mImgs == null ? null : mImgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View inflate = null;
            final ViewHlder vh;
            if (convertView == null) {
                vh = new ViewHlder();
                inflate = LayoutInflater.from(context).inflate(R.layout.view_imgrid_item, null);

                vh.id_item_image = (ImageView) inflate.findViewById(R.id.id_item_image);
                vh.id_item_select = (ImageButton) inflate.findViewById(R.id.id_item_select);

                inflate.setTag(vh);
            } else {
                inflate = convertView;
                vh = (ViewHlder) inflate.getTag();
            }

            final String imgPath = mImgs.get(position);
            GlideUtil.loadImage(context, imgPath, vh.id_item_image);
            // Selection is matched by exact path string against mSelectImgs.
            if (mSelectImgs.contains(imgPath)) {
                vh.id_item_select.setImageResource(R.drawable.pictures_selected);
            } else {
                vh.id_item_select.setImageResource(R.drawable.picture_unselected);
            }

            // A tap only updates mSelectImgs and this cell's icon. Nothing is saved until confirm.
            inflate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectImgs.contains(imgPath)) {
                        mSelectImgs.remove(imgPath);
                        vh.id_item_select.setImageResource(R.drawable.picture_unselected);
                    } else {
                        mSelectImgs.add(imgPath);
                        vh.id_item_select.setImageResource(R.drawable.pictures_selected);
                    }
                }
            });
            return inflate;
        }

        class ViewHlder {
            ImageView id_item_image;
            ImageButton id_item_select;
        }

    }

}
