/*
 * Feeds a RecyclerView of task-center entries, where type codes 0 and 1 become section title rows
 * and every other code becomes a task row. setData swaps in the entry list and the TaskListEntity
 * together and refreshes. Tapping a title row's "more" text opens a BeginnerTask window for that
 * section. Task rows show an icon, a name and a reward badge styled by the task's status, and open
 * a TaskDetail window when tapped. Both click handlers cast the Context to Launcher, so the
 * adapter has to be built with a Launcher.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.BeginnerTask;
import com.jallaren.mobilecircle.TaskDetail;
import com.jallaren.mobilecircle.entity.NewTaskCenterEntity;
import com.jallaren.mobilecircle.entity.TaskEntity;
import com.jallaren.mobilecircle.entity.TaskListEntity;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.miraria.control.FontedTextView;

import java.util.ArrayList;

public class TaskCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so the count is 0 before setData; setData stores the caller's list itself, not
     * a copy.
     */
    private ArrayList<NewTaskCenterEntity> lists                  = new ArrayList<>();
    private Context                        context;
    /**
     * Only passed on to BeginnerTask windows; null until setData is called.
     */
    private TaskListEntity taskListEntity;

    public TaskCenterAdapter(Context context) {
        this.context = context;
    }

    public void setData(TaskListEntity taskListEntity, ArrayList<NewTaskCenterEntity> lists) {
        this.taskListEntity = taskListEntity;
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type code reaches onCreateViewHolder unchanged as its type argument.
        return lists.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View itemView = null;
        // 0 and 1 share the title layout; any other value, including codes not otherwise handled,
        // gets the task layout.
        if (type == 0 || type == 1) {
            itemView = LayoutInflater.from(context).inflate(R.layout.task_title_item, null);
            return new TitleHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.task_listview_item, null);
            return new TaskHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder class rather than the type code, which matches the mapping made
        // in onCreateViewHolder.
        if (viewHolder instanceof TitleHolder) {
            TitleHolder mHolder = (TitleHolder) viewHolder;
            mHolder.tv_title_name.setText(lists.get(position).getTypeName());
            mHolder.tv_more_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Section type 0 opens BeginnerTask in mode 0 under the today-task title; type
                    // 1 opens it in mode 1 under the beginner-task title.
                    if (lists.get(position).getType() == 0) {
                        ((Launcher) context).CreateWindow(new BeginnerTask(context, ((Launcher) context).getWindowLp(), taskListEntity, 0), "BeginnerTask", context.getString(R.string.today_task), "");
                    } else {
                        ((Launcher) context).CreateWindow(new BeginnerTask(context, ((Launcher) context).getWindowLp(), taskListEntity, 1), "BeginnerTask", context.getString(R.string.beginner_task), "");
                    }

                }
            });
        } else if (viewHolder instanceof TaskHolder) {
            TaskHolder mHolder = (TaskHolder) viewHolder;
            TaskEntity taskEntity = lists.get(position).getTaskEntity();
            GlideUtil.loadImage(context, taskEntity.getIconUrl(), R.drawable.bind_phone_task, mHolder.mIcon);
            mHolder.mTvName.setText(taskEntity.getTaskName());
            // Status 0 shows a red "+N" plus the gold-coin string, with a space after the plus in
            // English; status 1 shows the finished string in grey.
            if (taskEntity.getStatus() == 0) {
                int color = Color.parseColor("#ff4c4c");
                ((GradientDrawable) mHolder.mTvReward.getBackground()).setStroke(1, color);
                mHolder.mTvReward.setTextColor(color);
                if (!Setting.IsEnglish) {
                    mHolder.mTvReward.setText("+" + taskEntity.getRewardBean() + context.getString(R.string.gold_coin));
                } else {
                    mHolder.mTvReward.setText("+ " + taskEntity.getRewardBean() + context.getString(R.string.gold_coin));
                }
            } else if (taskEntity.getStatus() == 1) {
                int color = Color.parseColor("#808080");
                ((GradientDrawable) mHolder.mTvReward.getBackground()).setStroke(1, color);
                mHolder.mTvReward.setTextColor(color);
                mHolder.mTvReward.setText(context.getString(R.string.finished));
            }
            // The listener is replaced on each bind, so a recycled row opens the detail window for
            // the task it now shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Launcher) context).CreateWindow(new TaskDetail(context, ((Launcher) context).getWindowLp(), taskEntity), "TaskDetail", context.getString(R.string.task_detail), "");
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Title rows are styled once when created; they take the full width and wrap their content's
     * height.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        FontedTextView tv_title_name;
        FontedTextView tv_more_task;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            tv_title_name = itemView.findViewById(R.id.tv_title_name);
            tv_more_task = itemView.findViewById(R.id.tv_more_task);
            tv_title_name.setTextSize(Setting.RatioFont(14));
            tv_more_task.setTextSize(Setting.RatioFont(14));
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Task rows get a 50-unit square icon, a padded reward badge and a fixed row height of
     * Setting.int80, all set once per holder.
     */
    class TaskHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView  mTvName;
        TextView  mTvReward;

        public TaskHolder(@NonNull View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.iv_icon_task);
            mTvName = itemView.findViewById(R.id.tv_task_item);
            mTvReward = itemView.findViewById(R.id.tv_reward_bean);

            ViewGroup.LayoutParams params = mIcon.getLayoutParams();
            params.width = Setting.int50;
            params.height = Setting.int50;
            mIcon.setLayoutParams(params);
            mTvName.setTextSize(Setting.RatioFont(14));
            mTvReward.setTextSize(Setting.RatioFont(12));
            mTvReward.setPadding(Setting.int15, Setting.int10, Setting.int15, Setting.int10);
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Setting.int80));
        }
    }
}
