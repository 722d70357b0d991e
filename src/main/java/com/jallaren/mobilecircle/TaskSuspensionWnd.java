/*
 * A draggable floating panel that shows a task title and message, with a close control that shows
 * a tip and asks the Launcher to close the floating window. The constructor inflates the layout
 * and looks up its views before `setTitleAndMessage` can be used. Touch handling moves the panel
 * by rewriting the margins of the `FrameLayout.LayoutParams` object passed in, so the caller's
 * params object changes as the panel is dragged.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.Setting;
import com.jallaren.ad.ToastUtils;

/**
 * 任务悬浮窗口
 */

public class TaskSuspensionWnd extends RelativeLayout {
	//上下文
	private Context context;
	//根布局
	private View mRootView;
	//内容框
	private TextView mTv_title,mTv_message,mTv_close;
	//布局参数
	private FrameLayout.LayoutParams wmParams;
	//触摸点的屏幕坐标
	private float x,y;
	//内容赋值
	public void setTitleAndMessage(String title, String message) {
		this.message=message;
		this.title=title;
		// The title is shown as the localized task label, a colon, then the title text. It needs
		// `mTv_title` from `init()`, so it can only be called after construction.
		mTv_title.setText(context.getString(R.string.mobilecircle_task)+":"+title);
		mTv_message.setText(message);
	}
	//构造函数
	public TaskSuspensionWnd(Context context, FrameLayout.LayoutParams params){
		super(context);

		this.context=context;
		// The layout must be inflated before `init()`, because `init()` looks up its text views
		// inside `mRootView`.
		mRootView = inflate(context, R.layout.view_task_suspension, null);
		wmParams = params;
		init();
		addView(mRootView);
	}
	private String message,title;
	//初始化视图
	private void init() {
		mTv_title=(TextView) mRootView.findViewById(R.id.tv_title);
		mTv_message=(TextView) mRootView.findViewById(R.id.tv_message);
		mTv_close=(TextView) mRootView.findViewById(R.id.tv_close);
		mTv_title.setTextSize(Setting.RatioFont(12));
		mTv_message.setTextSize(Setting.RatioFont(10));
		mTv_close.setTextSize(Setting.RatioFont(12));
		mTv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ToastUtils.showLongToast(R.string.tip_task);
				if(Launcher.getInstance(context)!=null)
					Launcher.getInstance(context).closeSuspensionWmd();
			}
		});
	}
	private float mTouchStartX;
	private float mTouchStartY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getRawX();
		y = event.getRawY();
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Records where the finger sits inside the panel, in view-local coordinates, so a drag
			// keeps that same grip point under the finger.
			mTouchStartX=event.getX();
			mTouchStartY=event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			updateViewPosition();
			mTouchStartX=mTouchStartY=0;
			break;
		default:
			break;
		}
		// Returning true consumes every event, so this view keeps receiving the MOVE and UP events
		// of the gesture.
		return true;
	}
	/**
	 * 更新界面位置
	 */
	private void updateViewPosition() {
		try {
			// New position is the screen touch point minus the grip offset. For example, raw x 300
			// with a grip at 40 gives `leftMargin` 260. Any exception here is swallowed.
			wmParams.leftMargin=(int) (x-mTouchStartX);
			wmParams.topMargin=(int) (y-mTouchStartY);
			setLayoutParams(wmParams);
		} catch (Exception e) {
		}
	}
}
