package com.jallaren.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds the workspace and runs drags over it: the dragged item follows the finger as a bitmap,
 * the drop targets under it are told, and dragging to the left or right edge scrolls the
 * workspace.
 */
public class DragLayer extends FrameLayout implements DragController {
	private static final int SCROLL_DELAY = 600;
	private static final int SCROLL_OUTSIDE_ZONE = 0;
	private static final int SCROLL_WAITING_IN_ZONE = 1;
	private static final int SCROLL_LEFT = 0;
	private static final int SCROLL_RIGHT = 1;

	private boolean mDragging = false;
	private float mLastMotionX;
	private float mLastMotionY;
	/** Where the finger touched inside the dragged view. */
	private float mTouchOffsetX;
	private float mTouchOffsetY;
	private Bitmap mDragBitmap;
	private View mOriginator;
	private DragSource mDragSource;
	private Object mDragInfo;
	private int mDragAction;
	private DropTarget mLastDropTarget;
	private DragListener mListener;
	private DragScroller mDragScroller;
	private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
	private final Paint mDragPaint = new Paint();
	private final int[] mDropCoordinates = new int[2];
	private final int[] mTempLoc = new int[2];
	private final Rect mTempRect = new Rect();
	private int mScrollZone;
	private int mScrollState = SCROLL_OUTSIDE_ZONE;
	private final ScrollRunnable mScrollRunnable = new ScrollRunnable();

