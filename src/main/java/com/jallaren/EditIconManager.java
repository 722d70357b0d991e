/*
 * Lets the user choose a new icon for an app from a web page shown in a dialog. Creating the
 * manager shows the dialog right away. The page reports its choice into selectedPara, and the
 * confirm button reads it. A "cmd:default" choice deletes the stored custom icon. Any other choice
 * is downloaded, scaled and saved to the app's icon path. In both cases the launcher is asked to
 * refresh that app's icon.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;

import com.jallaren.control.WebControl;
import com.jallaren.launcher.Launcher;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;
import com.jallaren.Setting;

import java.io.File;

public class EditIconManager {
    private Context context;
    private String cname;
    private String iconPath;
    private boolean isFromAppWnd;
    private String pname;
    /**
     * Holds the last value the web page reported. It is null before any pick and empty after a
     * download starts; both make confirm show a prompt instead.
     */
    private String selectedPara;

    public EditIconManager(Context c, String pkgName, String className, boolean isfrom) {
        this.context = c;
        this.pname = pkgName;
        this.cname = className;
        this.isFromAppWnd = isfrom;
        SetIcon();
    }

    private void SetIcon() {
        // The web view is three quarters of the screen height minus Ratio(140), which leaves room
        // for the title and buttons inside the dialog sized to the same three quarters below.
        WebControl web = new WebControl(this.context, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, ((Setting.ScreenHeight * 3) / 4) - Setting.Ratio(140), 0, 0), Setting.GetUrl(this.context, "Tools/SearchPngIcon.aspx"));
        web.bringToFront();
        web.setTag("WebControl");
        web.setOnGetUrlListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                // Each reported value overwrites the earlier one, so only the latest pick is used.
                EditIconManager.this.selectedPara = event.getPara().toString();
            }
        });
        web.setBackgroundColor(Color.TRANSPARENT);
        web.wv.setBackgroundColor(Color.TRANSPARENT);
        CommonDialog dialog = new CommonDialog(this.context).setIconId(R.drawable.icon_alert).setTitle(this.context.getString(R.string.MenuUpdateAppIconOnline)).setMessage("").setPositiveButton(this.context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // This path returns without cancelling, so the dialog stays open for the user to
                // pick an icon.
                if (TextUtils.isEmpty(EditIconManager.this.selectedPara)) {
                    Setting.ShowMessage(EditIconManager.this.context, EditIconManager.this.context.getString(R.string.ex_icon_select));
                    return;
                }
                String sPara;
                // contains matches the marker anywhere in the value, not only at its start.
                if (EditIconManager.this.selectedPara.contains("cmd:default")) {
                    sPara = EditIconManager.this.getIconPath();
                    File file = new File(sPara);
                    // The delete result is ignored, so a missing custom icon file is not an error
                    // before the refresh.
                    file.delete();
                    Launcher.getInstance(EditIconManager.this.context).updateAppIconForResult(EditIconManager.this.pname, EditIconManager.this.cname, EditIconManager.this.isFromAppWnd);
                    dialog.cancel();
                    return;
                }
                EditIconManager.this.download(EditIconManager.this.selectedPara);
                // The value is cleared so that pressing confirm again without a new pick shows the
                // prompt instead of downloading twice.
                EditIconManager.this.selectedPara = "";
                dialog.cancel();
            }
        }).setNegativeButton(this.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog.setView(web);
        dialog.SetAutoCloseMode(false);
        dialog.setCancelable(true);
        dialog.setHeight((Setting.ScreenHeight * 3) / 4);
        dialog.show();
    }

    /**
     * Decodes the downloaded file at int96 by int96, writes it to the icon path, removes the
     * download and refreshes the icon. Any exception skips the remaining steps without notice.
     */
    private void saveLocalFile(String path) {
        try {
            File file = new File(path);
            Setting.saveMyBitmap(getBmpFromFile(path), getIconPath());
            file.delete();
            Launcher.getInstance(this.context).updateAppIconForResult(this.pname, this.cname, this.isFromAppWnd);
        } catch (Exception e) {
        }
    }

    private void download(String path) {
        new Download(this.context, path.substring(4), this.context.getString(R.string.ex_mobileeffect_download)).setOnDownloadedListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                // The downloaded event's parameter is taken as the local path of the fetched file.
                EditIconManager.this.saveLocalFile(event.getPara().toString());
            }
        });
    }

    public String getIconPath() {
        // An empty class name selects the package-only icon path; otherwise the path is keyed by
        // both package and class.
        return this.cname.equals("") ? Setting.getIconPath(this.pname) : Setting.getIconPath(this.pname, this.cname);
    }

    /**
     * Returns null both when the file is missing and when decoding throws, so callers only need
     * one null check.
     */
    public static Bitmap getBmpFromFile(String FileName) {
        if (new File(FileName).exists()) {
            try {
                return Setting.getBmpFromFile(FileName, Setting.int96, Setting.int96);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static Drawable getDrawableFromFile(String FileName) {
        Bitmap image = getBmpFromFile(FileName);
        if (image != null) {
            return new BitmapDrawable(image);
        }
        return null;
    }
}
