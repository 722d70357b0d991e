package com.jallaren.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

/**
 * Full-width pages side by side that the user swipes between (used for the pages of the
 * application and file lists). A page switch is reported with the new page index.
 */
public class ScrollLayout extends ViewGroup {
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchState = TOUCH_STATE_REST;
	private final int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	/** Whether a swipe past the last page wraps round to the first and back. */
	private boolean mLoopMode = true;
	/** Whether the pages need no re-layout when shown. */
	private boolean mNotNeedRefresh;
	private EventPool.OperateEventListener mSwitchedListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		requestLayout();
		setToScreen(mCurScreen);
	}

	public void setOnSwichedPage(EventPool.OperateEventListener listener) {
		mSwitchedListener = listener;
	}

	public void setLoopMode(boolean loop) {
		mLoopMode = loop;
	}

	public void setNotNeedRefresh(boolean notNeedRefresh) {
		mNotNeedRefresh = notNeedRefresh;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		scrollTo(mCurScreen * width, 0);
	}

	private void snapToDestination() {
		final int screenWidth = Math.max(1, getWidth());
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	/**
	 * Scrolls to the page, animated; past either end it wraps round in loop mode.
	 */
	public void snapToScreen(int whichScreen) {
		if (getChildCount() == 0)
			return;
		if (mLoopMode) {
			if (whichScreen < 0)
				whichScreen = getChildCount() - 1;
			else if (whichScreen > getChildCount() - 1)
				whichScreen = 0;
		} else {
			whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		}
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
			switchTo(whichScreen);
			invalidate();
		} else if (whichScreen != mCurScreen) {
			switchTo(whichScreen);
		}
	}

	/**
	 * Shows the page at once.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (!mScroller.isFinished())
			mScroller.abortAnimation();
		scrollTo(whichScreen * getWidth(), 0);
		switchTo(whichScreen);
	}

	private void switchTo(int whichScreen) {
		boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		if (!mNotNeedRefresh) {
			View page = getChildAt(whichScreen);
			if (page != null)
				page.requestLayout();
		}
		if (changed && mSwitchedListener != null) {
			EventPool.OperateManager manager = new EventPool().new OperateManager();
			manager.addOperateListener(mSwitchedListener);
			manager.fireOperate(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			final int yDiff = (int) Math.abs(mLastMotionY - y);
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}
}
