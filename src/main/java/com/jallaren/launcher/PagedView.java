package com.jallaren.launcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

/**
 * A row of full-width pages that the user swipes between; a swipe snaps to the nearest page, a
 * fling to the next one.
 */
public abstract class PagedView extends ViewGroup {
	protected static final int INVALID_PAGE = -2;
	protected static final int INVALID_RESTORE_PAGE = -1001;
	private static final int PAGE_SNAP_ANIMATION_DURATION = 550;
	private static final float MAX_SCROLL_PROGRESS = 1.0f;
	private static final int FLING_THRESHOLD_VELOCITY = 500;

	protected static final int TOUCH_STATE_REST = 0;
	protected static final int TOUCH_STATE_SCROLLING = 1;

	protected int mCurrentPage;
	protected int mNextPage = INVALID_PAGE;
	protected int mRestorePage = INVALID_RESTORE_PAGE;
	protected int mTouchSlop;
	protected int mDesktopRows;
	protected int mDesktopColumns;
	protected boolean mContentIsRefreshable = true;
	protected boolean mIsDataReady = false;
	protected boolean mAllowLongPress = true;
	protected final Rect mViewport = new Rect();
	protected Rect mInsets = new Rect();
	protected int mTouchState = TOUCH_STATE_REST;
	/** The effect applied to the pages while scrolling, or null for a plain slide. */
	protected SlipEffectSwitcher.SlipEffect mCurrentSlipEffect;
	float mDensity;

	private CustomScroller mPageScroller;
	private VelocityTracker mVelocityTracker;
	private float mDownMotionX;
	private float mLastMotionX;
	private float mLastMotionXRemainder;
	private int mActivePointerId = -1;
	private int mMaximumVelocity;
	private int mFlingThresholdVelocity;
	private boolean mEnablePageCycle;
	private boolean mScrollProvidersRegistered;

	public PagedView(Context context) {
		this(context, null);
	}

