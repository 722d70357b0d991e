/*
 * Builds a fixed-layout window that shows a web page of desktop styles between a title bar and a
 * button row, and lets the user download and apply a chosen style. Picking a style in the web
 * control, or pressing confirm after one was picked, passes an address to download. Download asks
 * for confirmation, lays a progress bar over the window, checks that the fetched zip's entries
 * resolve inside the app path, unpacks it there and reports the style name to the listener stored
 * by setOnGetStyleCompleteListener. The cancel button reports "CloseEvent" to that same listener.
 * AdjustPosition repeats the constructor's layout arithmetic for a new size.
 */
package com.jallaren.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.DownloadProcessBar;
import com.jallaren.control.EventPool;
import com.jallaren.control.WindowButton;
import com.jallaren.Setting;
import com.garnetor.mobiletool.ZipToFile;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SearchCustomStyle extends SuperWindow {

    /**
     * Receives every outgoing event: "CloseEvent" from the cancel button, and the style name after
     * a successful unpack.
     */
    private EventPool.OperateEventListener mic;
    private Context context;
    private Setting.Rect rcWnd;
    private TextView txtTips;
    private WebControl wc;

    private ImageButton windowBg;
    private WindowButton buttonCancel, buttonConfirm;

    /**
     * Last address reported by the web control. It stays empty until a style is picked, so confirm
     * does nothing before that because download returns on strings shorter than four characters.
     */
    private String url = "";

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Places every child in absolute pixels derived from layoutparams. A later size change goes
     * through AdjustPosition, which repeats the same arithmetic on the existing children.
     */
    public SearchCustomStyle(Context context, String Title, String Tips, String SearchString, AbsoluteLayout.LayoutParams layoutparams) {
        super(context);
        this.context = context;
        this.setLayoutParams(layoutparams);
        rcWnd = com.jallaren.Setting.GetRect(layoutparams);
        //背景
        windowBg = com.jallaren.Setting.AddImageButton(context, this, 0, 0, 0, rcWnd.width, rcWnd.height);
        // Disabled so it serves only as a backdrop; the grey colour shows wherever SetBackground
        // supplies no bitmap.
        windowBg.setEnabled(false);
        windowBg.setBackgroundColor(Color.parseColor("#E7E7E7"));
        windowBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        windowBg.setPadding(0, 0, 0, 0);
        //提示信息
        txtTips = com.jallaren.Setting.AddTextView(context, this, Title, 0, 0, rcWnd.width, com.jallaren.Setting.int60);
        txtTips.setTextColor(Color.BLACK);
        txtTips.setGravity(Gravity.CENTER);
        txtTips.setTextSize(com.jallaren.Setting.RatioFont(16));
        // Its bottom edge becomes the top of the web control area.
        Setting.Rect txtRect = com.jallaren.Setting.GetRect(txtTips);
        //确定按钮
        buttonConfirm = com.jallaren.Setting.AddWindowButton(context, this, R.drawable.btn_save, context.getString(R.string.Confirm) , 10, rcWnd.height - com.jallaren.Setting.int70);
        // Confirm is first placed provisionally at x=10 near the bottom; only its height carries
        // into the final layout below.
        Setting.Rect rc1 = com.jallaren.Setting.GetRect(buttonConfirm.getLayoutParams());
        buttonConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                download(url);
            }
        });
        //取消按钮
        buttonCancel = com.jallaren.Setting.AddWindowButton(context, this, R.drawable.btn_close, context.getString(R.string.ButtonClose), rc1.width + 10, rc1.top);
        Setting.Rect rc2 = com.jallaren.Setting.GetRect(buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EventPool m_EventPool = new EventPool();
                EventPool.OperateManager m_Manager = m_EventPool.new OperateManager();
                m_Manager.addOperateListener(mic);
                m_Manager.fireOperate("CloseEvent");
                // Only the displayed image is cleared; bmp keeps its reference.
                if (bmp != null) {
                    windowBg.setImageBitmap(null);
                }
            }
        });
        // Zeroing the width makes confirm take no space, so its x reduces to (width - cancelWidth
        // - 10) / 2. For example, a 400-px window with a 100-px cancel button puts confirm at
        // x=145, and cancel starts 10 px past confirm's right edge.
        rc1.width=0;
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rc1.width, rc1.height, (layoutparams.width - rc2.width - rc1.width - 10) / 2, rcWnd.height - rc1.height));
        // Re-read so rc1 carries the final left, top and right used to place cancel and to size
        // the web control.
        rc1 = com.jallaren.Setting.GetRect(buttonConfirm.getLayoutParams());
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rc2.width, rc2.height, rc1.right + 10, rc1.top));
        //添加浏览器
        wc = new WebControl(context, new AbsoluteLayout.LayoutParams(rcWnd.width,
                rc1.top - txtRect.bottom - 10, 0, txtRect.bottom), com.jallaren.Setting.GetUrl(context, SearchString));
        // The web control spans the window width from the title's bottom to 10 px above the button
        // row, and is raised above the background image.
        wc.bringToFront();
        wc.setTag("WebControl");
        // Picking a style in the page stores the address for the confirm button and starts
        // download at once.
        wc.setOnGetUrlListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                url = event.getPara().toString();
                download(url);
            }
        });
        // Fully transparent, so the grey window background shows through both the control
        // and its inner web view.
        wc.setBackgroundColor(Color.TRANSPARENT);
        wc.wv.setBackgroundColor(Color.TRANSPARENT);
        this.addView(wc);
        // Runs last, after rcWnd and windowBg exist, since the bitmap is sized to rcWnd.
        SetBackground();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams layout) {
        // Moves and resizes the existing children rather than recreating them. An open download
        // progress bar is stretched to cover the whole window again.
        this.setLayoutParams(layout);
        rcWnd = com.jallaren.Setting.GetRect(layout);
        windowBg.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, rcWnd.width, rcWnd.height));
        txtTips.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, rcWnd.width, com.jallaren.Setting.int60));
        Setting.Rect txtRect = com.jallaren.Setting.GetRect(txtTips);
        //确定按钮
        Setting.Rect rc1 = com.jallaren.Setting.GetRect(buttonConfirm.getLayoutParams());
        //取消按钮
        Setting.Rect rc2 = com.jallaren.Setting.GetRect(buttonCancel);
        // Same zero-width centring as in the constructor, so both buttons land where a freshly
        // built window would put them.
        rc1.width=0;
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rc1.width, rc1.height, (layout.width - rc2.width - rc1.width - 10) / 2, rcWnd.height - rc1.height));
        rc1 = com.jallaren.Setting.GetRect(buttonConfirm.getLayoutParams());
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rc2.width, rc2.height, rc1.right + 10, rc1.top));
        //调整浏览器位置
        wc.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rc1.top - txtRect.bottom - 10, 0, txtRect.bottom));
        //检测下载进度条是否存在，如果存在要调整位置
        for (int i = 0; i < getChildCount(); i++) {
            // Children without a tag, such as the background, are skipped before toString is
            // called on the tag.
            if (getChildAt(i).getTag() == null) continue;
            String tag = getChildAt(i).getTag().toString();
            // Prefix match on the tag set in download's confirm handler.
            if (tag.startsWith("DownloadProcessBar"))
                ((DownloadProcessBar) getChildAt(i)).AdjustPosition(new AbsoluteLayout.LayoutParams(
                        rcWnd.width, rcWnd.height, 0, 0));
        }
    }

    private Bitmap bmp;

    //设置背景
    private void SetBackground() {
        // Detaches the previous bitmap from the view before a new one is loaded.
        if (bmp != null) {
            windowBg.setImageBitmap(null);
        }
        // Loads the configured window background at the window's current size.
        bmp = com.jallaren.Setting.GetBitmapFromConfig(context, "AppListBg", "wndbg", rcWnd.width, rcWnd.height);
        if (windowBg != null)
            windowBg.setImageBitmap(bmp);
    }

    //下载信息
    private void download(String url) {
        // 尚未选择风格时地址为空
        if (url.length() < 4) return;
        // The first four characters are dropped unread. The rest must look like
        // address|field|styleName: for example, "a.zip|1|Blue" gives urlDownload "a.zip" and
        // StyleName "Blue". Strings without a pipe or with fewer than three fields do nothing.
        final String strUrl = url.substring(4);
        if (strUrl.contains("|")) {
            //所要下载的包的下载地址
            final String urlDownload = strUrl.split("\\|")[0];
            if (strUrl.split("\\|").length < 3) return;
            final String StyleName = strUrl.split("\\|")[2];
            new CommonDialog(context)
                    .setTitle(context.getString(R.string.Tips))
                    .setMessage("您确定要将桌面风格切换为“" + StyleName + "”吗？")
                    .setIconId(R.drawable.icon_question)
                    .setPositiveButton(context.getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The download target goes in the app's cache directory under
                                    // a six-character generated name.
                                    String strNewFile = context.getCacheDir().getAbsolutePath() + "/" + com.jallaren.Setting.GenerateCheckCode(6) + ".zip";
                                    // The progress bar covers the whole window and gets the tag
                                    // that AdjustPosition scans for and that is passed to
                                    // CloseWindow.
                                    DownloadProcessBar dpb = new DownloadProcessBar(context, urlDownload, strNewFile, new AbsoluteLayout.LayoutParams(rcWnd.width,
                                            rcWnd.height, 0, 0));
                                    dpb.setTag("DownloadProcessBar");
                                    dpb.setOnDownloadCompleteListener(new EventPool().new OperateEventListener() {

                                        @Override
                                        public void Operate(EventPool.OperateEvent event) {
                                            // The parameter is either the downloaded file path or
                                            // "CloseEvent" when the bar was closed; the bar is
                                            // removed in both cases before that check.
                                            String sFile = event.getPara().toString();
                                            //关闭进度条
                                            CloseWindow("DownloadProcessBar");
                                            //接收事件
                                            if (sFile.equals("CloseEvent")) return;
                                            try {
                                                //解压文件到指定位置
                                                if (!entriesStayInside(sFile, com.jallaren.Setting.CurrentAppPath)) return;
                                                ZipToFile.upZipFile(sFile, com.jallaren.Setting.CurrentAppPath);
                                                EventPool m_EventPool = new EventPool();
                                                EventPool.OperateManager m_Manager = m_EventPool.new OperateManager();
                                                m_Manager.addOperateListener(mic);
                                                // The listener is told only after the files are in
                                                // place, with the style name as parameter.
                                                m_Manager.fireOperate(StyleName);
                                                if (bmp != null) {
                                                    windowBg.setImageBitmap(null);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                    addView(dpb);
                                    dpb.bringToFront();
                                }
                            })
                    .setNegativeButton(context.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                    .show();
        }
    }

    /**
     * Resolves each entry name against the canonical base and accepts the archive only if every
     * result is the base itself or lies under it. The separator-terminated prefix stops a sibling
     * such as /data/app2 passing for /data/app, and an entry like ../x resolves outside and fails.
     * An archive with no entries passes.
     */
    private static boolean entriesStayInside(String zipPath, String baseDir) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        String basePrefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                File target = new File(base, entries.nextElement().getName()).getCanonicalFile();
                if (!target.equals(base) && !target.getPath().startsWith(basePrefix)) return false;
            }
        } finally {
            // Closed in finally so that an early false return or an IOException from
            // getCanonicalFile still releases the archive.
            zip.close();
        }
        return true;
    }

    /**
     * Replaces any previous listener. The cancel button and completed installs read the field only
     * when they fire, so setting it after construction still takes effect.
     */
    public void setOnGetStyleCompleteListener(EventPool.OperateEventListener mic) {
        this.mic = mic;
    }
}
