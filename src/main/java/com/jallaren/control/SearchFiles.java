/*
 * Searches a folder tree on a background thread for files whose names contain a keyword, lists up
 * to 50 matching paths in a one-column grid, and offers open, copy, move, delete and rename on
 * each one. QueryFiles shows a spinner and starts a worker thread that runs _getsearch. The worker
 * writes shared fields (msg, findCount, listApp, isNeedCancel, isSearching) and posts to two
 * Handlers: handlerUI refreshes the status line and the list during the walk, and the per-query
 * handler dismisses the spinner and shows the final count. Copy and Move place a SelectDir overlay
 * tagged "SelectDir" over the panel, and RemoveSelectDir takes it down again.
 */
package com.jallaren.control;
import com.garnetor.control.CommonDialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.jallaren.MobileTool.FileOperate;
import com.jallaren.R;
import com.jallaren.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Children are placed with AbsoluteLayout params: a single-line status text of height
 * Setting.int30 at the top, with the results grid filling the rest of the window below it.
 */
public class SearchFiles extends SuperWindow {
    private AbsoluteLayout.LayoutParams lp;
    private GridView gridview;
    private Context context;
    private Handler handler;
    /**
     * Matched paths, appended by the search thread and read by both handlers; every access locks
     * on the list itself, and adapters always get a copy.
     */
    private List<String> listApp = new ArrayList<>();
    private TextView txtInfo;
    private String key = "";
    private int findCount = 0;
    /**
     * Status text written by the search thread and read by handlerUI when it handles a message, so
     * the text shown is whatever value msg holds at that moment.
     */
    private String msg = "";
    /**
     * Result flag shared by Copy and Move: the worker thread sets it before posting to its
     * handler, and the handler reads it to pick the success or failure message.
     */
    private boolean boolProcessRes = false;
    /**
     * Set by cancelling the spinner or by reaching 50 matches; _getsearch checks it before each
     * directory entry.
     */
    private boolean isNeedCancel = false;
    /**
     * Used only to fill the result text format; the walk itself starts from the dir argument.
     */
    private String disk = "D";
    private Setting.Rect rcWnd;

