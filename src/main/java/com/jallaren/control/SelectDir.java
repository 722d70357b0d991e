/*
 * A full-window picker that lets the user browse the file system and choose a folder, an image or
 * another file, then reports the choice through an OperateEventListener. The constructor lays out
 * the optional file-name field, the tips bar, the result bar and the buttons, then calls browseTo
 * on a start folder. browseTo records the folder and posts a runnable that lists it. fill and
 * MessageFileListHandler sort the entries, and initViews pages them into GridViews inside a
 * ScrollLayout. Tapping an entry calls browseTo again, and Confirm, Clear or Cancel each fire one
 * string to the listener.
 */
package com.jallaren.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.garnetor.control.AlwaysMarqueeTextView;
import com.jallaren.control.EventPool;
import com.garnetor.control.MyImageView;
import com.jallaren.control.ScrollLayout;
import com.jallaren.control.TextEditView;
import com.jallaren.control.WindowButton;
import com.jallaren.Setting.Rect;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.jallaren.Setting.*;

public class SelectDir extends SuperWindow {

    /**
     * Dir and DirFile pick a folder, and DirFile also takes a typed file name. Image and
     * ImageHasReset pick a file with a preview, and only ImageHasReset keeps a visible Clear
     * button. Zip picks a file without a preview.
     */
    public enum SelectMode {Dir, Image, ImageHasReset, DirFile, Zip}

    private Context context;
    private ImageButton windowBg;
    private Bitmap bmp;
    private TextEditView txtFileName;
    private TextView txtTips;
    private Rect rcTips;
    private TextView txtRes;
    private WindowButton buttonConfirm, buttonReset, buttonCancel;
    /**
     * Receives the result when a button is pressed; each press builds a new OperateManager around
     * this field, so it must be set before then.
     */
    private EventPool.OperateEventListener operateListener;
    private Rect rcWnd, rcConfirm;
    /**
     * Read by IconifiedText.compareTo on every sort; InitSettings sets it to name order ascending,
     * and any value other than the date or size keys sorts by name.
     */
    private String sortType;
    private String sortSequcenceType;
    /**
     * The same list object as directoryEntries once initViews runs, holding ".", "..", the folders
     * and then the files, and sliced per page by the adapters.
     */
    private List<IconifiedText> listApp;
    private PostionShower positionShower;
    private ScrollLayout mScrollLayout = null;
    private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();

    private GridView[] appPage;
    private Rect rcGrid;
    private ProgressDialog mypDialog;
    private Handler mHandler;
    private Runnable runnable;
    private ImagePreview previewImg;
    /**
     * The folder the posted runnable lists; it is set together with currentDirectory, but only
     * this one is read by the runnable.
     */
    private File curDirectory;

    /**
     * One listed entry, keyed by its full path, with date and size kept as text so that one string
     * comparison serves all three sort keys.
     */
    private class IconifiedText implements Comparable<IconifiedText> {

        private String mText = "";
        private String modifyDate = "";
        private String fileSize = "";

        /**
         * Zero-padding to 15 digits makes text order match number order for non-negative values:
         * sizes 9 and 10 become "000000000000009" and "000000000000010", which compare correctly,
         * whereas "9" and "10" as plain text would not.
         */
        private IconifiedText(String text, long dtModify, long fSize) {
            fileSize = String.format("%015d", fSize);
            modifyDate = String.format("%015d", dtModify);
            mText = text;
        }

        public String getText() {
            return mText;
        }

        private String getFileSize() {
            return fileSize;
        }

        private String getModifyDate() {
            return modifyDate;
        }

        /**
         * Descending order swaps the operands instead of negating the result. Names are
         * lower-cased with the default locale, so "B.txt" sorts after "a.txt". The text is a full
         * path, but entries of one folder share the prefix, so the order follows the file names.
         */
        public int compareTo(IconifiedText other) {
            if (sortType.equals("SortByDate")) {
                if (sortSequcenceType.equals("SortASC")) {
                    return getModifyDate().compareTo(other.getModifyDate());
                } else {
                    return other.getModifyDate().compareTo(getModifyDate());
                }
            } else if (sortType.equals("SortBySize")) {
                if (sortSequcenceType.equals("SortASC")) {
                    return getFileSize().compareTo(other.getFileSize());
                } else {
                    return other.getFileSize().compareTo(getFileSize());
                }
            } else {
                if (sortSequcenceType.equals("SortASC")) {
                    return mText.toLowerCase(Locale.getDefault()).compareTo(
                            other.getText().toLowerCase(Locale.getDefault()));
                } else {
                    return other.getText().toLowerCase(Locale.getDefault()).compareTo(
                            getText().toLowerCase(Locale.getDefault()));
                }
            }
        }
    }

