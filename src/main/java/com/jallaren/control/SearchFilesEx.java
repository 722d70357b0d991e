/*
 * Lets the user pick a start directory and a comma-separated list of file extensions, then walks
 * that tree on a worker thread and collects the paths of matching files. The constructor and
 * AdjustPosition place each child at absolute coordinates computed from the rectangles of children
 * placed before it, so the order of the placement steps matters. Find checks the input and asks
 * for confirmation, then runs _getsearch in a new thread; that thread writes progress into msg and
 * posts to handlerUI. When the walk ends, handler dismisses the progress dialog and passes listApp
 * to the listener set by setOnFilesSearchFinishedListener. Cancel fires that same listener with
 * null.
 */
package com.jallaren.control;
import com.garnetor.control.CommonDialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.control.EventPool.OperateEvent;
import com.jallaren.control.EventPool.OperateEventListener;
import com.jallaren.control.EventPool.OperateManager;
import com.jallaren.launcher.Launcher;
import com.jallaren.R;
import com.jallaren.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchFilesEx extends SuperWindow {

    /**
     * Decoded in the constructor as the tiled background of txtInfo, and recycled both on detach
     * and in FireCloseWindows.
     */
    private Bitmap bitmap;
    private WindowButton buttonDir;
    private WindowButton buttonFind;
    private WindowButton buttonCancel;
    private TextEditView textDir;
    private TextEditView textKeyword;
    private TextView txtInfo;
    private Context context;
    private AbsoluteLayout.LayoutParams lp;
    /**
     * Window rectangle, refreshed by AdjustPosition; its height puts the Find and Cancel buttons
     * at the bottom edge.
     */
    private Setting.Rect rcWnd;
    /**
     * Created anew for each confirmed search; it receives exactly one message, sent after the
     * worker thread's walk returns.
     */
    private Handler handler;
    /**
     * Receives listApp when a search finishes, or null when Cancel is pressed; each time it is
     * attached to a fresh OperateManager.
     */
    private OperateEventListener mic;
    /**
     * Paths of matching files, cleared at the start of each search; this same list object is
     * passed to fireOperate.
     */
    private List<String> listApp = new ArrayList<>();
    private String key = "";
    private int findCount = 0;
    /**
     * Progress text written by the worker thread and copied into txtInfo by handlerUI on the
     * thread that owns that handler.
     */
    private String msg = "";
    /**
     * Checked before each directory entry in _getsearch; once it is true, every level of the
     * recursion returns.
     */
    private boolean isNeedCancel = false;
    /**
     * Extensions in the form ",a,b,"; it is rebuilt from key at each confirmed search.
     */
    private String strFileFormat = "";
    /**
     * Created when the field is initialised, so it is bound to the looper of the thread that
     * constructs the window; message codes 0 and 1 both just refresh txtInfo from msg.
     */
    private Handler handlerUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The parameter named msg hides the field, so the qualified name is needed to read the
            // progress text.
            txtInfo.setText(SearchFilesEx.this.msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    break;
            }
        }
    };

    /**
     * A non-empty initDir overrides the saved "SelectFindDir" setting, which defaults to
     * Setting.SDCardDir; fileFormat pre-fills the extension field.
     */
    public SearchFilesEx(final Context context, final AbsoluteLayout.LayoutParams lp,
                         String initDir, String fileFormat) {
        super(context);
        this.context = context;
        this.setLayoutParams(lp);
        this.lp = lp;
        rcWnd = Setting.GetRect(lp);
        setBackgroundColor(Color.WHITE);
        buttonDir = Setting.AddWindowButton(context, this,
                R.drawable.btn_folder,
                Setting.GetText(context, "BtnSelectFindDir"), 0, Setting.int6);
        Setting.Rect rtDir = Setting.GetRect(buttonDir);
        buttonDir.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                SelectFindDir();
            }
        });
        // Moves the folder button to the right edge: with lp.width 480 and a 100-wide button, x is
        // 380 minus Setting.int5.
        buttonDir.setLayoutParams(new AbsoluteLayout.LayoutParams(rtDir.width,
                rtDir.height, lp.width - rtDir.width - Setting.int5, rtDir.top));
        // Read the rectangle again after the move, because the directory field's width is taken
        // from the button's new left edge.
        rtDir = Setting.GetRect(buttonDir);

        String path = Setting.GetConfig(context, "SelectFindDir",
                Setting.SDCardDir);
        if (!initDir.equals(""))
            path = initDir;
        // The directory field runs from x 0 up to the folder button's left edge, on the same top
        // line, with height Setting.int60.
        textDir = Setting.AddTextEditView(context, this,
                Setting.GetText(context, "InitialDirLable"), path,
                Setting.GetText(context, "InitialDirHint"), 0, rtDir.top,
                rtDir.left, Setting.int60);
        // Keep the soft keyboard from opening; the directory is picked via the folder button
        textDir.GetEditText().setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                textDir.GetEditText().setInputType(InputType.TYPE_NULL);
                return false;
            }
        });
        // rtDir now describes the directory field; the extension field is stacked directly below
        // it, with the same width and height.
        rtDir = Setting.GetRect(textDir);

        textKeyword = Setting.AddTextEditView(context, this,
                Setting.GetText(context, "FileExt"), fileFormat,
                Setting.GetText(context, "FileExtHint"), rtDir.left, rtDir.bottom, rtDir.width,
                rtDir.height);
        Setting.Rect rtKeyword = Setting.GetRect(textKeyword);

        // Its height is provisional; the final size and position are set once the Find button has
        // been placed.
        txtInfo = Setting.AddTextView(context, this,
                Setting.GetText(context, "FileExtTips"), rtKeyword.left,
                rtKeyword.bottom, lp.width, rtKeyword.bottom);
        txtInfo.setTextColor(Color.BLACK);
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_pressed_middle);
        BitmapDrawable bd =new BitmapDrawable(bitmap);
        bd.setTileModeX(Shader.TileMode.REPEAT);
        bd.setDither(true);
        txtInfo.setBackgroundDrawable(bd);
        txtInfo.setGravity(Gravity.TOP);
        txtInfo.setPadding(0, Setting.int20, 0, Setting.int20);

        // Added at a temporary position; it is placed for real once the Cancel button's size is
        // known.
        buttonFind = Setting.AddWindowButton(context, this,
                R.drawable.btn_find,
                Setting.GetText(context, "BtnFindDirQuery"), 0, rtDir.bottom);
        Setting.Rect rtFind = Setting.GetRect(buttonFind);
        buttonFind.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                QueryFiles();
            }
        });

        buttonCancel = Setting.AddWindowButton(context, this,
                R.drawable.btn_close,
                Setting.GetText(context, "Cancel"), rtFind.width + 10,
                rtFind.top);

        final Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        // Only notifies the listener with null; the search state is not reset.
        buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                EventPool ep = new EventPool();
                OperateManager om = ep.new OperateManager();
                om.addOperateListener(mic);
                om.fireOperate(null);
            }
        });

        // Centres the pair of buttons at the bottom: x = (width − cancelW − findW − Setting.int10)
        // / 2. With width 480 and two 120-wide buttons, x = (240 − int10) / 2, and Cancel then
        // starts int10 past Find's right edge.
        buttonFind.setLayoutParams(new AbsoluteLayout.LayoutParams(rtFind.width,
                rtFind.height, (lp.width - rcCancel.width - rtFind.width - Setting.int10) / 2,
                rcWnd.height - rtFind.height));
        rtFind = Setting.GetRect(buttonFind);
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,
                rcCancel.height, rtFind.right + Setting.int10, rtFind.top));

        // Fills the space between the extension field and the Find button, with a margin of
        // Setting.int10 above and below: height = find.top − keyword.bottom − 2·int10.
        txtInfo.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,
                rtFind.top - rtKeyword.bottom - Setting.int20, rtDir.left,
                rtKeyword.bottom + Setting.int10));

    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycle before super so the drawable's bitmap is freed once the view leaves the window.
        if (bitmap != null)
            bitmap.recycle();
        super.onDetachedFromWindow();
    }

    @Override
    public void AdjustPosition(final AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);

        Setting.Rect rtDir = Setting.GetRect(buttonDir);
        buttonDir.setLayoutParams(new AbsoluteLayout.LayoutParams(rtDir.width,
                rtDir.height, lp.width - rtDir.width - Setting.int5, rtDir.top));
        rtDir = Setting.GetRect(buttonDir);

        textDir.AdjustPosition(Setting.CreateLayoutParams(0, rtDir.top,
                rtDir.left, Setting.int60));
        rtDir = Setting.GetRect(textDir);

        textKeyword.AdjustPosition(Setting.CreateLayoutParams(rtDir.left, rtDir.bottom +
                        Setting.int10, rtDir.width, rtDir.height));
        Setting.Rect rtKeyword = Setting.GetRect(textKeyword);

        Setting.Rect rtFind = Setting.GetRect(buttonFind);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonFind.setLayoutParams(new AbsoluteLayout.LayoutParams(rtFind.width,
                rtFind.height, (lp.width - rcCancel.width - rtFind.width - Setting.int10) / 2,
                rcWnd.height - rtFind.height));
        rtFind = Setting.GetRect(buttonFind);
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,
                rcCancel.height, rtFind.right + Setting.int10, rtFind.top));

        txtInfo.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,
                rtFind.top - rtKeyword.bottom - Setting.int20, rtDir.left,
                rtKeyword.bottom + Setting.int10));

        // Any open directory picker tagged with a "SelectDir" prefix is resized to cover the whole
        // window.
        for (int ctrlIndex = 0; ctrlIndex < this.getChildCount(); ctrlIndex++) {
            if (this.getChildAt(ctrlIndex).getTag() != null) {
                if (this.getChildAt(ctrlIndex).getTag().toString()
                        .startsWith("SelectDir")) {
                    SelectDir sd = (SelectDir) this.getChildAt(ctrlIndex);
                    sd.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width,
                            rcWnd.height, 0, 0));
                }
            }
        }

    }

    public void setOnFilesSearchFinishedListener(OperateEventListener mic) {
        this.mic = mic;
    }

    @Override
    public void FireCloseWindows() {
        if (bitmap != null)
            bitmap.recycle();
    }

    private void SelectFindDir() {
        try {
            // The picker's root is "" when the SD card directory is "/". It is sized to the
            // launcher workspace and added to the launcher's layout, not to this window.
            SelectDir sd = new SelectDir(context, "SelectFindDir",
                    Setting.GetText(context, "InitialDirHint"),
                    "/".equals(Setting.SDCardDir) ? "" : Setting.SDCardDir,
                    SelectDir.SelectMode.Dir, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth,
                    Setting.WorkSpaceHeight, 0, 0));
            sd.bringToFront();
            sd.setTag("SelectDir");

            sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
                // The picker is closed by its tag on every event. A real path is stored with a
                // trailing slash; the "CloseEvent" marker leaves the field unchanged.
                public void Operate(OperateEvent event) {
                    String orgDescPath = event.getPara().toString();
                    Launcher.getInstance(context).CloseWindow("SelectDir");
                    if (!orgDescPath.equals("CloseEvent")) {
                        if (!orgDescPath.endsWith("/"))
                            orgDescPath += "/";

                        textDir.SetText(orgDescPath);
                    }
                }
            });

            Launcher.getInstance(context).al.addView(sd);
        } catch (Exception e) {
        }
    }

    private void QueryFiles() {
        // The keyword must have at least two characters after trimming: "a" is rejected, "mp3" is
        // accepted. Lowercasing makes the extension match case-insensitive.
        key = textKeyword.GetText().trim().toLowerCase();
        if (key.length() <= 1) {
            Setting.ShowMessage(context,
                    Setting.GetText(context, "KeywordLessTwo"));
            return;
        }
        String dir = textDir.GetText().trim();
        if (dir.equals("")) {
            Setting.ShowMessage(context, Setting.GetText(context, "InitialDirHint"));
            return;
        }

        File file = new File(dir);
        // listFiles returns null when the path is not a readable directory, so this one check
        // covers both a missing directory and a file.
        File[] all_file = file.listFiles();
        if (all_file == null) {
            Setting.ShowMessage(context, Setting.GetText(context, "InitialDirHint"));
            return;
        } else {
            (new CommonDialog(context)).
                    setTitle(Setting.GetText(context, "Alarm")).
                    setMessage(Setting.GetText(context, "FileExtSearchTips"))
                    .setIconId(R.drawable.icon_question).
                    setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog0, int whichButton) {
                            // Reset the shared state before starting a new worker, so that results
                            // from an earlier search are not counted again.
                            findCount = 0;
                            listApp.clear();
                            isNeedCancel = false;
                            // The keyword field is read as a comma-separated list of extensions.
                            // The surrounding commas let each entry be found by a ",ext,"
                            // substring test in _getsearch. Spaces around commas are dropped, so
                            // "jpg, png" matches png.
                            strFileFormat = ("," + key.replaceAll("\\s*,\\s*", ",") + ",");
                            final ProgressDialog dialog = ProgressDialog.show(context,
                                    Setting.GetText(context, "Tips"), Setting.GetText(context,
                                            "FindFilesProcess"), true);
                            dialog.setCancelable(false);
                            dialog.setIndeterminate(true);
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    isNeedCancel = true;
                                }
                            });
                            // Created inside the dialog callback, so it runs on the UI thread. It
                            // shows the final count, then hands listApp to the listener.
                            handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception ignored) {
                                    }

                                    txtInfo.setText(String.format(Setting.GetText(context,
                                                    "FindFilesRes"), findCount, key));

                                    EventPool ep = new EventPool();
                                    OperateManager om = ep.new OperateManager();
                                    om.addOperateListener(mic);
                                    om.fireOperate(listApp);
                                }
                            };
                            // The walk starts from the field's current text, which is read again
                            // on the worker thread.
                            new Thread() {
                                public void run() {
                                    _getsearch(new File(textDir.GetText()));
                                    // Sent after a walk that stops early too, so the dialog is
                                    // dismissed in every case where _getsearch returns.
                                    handler.sendEmptyMessage(0);
                                }
                            }.start();

                        }
                    })
                    .setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();
        }

    }

    /**
     * Depth-first recursive walk. Hidden entries are skipped, and a folder that cannot be listed
     * ends that branch without error. Returning on cancel ends only the current level, but each
     * caller checks the flag again before its next entry, so the stop climbs up the recursion.
     */
    private void _getsearch(File folder) {
        File[] all_file;
        all_file = folder.listFiles();
        if (all_file == null)
            return;
        for (File tempf : all_file) {
            if (this.isNeedCancel) {
                msg = String.format(
                        Setting.GetText(context, "FindFilesRes"), findCount, key);
                handlerUI.sendEmptyMessage(1);
                return;
            }
            // A hidden directory falls through to the else branch, and the isHidden check there
            // skips it.
            if (tempf.isDirectory() && !tempf.isHidden()) {
                _getsearch(tempf);
            } else {
                try {
                    if (tempf.isHidden())
                        continue;
                    try {
                        // The progress line names the file being examined; building it is allowed
                        // to fail without stopping the walk.
                        msg = " * "
                                + Setting.GetText(context, "FindFileProcessTips")
                                + tempf.getPath() + "\n\n * "
                                + String.format(
                                Setting.GetText(context, "FindFilesRes"), findCount, key);
                    } catch (Exception ignored) {
                    }
                    handlerUI.sendEmptyMessage(0);
                    String strName = tempf.getName();
                    if (strName.contains(".")) {
                        // The extension is the text after the last dot, lowercased and wrapped in
                        // commas. "Photo.Backup.JPG" gives ",jpg,", which matches ",jpg,png,".
                        // Names without a dot are never matched.
                        String ext = "," + strName.substring(strName.lastIndexOf(".") + 1).toLowerCase()
                                + ",";
                        if (strFileFormat.contains(ext)) {
                            this.findCount++;
                            this.listApp.add(tempf.getPath());
                            // Posts a refresh whenever a match is added.
                            handlerUI.sendEmptyMessage(1);
                        }
                    }

                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Removes the children whose tag starts with "SelectDir", by their index in the child list.
     */
    public void RemoveSelectDir() {
        for (int ctlIndex = 0; ctlIndex < this.getChildCount(); ctlIndex++) {
            if (this.getChildAt(ctlIndex).getTag() != null) {
                if (this.getChildAt(ctlIndex).getTag().toString()
                        .startsWith("SelectDir")) {
                    this.removeViewAt(ctlIndex);
                }
            }
        }
    }

    /**
     * Shows a list of file paths as rows of an icon and the path text; the list passed in is used
     * directly, without a copy.
     */
    public class ImageAdapter extends BaseAdapter {

        private List<String> list;

        public ImageAdapter(Context context, List<String> sFilesList) {
            list = sFilesList;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are built only when convertView is null; recycled rows reuse the views cached in
         * their ViewHolder tag. Each row is Setting.int36 high, and the text fills the rest of the
         * width given by the constructor's lp.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            final int height = Setting.int36;
            final int p = Setting.int8;
            ViewHolder holder;

            if (convertView == null) {
                LinearLayout myLayout = new LinearLayout(context);
                myLayout.setOrientation(LinearLayout.HORIZONTAL);

                holder = new ViewHolder();
                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(height, height));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(p, p, p, p);
                holder.txtName = new CustomTextView(context);
                holder.txtName.setGravity(Gravity.LEFT
                        | Gravity.CENTER_VERTICAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setTextSize(Setting.RatioFont(14));
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(
                        lp.width - height, height));

                myLayout.addView(holder.icon);
                myLayout.addView(holder.txtName);

                convertView = myLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String path = list.get(position);
            // The icon is looked up again on every bind, so a recycled row never keeps the
            // previous file's icon.
            holder.icon.setImageBitmap(Setting.GetFileIcon(context, new File(path)));
            holder.txtName.setText(path);
            return convertView;

        }

        /**
         * Caches a row's icon and text views on the row view, so binding a recycled row does not
         * create views again.
         */
        private class ViewHolder {
            ImageView icon;
            TextView txtName;

        }
    }

}
