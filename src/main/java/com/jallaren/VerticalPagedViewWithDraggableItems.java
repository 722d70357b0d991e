/*
 * A GridView that measures itself at the full height of its content instead of scrolling on its
 * own. When set as a view's long-click listener, it uninstalls the app stored in that view's tag.
 * All touch handling goes to GridView unchanged.
 */
package com.jallaren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.SystemInfo;

/**
 * 启动器上的抽屉中装载程序的容器
 */
public class VerticalPagedViewWithDraggableItems extends GridView implements View.OnLongClickListener,View.OnTouchListener{

    private Context context;

    public VerticalPagedViewWithDraggableItems(Context context) {
        this(context, null);
    }

    public VerticalPagedViewWithDraggableItems(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-argument constructor has already stored context, so this repeats it.
        this.context=context;
    }

    public VerticalPagedViewWithDraggableItems(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onLongClick(View v) {
		// The view's tag must hold a SystemInfo.PInfo, or the cast fails.
		SystemInfo.PInfo pinfo = (SystemInfo.PInfo) v.getTag();
		Execute.UnInstallApp(context, pinfo.pname);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow ();
    }
	/**
	 * MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
	 * size it can carry. With AT_MOST, the grid may report the height of every row.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大可用高度测量，使列表完全展开
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves the event to the view's own handling.
		return false;
	}
}
