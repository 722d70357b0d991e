/*
 * Shows the launcher's gesture bindings in a window and lets the user add, change, delete or clear
 * them. The view tree is built in the constructor, and initData then reads the GestureInfo list
 * from the launcher's gesture util on a pool thread, renders the first stored gesture of each
 * entry into a 128 by 128 red bitmap, and posts back to the launcher handler to attach a new
 * GestureListAdapter. Each edit goes through the gesture util by entry name and then hands the
 * shared list field back to the adapter, so the adapter sees a change only once it has reached
 * that list. Closing the window drops the preview bitmaps and saves the gesture file.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.control.BaseWindow;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.CustomTextView;
import com.jallaren.control.EventPool;
import com.garnetor.mobiletool.BitmapLoader;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.SystemInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GestureListWnd extends SuperWindow implements View.OnClickListener, AdapterView.OnItemClickListener,CallBack {
    private View mRootView;
    private Button clearALL, btn_add;
    private ListView listView;
    private LinearLayout mBottom;
    private TextView emptyView;
    /**
     * Filled by initData from the gesture util's getInfos and passed back to the adapter after
     * every edit.
     */
    List<GestureInfo> list;
    PopupWindow dialog;
    private GestureListAdapter mAdapter;
    private String curKey;
    boolean isEdit = false;
    private Context context;
    private AbsoluteLayout.LayoutParams lp;

    public GestureListWnd(Context context,  AbsoluteLayout.LayoutParams param) {
        super(context);
        this.context = context;
        setLayoutParams(param);
        lp = param;
        LayoutInflater inflater = LayoutInflater.from(context);
        onCreateView(inflater);
        // The root view fills the window: it is placed at 0,0 with the window's own width and
        // height.
        addView(mRootView, com.jallaren.Setting.CreateLayoutParams(0, 0, param.width, param.height));
    }

    /**
     * Keeps a single instance per launcher: an existing window registered as "GestureListWnd" is
     * brought to the front and shown, otherwise a new one is built with the launcher's window
     * layout params. Nothing happens when there is no launcher.
     */
    public static void OpenGestureWnd(Context context) {
        if (Launcher.getInstance(context) != null) {
            BaseWindow bw = MenuBarBase.hasWndExis(context, "GestureListWnd");
            SuperWindow mSuperWindow = null;
            if (bw != null) {
                mSuperWindow = (GestureListWnd) bw.getSuperWindow();
            }
            if (mSuperWindow != null) {
                bw.bringToFront();
                bw.setVisibility(View.VISIBLE);
            } else {
                Launcher.getInstance(context).CreateWindow(new GestureListWnd(context, Launcher.getInstance(context).getWindowLp()), "GestureListWnd", context.getString(R.string.GestureListTitle), "");

            }

        }

    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lparamsX) {
        // Called when the window is moved or resized; the root view is resized to match so the
        // content keeps filling the new bounds.
        lp = lparamsX;
        setLayoutParams(lp);
        mRootView.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
    }

    /**
     * Must run before the constructor adds mRootView, since this is where it is assigned.
     */
    public View onCreateView(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.gesture_manage_layout, null);
        onCreate();
        return mRootView;
    }

    private void onCreate() {
        mBottom = (LinearLayout) mRootView.findViewById(R.id.fl_bottom);
        ViewGroup.LayoutParams maParams = mBottom.getLayoutParams();
        // The bottom bar and the list's top margin below both use Setting.int40.
        maParams.height = com.jallaren.Setting.int40;
        mBottom.setLayoutParams(maParams);

        listView = (ListView) mRootView.findViewById(R.id.download_listView);
        listView.setOnItemClickListener(this);

        clearALL = (Button) mRootView.findViewById(R.id.clearALL);
        btn_add = (Button) mRootView.findViewById(R.id.btn_add);
        clearALL.setOnClickListener(this);
        btn_add.setText(R.string.MenuNewAdd);
        emptyView = (TextView) mRootView.findViewById(R.id.text_empty);
        emptyView.setText(R.string.text_nogesture);
        // The list view shows the empty text itself once the adapter is empty.
        emptyView.setVisibility(View.GONE);
        // The list view switches between the rows and this text by itself from the adapter's
        // count.
        listView.setEmptyView(emptyView);

        btn_add.setTextSize(com.jallaren.Setting.RatioFont(14));
        clearALL.setTextSize(com.jallaren.Setting.RatioFont(14));
        emptyView.setTextSize(com.jallaren.Setting.RatioFont(14));


        FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        flLayoutParams.topMargin = com.jallaren.Setting.int40;
        listView.setLayoutParams(flLayoutParams);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showApps();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so onItemClick is not also fired for the
                // same touch.
                final GestureInfo info = (GestureInfo) mAdapter.getItem(i);
                ShowMenu(info);
                return true;
            }
        });
        // Runs last so that listView exists when the background load posts the adapter to it.
        initData();
    }

    /**
     * Offers delete and modify for one entry. Each label is stored as "text:key" and the listener
     * picks the action by checking whether the returned parameter contains "delete" or "modify".
     */
    private void ShowMenu(final GestureInfo info) {
        Object[] objs = new Object[]{
                context.getString(R.string.delete) + ":delete",
                context.getString(R.string.modify) + ":modify",
        };
        MenuPanel newMenuPanel = new MenuPanel(context, objs);
        newMenuPanel.setTag("MenuPanel_1");
        newMenuPanel.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                String para = event.getPara().toString();
                if( para.contains("delete")){
                    // The entry is removed from the gesture util by its name; the adapter is then
                    // fed the shared list so the row goes away.
                    Launcher.getInstance(context).getGestureUtil().remove(info.name);
                    mAdapter.updateData(list);
                }
                else if (para.contains("modify")){
                    // Modify opens the app or function picker and rebinds the existing gesture
                    // name to the chosen PInfo.
                    Setting.selectAppOrFunction(context, new CallBack() {
                        @Override
                        public void callBack(Object objs) {
                            SystemInfo.PInfo psi = (SystemInfo.PInfo) objs;
                            Launcher.getInstance(context).getGestureUtil().update(info.name, psi);
                            mAdapter.updateData(list);
                        }
                    }, true);
                }
            }
        });
        // Any exception while adding the panel to the launcher layout is swallowed, so the menu
        // simply does not appear.
        try{
            if (Launcher.getInstance(context) != null)
                Launcher.getInstance(context).al.addView(newMenuPanel);
        }catch (Exception e){}

    }

       /**
        * Adding is two steps: the user first picks an app or function, then draws the gesture in
        * the util's add dialog; its callback refreshes the list.
        */
       public void showApps() {
        Setting.selectAppOrFunction(context, new CallBack() {
            @Override
            public void callBack(Object objs) {
                SystemInfo.PInfo psi= (SystemInfo.PInfo) objs;
                Launcher.getInstance(context).getGestureUtil().showAddGestureDialog(context, psi, new CallBack() {
                    @Override
                    public void callBack(Object objs) {
                        mAdapter.updateData(list);
                    }
                });
            }
        },true);

    }

    /**
     * Receives the GestureInfo from a row's menu icon in GestureListAdapter and opens the same
     * menu as a long press.
     */
    @Override
    public void callBack(Object objs) {
        ShowMenu((GestureInfo) objs);
    }

    /**
     * Lists PInfo entries held in a NoSortHashtable as rows with an icon and a single-line name,
     * with the row views built in code.
     */
    public static class ApplicationListAdapter extends  MyBaseAdapter{
        private NoSortHashtable list=null;
        private Context context;
        public ApplicationListAdapter(Context context,NoSortHashtable list){
            this.context=context;
            this.list=list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row is a horizontal LinearLayout with a 50-ratio square icon and a name
            // truncated at the end; recycled rows reuse it through the ViewHolder tag.
            if (convertView == null) {
                LinearLayout mLayout=new LinearLayout(context);
                mLayout.setOrientation(LinearLayout.HORIZONTAL);
                mLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                holder = new ViewHolder();
                holder.icon = new ImageView(context);
                LinearLayout.LayoutParams iconlp=new LinearLayout.LayoutParams(com.jallaren.Setting.Ratio(50),com.jallaren.Setting.Ratio(50));
                holder.icon.setLayoutParams(iconlp);

                holder.txtName = new CustomTextView(context);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setGravity(Gravity.CENTER_VERTICAL);
                holder.txtName.setSingleLine();
                holder.txtName.setEllipsize(TextUtils.TruncateAt.END);
                holder.txtName.setTextSize(Setting.RatioFont(13));

                LinearLayout.LayoutParams lvp = new LinearLayout.LayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                lvp.leftMargin=Setting.int3;
                holder.txtName.setLayoutParams(lvp);

                mLayout.addView(holder.icon);
                mLayout.addView(holder.txtName);
                convertView = mLayout;
                mLayout.setPadding(0, com.jallaren.Setting.int10,0, com.jallaren.Setting.int10);
                convertView.setBackgroundResource(R.drawable.touch_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SystemInfo.PInfo dp=(SystemInfo.PInfo)list.get(position);
            // A null entry leaves the row with whatever a recycled view last showed.
            if(dp!=null){
                String appname=dp.appname;
                holder.txtName.setText(appname);
                // Entries of type "custom" get their icon from a drawable resource named by
                // iconName, loaded and styled on a cache miss and cached under iconName; other
                // entries are looked up by package and class name.
                if(dp.type.equals("custom")){
                    Bitmap iconbm = BitmapLoader.getInstance(context).showCacheBitmap(dp.iconName, new BitmapLoader.OnBitmapLoaderListener() {
                        public Bitmap onImageLoader() {
                            int therId = context.getResources().getIdentifier(dp.iconName, "drawable", context.getPackageName());
                            return com.garnetor.mobiletool.SystemInfo.getStyledIcon(context, dp.pname, new BitmapDrawable(Setting.readBitMap(context, therId)));

                        }
                    });
                    holder.icon.setImageBitmap(iconbm);
                }else{
                    Bitmap iconbm = BitmapLoader.getInstance(context).showCacheBitmap(dp.pname,dp.cname);
                    holder.icon.setImageBitmap(iconbm);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView txtName;
        }

    }

    /**
     * Reads the entries and draws their previews away from the UI thread, then creates the adapter
     * on the launcher's handler, because views may only be touched there.
     */
    public void initData() {
        ThreadManager.getThreadProxyPool().execute(new Runnable() {
            @Override
            public void run() {
                list = Launcher.getInstance(context).getGestureUtil().getInfos();
                if (list != null) {
                    // Only the first gesture stored under a name is drawn; a name with no gestures
                    // keeps a null bitmap.
                    for (GestureInfo info : list) {
                        ArrayList<Gesture> gestures = Launcher.getInstance(context).getGestureUtil().getGestureLibrary().getGestures(info.name);
                        if (gestures != null && gestures.size() > 0) {
                            Gesture gesture = gestures.get(0);
                            Bitmap bitmap = gesture.toBitmap(128, 128, 10, Color.RED);
                            info.bitmap = bitmap;
                        }

                    }
                }
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter is created on each load, and the adapter keeps its own
                            // copy of the list.
                            mAdapter = new GestureListAdapter(context, list, listView, GestureListWnd.this);
                            listView.setAdapter(mAdapter);
                        }
                    });
                }

            }
        });

    }

    /**
     * Releases the preview bitmaps held by the util's entries and writes the gestures to file; any
     * exception is swallowed so closing still completes.
     */
    public void onDestroy() {
        try {
            List<GestureListWnd.GestureInfo> list = Launcher.getInstance(context).getGestureUtil().getInfos();
            if (list != null) {
                for (GestureInfo info : list) {
                    info.bitmap = null;
                }
            }
            Launcher.getInstance(context).getGestureUtil().saveFile(context);

        }catch (Exception e){}
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // Runs after the base close handling.
        onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearALL:
                new CommonDialog(context)
                        .setTitle(context.getString(R.string.Tips))
                        .setMessage(context.getString(R.string.clear_gesture))
                        .setIconId(R.drawable.icon_question)
                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    // The loop always removes the entry at index 0 and checks the
                                    // size again, so it ends only when the gesture util's remove
                                    // takes that entry out of this same list.
                                    if (list != null) {
                                        while (list.size() > 0){
                                            GestureInfo info = list.get(0);
                                            Launcher.getInstance(context).getGestureUtil().remove(info.name);

                                        }
                                        mAdapter.updateData(list);
                                    }
                            }
                        }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                break;
        }
    }

    /**
     * One gesture binding: name is its key in the gesture library and the util, bitmap is the
     * preview drawn by initData, and pInfo is the app or function it opens.
     */
    public static class GestureInfo implements Serializable {
        String name;
        Bitmap bitmap;
        SystemInfo.PInfo pInfo;
    }

    /**
     * Plain row taps do nothing; actions are reached by long press or the row's menu icon.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
