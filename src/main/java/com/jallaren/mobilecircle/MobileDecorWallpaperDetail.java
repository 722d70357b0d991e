/*
 * Shows one wallpaper in a launcher window and lets the user apply it or share it. The wallpaper
 * is either downloaded from a URL into a shared cache file or read from a local path, where the
 * name "mrbz" stands for the built-in default. go_WallpaperDetail packs the wallpaper info into an
 * Intent; the constructor reads it back, decides between local and remote, and builds the view.
 * initView wires up the slider and buttons, then calls initGetWallpaper, which shows the bitmap
 * and sets isGetWallpaper. Every button and slider handler does nothing until that flag is true,
 * and applying a wallpaper copies files, writes config keys, broadcasts an update flag and then
 * closes the window.
 */
package com.jallaren.mobilecircle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.local.WallPaperLocal;
import com.fenravan.DecorCenter;
import com.ixrinix.WallpaperSlider;
import com.garnetor.control.CommonDialog;
import com.garnetor.control.MyImageView;
import com.garnetor.control.WallpaperImage;
import com.garnetor.mobiletool.Execute;
import com.jallaren.MobileTool.FileOperate;
import com.jallaren.Setting;
import com.jallaren.ad.ToastUtils;

import java.io.File;

/**
 * Extends SuperWindow so that the Launcher can host it through CreateWindow; the back key is
 * routed to FireSpecialOperate because setIsBackClose(true) is set in the constructor.
 */
public class MobileDecorWallpaperDetail extends SuperWindow {
    static final boolean DEBUG = false;
    static final String TAG = "DecorDetail";

    private View mRootView;
    AQuery aq;
    View progress;
    MyImageView none;
    WallpaperImage image;
    WallpaperSlider slider;
    View content;
    int baseWidth;
    View ding, base;
    String rContent;
    ViewGroup reviewContent;
    Bitmap noneBit;
    String userName;
    String type;
    Resources resources;
    Context context;
    String titleStr;
    String url;
    String dirName;
    String photoName;
    String pDirName;
    String count;
    Bitmap bitmap;
    int wallpaperWidth;
    int page = 0;
    /**
     * Becomes true only after a bitmap has been decoded and handed to image; the download button,
     * share button and slider all check it first, so nothing can be applied or shared before an
     * image exists.
     */
    boolean isGetWallpaper = false;
    /**
     * True when dirName is inside the wallpaper folder, equals "mrbz", or no URL was given; it
     * selects file-copy paths instead of the downloaded temp file everywhere below.
     */
    boolean isLocal;
    String tempContent = "";
    boolean isWindowSet = false;

    public static final String KEY_URL = "DECORWALLPAPERDETAIL_URL";
    public static final String KEY_DIR = "DECORWALLPAPERDETAIL_DIR";
    public static final String KEY_PDIR = "DECORWALLPAPERDETAIL_PDIR";
    public static final String KEY_NAME = "DECORWALLPAPERDETAIL_NAME";
    public static final String KEY_COUNT = "DECORWALLPAPERDETAIL_COUNT";
    /**
     * Download destination for remote wallpapers; every remote detail window uses this same path,
     * so each download overwrites the last, and sharing or applying reads whatever is there now.
     */
    File target = new File(Setting.decorCachePath, "wallpaper_temp.png");
    public static final String KEY_ISWINDOWSET = "DECORWALLPAPERDETAIL_KEY_ISWINDOWSET";

