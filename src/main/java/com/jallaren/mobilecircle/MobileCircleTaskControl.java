/*
 * Task center page: onCreate inflates the layout, adds a HeaderView and a RecyclerView, then
 * requests the task list through MobileCircleDataHelper.getTaskList. The success callback stores
 * the TaskListEntity and posts SUCCESS to mHanlder, which flattens it into section header rows and
 * task rows for TaskCenterAdapter. mUpdateType is shared by the callbacks and the entry points:
 * onResume starts a load only while it is 0, and pull-down refreshes start one only once it is 2.
 */
package com.jallaren.mobilecircle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.adapter.TaskCenterAdapter;
import com.jallaren.mobilecircle.entity.NewTaskCenterEntity;
import com.jallaren.mobilecircle.entity.TaskEntity;
import com.jallaren.mobilecircle.entity.TaskListEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.garnetor.mobiletool.Execute;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class MobileCircleTaskControl implements MobileCircleBasePageInterface{
	private View view;
	//0:未显示，1：更新中 2:显示完毕
	public int mUpdateType= 0;
	private LinearLayout mLlTaskHead;
	private HeaderView headerView;
	private Context context;
	private PullToRefreshScrollView mPsContent;
	private com.miraria.control.FontedTextView tv_OtherUserTips;
	private String mUserNmae;
	private TaskListEntity taskListEntity;
	private static final int SUCCESS= 100;
	
	private RecyclerView recyclerview;
	private TaskCenterAdapter adapter;
	
	/**
	 * Rebuilt from scratch on each SUCCESS message and handed to the adapter together with the
	 * entity.
	 */
	private ArrayList<NewTaskCenterEntity> lists= new ArrayList<NewTaskCenterEntity>();//列表
	
	public MobileCircleTaskControl(Context context){
		this.context=context;
	}
	
	@Override
	public View getView() {
		return view;
	}

	@Override
	public void onCreate() {
		// initView must run first because the load callbacks and refresh listeners use headerView
		// and mPsContent.
		view=LayoutInflater.from(context).inflate(R.layout.task_center_layout, null);
		initView();
		initDate();
		initEvent();
	}

	private void initEvent() {
		mPsContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreView();
			}
		});

		// This second registration replaces the listener set above, so pulling down reloads
		// through refreView (after a failed load, which refreView does not retry, it only ends the
		// refresh animation) and pulling up only ends the refresh animation.
		mPsContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreView();
				if (0 == mUpdateType)
					mPsContent.onRefreshComplete();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mPsContent.onRefreshComplete();

			}
		});

	}

	private void initDate() {
		// With no stored user info mUserNmae keeps its previous value, which is null on the first
		// load, and is passed on as is.
		UserInfo userInfo= Setting.getUserInfo(context);
		if(null != userInfo){
			mUserNmae= userInfo.UserName;
		}
		
		MobileCircleDataHelper.getTaskList(context, mUserNmae, true,new MobileCircleDataHelper.Callback() {
			@Override
			public void onSuccess(Object data) {
				// The state becomes 2 before the null check, so even a null result counts as
				// loaded and allows a later pull-down reload.
				mUpdateType= 2;
				taskListEntity= (TaskListEntity)data;
				if(taskListEntity!=null){
					headerView.setCurrentConis(taskListEntity.getCurCoins());
				}
				
				// Row building and adapter updates are handed to mHanlder, whose Handler() is
				// bound to the looper of the thread that created this object.
				Message message= new Message();
				message.what= SUCCESS;
				mHanlder.sendMessage(message);
			}
			
			@Override
			public void onStop(String Info) {
				mPsContent.onRefreshComplete();
			}
			
			@Override
			public void onStart(String Info) {
				mUpdateType= 1;
			}
			
			@Override
			public void onFail(String Info) {
				mUpdateType= 0;
			}
		});
		
		
	}

	private Handler mHanlder= new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				if(null != taskListEntity){
					// An IsOtherDoTask value of 1 shows the red notice; any other value removes
					// it.
					if(taskListEntity.getIsOtherDoTask() == 1){
						showOtherUserTips();
					}else{
						hideOtherUserTips();
					}
					ArrayList<TaskEntity> bnTaskNotConpleteds=taskListEntity.getBnTaskNotConpleted();//新手未完成
                    
					lists.clear();//数据整合成一个list
					if(bnTaskNotConpleteds!=null){
						// Beginner section: a type 0 header followed by at most four type 2 rows;
						// for example 6 unfinished tasks give the header plus the first 4, 3 give
						// the header plus 3, and an empty list adds no section.
						if(bnTaskNotConpleteds.size()>4){
							lists.add(new NewTaskCenterEntity(0, context.getString(R.string.beginner_task)));
							for (int i = 0; i < 4; i++) {
								lists.add(new NewTaskCenterEntity(2, bnTaskNotConpleteds.get(i)));
							}
						}else if(bnTaskNotConpleteds.size()<=4&&bnTaskNotConpleteds.size()>0){//大于0并且不超过4个
							lists.add(new NewTaskCenterEntity(0, context.getString(R.string.beginner_task)));
							for (int i = 0; i < bnTaskNotConpleteds.size(); i++) {
								lists.add(new NewTaskCenterEntity(2, bnTaskNotConpleteds.get(i)));
							}
						}
						
						// This section is only built when the beginner list is non-null, so a null
						// beginner list also leaves out today's tasks.
						ArrayList<TaskEntity> tdTaskNotConpleteds=taskListEntity.getTdTaskNotConpleted();
						// The today section uses a type 1 header and type 3 rows, capped at four
						// unfinished tasks.
						if(tdTaskNotConpleteds.size()>4){
							lists.add(new NewTaskCenterEntity(1, context.getString(R.string.today_task)));
							for (int i = 0; i < 4; i++) {
								lists.add(new NewTaskCenterEntity(3, tdTaskNotConpleteds.get(i)));
							}
						}else if(tdTaskNotConpleteds.size()<=4&&tdTaskNotConpleteds.size()>0){
							lists.add(new NewTaskCenterEntity(1, context.getString(R.string.today_task)));
							for (int i = 0; i < tdTaskNotConpleteds.size(); i++) {
								lists.add(new NewTaskCenterEntity(3, tdTaskNotConpleteds.get(i)));
							}
							// Fills the section up to four rows with completed tasks, all or none:
							// with 1 unfinished task count is 3, so 3 completed ones are added
							// only if at least 3 exist, and with just 2 none are added.
							int count=4-tdTaskNotConpleteds.size();
							ArrayList<TaskEntity> tdTaskConpleteds=taskListEntity.getTdTaskConpleted();
							if(tdTaskConpleteds.size()>=count){
								for (int i = 0; i < count; i++) {
									lists.add(new NewTaskCenterEntity(3, tdTaskConpleteds.get(i)));
								}
							}
						}else if(tdTaskNotConpleteds.size()==0&&taskListEntity.getTdTaskConpleted().size()>=4){
							lists.add(new NewTaskCenterEntity(1, context.getString(R.string.today_task)));
							for (int i = 0; i < 4; i++) {
								lists.add(new NewTaskCenterEntity(3, taskListEntity.getTdTaskConpleted().get(i)));
							}
						}
					}
					
					adapter.setData(taskListEntity,lists);
				}
				break;

			default:
				break;
			}
		};
	};
	
	private void initView() {
		mLlTaskHead=(LinearLayout) view.findViewById(R.id.ll_task_head);
		headerView= new HeaderView(context, HeaderView.TASKCENTER);
		mLlTaskHead.addView(headerView.getView(),0);
		mPsContent=(PullToRefreshScrollView) view.findViewById(R.id.ps_content);
		
		recyclerview=(RecyclerView) view.findViewById(R.id.recyclerview);
		recyclerview.setLayoutManager(new LinearLayoutManager(context));
		recyclerview.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
		adapter=new TaskCenterAdapter(context);
		recyclerview.setAdapter(adapter);
	}
	
	/**
	 * 显示领取其他账号的提示
	 */
	private void showOtherUserTips(){
		// The notice is created and animated only once; while tv_OtherUserTips is set, further
		// calls do nothing.
		if(null == tv_OtherUserTips){
			tv_OtherUserTips= new com.miraria.control.FontedTextView(context);
			tv_OtherUserTips.setTextColor(Color.RED);
			tv_OtherUserTips.setText(R.string.OtherUserTips);
			tv_OtherUserTips.setGravity(Gravity.CENTER_VERTICAL);
			tv_OtherUserTips.setBackgroundColor(0xffe8e8e8);
			// Index 0 places the notice before the header view in mLlTaskHead.
			mLlTaskHead.addView(tv_OtherUserTips,0);
			tv_OtherUserTips.setTextSize(Setting.RatioFont(10));
			tv_OtherUserTips.setPadding(Setting.int15, 0, 0, 0);
			
			// Grows the notice's height from 0 to Setting.int45 over 400 ms, applying the animated
			// value as the view's height at full width on each frame.
			ValueAnimator va= ValueAnimator.ofFloat(0,Setting.int45);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float aniHeight= (Float)animation.getAnimatedValue();
					Execute.setLayoutParams(tv_OtherUserTips, LinearLayout.LayoutParams.MATCH_PARENT, (int)aniHeight);
				}
			});
			va.setInterpolator(new AccelerateDecelerateInterpolator());
			va.setDuration(400);
			va.start();
		}
	}
	
	/**
	 * 隐藏领取其他账号的提示
	 */
	private void hideOtherUserTips(){
		if(null != tv_OtherUserTips){
			mLlTaskHead.removeView(tv_OtherUserTips);
		}
	}
	
	@Override
	public void onResume() {
		// The header is refreshed on every resume, but data is fetched again only when no load has
		// succeeded or is running.
		refreshHeadView();
		
        if(mUpdateType == 0){
   	      initDate();
         }
		
	}

	@Override
	public void refreView() {
		if(null != headerView){
			headerView.refreshView();
		}
		// While a load is running (1) or after a failure (0), no request is made here.
		if(2 == mUpdateType){
      	  initDate();
        }
		
	}
	public void refreshHeadView(){
		if(null != headerView){
			headerView.refreshView();
		}
	}

	@Override
	public void onDestroy() {
		
		
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams RectLp) {
		
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public boolean isBack() {
		return false;
	}
	
	
}
