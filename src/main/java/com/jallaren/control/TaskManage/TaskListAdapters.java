package com.jallaren.control.TaskManage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.SystemInfo;
import com.jallaren.Setting;

import java.util.ArrayList;

/**
 * The two list adapters of the task manager: installed apps (items are SystemInfo.PInfo) and
 * running services (items are SystemInfo.TaskInfo).
 */
public class TaskListAdapters {

    private static class ViewHolder {
        ImageView icon;
        TextView txtName;
        TextView txtInfo;
    }

    /**
     * One row: the icon on the left, a name line and a smaller detail line beside it.
     */
    private static View createRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(Setting.int5, Setting.int5, Setting.int5, Setting.int5);
        ViewHolder holder = new ViewHolder();
        holder.icon = new ImageView(context);
        holder.icon.setPadding(0, 0, Setting.int5, 0);
        row.addView(holder.icon, new LinearLayout.LayoutParams(Setting.int40, Setting.int40));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        holder.txtName = new TextView(context);
        holder.txtName.setTextColor(Color.BLACK);
        holder.txtName.setSingleLine();
        holder.txtName.setTextSize(Setting.RatioFont(14));
        texts.addView(holder.txtName);
        holder.txtInfo = new TextView(context);
        holder.txtInfo.setTextColor(Color.DKGRAY);
        holder.txtInfo.setSingleLine();
        holder.txtInfo.setTextSize(Setting.RatioFont(11));
        texts.addView(holder.txtInfo);
        row.addView(texts);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        row.setTag(holder);
        return row;
    }

    /**
     * Installed apps from a "package:class" keyed table of PInfo; the detail line is the package
     * name and version.
     */
    public static class InstallListAdapter extends BaseAdapter {
        private Context context;
        private NoSortHashtable list;

        public InstallListAdapter(Context context, NoSortHashtable list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) view = createRow(context);
            ViewHolder holder = (ViewHolder) view.getTag();
            SystemInfo.PInfo dp = (SystemInfo.PInfo) list.get(position);
            holder.icon.setImageBitmap(SystemInfo.GetAppIcon(context, dp));
            holder.txtName.setText(dp.appname);
            holder.txtInfo.setText(dp.versionName == null || dp.versionName.equals("") ? dp.pname : dp.pname + "  " + dp.versionName);
            return view;
        }
    }

    /**
     * Running services; the name and icon come from the installed application whose process the
     * service runs in, the process name and pid otherwise.
     */
    public static class ServiceListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<SystemInfo.TaskInfo> list;
        private PackagesInfo packagesInfo;

        public ServiceListAdapter(Context context, ArrayList<SystemInfo.TaskInfo> list) {
            this.context = context;
            this.list = list;
            packagesInfo = new PackagesInfo(context);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) view = createRow(context);
            ViewHolder holder = (ViewHolder) view.getTag();
            SystemInfo.TaskInfo task = list.get(position);
            String process = task.taskName == null ? "" : task.taskName.toString();
            ApplicationInfo app = packagesInfo.getInfo(process);
            if (app != null) {
                holder.icon.setImageDrawable(app.loadIcon(context.getPackageManager()));
                holder.txtName.setText(app.loadLabel(context.getPackageManager()));
            } else {
                holder.icon.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
                holder.txtName.setText(process);
            }
            holder.txtInfo.setText(process + "  PID " + task.pid);
            return view;
        }
    }
}
