/*
 * Shows a page listing running or recent apps in a ListView, with three buttons: two act on the
 * picked row and one calls Execute.clearMemory. On every resume or refresh, getData fills the
 * inner adapter from usage stats on Lollipop and newer, but only once the launcher reports the
 * permission; otherwise it asks for it. Older systems use a recent-task table instead. A row click
 * stores only its position, and the next getView pass for that row records its package name, which
 * the buttons read through getSelsectItme; loading new data clears the selection.
 */
package com.jallaren.mobilecircle.show;

import android.app.usage.UsageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.MobileCircleBasePageInterface;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.NoSortHashtable;
import com.bumptech.glide.Glide;

import java.util.List;

public class ApplicationListControl implements MobileCircleBasePageInterface {

    private MyAdapter myAdapter;
    private TextView mTv_btn2,mTv_btn3,mTv_btn1;
    private Context context;
    private AbsoluteLayout.LayoutParams lp;
    private View mView;
    private ListView mLv_post;
    /**
     * Size of the list last loaded by getData; it keeps its old value when getData loads nothing.
     */
    public int taskSize = 0;
    /**
     * 0 shows each row's program name and icon; any other value shows the raw package name with no
     * icon.
     */
    private int type= 0;
    public ApplicationListControl(final Context context, AbsoluteLayout.LayoutParams params, int type) {
        this.context = context;
        this.type = type;
        this.lp = params;
        mView = LayoutInflater.from(context).inflate(R.layout.view_list_applicattion, null);
        mTv_btn1 = (TextView) mView.findViewById(R.id.tv_btn1);
        MobileCircle.setViewSize(mTv_btn1,14,0,40,new int[]{5, 5, 5, 5}, new int[]{0,0,10,0});
        mTv_btn2 = (TextView) mView.findViewById(R.id.tv_btn2);
        MobileCircle.setViewSize(mTv_btn2,14,0,40,new int[]{5, 5, 5, 5}, new int[]{0,0,10,0});
        mTv_btn3 = (TextView) mView.findViewById(R.id.tv_btn3);
        MobileCircle.setViewSize(mTv_btn3,14,0,40,new int[]{5, 5, 5, 5}, new int[]{0,0,10,0});
        TextView textView = (TextView) mView.findViewById(R.id.tv_name);
        MobileCircle.setViewSize(textView,14,0,0,new int[]{10, 0, 0, 0}, new int[]{0,0,0,0});
        textView = (TextView) mView.findViewById(R.id.tv_status);
        MobileCircle.setViewSize(textView,14,120,0,new int[]{10, 0, 0, 0}, new int[]{0,0,0,0});
        mLv_post = (ListView) mView.findViewById(R.id.lv_post);
        myAdapter = new MyAdapter(context);
        mLv_post.setAdapter(myAdapter);
        mLv_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The package name is not known here; the redraw below makes getView reach the
                // selected row and copy its package name into the adapter.
                myAdapter.setSelectItem(position);
                myAdapter.notifyDataSetChanged();
            }
        });
        mTv_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the package name of the selected row, or "" when nothing is selected.
                String selsectItme = myAdapter.getSelsectItme();
                Setting.showInstalledAppDetails(context,selsectItme);
            }
        });
        mTv_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selsectItme = myAdapter.getSelsectItme();
                // Launches only when a launcher instance exists and some row is selected.
                if(Launcher.getInstance(context) != null && !TextUtils.isEmpty(selsectItme)){
                    Execute.ExcuteApp(context,selsectItme);
                }
            }
        });

        mTv_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Execute.clearMemory(context);
            }
        });

    }
    @Override
    public void onCreate() {

    }

    @Override
    public void AdjustPosition( AbsoluteLayout.LayoutParams params) {
        // Stores the new params and makes the list redraw its rows.
        this.lp = params;
        if(myAdapter != null){
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Reloads the list each time the page resumes, which also clears any selection.
        getData();
    }

    @Override
    public void onDestroy() {
        // getData and the click handlers use myAdapter without a null check, so none of them may
        // run after this.
        if(myAdapter != null){
            myAdapter = null;
        }
        // Also empties Glide's in-memory image cache for this context.
        Glide.get(context).clearMemory();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean isBack() {
        return false;
    }

    @Override
    public void refreView() {
        getData();
    }

    public void getData(){
        // Usage stats need API 21; below that the recent-task table is read instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(Launcher.getInstance(context) != null && Launcher.getInstance(context).hasPermission()) {
                List<UsageStats> runningApp = Setting.getRunningApp(context);
                taskSize = runningApp.size();
                myAdapter.setCount(runningApp);
            }else{
                if(Launcher.getInstance(context) != null) {
                    // Without the permission the list keeps its previous data and the launcher is
                    // asked to open the permission request.
                    Launcher.getInstance(context).openPermission();
                }
            }
        }else{
            NoSortHashtable noSortHashtable = Setting.GetRecentTaskTable();
            if(noSortHashtable != null){

                taskSize = noSortHashtable.size();
                myAdapter.setCount(noSortHashtable);
            }
        }
    }

    /**
     * Holds one of two data sources at a time: either setCount stores its argument, nulls the
     * other source and clears the selection.
     */
    class MyAdapter extends MyBaseAdapter {
        private Context context;
        /**
         * -1 means no row is selected.
         */
        private int selectItem = -1;
        /**
         * Set only in getView while drawing the selected row, so it stays at its old value until
         * that row is redrawn.
         */
        private String packName = "";

        public MyAdapter(Context context) {
            this.context = context;
        }
        //记下选中的状态
        public void setSelectItem(int select) {
            selectItem = select;
        }
        /**
         * For example, after clicking row 2 and the redraw that follows, this returns row 2's
         * package name; after setCount it returns "".
         */
        public String getSelsectItme(){
            if(selectItem != -1){
                return packName;
            }
            return "";
        }

        private List<UsageStats> stats;
        private NoSortHashtable recentTasks;
        /**
         * A null list is ignored, leaving the previous data and selection in place.
         */
        public void setCount(List<UsageStats> stats) {
            if(stats != null){
                this.stats = stats;
                selectItem = -1;
                recentTasks = null;
                notifyDataSetChanged();
            }
        }

        public void setCount(NoSortHashtable recentTasks) {
            if(recentTasks != null){
                this.recentTasks = recentTasks;
                selectItem = -1;
                stats = null;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // setCount nulls the other source, so at most one branch can apply; with neither set
            // the list is empty.
            if(stats != null){
                return stats.size();
            }
            else if(recentTasks != null){
                return recentTasks.size();
            }else{
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Items carry no data of their own; getView reads the sources directly by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // Sizes are applied only when a row is first inflated; recycled rows reuse the holder
            // stored in the view's tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.view_listitme_applicattion, null);
                viewHolder.mTv_name = (TextView) view.findViewById(R.id.tv_name);

                MobileCircle.setViewSize(viewHolder.mTv_name,14,0,0,new int[]{10, 0, 0, 0}, new int[]{0,0,0,0});
                viewHolder.mTv_status = (TextView) view.findViewById(R.id.tv_status);
                MobileCircle.setViewSize(viewHolder.mTv_status,14,120,0,new int[]{10, 0, 0, 0}, new int[]{0,0,0,0});
                viewHolder.mIv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                MobileCircle.setViewSize(viewHolder.mIv_icon,0,30,30,new int[]{0, 0, 0, 0}, new int[]{5,5,5,5});
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            String packageName = "";
            // If neither source is set, packageName stays "" and the lookup below finds nothing.
            if(recentTasks != null) {
                packageName = recentTasks.getKey(position).toString();

            }else if(stats != null) {
                packageName = stats.get(position).getPackageName();

            }
            // Any exception while binding is swallowed, leaving the row with whatever the recycled
            // view last showed.
            try {
                // String.replace is literal, so the "[pe]" text is removed before the lookup,
                // while the name shown below still uses the unstripped packageName.
                ApplicationInfo info = findInfo(packageName.replace("[pe]",""));
                if(type == 0){
                    viewHolder.mTv_name.setText(Setting.getProgramNameByPackageName(packageName));
                    // When info is null the icon is hidden.
                    if(info != null){
                        // Setting.pm is the PackageManager used by findInfo, so the icon comes
                        // from the same lookup.
                        viewHolder.mIv_icon.setImageDrawable(info.loadIcon(Setting.pm));
                        viewHolder.mIv_icon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mIv_icon.setVisibility(View.GONE);
                    }
                }else{
                    viewHolder.mIv_icon.setVisibility(View.GONE);
                    viewHolder.mTv_name.setText(packageName);
                }
                viewHolder.mTv_status.setText(context.getString(R.string.running));
                // This is the only place packName is written, which is why a selection takes
                // effect only after a redraw.
                if (position == selectItem) {
                    packName = packageName;
                    // The selected row gets a highlight color; every other row is reset to white,
                    // because recycled views may carry an old highlight.
                    view.setBackgroundColor(Color.parseColor("#DEEDFF"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            } catch (Exception e) {
            }

            return view;
        }

        /**
         * Returns null for a package that cannot be found, which makes getView hide the icon.
         */
        private ApplicationInfo findInfo(String name) {
            try {
                return Setting.pm.getApplicationInfo(name, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        class ViewHolder {
            private TextView mTv_name,mTv_status;
            private ImageView mIv_icon;
        }
    }
}
