/*
 * A window that lists either beginner tasks (type 0) or today's tasks (type 1) from a
 * TaskListEntity in a pull-to-refresh list, with not-completed tasks first. The constructor builds
 * the views, fills the list and adapter, hooks item clicks and then adds the root view. Tapping a
 * task opens a TaskDetail window through the Launcher, which the context must be. refresh marks a
 * task done by its code and moves it to the end, and FireSpecialOperate needs two back presses to
 * close and release its references.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.TaskListViewAdapter;
import com.jallaren.mobilecircle.entity.TaskEntity;
import com.jallaren.mobilecircle.entity.TaskListEntity;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

//新手任务类
public class BeginnerTask extends SuperWindow {
    private TextView mTvTaskType;
    private PullToRefreshListView mLvTaskContent;
    private Context context;
    /**
     * 0 selects beginner tasks and 1 today's tasks; any other value leaves the title unset and
     * creates no adapter.
     */
    private int type;
    private ArrayList<TaskEntity> mListData;
    private TaskListViewAdapter adapter;
    private View mRootView;
    private TaskListEntity taskListEntity;
    // 监听点击的位置
    private int clickPosition;

    public BeginnerTask(Context context, AbsoluteLayout.LayoutParams lp,
                        TaskListEntity taskListEntity, int type) {
        super(context);
        this.context = context;
        this.taskListEntity = taskListEntity;
        this.type = type;
        setIsBackClose(true);
        setLayoutParams(lp);
        // Gives a non-null list even for a type other than 0 or 1, since initData replaces it only
        // for those two.
        if (mListData == null) {
            mListData = new ArrayList<TaskEntity>();
        }
        initView();
        initData();
        initEvent();
        // The root view is added only after initView has created it, placed at 0,0 with the
        // window's full size.
        addView(mRootView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0,
                0));
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
                lp.height));
    }

    private void initEvent() {
        mLvTaskContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list index is one less than the clicked position; position 0 is rejected,
                // and position 3 opens mListData entry 2.
                clickPosition = position - 1;
                if (mListData != null && clickPosition >= 0) {
                    ((Launcher)context).CreateWindow(new TaskDetail(context, ((Launcher)context).getWindowLp(), mListData.get(clickPosition)), "TaskDetail", context.getString(R.string.task_detail), "");
                }
            }
        });
    }

    private void initView() {
        mRootView = LinearLayout.inflate(context, R.layout.task_beginner_layout,
                null);
        mTvTaskType = (TextView) mRootView.findViewById(R.id.tv_task_type);
        if (type == 0) {
            mTvTaskType.setText(context.getString(R.string.beginner_task));
        } else if (1 == type) {
            mTvTaskType.setText(context.getString(R.string.today_task));
        }
        // The title size is scaled by Setting.RatioFont from a base of 14.
        mTvTaskType.setTextSize(Setting.RatioFont(14));
        mLvTaskContent = (PullToRefreshListView) mRootView
                .findViewById(R.id.lv_task_content);
    }

    private void initData() {
        if (type == 0) {
            mListData = new ArrayList<>();
            if(taskListEntity !=null){
                // 新手任务未完成
                ArrayList<TaskEntity> bnTaskNotConpleted = taskListEntity.getBnTaskNotConpleted();
                // 新手任务已完成
                ArrayList<TaskEntity> bnTaskConpleted = taskListEntity.getBnTaskConpleted();
                // Not-completed tasks go first, so refresh can place newly finished ones behind
                // them just by appending.
                mListData.addAll(bnTaskNotConpleted);
                mListData.addAll(bnTaskConpleted);
            }
            adapter = new TaskListViewAdapter(context, mListData);
            mLvTaskContent.setAdapter(adapter);
        } else if (type == 1) {
            mListData = new ArrayList<TaskEntity>();
            if(taskListEntity !=null) {
                // 今日任务未完成
                ArrayList<TaskEntity> tdTaskNotConpleted = taskListEntity.getTdTaskNotConpleted();
                // 今日任务已完成
                ArrayList<TaskEntity> tdTaskConpleted = taskListEntity.getTdTaskConpleted();
                mListData.addAll(tdTaskNotConpleted);
                mListData.addAll(tdTaskConpleted);
            }
            adapter = new TaskListViewAdapter(context, mListData);
            mLvTaskContent.setAdapter(adapter);
        }
    }

    @Override
    public void FireSpecialOperate() {
        // The first back press only warns and sets isCanclose; the second closes the window and
        // drops its view, list and adapter references.
        if (isCanclose) {
            Close();
            mRootView = null;
            mLvTaskContent = null;
            if (mListData != null) {
                mListData.clear();
                mListData = null;
            }
            mTvTaskType = null;
            adapter = null;
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }

    public void refresh(String code) {
        if(mListData != null){
            int position = -1;
            // The loop does not stop at a match, so with duplicate codes the last matching index
            // is used.
            for(int k = 0 ; k < mListData.size();k++){
                if(mListData.get(k).getTaskCode().equals(code)){
                    position = k;
                }
            }
            // For example, with list [A, B, C] and A's code, A is removed, given status 1 and
            // appended, giving [B, C, A]; an unknown code changes nothing.
            if(position != -1){
                TaskEntity taskEntity =  mListData.get(position);
                mListData.remove(position);
                taskEntity.setStatus(1);
                mListData.add(taskEntity);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