    /**
     * Entries per grid page; initViews recomputes it from the grid and screen size before it
     * builds any adapter, so the 16 only holds until then.
     */
    private int APP_PAGE_SIZE = 16;

    /**
     * Adapter for one page: it copies its slice of the full list once, so a page shows the entries
     * that existed when the adapter was built.
     */
    private class FileExplorerAdapter extends MyBaseAdapter {

        private List<IconifiedText> list = new ArrayList<IconifiedText>();

        /**
         * Takes indices from page*size up to but not including page*size+size, clipped to the list
         * length. With a size of 16, page 2 takes entries 32 to 47, and if there are only 40
         * entries it takes 32 to 39. A page of -1 leaves the adapter empty.
         */
        public FileExplorerAdapter(Context c, List<IconifiedText> newlist, int pageNo) {
            if (pageNo == -1) return;
            for (int i = APP_PAGE_SIZE * pageNo; i < APP_PAGE_SIZE * pageNo
                    + APP_PAGE_SIZE
                    ; i++) {
                if (i < newlist.size()) {
                    list.add(newlist.get(i));
                }
            }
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
            public MyImageView icon;
            public AlwaysMarqueeTextView txtName;
        }

        /**
         * Builds a cell on first use (a vertical LinearLayout with an icon and a marquee label)
         * and stores the holder in its tag. Recycled cells skip the building and only get a new
         * icon and title.
         */
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a null convertView gets children added; adding them again to a recycled cell
            // would stack duplicate icons and labels.
            if (convertView == null) {
                convertView = new LinearLayout(context);
                holder = new ViewHolder();
                holder.icon = new MyImageView(context);
                holder.icon.setLayoutParams(new GridView.LayoutParams(int72, int72));
                holder.icon.setScaleType(ScaleType.CENTER_CROP);
                holder.icon.setPadding(int8, int8, int8, 0);
                ((LinearLayout) convertView).addView(holder.icon);

                holder.txtName = AddAlwaysMarqueeTextView(context, ((LinearLayout) convertView), "", 0, 0, 0, 0);
                holder.txtName.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL | Gravity.CLIP_HORIZONTAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setTextSize(RatioFont(14));
                holder.txtName.setPadding(int8, int8, 0, 0);

                ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout) convertView).setGravity(Gravity.CENTER);
                ((LinearLayout) convertView).addStatesFromChildren();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IconifiedText iconifiedText = list.get(pos);
            holder.icon.setImageBitmap(GetFileIcon(context, iconifiedText.mText));
            holder.txtName.setText(GetDisplayTitle(iconifiedText.mText));
            return convertView;
        }
    }

    /**
     * Order matters here: txtRes and the buttons must exist before browseTo runs, because browseTo
     * writes the current path into txtRes and initViews sizes the grid between rcTips and
     * rcConfirm. InitSettings runs before any sort reads the sort keys.
     */
    @SuppressWarnings("deprecation")
    public SelectDir(Context c, String registryTips, String txtTips, String defaultPath,
                     SelectMode selMode, AbsoluteLayout.LayoutParams lpParams) {
        super(c);
        // Runs on the looper of the handler below. It lists curDirectory, then queues message 1 to
        // close the loading dialog.
        runnable = new Runnable() {
            @Override
            public void run() {
                fill(curDirectory.listFiles());
                mHandler.sendEmptyMessageDelayed(1, 0);
            }
        };
        // Created without a looper argument, so it uses the constructing thread's looper. fill's
        // own handler uses that same looper, so their messages are handled in the order they are
        // queued.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (mypDialog != null) {
                            mypDialog.dismiss();
                        }
                    // Case 1 falls through into default, which only breaks, so the missing break
                    // has no effect.
                    default:
                        break;
                }
            }
        };
        this.context = c;
        this.selectMode = selMode;

        setLayoutParams(lpParams);
        rcWnd = GetRect(lpParams);
        setBackgroundColor(Color.parseColor("#E7E7E7"));

        InitSettings();
        windowBg = AddImageButton(c, this, 0, 0, 0, rcWnd.width, rcWnd.height);
        windowBg.setBackgroundColor(Color.parseColor("#E7E7E7"));
        windowBg.setScaleType(ScaleType.CENTER_CROP);
        windowBg.setPadding(0, 0, 0, 0);

        String curPath = "";
        Rect rcBottom = GetRect(new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

        // In DirFile mode the picker starts in a dated folder under DownloadDir, created if
        // missing. The typed file name and the original extension are joined to the chosen folder
        // on Confirm.
        if (selMode == SelectMode.DirFile) {
            fileName = GetFileTitleFromUrl(defaultPath);
            extName = GetFileExtNameFromUrl(defaultPath);
            // The result is the typed name plus this, so it keeps the dot.
            if (!extName.equals(""))
                extName = "." + extName;
            txtFileName = AddTextEditView(c, this, context.getString(R.string.InputSavedFile), fileName, " "
                    , 0, 0, rcWnd.width, int60);
            txtFileName.GetEditText().setTextColor(Color.BLACK);
            txtFileName.setBackgroundResource(R.drawable.appbutton_middle1_win7);
            rcBottom = GetRect(txtFileName);
            // The stored folder for registryTips is not read in this mode (see the check further
            // down), so it always opens this dated folder.
            curPath = DownloadDir + GetYMD() + "/";
            if (!new File(curPath).exists()) {
                new File(curPath).mkdirs();
            }
        } else {
            curPath = defaultPath;
        }

        this.txtTips = AddTextView(c, this, txtTips, 0, rcBottom.bottom, rcWnd.width, int40, true);
        this.txtTips.setTextColor(Color.BLACK);
        this.txtTips.setBackgroundDrawable(new BitmapDrawable(readBitMap(c, R.drawable.computer_bottom_bar)));
        rcTips = GetRect(this.txtTips);

        // Records the raw touch point in the shared MouseX/MouseY and notifies the launcher. Any
        // exception from that call is dropped so that a touch never fails here.
        windowBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    MouseX = (int) event.getRawX();
                    MouseY = (int) event.getRawY();
                    try {
                        if (Launcher.getInstance(context) != null)
                            Launcher.getInstance(context).DesktopClick();
                    } catch (Exception e) {
                    }
                }
                // Returning false leaves the event unconsumed, so normal touch handling still
                // runs.
                return false;
            }
        });

        buttonConfirm = AddWindowButton(c, this, R.drawable.btn_save, c.getString(R.string.Confirm), 10, rcWnd.height - int70);
        rcConfirm = GetRect(buttonConfirm);
        // Confirm only accepts a selection once browseTo has set the tag on txtRes; until then the
        // tag is null and the user gets a prompt to choose a folder or a file.
        buttonConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (txtRes.getTag() != null) {
                    String strText = txtRes.getText().toString();
                    if (!strText.equals("")) {
                        String strPath = DealNull(txtRes.getTag());
                        // A file selection is trimmed to its folder before it is stored, so the
                        // next picker for this key opens there: "/sdcard/pics/a.png" is stored as
                        // "/sdcard/pics/".
                        if (!strPath.endsWith("/"))
                            strPath = strPath.substring(0, strPath.lastIndexOf("/") + 1);
                        SetConfig(c, registryTips, strPath);

                        EventPool.OperateManager operateManager = new EventPool().new OperateManager();
                        operateManager.addOperateListener(operateListener);
                        // The listener gets the full tag, not the trimmed folder. In DirFile mode
                        // the typed name and the extension are appended, so "/d/" with "report"
                        // and ".txt" gives "/d/report.txt".
                        operateManager.fireOperate(DealNull(txtRes.getTag()) +
                                ((selectMode == SelectMode.DirFile) ? txtFileName.GetText() + extName : ""));

                        FireCloseWindows();
                        return;
                    }
                }
                ShowMessage(c, String.format(context.getString(R.string.ConfirmSelectDir),
                        ((selectMode == SelectMode.Dir || selectMode == SelectMode.DirFile) ? context.getString(R.string.Foler) : context.getString(R.string.File))));
            }
        });

        // Clear reports an empty string to the listener; its width is set to 0 below unless the
        // mode is ImageHasReset.
        buttonReset = AddWindowButton(c, this, R.drawable.btn_repeat, c.getString(R.string.Clear), rcConfirm.width + 10, rcConfirm.top);
        Rect rcReset = GetRect(buttonReset);
        buttonReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EventPool.OperateManager operateManager = new EventPool().new OperateManager();
                operateManager.addOperateListener(operateListener);
                operateManager.fireOperate("");
                FireCloseWindows();
            }
        });

        // Cancel reports the literal "CloseEvent", which a listener has to tell apart from a real
        // path.
        buttonCancel = AddWindowButton(c, this, R.drawable.btn_close, c.getString(R.string.Cancel), rcConfirm.width + 10, rcConfirm.top);
        Rect rcCancel = GetRect(buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EventPool.OperateManager operateManager = new EventPool().new OperateManager();
                operateManager.addOperateListener(operateListener);
                operateManager.fireOperate("CloseEvent");
                FireCloseWindows();
            }
        });

        // Shows the current choice; its tag holds the chosen path and is what Confirm reads.
        txtRes = AddTextView(c, this, context.getString(R.string.SelectDirResTips), 0, rcWnd.height - int80, rcWnd.width, int80);
        txtRes.setTextColor(Color.BLACK);
        txtRes.setTextSize(RatioFont(14));
        txtRes.setGravity(Gravity.TOP);
        txtRes.setBackgroundDrawable(new BitmapDrawable(readBitMap(c, R.drawable.computer_bottom_bar)));
        Rect rcRes = GetRect(txtRes);


        // A zero width hides Clear, and it also drops Clear out of the centring sum below.
        if (selectMode != SelectMode.ImageHasReset)
            rcReset.width = 0;

        // Centres the button row: left = (window width - confirm - cancel - reset - int10) / 2.
        // With a width of 600, two 100-wide buttons, no reset and a gap of 10, that is (600 - 100
        // - 100 - 0 - 10) / 2 = 195. Reset and Cancel then follow each one int5 to the right of
        // the previous button.
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height,
                (lpParams.width - rcConfirm.width - rcCancel.width - rcReset.width - int10) / 2, rcWnd.height - rcConfirm.height - rcRes.height));
        rcConfirm = GetRect(buttonConfirm);

        buttonReset.setLayoutParams(new AbsoluteLayout.LayoutParams(rcReset.width, rcReset.height, rcConfirm.right + int5, rcConfirm.top));
        rcReset = GetRect(buttonReset);

        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcCancel.height, rcReset.right + int5, rcConfirm.top));

        buttonConfirm.bringToFront();
        buttonCancel.bringToFront();

        // The preview is created only in the image modes, and browseTo uses it only in those
        // modes.
        if (selectMode == SelectMode.Image || selectMode == SelectMode.ImageHasReset) {
            previewImg = new ImagePreview(context);
            previewImg.setVisibility(View.INVISIBLE);
            previewImg.bringToFront();
            addView(previewImg);
        }

        // Outside DirFile mode the folder stored for registryTips wins over defaultPath, and an
        // empty stored value falls back to defaultPath.
        String dirPath = curPath;
        if (selectMode != SelectMode.DirFile) {
            dirPath = GetConfig(c, registryTips, curPath);
            if (dirPath.equals(""))
                dirPath = curPath;
        }
        // Falls back in two steps: a missing start folder becomes SDCardDir, and if that is
        // missing too the picker opens "/".
        if (!new File(dirPath).exists())
            dirPath = SDCardDir;
        String curDir = "/";
        if (new File(dirPath).exists())
            curDir = dirPath;
        browseTo(curDir);
        SetBackground();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Empties both entry lists and removes the background bitmap from its image button.
     */
    public void FireCloseWindows() {
        if (directoryEntries != null) {
            directoryEntries.clear();
        }
        if (fileEntries != null) {
            fileEntries.clear();
        }
        if (bmp != null) {
            windowBg.setImageBitmap(null);
        }
    }

    /**
     * The old bitmap is taken off the image button before a new one sized to the window is loaded
     * from the "AppListBg"/"wndbg" settings.
     */
    private void SetBackground() {
        if (bmp != null) {
            windowBg.setImageBitmap(null);
        }
        bmp = GetBitmapFromConfig(context, "AppListBg", "wndbg", rcWnd.width, rcWnd.height);
        windowBg.setImageBitmap(bmp);
    }

    /**
     * Re-lays out the window for new params in the same order as the constructor. The grid is
     * rebuilt afterwards through browseTo(".").
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams lpParams) {
        setLayoutParams(lpParams);
        rcWnd = GetRect(lpParams);
        windowBg.setLayoutParams(CreateLayoutParams(0, 0, this.rcWnd.width, rcWnd.height));
        Rect rcBottom = GetRect(new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

        if (selectMode == SelectMode.DirFile) {
            txtFileName.AdjustPosition(CreateLayoutParams(0, 0, rcWnd.width, int60));
            rcBottom = GetRect(txtFileName);
        }

        txtTips.setLayoutParams(CreateLayoutParams(0, rcBottom.bottom, rcWnd.width, int40));
        rcTips = GetRect(txtTips);

        txtRes.setLayoutParams(CreateLayoutParams(0, rcWnd.height - int80, rcWnd.width, int80));
        Rect rcRes = GetRect(txtRes);

        // The rebuild is posted, so initViews only reads rcConfirm after the button moves below
        // have updated it.
        browseTo(".");

        rcConfirm = GetRect(buttonConfirm);
        Rect rcReset = GetRect(buttonReset);
        Rect rcCancel = GetRect(buttonCancel);
        if (selectMode != SelectMode.ImageHasReset)
            rcReset.width = 0;
        buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height,
                (lpParams.width - rcConfirm.width - rcCancel.width - rcReset.width - int10) / 2, rcWnd.height - rcConfirm.height - rcRes.height));
        rcConfirm = GetRect(buttonConfirm);

        buttonReset.setLayoutParams(new AbsoluteLayout.LayoutParams(rcReset.width, rcReset.height, rcConfirm.right + int5, rcConfirm.top));
        rcReset = GetRect(buttonReset);

        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcCancel.height, rcReset.right + int5, rcConfirm.top));
    }

    /**
     * Shows the part after the last slash. The "." and ".." entries contain no slash and are shown
     * as they are.
     */
    private String GetDisplayTitle(String f) {
        if (f.indexOf("/") != -1) {
            String[] fArray = f.split("/");
            return Substring(fArray[fArray.length - 1], 8, "..");
        }
        return f;
    }

    /**
     * The listener gets one string per button press: the chosen path from Confirm, "" from Clear,
     * or "CloseEvent" from Cancel.
     */
    public void setOnSelectedDirListener(EventPool.OperateEventListener listener) {
        operateListener = listener;
    }

    /**
     * Maps the two special entries: "." lists currentDirectory again and ".." moves to its parent.
     * Any other text is treated as a path.
     */
    private void browseTo(String dir) {
        if (dir.equals(".")) {
            this.browseTo(currentDirectory);
        } else if (dir.equals("..")) {
            this.browseTo(currentDirectory.getParentFile());
        } else {
            this.browseTo(new File(dir));
        }
    }

    /**
     * A folder becomes the current folder and is listed through the posted runnable. Any other
     * path counts as the chosen file, but only in the file modes. Any exception is dropped, so a
     * failed step leaves the window as it was.
     */
    private void browseTo(final File fileDir) {

        try {
            if (fileDir != null && fileDir.isDirectory()) {
                currentDirectory = fileDir;
                // In folder modes merely entering a folder selects it, with a trailing slash so
                // that Confirm can append a file name.
                if (selectMode == SelectMode.Dir || selectMode == SelectMode.DirFile) {
                    String curPath = fileDir.getPath();
                    if (!curPath.endsWith("/"))
                        curPath = curPath + "/";
                    txtRes.setText(context.getString(R.string.TheSelectDir) + "\n" + curPath);
                    txtRes.setTag(curPath);
                }

                curDirectory = fileDir;
                // More than 20 entries shows a loading dialog before listing. It is closed by
                // message 1 once fill has queued its work.
                if (fileDir.listFiles() != null && fileDir.listFiles().length > 20) {
                    mypDialog = ProgressDialog.show(context, context.getString(R.string.Tips)
                            , context.getString(R.string.LoadingFileTips), false, true);
                }
                // The 100 ms delay lets the dialog appear before the listing work blocks the
                // looper.
                mHandler.postDelayed(runnable, 100);
            } else if (selectMode != SelectMode.Dir && selectMode != SelectMode.DirFile) {
                if (selectMode == SelectMode.Image || selectMode == SelectMode.ImageHasReset) {
                    previewImg.SetImageUrl(fileDir.getPath());
                    previewImg.bringToFront();
                }
                txtRes.setText(context.getString(R.string.TheSelectFile) + "\n" + fileDir.getPath());
                txtRes.setTag(fileDir.getPath());
            }
        } catch (Exception e) {
        }

    }

    /**
     * The listing shared between fill and MessageFileListHandler; fill stores it, and the handler
     * reads it on the next looper turn.
     */
    private File[] files;
    private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
    private List<IconifiedText> fileEntries = new ArrayList<IconifiedText>();

    /**
     * Resets both lists and stores the listing. A null listing (for example an unreadable folder)
     * still shows the "." and ".." entries. Otherwise the sort and the grid build are queued as a
     * message instead of running here.
     */
    private void fill(File[] files) {
        directoryEntries.clear();
        fileEntries.clear();
        this.files = files;

        if (this.files == null) {
            initViews(directoryEntries);
            return;
        } else {
            // If no dialog has been assigned yet, a listing that holds at least one image by
            // extension also gets a loading dialog, since image icons take longer to draw.
            if (mypDialog == null) {
                boolean bImage = false;
                for (File file : files) {
                    if (file.isFile() && checkEndsWithInStringArray(file.getPath(),
                            new String[]{"png", "gif", "jpg", "jpeg", "bmp"})) {
                        bImage = true;
                        break;
                    }
                }
                if (bImage) {
                    mypDialog = ProgressDialog.show(context, context.getString(R.string.Tips)
                            , context.getString(R.string.LoadingFileTips), false, true);
                }
            }
        }

        // The message goes onto the current looper ahead of the dismiss message that the runnable
        // sends after fill returns, so the dialog closes only after the grid is built.
        Looper looper = Looper.myLooper();
        messageFileListHandler = new MessageFileListHandler(looper);
        messageFileListHandler.sendMessage(Message.obtain());
    }

    private MessageFileListHandler messageFileListHandler;

    /**
     * Does the sorting and the grid build one looper turn after fill, so that a dialog shown in
     * fill can be drawn first.
     */
    private class MessageFileListHandler extends Handler {
        private MessageFileListHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Hidden folders are left out, but hidden files are still listed.
                    if (!file.isHidden())
                        directoryEntries.add(new IconifiedText(file.getPath(), file.lastModified(), file
                                .length()));
                } else {
                    fileEntries.add(new IconifiedText(file.getPath(), file.lastModified(), file
                            .length()));
                }
            }

            Collections.sort(directoryEntries);
            Collections.sort(fileEntries);
            // Folders come first and files after them, each group sorted on its own; fileEntries
            // is then emptied because its items now live in directoryEntries.
            for (int i = 0; i < fileEntries.size(); i++) {
                directoryEntries.add(fileEntries.get(i));
            }
            fileEntries.clear();
            initViews(directoryEntries);
        }
    }

    private String fileName = "", extName = "";
    /**
     * Starts at "/" so that "." and ".." have a folder to resolve before the first browse.
     */
    private File currentDirectory = new File("/");
    private SelectMode selectMode;

    /**
     * Default sort: by name, ascending.
     */
    private void InitSettings() {
        sortType = "SortByName";
        sortSequcenceType = "SortASC";
    }

    /**
     * Rebuilds the paged grid from scratch for the given entries, replacing any earlier
     * ScrollLayout and page indicator.
     */
    private void initViews(List<IconifiedText> data) {
        listApp = data;
        if (listApp == null) {
            listApp = new ArrayList<IconifiedText>();
        }

        // Entries for the current and the parent directory come first
        listApp.add(0, new IconifiedText("..", 0, 0));
        // These inserts change the list that was passed in, which is directoryEntries itself. ".."
        // goes in first and "." is then pushed in front of it, giving ".", "..", the folders and
        // then the files.
        listApp.add(0, new IconifiedText(".", 0, 0));

        checkBoxs.clear();

        // The old layout is taken out before the new one is added, so repeated browsing never
        // stacks grids.
        if (mScrollLayout != null) {
            mScrollLayout.removeAllViews();
            removeView(mScrollLayout);
            mScrollLayout = null;
        }

        mScrollLayout = new ScrollLayout(context, null);
        // The grid fills the band between the bottom of the tips bar and the top of the Confirm
        // button.
        addView(mScrollLayout, new AbsoluteLayout.LayoutParams(rcWnd.width, rcConfirm.top - rcTips.bottom, 0, rcTips.bottom));
        rcGrid = GetRect(mScrollLayout);

        int w = int110, h = int110;
        // Page size is whole rows times whole columns. A grid 500 high with 110-pixel cells on a
        // screen 720 wide gives 4 rows and 6 columns, so 24 entries per page.
        int columns = ScreenWidth / w;
        APP_PAGE_SIZE = (rcGrid.height / h) * columns;

        // With 50 entries and a page size of 24 this is ceil(50 / 24) = 3. If the grid is shorter
        // than one cell the page size is 0, the float division gives Infinity, and the cast to int
        // yields Integer.MAX_VALUE.
        final int PageCount = (int) Math.ceil((float) listApp.size() / (float) APP_PAGE_SIZE);

        // Above 50 pages (including the zero-page-size case) the method stops here, leaving the
        // new ScrollLayout without pages.
        if (PageCount > 50) return;

        // With up to 5 pages every page is filled at once. With more, only page 0 is filled here,
        // and each other page gets its adapter when it is shown, whether by a tap on the indicator
        // or by a swipe.
        mScrollLayout.setNotNeedRefresh(PageCount <= 5);

        if (positionShower != null) {
            removeView(positionShower);
        }
        positionShower = new PostionShower(context, new AbsoluteLayout.LayoutParams(rcWnd.width, int16, 0, rcWnd.height - int20), PageCount);
        positionShower.setOnClickPositionListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                String op = event.getPara().toString();
                currentPage = Integer.parseInt(op);
                if (PageCount > 5) {
                    appPage[currentPage].setAdapter(new FileExplorerAdapter(context, listApp, currentPage));
                }
                mScrollLayout.setToScreen(currentPage);
                if (positionShower != null) {
                    positionShower.switchToPage(currentPage);
                }
            }
        });
        addView(positionShower);
        positionShower.setVisibility((PageCount == 1) ? View.INVISIBLE : View.VISIBLE);
        positionShower.bringToFront();
        // Each page is a GridView with the computed column count. Every page is added to the
        // ScrollLayout, even those whose adapter is still missing.
        appPage = new GridView[PageCount];
        for (int i = 0; i < PageCount; i++) {
            appPage[i] = new GridView(context);
            if (i == 0 || PageCount <= 5) {
                appPage[i].setAdapter(new FileExplorerAdapter(context, listApp, i));
            }
            appPage[i].setNumColumns(columns);

            appPage[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IconifiedText iconifiedText = (IconifiedText) parent.getItemAtPosition(position);
                    // The entry text is either "." or "..", a folder path or a file path, which
                    // browseTo handles as described there.
                    browseTo(iconifiedText.getText());
                }
            });
            appPage[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        MouseX = (int) event.getRawX();
                        MouseY = (int) event.getRawY();
                        try {
                            if (Launcher.getInstance(context) != null)
                                Launcher.getInstance(context).DesktopClick();
                        } catch (Exception e) {
                        }
                    }
                    return false;
                }
            });
            mScrollLayout.setOnSwichedPage(new EventPool().new OperateEventListener() {
                @Override
                public void Operate(EventPool.OperateEvent event) {
                    String op = event.getPara().toString();
                    currentPage = Integer.parseInt(op);
                    if (PageCount > 5) {
                        appPage[currentPage].setAdapter(new FileExplorerAdapter(context, listApp, currentPage));
                    }
                    if (positionShower != null) {
                        positionShower.switchToPage(currentPage);
                    }
                }
            });
            mScrollLayout.addView(appPage[i]);
        }

        // Any child whose tag starts with "SelectDir" is resized to fill this window and raised
        // above the grid.
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i).getTag() != null && getChildAt(i).getTag().toString().startsWith("SelectDir")) {
                ((SelectDir) getChildAt(i)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
                ((SelectDir) getChildAt(i)).bringToFront();
            }
        }
    }

    /**
     * Index of the page last shown, set by the indicator and by swipes; it picks which page gets
     * its adapter when there are more than 5 pages.
     */
    private int currentPage = 0;

}