	public PagedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPageScroller = new CustomScroller(context, new DecelerateInterpolator(1.5f));
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mDensity = context.getResources().getDisplayMetrics().density;
		mFlingThresholdVelocity = (int) (FLING_THRESHOLD_VELOCITY * mDensity);
		setHapticFeedbackEnabled(false);
	}

	/**
	 * Page contents may be synced from now on.
	 */
	protected void setDataIsReady() {
		mIsDataReady = true;
	}

	protected boolean isDataReady() {
		return mIsDataReady;
	}

	/** Loads the pages' contents. */
	public abstract void syncPages();

	/** Loads one page's contents. */
	public abstract void syncPageItems(int page, boolean immediate);

	/**
	 * The activity this view belongs to.
	 */
	public abstract Activity getLauncherActivity();

	public void setEnablePageCycle(boolean enable) {
		mEnablePageCycle = enable;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public int getNextPage() {
		return (mNextPage != INVALID_PAGE) ? mNextPage : mCurrentPage;
	}

	public int getPageCount() {
		return getChildCount();
	}

	public View getPageAt(int index) {
		return getChildAt(index);
	}

	/**
	 * Shows the given page at once, without animation.
	 */
	public void setCurrentPage(int currentPage) {
		if (!mPageScroller.isFinished()) {
			mPageScroller.abortAnimation();
		}
		if (getChildCount() == 0) {
			return;
		}
		mCurrentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
		mNextPage = INVALID_PAGE;
		scrollTo(getScrollForPage(mCurrentPage), 0);
		invalidate();
	}

	/**
	 * Adds a page that fills the whole view, in front of the others.
	 */
	public void addFullScreenPage(View page) {
		addView(page, 0);
	}

	int getViewportWidth() {
		int w = mViewport.width();
		return w > 0 ? w : getMeasuredWidth();
	}

	int getViewportHeight() {
		int h = mViewport.height();
		return h > 0 ? h : getMeasuredHeight();
	}

	int getViewportOffsetX() {
		return (getMeasuredWidth() - getViewportWidth()) / 2;
	}

	int getViewportOffsetY() {
		return (getMeasuredHeight() - getViewportHeight()) / 2;
	}

	public int getScrollForPage(int index) {
		return index * getViewportWidth();
	}

	protected int getFirstChildLeft() {
		return getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getPageAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int childCount = getChildCount();
		int childLeft = 0;
		for (int i = 0; i < childCount; i++) {
			final View child = getPageAt(i);
			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + w, child.getMeasuredHeight());
				childLeft += getViewportWidth();
			}
		}
		if (!changed)
			return;
		if (mCurrentPage >= 0 && mCurrentPage < childCount && mPageScroller.isFinished()) {
			scrollTo(getScrollForPage(mCurrentPage), 0);
		}
	}

	@Override
	protected void dispatchDraw(android.graphics.Canvas canvas) {
		int halfScreenSize = getViewportWidth() / 2;
		screenScrolled(getScrollX() + halfScreenSize);
		super.dispatchDraw(canvas);
	}

	/**
	 * Called on every draw with the centre of the visible area; applies the page effect.
	 */
	protected void screenScrolled(int screenCenter) {
	}

	/**
	 * How far the page is from the centre of the view: 0 when centred, -1 or 1 one page away.
	 */
	protected float getScrollProgress(int screenCenter, View v, int page) {
		final int halfScreenSize = getViewportWidth() / 2;
		int delta = screenCenter - (getScrollForPage(page) + halfScreenSize);
		int count = getChildCount();
		final int totalDistance;
		int adjacentPage = page + 1;
		if (delta < 0) {
			adjacentPage = page - 1;
		}
		if (adjacentPage < 0 || adjacentPage > count - 1) {
			totalDistance = Math.max(1, v.getMeasuredWidth());
		} else {
			totalDistance = Math.max(1, Math.abs(getScrollForPage(adjacentPage) - getScrollForPage(page)));
		}
		float scrollProgress = delta / (totalDistance * 1.0f);
		scrollProgress = Math.min(scrollProgress, MAX_SCROLL_PROGRESS);
		scrollProgress = Math.max(scrollProgress, -MAX_SCROLL_PROGRESS);
		return scrollProgress;
	}

	@Override
	public void computeScroll() {
		if (mPageScroller.computeScrollOffset()) {
			if (getScrollX() != mPageScroller.getCurrX()) {
				scrollTo(mPageScroller.getCurrX(), 0);
			}
			invalidate();
		} else if (mNextPage != INVALID_PAGE) {
			mCurrentPage = Math.max(0, Math.min(mNextPage, getPageCount() - 1));
			mNextPage = INVALID_PAGE;
			Launcher.setScreen(mCurrentPage);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		acquireVelocityTrackerAndAddMovement(ev);
		if (getChildCount() <= 0)
			return super.onInterceptTouchEvent(ev);

		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState == TOUCH_STATE_SCROLLING)) {
			return true;
		}
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (mActivePointerId != -1) {
				determineScrollingStart(ev);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			final float x = ev.getX();
			final float y = ev.getY();
			mDownMotionX = x;
			mLastMotionX = x;
			mLastMotionXRemainder = 0;
			mActivePointerId = ev.getPointerId(0);
			mAllowLongPress = true;
			final boolean finishedScrolling = mPageScroller.isFinished()
					|| Math.abs(mPageScroller.getFinalX() - mPageScroller.getCurrX()) < mTouchSlop;
			if (finishedScrolling) {
				mTouchState = TOUCH_STATE_REST;
				mPageScroller.abortAnimation();
			} else {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resetTouchState();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			releaseVelocityTracker();
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	protected void determineScrollingStart(MotionEvent ev) {
		determineScrollingStart(ev, 1.0f);
	}

	/**
	 * Starts a page scroll once the finger moved sideways by more than the touch slop (scaled).
	 */
	protected void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
		final int pointerIndex = ev.findPointerIndex(mActivePointerId);
		if (pointerIndex == -1)
			return;
		final float x = ev.getX(pointerIndex);
		final int xDiff = (int) Math.abs(x - mLastMotionX);
		final int touchSlop = Math.round(touchSlopScale * mTouchSlop);
		if (xDiff > touchSlop) {
			mTouchState = TOUCH_STATE_SCROLLING;
			mLastMotionX = x;
			mLastMotionXRemainder = 0;
			cancelCurrentPageLongPress();
			final ViewParent parent = getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Stops a long press that the current page may have started.
	 */
	protected void cancelCurrentPageLongPress() {
		if (mAllowLongPress) {
			mAllowLongPress = false;
			final View currentPage = getPageAt(mCurrentPage);
			if (currentPage != null) {
				currentPage.cancelLongPress();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		if (getChildCount() <= 0)
			return super.onTouchEvent(ev);
		acquireVelocityTrackerAndAddMovement(ev);
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!mPageScroller.isFinished()) {
				mPageScroller.abortAnimation();
			}
			mDownMotionX = mLastMotionX = ev.getX();
			mLastMotionXRemainder = 0;
			mActivePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final int pointerIndex = ev.findPointerIndex(mActivePointerId);
				if (pointerIndex == -1)
					return true;
				final float x = ev.getX(pointerIndex);
				final float deltaX = mLastMotionX + mLastMotionXRemainder - x;
				if (Math.abs(deltaX) >= 1.0f) {
					scrollBy((int) deltaX, 0);
					mLastMotionX = x;
					mLastMotionXRemainder = deltaX - (int) deltaX;
					invalidate();
				}
			} else {
				determineScrollingStart(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final int pointerIndex = ev.findPointerIndex(mActivePointerId);
				final float x = pointerIndex == -1 ? mLastMotionX : ev.getX(pointerIndex);
				int velocityX = 0;
				if (mVelocityTracker != null) {
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					velocityX = (int) mVelocityTracker.getXVelocity(mActivePointerId);
				}
				final int deltaX = (int) (x - mDownMotionX);
				final int pageWidth = Math.max(1, getViewportWidth());
				boolean isSignificantMove = Math.abs(deltaX) > pageWidth * 0.4f;
				boolean isFling = Math.abs(deltaX) > mTouchSlop && Math.abs(velocityX) > mFlingThresholdVelocity;
				if ((isSignificantMove && deltaX > 0 && !isFling) || (isFling && velocityX > 0)) {
					snapToPage(mCurrentPage > 0 || !mEnablePageCycle ? mCurrentPage - 1 : getPageCount() - 1);
				} else if ((isSignificantMove && deltaX < 0 && !isFling) || (isFling && velocityX < 0)) {
					snapToPage(mCurrentPage < getPageCount() - 1 || !mEnablePageCycle ? mCurrentPage + 1 : 0);
				} else {
					snapToDestination();
				}
			}
			resetTouchState();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				snapToDestination();
			}
			resetTouchState();
			break;
		}
		return true;
	}

	private void resetTouchState() {
		releaseVelocityTracker();
		mTouchState = TOUCH_STATE_REST;
		mActivePointerId = -1;
	}

	private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Snaps to the page nearest to the current scroll.
	 */
	protected void snapToDestination() {
		final int pageWidth = Math.max(1, getViewportWidth());
		snapToPage((getScrollX() + pageWidth / 2) / pageWidth);
	}

	/**
	 * Called when a snap to the given page begins.
	 */
	protected void snapToPageListener(int page) {
	}

	protected void snapToPage(int whichPage) {
		snapToPage(whichPage, PAGE_SNAP_ANIMATION_DURATION);
	}

	protected void snapToPage(int whichPage, int duration) {
		whichPage = Math.max(0, Math.min(whichPage, getPageCount() - 1));
		snapToPageListener(whichPage);
		int newX = getScrollForPage(whichPage);
		final int sX = getScrollX();
		final int delta = newX - sX;
		mNextPage = whichPage;
		View focusedChild = getFocusedChild();
		if (focusedChild != null && whichPage != mCurrentPage && focusedChild == getPageAt(mCurrentPage)) {
			focusedChild.clearFocus();
		}
		if (!mPageScroller.isFinished()) {
			mPageScroller.abortAnimation();
		}
		mPageScroller.startScroll(sX, 0, delta, 0, duration);
		invalidate();
	}

	public void scrollLeft() {
		if (mPageScroller.isFinished()) {
			if (mCurrentPage > 0)
				snapToPage(mCurrentPage - 1);
		} else {
			if (mNextPage > 0)
				snapToPage(mNextPage - 1);
		}
	}

	public void scrollRight() {
		if (mPageScroller.isFinished()) {
			if (mCurrentPage < getChildCount() - 1)
				snapToPage(mCurrentPage + 1);
		} else {
			if (mNextPage < getChildCount() - 1)
				snapToPage(mNextPage + 1);
		}
	}

	public boolean allowLongPress() {
		return mAllowLongPress;
	}

	public void setAllowLongPress(boolean allowLongPress) {
		mAllowLongPress = allowLongPress;
	}

	/**
	 * The accessibility text for the page shown, e.g. "Page 2 of 3".
	 */
	protected String getCurrentPageDescription() {
		int page = (mNextPage != INVALID_PAGE) ? mNextPage : mCurrentPage;
		return (page + 1) + "/" + getChildCount();
	}

	/**
	 * Marks that scrollable widgets on the pages are served by this launcher.
	 */
	protected void registerProvider() {
		mScrollProvidersRegistered = true;
	}

	/**
	 * Lets go of every scrollable widget view.
	 */
	protected void unbindWidgetScrollable() {
		unbindWidgetScrollableId(-1);
	}

	/**
	 * Lets go of the scrollable views of one widget (-1 for all): their list adapters are
	 * dropped.
	 */
	protected void unbindWidgetScrollableId(int widgetId) {
		if (!mScrollProvidersRegistered)
			return;
		for (int i = 0; i < getChildCount(); i++) {
			View page = getPageAt(i);
			if (!(page instanceof ViewGroup))
				continue;
			ViewGroup group = (ViewGroup) page;
			for (int j = 0; j < group.getChildCount(); j++) {
				View child = group.getChildAt(j);
				Object tag = child.getTag();
				if (tag instanceof LauncherAppWidgetInfo
						&& (widgetId == -1 || ((LauncherAppWidgetInfo) tag).appWidgetId == widgetId)) {
					unbindListViews(child);
				}
			}
		}
	}

	private void unbindListViews(View v) {
		if (v instanceof android.widget.AbsListView) {
			((android.widget.AbsListView) v).setAdapter(null);
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				unbindListViews(g.getChildAt(i));
		}
	}
}