    public MobileDecorWallpaperDetail(Context context, AbsoluteLayout.LayoutParams lp, Intent intent) {
        super(context);
        this.context = context;
        setIsBackClose(true);// 设置返回键为退出窗口
        // With no intent the window closes before initView runs, so mRootView stays null and
        // nothing is added.
        if (intent == null) {
            Close();
            return;
        }

        // Any failure while reading extras is swallowed and leaves the fields null; a null dirName
        // is then caught just below and closes the window.
        try {
            this.url = intent.getStringExtra(KEY_URL);
            dirName = intent.getStringExtra(KEY_DIR);
            pDirName = intent.getStringExtra(KEY_PDIR);
            photoName = intent.getStringExtra(KEY_NAME);
            count = intent.getStringExtra(KEY_COUNT);
            isWindowSet = intent.getBooleanExtra(KEY_ISWINDOWSET,false);
        } catch (Exception e) {

        }

        if (dirName == null) {
            Close();
            return;
        }
        // For example, an intent with dirName "/sdcard/pic.jpg" and no URL takes the local branch,
        // and dirName is then treated as a file path to decode, copy and share.
        if (dirName.contains(Setting.decorWallpaperPath) || dirName.equals("mrbz") || url == null) {
            isLocal = true;
        }
        setLayoutParams(lp);
        initView();
        addView(mRootView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));

    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        // Keeps rcWnd in step with the new layout params and stretches the root view to fill the
        // window from its origin.
        rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
    }

    private void initView() {
        mRootView = inflate(context, R.layout.fos_decor_main_detail_wallpaper, null);
        aq = new AQuery((Activity) context, mRootView);
        resources = getResources();
        progress = mRootView.findViewById(R.id.progress);
        none = (MyImageView) mRootView.findViewById(R.id.none);
        content = image = (WallpaperImage) mRootView.findViewById(R.id.content);
        slider = (WallpaperSlider) mRootView.findViewById(R.id.detail_slider);
        slider.setSliderListener(new WallpaperSlider.SliderListener() {

            @Override
            public void onStart() {
                fullScreen(true);
            }

            @Override
            public void onEnd() {
                fullScreen(false);
            }

            @Override
            public void onChange(float v) {
                if (isGetWallpaper)
                    image.setCurrentOffset(v);

            }
        });
        ding = mRootView.findViewById(R.id.detail_ding);
        // Posted so it runs after layout, when widths and window locations are real. The count
        // badge's left edge is set to ding's horizontal centre, and its top is set to bottom.top +
        // ding.top − badge height + ding padding; for example, 800 + 10 − 40 + 4 = 774.
        ding.post(new Runnable() {

            @Override
            public void run() {
                View v = mRootView.findViewById(R.id.detail_dingcount);
                View bottom = mRootView.findViewById(R.id.main_bottom);
                baseWidth = mRootView.findViewById(R.id.base).getWidth();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                int[] location = new int[2];
                ding.getLocationInWindow(location);
                lp.leftMargin = location[0] + ding.getWidth() / 2;
                lp.topMargin = bottom.getTop() + ding.getTop() - resources.getDimensionPixelSize(R.dimen.decor_detail_ding_height)
                        + ding.getPaddingTop();
                v.setLayoutParams(lp);
            }
        });
        reviewContent = (ViewGroup) aq.id(R.id.detail_reviewcontent).getView();
        aq.id(R.id.detail_download).text(R.string.decor_wallpaper_download);
        aq.id(R.id.detail_download).clickable(true).clicked(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isGetWallpaper) {
                    return;
                }
                // Turns off the random-wallpaper mode first so the chosen image is not replaced;
                // true asks setWallpaper to close the window afterwards.
                Launcher.getInstance(context).setRandomWall(false);
                setWallpaper(true);
            }
        });
        // The built-in default has no file to send, so the share button and the title-right view
        // are hidden for it.
        if(dirName.equals("mrbz")){//默认壁纸不能分享
        	 aq.id(R.id.detail_share).invisible();
        	 aq.id(R.id.title_right).invisible();
        }else{
        	aq.id(R.id.detail_share).clickable(true).clicked(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isGetWallpaper) {
                        return;
                    }
                    // A remote wallpaper is shared from the downloaded temp file, and a local one
                    // from the file at dirName; if that file is absent, the tap does nothing.
                    if(!isLocal){
                    	 if (target.exists()) {
                             Execute.Share(context, Setting.getFileUri(context, target), resources.getString(R.string.decor_wallpaper_share_title), resources.getString(R.string.decor_wallpaper_share_content));
                         }
                    }else{
                    	 File pic = new File(dirName);
                         if (pic.exists()) {
                             Execute.Share(context, Setting.getFileUri(context, pic), resources.getString(R.string.decor_wallpaper_share_title), resources.getString(R.string.decor_wallpaper_share_content));
                         }
                    }
                }
            });
        }
       
        noneBit = Setting.readBitMap(context, R.drawable.fos_dc_none);
        showContent();
        initGetWallpaper();
    }

    /**
     * Without an SD card, only a notice dialog is shown. A remote wallpaper opened for the window
     * background is copied to wndbg.jpg and stored as AppListBg, then broadcasts flag 7 and
     * closes. Otherwise the temp file is copied both to an MD5-named file and to bg_v.jpg, and
     * local wallpapers go through setLocalWallpaper.
     */
    void setWallpaper(boolean isClose) {
        if (!Setting.hasSDCard()) {
            new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(R.string.comm_decor_nosdcard))
                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
            return;
        }
        FileOperate fp = new FileOperate();
        boolean set = false;
        boolean windowSet = false;
       
        if(!isLocal){
            try {
                if (target.exists()) {
                    if(isWindowSet){
                        String path = Setting.CurrentAppPath + "wndbg.jpg";
                        fp.copyFile(target, new File(path));//设置列表背景
                        Setting.SetConfig(context, "AppListBg", path);
                        windowSet = true;
                    }else{
                        // Naming the copy by the MD5 of the URL means the same URL always maps to
                        // the same file in decorWallpaperPath, so applying it again overwrites
                        // rather than duplicates.
                        String md5 = Setting.getMD5Hex(url);
                        String path = Setting.decorWallpaperPath + md5;
                        File flag = new File(path);
                        File currentAppPath = new File(Setting.CurrentAppPath);
                        if (!currentAppPath.exists()) {
                            currentAppPath.mkdir();
                        }
                        File bgfile = new File(Setting.CurrentAppPath + "bg_v.jpg");
                        if (!bgfile.exists()) {
                            currentAppPath.mkdir();
                        }
                        fp.copyFile(target, new File(path));
                        fp.copyFile(target, bgfile);
                        Setting.SetConfig(context, "FAVOR_SET_WALLPAPER", "true");
                        // The current-wallpaper config, the local list and the launcher
                        // notification are updated only if the MD5-named copy is present
                        // afterwards; any exception is swallowed and leaves set false.
                        if (flag.exists()) {
                            try {
                                Setting.SetConfig(context, "DecorCurrentWallpaper", path);
                                WallPaperLocal.addlist(context, path);
                                com.jallaren.launcher.Launcher.notifyUpdateData(context, 1);
                                setWallpaper(6);
                            } catch (Exception e) {

                            }
                            set = true;
                        }
                    }
                }
            } catch (Exception e) {

            }
            // The window-background branch closes regardless of isClose; the desktop branch closes
            // only when the copy succeeded and the caller asked to close.
            if (windowSet) {
                try {
                    setWallpaper(7);
                    Close();
                } catch (Exception e) {

                }
            } else if (set && isClose) {//直接关闭
                setWallpaper(6);
                Close();
            }
        }else{
            // setLocalWallpaper may return early without copying, yet the broadcast and close
            // below still run when isClose is true.
            setLocalWallpaper(context, dirName);
            if (isClose) {
                setWallpaper(6);
                Close();
            }
        }

    }

    /**
     * Broadcasts the update action with the given flag as its extra; this class passes 6 after
     * setting the desktop wallpaper and 7 after setting the app-list background.
     */
    private void setWallpaper(int flag){
    	Intent intent = new Intent("com.jallaren.ACTION.FAVOR_ACTION_UPDATE_DATA");
        intent.putExtra("FAVOR_FLAG_UPDATE_DATA", flag);
        context.sendBroadcast(intent);
    }
    /**
     * Static so it can be called without a window. "mrbz" deletes bg_v.jpg and records "mrbz" as
     * current; any other non-empty path is copied over bg_v.jpg and recorded as the current
     * wallpaper. A null or empty path changes nothing, and exceptions are swallowed.
     */
    public static void setLocalWallpaper(Context context, String dirName) {
    	// Stops here whenever hasNotInstallAnyMobanDesk reports true, passing it the
    	// not_install_moban string.
    	if(Setting.hasNotInstallAnyMobanDesk(context, context.getResources().getString(R.string.not_install_moban))){
    		return;
    	}
        try {
            FileOperate fp = new FileOperate();
            if("mrbz".equals(dirName)){
                File file = new File(Setting.CurrentAppPath + "bg_v.jpg");
                if(file.exists()){
                    file.delete();
                }
                Setting.SetConfig(context, "DecorCurrentWallpaper", "mrbz");//默认壁纸
            }else if(!TextUtils.isEmpty(dirName)){
                fp.copyFile(new File(dirName), new File(Setting.CurrentAppPath + "bg_v.jpg"));
                Setting.SetConfig(context, "DecorCurrentWallpaper", dirName);//用dirName代表
            }
        } catch (Exception e) {

        }
    }

    void initGetWallpaper() {
        if (!isLocal) {
            // The download runs with the progress view shown; only an HTTP 200 with an existing
            // file is decoded, scaled to fit the screen size.
            aq.progress(R.id.progress).download(url, target, new AjaxCallback<File>() {

                @Override
                public void callback(String url, File outfile, AjaxStatus status) {
                    if (status.getCode() == 200) {
                        if (outfile != null && outfile.exists()) {
                            bitmap = Setting.getBmpFromFile(outfile.getPath(), Setting.ScreenWidth, Setting.ScreenHeight);
                            if (bitmap != null && image != null) {
                                isGetWallpaper = true;
                                image.setWallpaper(new BitmapDrawable(bitmap));
                            }
                            // After a successful download the server is told through
                            // AddWallDownloadNum; if the reply parses to a non-null result, that
                            // text is shown in the count badge. This runs even when decoding the
                            // bitmap failed.
                            aq.ajax(DecorCenter.DectorTool.getFunctionsURL(null, null, null, null, null),
                                    DecorCenter.DectorTool.getFunctionsParams("AddWallDownloadNum", dirName, photoName, pDirName), XmlDom.class,
                                    new AjaxCallback<XmlDom>() {

                                        @Override
                                        public void callback(String url, XmlDom xml, AjaxStatus status) {
                                            int statusCode = status.getCode();
                                            if (statusCode == 200 && xml != null) {
                                                DecorCenter.DecorFunctionInfo info = new DecorCenter.DecorFunctionInfo();
                                                DecorCenter.DectorTool.parserFunction(xml, info);
                                                if (info.result != null) {
                                                    aq.id(R.id.detail_dingcount).visibility(View.VISIBLE);
                                                    aq.id(R.id.detail_dingcount).text(info.result);
                                                }
                                            }
                                        }
                                    });

                        }
                    }
                }
            });

        } else {// 本地壁纸
            // The default wallpaper comes from the resource named "wall", read at screen width;
            // any other local wallpaper is decoded from the file at dirName.
            if (dirName.equals("mrbz")) {
                bitmap = Setting.readBitMap(context, "wall", Setting.ScreenWidth);
            } else {
                bitmap = Setting.getBmpFromFile(dirName, Setting.ScreenWidth, Setting.ScreenHeight);
            }
            if (bitmap != null) {
                image.setWallpaper(new BitmapDrawable(bitmap));
                isGetWallpaper = true;
            }
        }
    }

    public static void go_WallpaperDetail(Context context, DecorCenter.DecorWallpaperInfo info) {
        go_WallpaperDetail(context,info,false);
    }
    /**
     * Only non-null fields become extras, so a missing dirName makes the constructor close at
     * once. The context is cast to Launcher, so callers must pass the Launcher itself.
     */
    public static void go_WallpaperDetail(Context context, DecorCenter.DecorWallpaperInfo info,boolean windowSet) {
        Intent intent = new Intent();
        if (info.oImageUrl != null)
            intent.putExtra(KEY_URL, info.oImageUrl);
        if (info.parentDirName != null)
            intent.putExtra(KEY_PDIR, info.parentDirName);
        if (info.dirName != null)
            intent.putExtra(KEY_DIR, info.dirName);
        if (info.photoName != null)
            intent.putExtra(KEY_NAME, info.photoName);
        if (info.downloadNum != null)
            intent.putExtra(KEY_COUNT, info.downloadNum);
        intent.putExtra(KEY_ISWINDOWSET, windowSet);
        Launcher launcher = (Launcher)context;
        launcher.CreateWindow(
                new MobileDecorWallpaperDetail(context, launcher.getWindowLp(),
                        intent), "MobileDecorWallpaperDetail",
                context.getString(R.string.wallpaper_detail), "");
    }

    void showContent() {
        none.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    void fullScreen(boolean fullScreen) {

    }

    @Override
    public void FireSpecialOperate() {
        // Closing takes two back presses: the first shows a toast and arms isCanclose, and the
        // second closes and drops the view references. A download that finishes later then sees
        // image as null and skips setting the bitmap.
        if (isCanclose) {
            Close();
            progress = null;
            content = null;
            ding = null;
            base = null;
            none = null;
            image = null;
            slider = null;
            mRootView = null;
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }

    }

    @Override
    public void destory() {
        super.destory();
    }

}