	public DragLayer(Context context) {
		this(context, null);
	}

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollZone = (int) (20 * context.getResources().getDisplayMetrics().density);
		mDragPaint.setAlpha(180);
	}

	public void setDragScroller(DragScroller scroller) {
		mDragScroller = scroller;
	}

	public void addDropTarget(DropTarget target) {
		if (!mDropTargets.contains(target))
			mDropTargets.add(target);
	}

	public void removeDropTarget(DropTarget target) {
		mDropTargets.remove(target);
	}

	public boolean isDragging() {
		return mDragging;
	}

	@Override
	public void startDrag(View v, DragSource source, Object info, int dragAction) {
		if (v == null)
			return;
		if (mListener != null) {
			mListener.onDragStart(v, source, info, dragAction);
		}
		v.getLocationOnScreen(mTempLoc);
		int[] own = new int[2];
		getLocationOnScreen(own);
		int viewX = mTempLoc[0] - own[0];
		int viewY = mTempLoc[1] - own[1];
		mTouchOffsetX = mLastMotionX - viewX;
		mTouchOffsetY = mLastMotionY - viewY;

		mDragBitmap = createViewBitmap(v);
		mOriginator = v;
		mDragSource = source;
		mDragInfo = info;
		mDragAction = dragAction;
		mDragging = true;
		if (dragAction == DRAG_ACTION_MOVE) {
			v.setVisibility(View.INVISIBLE);
		}
		invalidate();
	}

	private Bitmap createViewBitmap(View v) {
		int w = Math.max(1, v.getWidth());
		int h = Math.max(1, v.getHeight());
		try {
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.draw(c);
			return b;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@Override
	public void setDragItemInfo(Object tag) {
		mDragInfo = tag;
	}

	@Override
	public void setDragListener(DragListener l) {
		mListener = l;
	}

	@Override
	public void removeDragListener(DragListener l) {
		if (mListener == l)
			mListener = null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mLastMotionX - mTouchOffsetX, mLastMotionY - mTouchOffsetY, mDragPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN || !mDragging) {
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mDragging) {
				drop(ev.getX(), ev.getY());
			}
			endDrag();
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return false;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastMotionX = x;
			mLastMotionY = y;
			invalidate();
			DropTarget dropTarget = findDropTarget((int) x, (int) y, mDropCoordinates);
			if (dropTarget != null) {
				if (mLastDropTarget == dropTarget) {
					dropTarget.onDragOver(mDragSource, mDropCoordinates[0], mDropCoordinates[1], (int) mTouchOffsetX,
							(int) mTouchOffsetY, mDragInfo);
				} else {
					if (mLastDropTarget != null) {
						mLastDropTarget.onDragExit(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
								(int) mTouchOffsetX, (int) mTouchOffsetY, mDragInfo);
					}
					dropTarget.onDragEnter(mDragSource, mDropCoordinates[0], mDropCoordinates[1], (int) mTouchOffsetX,
							(int) mTouchOffsetY, mDragInfo);
				}
			} else if (mLastDropTarget != null) {
				mLastDropTarget.onDragExit(mDragSource, mDropCoordinates[0], mDropCoordinates[1], (int) mTouchOffsetX,
						(int) mTouchOffsetY, mDragInfo);
			}
			mLastDropTarget = dropTarget;

			// Near the left or right edge the workspace scrolls after a short wait.
			if (x < mScrollZone) {
				if (mScrollState == SCROLL_OUTSIDE_ZONE) {
					mScrollState = SCROLL_WAITING_IN_ZONE;
					mScrollRunnable.setDirection(SCROLL_LEFT);
					postDelayed(mScrollRunnable, SCROLL_DELAY);
				}
			} else if (x > getWidth() - mScrollZone) {
				if (mScrollState == SCROLL_OUTSIDE_ZONE) {
					mScrollState = SCROLL_WAITING_IN_ZONE;
					mScrollRunnable.setDirection(SCROLL_RIGHT);
					postDelayed(mScrollRunnable, SCROLL_DELAY);
				}
			} else if (mScrollState == SCROLL_WAITING_IN_ZONE) {
				mScrollState = SCROLL_OUTSIDE_ZONE;
				removeCallbacks(mScrollRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
			mLastMotionX = x;
			mLastMotionY = y;
			removeCallbacks(mScrollRunnable);
			if (mDragging) {
				drop(x, y);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	/**
	 * Ends the drag at the given point of this layer; returns whether a target took the item.
	 */
	boolean drop(float x, float y) {
		invalidate();
		final int[] coordinates = mDropCoordinates;
		DropTarget dropTarget = findDropTarget((int) x, (int) y, coordinates);
		if (dropTarget != null) {
			dropTarget.onDragExit(mDragSource, coordinates[0], coordinates[1], (int) mTouchOffsetX,
					(int) mTouchOffsetY, mDragInfo);
			if (dropTarget.acceptDrop(mDragSource, coordinates[0], coordinates[1], (int) mTouchOffsetX,
					(int) mTouchOffsetY, mDragInfo)) {
				dropTarget.onDrop(mDragSource, coordinates[0], coordinates[1], (int) mTouchOffsetX,
						(int) mTouchOffsetY, mDragInfo);
				mDragSource.onDropCompleted((View) dropTarget, true);
				return true;
			} else {
				mDragSource.onDropCompleted((View) dropTarget, false);
				return true;
			}
		}
		if (mDragSource != null)
			mDragSource.onDropCompleted(null, false);
		return false;
	}

	private void endDrag() {
		if (mDragging) {
			mDragging = false;
			if (mDragBitmap != null) {
				mDragBitmap.recycle();
				mDragBitmap = null;
			}
			if (mOriginator != null) {
				mOriginator.setVisibility(View.VISIBLE);
			}
			if (mListener != null) {
				mListener.onDragEnd();
			}
		}
		mScrollState = SCROLL_OUTSIDE_ZONE;
		mLastDropTarget = null;
		mOriginator = null;
		invalidate();
	}

	/**
	 * The registered target under the point, with the point in its own coordinates.
	 */
	private DropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
		int[] own = new int[2];
		getLocationOnScreen(own);
		final int screenX = x + own[0];
		final int screenY = y + own[1];
		for (int i = mDropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = mDropTargets.get(i);
			View view = (View) target;
			if (view.getVisibility() != VISIBLE || view.getWindowToken() == null && view.getParent() == null)
				continue;
			target.getLocationOnScreen(mTempLoc);
			mTempRect.set(mTempLoc[0], mTempLoc[1], mTempLoc[0] + view.getWidth(), mTempLoc[1] + view.getHeight());
			if (mTempRect.contains(screenX, screenY)) {
				dropCoordinates[0] = screenX - mTempLoc[0];
				dropCoordinates[1] = screenY - mTempLoc[1];
				return target;
			}
		}
		return null;
	}

	private class ScrollRunnable implements Runnable {
		private int mDirection;

		void setDirection(int direction) {
			mDirection = direction;
		}

		@Override
		public void run() {
			if (mDragScroller != null) {
				if (mDirection == SCROLL_LEFT) {
					mDragScroller.scrollLeft();
				} else {
					mDragScroller.scrollRight();
				}
				mScrollState = SCROLL_OUTSIDE_ZONE;
			}
		}
	}
}