    /**
     * Grid height is the window height minus the status line's bottom edge and a gap of
     * Setting.int6. Example: with a window height of 600, a status bottom of 30 and a gap of 6,
     * the grid is 564 tall and placed at y 36.
     */
    public SearchFiles(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.setLayoutParams(lp);
        this.lp = lp;
        rcWnd = Setting.GetRect(lp);

        this.setBackgroundColor(Color.WHITE);
        this.txtInfo = Setting.AddTextView(context, this, Setting.GetText(context,
                "InputKeywordTips"), 0, 0, lp.width, Setting.int30);
        txtInfo.setTextColor(Color.BLACK);
        txtInfo.setSingleLine();
        txtInfo.setTextSize(Setting.RatioFont(11));
        txtInfo.setEllipsize(TextUtils.TruncateAt.END);
        Setting.Rect rtInfo = Setting.GetRect(txtInfo);
        gridview = new GridView(context);
        gridview.setNumColumns(1);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter item is the full path string, so it can be passed straight to
                // Execute.openFile.
                Execute.openFile(context, parent.getItemAtPosition(position).toString());
            }
        });
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                ShowContextMenu(parent.getItemAtPosition(pos).toString());
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        gridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down, the launcher's DesktopClick is notified (any exception is
                // ignored) and the raw screen position is stored in Setting.MouseX and
                // Setting.MouseY.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Launcher.getInstance(context).DesktopClick();
                    } catch (Exception e) {
                    }
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                // Returning false leaves scrolling and item clicks to the grid.
                return false;
            }
        });
        this.addView(gridview, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height - (rtInfo.bottom + Setting.int6), 0, rtInfo.bottom + Setting.int6));
    }

    /**
     * Recomputes the same geometry as the constructor for a new window size, and resizes any open
     * SelectDir overlay so it still covers the whole window.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        this.txtInfo.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int30));
        Setting.Rect rtInfo = Setting.GetRect(txtInfo);
        gridview.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rcWnd.width, rcWnd.height - (rtInfo.bottom + Setting.int6), 0, rtInfo.bottom + Setting.int6));
        for (int ctrlIndex = 0; ctrlIndex < this.getChildCount(); ctrlIndex++) {
            if (this.getChildAt(ctrlIndex).getTag() != null
                    && this.getChildAt(ctrlIndex).getTag().toString().startsWith("SelectDir")) {
                ((SelectDir) this.getChildAt(ctrlIndex)).AdjustPosition(
                        new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
            }
        }
    }

    /**
     * Allows only one search at a time; the worker thread clears it when the walk ends, stops
     * early or meets an unreadable folder.
     */
    private boolean isSearching = false;

    /**
     * A call made while a search is running is ignored. Otherwise the count, list and cancel flag
     * are reset before the spinner and the worker start.
     */
    public void QueryFiles(String key, String dir, String disk) {
        if (!isSearching) {
            this.key = key;
            this.disk = disk;
            isSearching = true;
            findCount = 0;
            listApp.clear();
            isNeedCancel = false;
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(Setting.GetText(context, "FindFilesProcess"));
            dialog.setCancelable(true);
            dialog.setIndeterminate(true);
            // Cancelling the spinner only raises the flag; the walk stops at its next entry check
            // and does not stop mid-file.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isNeedCancel = true;
                }
            });
            dialog.show();
            // A new Handler is created for each query on the calling thread and reads that query's
            // dialog. It replaces the grid adapter with a snapshot of listApp and writes the final
            // count into the status line.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dialog.dismiss();
                    synchronized (listApp) {
                        gridview.setAdapter(new ImageAdapter(context, new ArrayList<>(listApp)));
                    }
                    txtInfo.setText(String.format(Setting.GetText(context, "FindFilesRes"), disk,
                            findCount, key));
                }
            };
            new Thread() {
                @Override
                public void run() {
                    _getsearch(new File(dir));
                    // The final message is posted after the walk returns, both when it finishes
                    // normally and when it is cut short.
                    isSearching = false;
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    /**
     * Recursive depth-first walk that collects paths whose file name contains key, ignoring case.
     * Hidden files and hidden folders are skipped entirely. A null listFiles result
     * (unreadable or not a folder) just ends that branch.
     */
    private void _getsearch(File dir) {
        File[] all_file = dir.listFiles();
        if (all_file != null) {
            for (File tempf : all_file) {
                // Cancel check before each entry. It posts a list refresh (what 1) and returns
                // from this level only; each enclosing level sees the same flag at its next entry
                // and returns as well, so the whole walk unwinds.
                if (isNeedCancel) {
                    msg = String.format(Setting.GetText(context, "FindFilesRes"), disk, findCount, key);
                    handlerUI.sendEmptyMessage(1);
                    isSearching = false;
                    return;
                }
                // Hidden folders are not entered, and hidden files fall through to the else
                // branch, where the isHidden test skips them.
                if (tempf.isDirectory() && !tempf.isHidden()) {
                    _getsearch(tempf);
                } else {
                    try {
                        if (!tempf.isHidden()) {
                            // Each visible file posts a text-only update (what 0) naming the path
                            // being checked.
                            msg = Setting.GetText(context, "FindFileProcessTips") + tempf.getPath();
                            handlerUI.sendEmptyMessage(0);
                            // Case-insensitive substring test: key "Rep" matches "report.PDF"
                            // because both sides are lowered to "rep" and "report.pdf". An empty
                            // key matches every visible file.
                            if (tempf.getName().toLowerCase().contains(key.toLowerCase())) {
                                findCount++;
                                msg = String.format(Setting.GetText(context, "FindFilesRes"), disk, findCount, key);
                                synchronized (listApp) {
                                    listApp.add(tempf.getPath());
                                }
                                handlerUI.sendEmptyMessage(1);
                                // After the 50th match, the flag is set and the final handler is
                                // told to close the spinner. The enclosing levels then see the
                                // flag and unwind as described above.
                                if (findCount >= 50) {
                                    isNeedCancel = true;
                                    handler.sendEmptyMessage(0);
                                    isSearching = false;
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            // A null listing, for example an unreadable start folder, also clears isSearching so a
            // new query can begin.
            isSearching = false;
        }
    }

    /**
     * Created when the panel is built, so it runs on that thread. Message 0 updates only the
     * status text; message 1 also rebuilds the grid from a locked copy of listApp.
     */
    private Handler handlerUI = new Handler() {
        @Override
        public void handleMessage(Message msg1) {
            txtInfo.setText(msg);
            if (msg1.what == 1) {
                synchronized (listApp) {
                    gridview.setAdapter(new ImageAdapter(context, new ArrayList<>(listApp)));
                }
            }
        }
    };

    /**
     * Each menu entry is "label:command". The command part comes back as the event parameter and
     * picks the action for this path. The panel is added to the launcher's al layout, not to this
     * window, and any exception while building it is ignored.
     */
    private void ShowContextMenu(final String filepath) {
        try {
            Object[] menuArr = {
                    Setting.GetText(context, "MenuCopyToFolder") + ":CopyToFolder",
                    Setting.GetText(context, "MenuMoveToFolder") + "-:MoveToFolder",
                    Setting.GetText(context, "MenuDeleteFile") + ":DeleteFile",
                    Setting.GetText(context, "MenuRenameFile") + ":RenameFile"
            };
            MenuPanel mp = new MenuPanel(context, menuArr);
            mp.setTag("MenuPanel_1");
            mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                @Override
                public void Operate(EventPool.OperateEvent event) {
                    String menuName = event.getPara().toString();
                    if (menuName.equals("CopyToFolder")) {
                        Copy(filepath);
                    } else if (menuName.equals("MoveToFolder")) {
                        Move(filepath);
                    } else if (menuName.equals("DeleteFile")) {
                        Delete(filepath);
                    } else if (menuName.equals("RenameFile")) {
                        Rename(filepath);
                    }
                }
            });
            Launcher.getInstance(context).al.addView(mp);
        } catch (Exception e) {
        }
    }

    /**
     * The new path is formed by concatenating getFilePath's result with the edited name. If that
     * path already exists, a second dialog asks for confirmation before renameTo runs. The outer
     * dialog is cancelled explicitly at the end of the confirm handler in both cases.
     */
    private void Rename(final String filepath) {
        final String filePath = FileOperate.getFilePath(filepath);
        String fileName = FileOperate.getFileName(filepath);
        final File file = new File(filepath);
        String s;
        if (file.isDirectory()) {
            s = Setting.GetText(context, "Foler");
        } else {
            s = Setting.GetText(context, "File");
        }
        final EditText edit = new EditText(context);
        edit.setText(fileName);
        // The text "Foler" or "File" is captured in a final copy so the dialog listeners can put
        // it into their messages.
        final String type = s;
        CommonDialog builder = new CommonDialog(context).setIconId(R.drawable.icon_notify)
                .setTitle(Setting.GetText(context, "InputTips"))
                .setMessage(String.format(Setting.GetText(context, "RenameFileTips"), s))
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dlg, int which) {
                        File newFile = new File(filePath + edit.getText().toString());
                        if (newFile.exists()) {
                            new CommonDialog(context).setTitle(Setting.GetText(context, "Alarm"))
                                    .setMessage(String.format(Setting.GetText(context, "RenameFileExists"), type, filePath + edit.getText().toString())).
                                    setIconId(R.drawable.icon_question).
                                    setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                file.renameTo(newFile);
                                                Setting.ShowMessage(context, String.format(Setting.GetText(context, "RenameFileSuccess"), type));
                                            } catch (Exception e1) {
                                                Setting.ShowMessage(context, String.format(Setting.GetText(context, "RenameFileFailure"), type));
                                            }
                                        }
                                    }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).show();
                        } else {
                            try {
                                file.renameTo(newFile);
                            } catch (Exception e) {
                                Setting.ShowMessage(context, String.format(Setting.GetText(context, "RenameFileFailure"), type));
                            }
                        }
                        dlg.cancel();
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.setView(edit);
        builder.SetAutoCloseMode(false);
        builder.show();
    }

    /**
     * Opens a SelectDir folder picker rooted at Setting.SDCardDir that covers the window. When the
     * user chooses a folder, the item is copied there and the source is deleted on a worker
     * thread, and a spinner stays up until the handler reports the result.
     */
    private void Move(final String filepath) {
        final File file = new File(filepath);
        final String type;
        if (file.isDirectory()) {
            type = Setting.GetText(context, "Foler");
        } else {
            type = Setting.GetText(context, "File");
        }
        SelectDir sd = new SelectDir(context, "MoveDir",
                Setting.GetText(context, "SelectMoveFoler"), Setting.SDCardDir,
                SelectDir.SelectMode.Dir,
                new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
        sd.bringToFront();
        sd.setTag("SelectDir");
        sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                final String orgDescPath = event.getPara().toString();
                RemoveSelectDir();
                // "CloseEvent" means the picker was closed without a choice; the overlay has
                // already been removed at this point.
                if (orgDescPath.equals("CloseEvent")) {
                    return;
                } else {
                    final ProgressDialog dialog = ProgressDialog.show(context,
                            Setting.GetText(context, "Tips"),
                            Setting.GetText(context, "MoveFileTips"), true);
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            dialog.dismiss();
                            if (boolProcessRes) {
                                Setting.ShowMessage(context,
                                        String.format(Setting.GetText(context, "MoveFileSuccess"), type));
                            } else {
                                Setting.ShowMessage(context,
                                        String.format(Setting.GetText(context, "MoveFileFailure"), type));
                            }
                        }
                    };
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                FileOperate fo = new FileOperate();
                                String descPath = orgDescPath;
                                if (!descPath.endsWith("/")) descPath += "/";
                                // The slice taken from the last "/" keeps its slash. Example:
                                // /sdcard/a/b.txt into /sdcard/x gives "/sdcard/x//b.txt", which
                                // java.io.File reduces to /sdcard/x/b.txt.
                                descPath += file.getPath().substring(file.getPath().lastIndexOf("/"));
                                File descFile = new File(descPath);
                                // When source and target resolve to the same canonical path,
                                // nothing is copied or deleted, yet the result is still reported
                                // as success.
                                if (!descFile.getCanonicalPath().equals(file.getCanonicalPath())) {
                                    fo.copyFile(file, descFile);
                                    // The source is deleted only after copyFile returns without
                                    // throwing.
                                    file.delete();
                                }
                                boolProcessRes = true;
                            } catch (Exception e) {
                                boolProcessRes = false;
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }.start();
                }
            }
        });
        this.addView(sd);
    }

    /**
     * Removes the overlay children whose tag starts with "SelectDir", which is the tag Copy and
     * Move give their pickers.
     */
    public void RemoveSelectDir() {
        for (int ctrlIndex = 0; ctrlIndex < this.getChildCount(); ctrlIndex++) {
            if (this.getChildAt(ctrlIndex).getTag() != null
                    && this.getChildAt(ctrlIndex).getTag().toString().startsWith("SelectDir")) {
                this.removeViewAt(ctrlIndex);
            }
        }
    }

    /**
     * Same flow as Move, with the same destination naming and the same same-path check, but the
     * source is left in place.
     */
    private void Copy(final String filepath) {
        final File file = new File(filepath);
        final String type;
        if (file.isDirectory()) {
            type = Setting.GetText(context, "Foler");
        } else {
            type = Setting.GetText(context, "File");
        }
        SelectDir sd = new SelectDir(context, "CopyDir",
                Setting.GetText(context, "SelectCopyFoler"), Setting.SDCardDir,
                SelectDir.SelectMode.Dir,
                new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
        sd.bringToFront();
        sd.setTag("SelectDir");
        sd.setOnSelectedDirListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                final String orgDescPath = event.getPara().toString();
                RemoveSelectDir();
                if (orgDescPath.equals("CloseEvent")) {
                    return;
                } else {
                    final ProgressDialog dialog = ProgressDialog.show(context,
                            Setting.GetText(context, "Tips"),
                            Setting.GetText(context, "CopyTips"), true);
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            dialog.dismiss();
                            if (boolProcessRes) {
                                Setting.ShowMessage(context,
                                        String.format(Setting.GetText(context, "CopyFileSuccess"), type));
                            } else {
                                Setting.ShowMessage(context,
                                        String.format(Setting.GetText(context, "CopyFileFailure"), type));
                            }
                        }
                    };
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                FileOperate fo = new FileOperate();
                                String descPath = orgDescPath;
                                if (!descPath.endsWith("/")) descPath += "/";
                                descPath += file.getPath().substring(file.getPath().lastIndexOf("/"));
                                File descFile = new File(descPath);
                                if (!descFile.getCanonicalPath().equals(file.getCanonicalPath()))
                                    fo.copyFile(file, descFile);
                                boolProcessRes = true;
                            } catch (Exception e) {
                                boolProcessRes = false;
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }.start();
                }
            }
        });
        this.addView(sd);
    }

    /**
     * Asks for confirmation and then calls FileOperate.deleteDir on the UI thread. Success is
     * reported unless that call throws.
     */
    private void Delete(final String filepath) {
        final File file = new File(filepath);
        final String type;
        if (file.isDirectory()) {
            type = Setting.GetText(context, "Foler");
        } else {
            type = Setting.GetText(context, "File");
        }
        new CommonDialog(context).setTitle(Setting.GetText(context, "Tips"))
                .setMessage(String.format(Setting.GetText(context, "ConfirmDeleteFile"), type, filepath))
                .setIconId(R.drawable.icon_question)
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            FileOperate fo = new FileOperate();
                            fo.deleteDir(file);
                            Setting.ShowMessage(context, String.format(Setting.GetText(context, "DeleteFileSuccess"), type));
                        } catch (Exception e) {
                            Setting.ShowMessage(context, String.format(Setting.GetText(context, "DeleteFileFailure"), type));
                        }
                    }
                }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Serves a fixed snapshot of paths. getItem returns the path string, which the click and
     * long-click listeners read back.
     */
    private class ImageAdapter extends BaseAdapter {
        private List<String> list;

        private ImageAdapter(Context context, List<String> list) {
            this.list = list;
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

        private class ViewHolder {
            ImageView icon;
            TextView txtName;
        }

        /**
         * Each row is built once (a 36-pixel icon with 8-pixel padding, then the name) and is
         * reused through the ViewHolder kept in its tag. Text truncates at the start so the file
         * name at the end of the path stays visible. The name width is the window width minus
         * Setting.int80.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LinearLayout myLayout = new LinearLayout(context);
                myLayout.setOrientation(LinearLayout.HORIZONTAL);
                holder = new ViewHolder();
                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int36, Setting.int36));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, Setting.int8);
                holder.txtName = new CustomTextView(context);
                holder.txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setTextSize(Setting.RatioFont(14));
                holder.txtName.setSingleLine();
                holder.txtName.setEllipsize(TextUtils.TruncateAt.START);
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(lp.width - Setting.int80, Setting.int36));
                myLayout.addView(holder.icon);
                myLayout.addView(holder.txtName);
                convertView = myLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // If the icon lookup throws, the path text is not set either, so a reused row keeps
            // its earlier content.
            try {
                String path = list.get(position);
                holder.icon.setImageBitmap(Setting.GetFileIcon(context, new File(path)));
                holder.txtName.setText(path);
            } catch (Exception e) {
            }
            return convertView;
        }
    }
}
