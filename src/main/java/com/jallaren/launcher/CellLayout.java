package com.jallaren.launcher;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One screen of the desktop: a grid of cells in which shortcuts, folders and widgets sit, each
 * over a rectangle of cells given by its LayoutParams.
 */
public class CellLayout extends ViewGroup {
	private int mCellWidth;
	private int mCellHeight;
	private int mWidthGap;
	private int mHeightGap;
	private int mCountX;
	private int mCountY;

	private final Rect mRect = new Rect();
	/** What was touched last: set on every touch down and kept as this view's tag. */
	public final CellInfo mCellInfo = new CellInfo();
	private final int[] mCellXY = new int[2];
	private boolean[][] mOccupied;

	private int mSlipEffect = -1;
	private float mSlipProgress;
	private int mSlipIndex = -1;
	private final Camera mCamera = new Camera();
	private final Matrix mMatrix = new Matrix();

	public CellLayout(Context context) {
		this(context, null);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCountX = Math.max(1, AlmostNexusSettingsHelper.getDesktopColumns());
		mCountY = Math.max(1, AlmostNexusSettingsHelper.getDesktopRows());
		mOccupied = new boolean[mCountX][mCountY];
		setAlwaysDrawnWithCacheEnabled(false);
	}

	/**
	 * Sets a new grid size; children keep their cells.
	 */
	public void UpdatePara(int rows, int columns) {
		if (rows <= 0 || columns <= 0)
			return;
		if (rows != mCountY || columns != mCountX) {
			mCountY = rows;
			mCountX = columns;
			mOccupied = new boolean[mCountX][mCountY];
			requestLayout();
		}
	}

	public int getCountX() {
		return mCountX;
	}

	public int getCountY() {
		return mCountY;
	}

	public int getCellWidth() {
		return mCellWidth;
	}

	public int getCellHeight() {
		return mCellHeight;
	}

	public void setScreen(int screen) {
		mCellInfo.screen = screen;
	}

	public int getScreen() {
		return mCellInfo.screen;
	}

	/**
	 * Sets the page-turn effect drawn while the workspace scrolls: the effect type of
	 * SlipEffectSwitcher (-1 for none), the scroll progress of this page (-1..1) and its index.
	 */
	public void setSlipEffect(int type, float progress, int index) {
		mSlipEffect = type;
		mSlipProgress = progress;
		mSlipIndex = index;
	}

	public int getSlipEffect() {
		return mSlipEffect;
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		if (child != null) {
			Rect r = new Rect();
			child.getDrawingRect(r);
			requestRectangleOnScreen(r);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final CellInfo cellInfo = mCellInfo;

		if (action == MotionEvent.ACTION_DOWN) {
			final Rect frame = mRect;
			final int x = (int) ev.getX() + getScrollX();
			final int y = (int) ev.getY() + getScrollY();
			final int count = getChildCount();

			boolean found = false;
			for (int i = count - 1; i >= 0; i--) {
				final View child = getChildAt(i);
				if ((child.getVisibility()) == VISIBLE || child.getAnimation() != null) {
					child.getHitRect(frame);
					if (frame.contains(x, y)) {
						final LayoutParams lp = (LayoutParams) child.getLayoutParams();
						cellInfo.cell = child;
						cellInfo.cellX = lp.cellX;
						cellInfo.cellY = lp.cellY;
						cellInfo.spanX = lp.cellHSpan;
						cellInfo.spanY = lp.cellVSpan;
						cellInfo.valid = true;
						found = true;
						break;
					}
				}
			}

			if (!found) {
				int cellXY[] = mCellXY;
				pointToCellExact(x, y, cellXY);
				cellInfo.cell = null;
				cellInfo.cellX = cellXY[0];
				cellInfo.cellY = cellXY[1];
				cellInfo.spanX = 1;
				cellInfo.spanY = 1;
				cellInfo.valid = cellXY[0] >= 0 && cellXY[1] >= 0 && cellXY[0] < mCountX && cellXY[1] < mCountY
						&& !isOccupied(cellXY[0], cellXY[1], null);
			}
			setTag(cellInfo);
		} else if (action == MotionEvent.ACTION_UP) {
			cellInfo.cell = null;
			cellInfo.cellX = -1;
			cellInfo.cellY = -1;
			cellInfo.spanX = 0;
			cellInfo.spanY = 0;
			cellInfo.valid = false;
			setTag(cellInfo);
		}
		return false;
	}

	@Override
	public CellInfo getTag() {
		return (CellInfo) super.getTag();
	}

	private boolean isOccupied(int cellX, int cellY, View ignoreView) {
		boolean[][] occupied = new boolean[mCountX][mCountY];
		findOccupiedCells(occupied, ignoreView);
		return occupied[cellX][cellY];
	}

	/**
	 * Given a point in this view, returns the cell under it; cells outside the grid are clamped.
	 */
	void pointToCellExact(int x, int y, int[] result) {
		final int hStartPadding = getPaddingLeft();
		final int vStartPadding = getPaddingTop();
		int cw = Math.max(1, mCellWidth + mWidthGap);
		int ch = Math.max(1, mCellHeight + mHeightGap);
		result[0] = (x - hStartPadding) / cw;
		result[1] = (y - vStartPadding) / ch;
		if (result[0] < 0)
			result[0] = 0;
		if (result[0] >= mCountX)
			result[0] = mCountX - 1;
		if (result[1] < 0)
			result[1] = 0;
		if (result[1] >= mCountY)
			result[1] = mCountY - 1;
	}

	/**
	 * The top-left pixel of a cell, in this view's coordinates.
	 */
	void cellToPoint(int cellX, int cellY, int[] result) {
		result[0] = getPaddingLeft() + cellX * (mCellWidth + mWidthGap);
		result[1] = getPaddingTop() + cellY * (mCellHeight + mHeightGap);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		final int hPad = getPaddingLeft() + getPaddingRight();
		final int vPad = getPaddingTop() + getPaddingBottom();
		mWidthGap = 0;
		mHeightGap = 0;
		mCellWidth = (widthSpecSize - hPad) / Math.max(1, mCountX);
		mCellHeight = (heightSpecSize - vPad) / Math.max(1, mCountY);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.isFullscreen) {
				lp.x = 0;
				lp.y = 0;
				child.measure(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY));
				continue;
			}
			lp.setup(mCellWidth, mCellHeight, mWidthGap, mHeightGap, getPaddingLeft(), getPaddingTop());
			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, lp.width), MeasureSpec.EXACTLY);
			int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, lp.height), MeasureSpec.EXACTLY);
			child.measure(childWidthMeasureSpec, childheightMeasureSpec);
		}
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int childLeft = lp.x;
				int childTop = lp.y;
				child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
						childTop + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mSlipEffect < 0 || mSlipProgress == 0 || getWidth() == 0) {
			super.dispatchDraw(canvas);
			return;
		}
		final float w = getWidth();
		final float h = getHeight();
		final float p = mSlipProgress;
		int save = canvas.save();
		switch (mSlipEffect) {
		case SlipEffectSwitcher.SLIP_CUBE:
			// The page turns about the edge it shares with its neighbour, like a face of a cube.
			mMatrix.reset();
			mCamera.save();
			mCamera.rotateY(-90 * p);
			mCamera.getMatrix(mMatrix);
			mCamera.restore();
			float pivotX = p > 0 ? 0 : w;
			mMatrix.preTranslate(-pivotX, -h / 2);
			mMatrix.postTranslate(pivotX + getScrollX(), h / 2);
			canvas.concat(mMatrix);
			break;
		case SlipEffectSwitcher.SLIP_CYLINDER:
			// The page bends away as if drawn on the inside of a cylinder.
			mMatrix.reset();
			mCamera.save();
			mCamera.rotateY(45 * p);
			mCamera.getMatrix(mMatrix);
			mCamera.restore();
			mMatrix.preTranslate(-w / 2, -h / 2);
			mMatrix.postTranslate(w / 2 + getScrollX(), h / 2);
			canvas.concat(mMatrix);
			break;
		case SlipEffectSwitcher.SLIP_SECTOR:
			// The page swings about a point below the bottom centre, like a fan.
			canvas.rotate(-30 * p, w / 2 + getScrollX(), h * 1.5f);
			break;
		case SlipEffectSwitcher.SLIP_FLOWREPEAT:
			// The page is shrunk towards its centre while it leaves the screen.
			float scale = 1 - Math.abs(p) * 0.3f;
			canvas.scale(scale, scale, w / 2 + getScrollX(), h / 2);
			break;
		default:
			break;
		}
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
			view.setDrawingCacheEnabled(enabled);
			// Update the drawing caches
			if (enabled)
				view.buildDrawingCache(true);
		}
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	/**
	 * Finds the free spot for an item of the given span nearest to the pixel point, among the
	 * vacant cells given; returns null when there is none.
	 */
	int[] findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY, CellInfo vacantCells, int[] recycle) {
		final int[] bestXY = recycle != null ? recycle : new int[2];
		final int[] cellXY = mCellXY;
		double bestDistance = Double.MAX_VALUE;
		boolean found = false;
		if (vacantCells == null || vacantCells.occupied == null)
			return null;
		for (int x = 0; x + spanX <= vacantCells.countX; x++) {
			for (int y = 0; y + spanY <= vacantCells.countY; y++) {
				if (!vacantCells.isFree(x, y, spanX, spanY))
					continue;
				cellToPoint(x, y, cellXY);
				double distance = Math.sqrt(Math.pow(cellXY[0] - pixelX, 2) + Math.pow(cellXY[1] - pixelY, 2));
				if (distance <= bestDistance) {
					bestDistance = distance;
					bestXY[0] = x;
					bestXY[1] = y;
					found = true;
				}
			}
		}
		return found ? bestXY : null;
	}

	/**
	 * Drops a child that was dragged: it takes the given cell.
	 */
	void onDropChild(View child, int[] targetXY) {
		if (child != null && targetXY != null) {
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			lp.cellX = targetXY[0];
			lp.cellY = targetXY[1];
			lp.isDragging = false;
			lp.dropped = true;
			Object tag = child.getTag();
			if (tag instanceof ItemInfo) {
				((ItemInfo) tag).cellX = lp.cellX;
				((ItemInfo) tag).cellY = lp.cellY;
			}
			child.requestLayout();
			invalidate();
		}
	}

	void onDropAborted(View child) {
		if (child != null) {
			((LayoutParams) child.getLayoutParams()).isDragging = false;
			invalidate();
		}
	}

	/**
	 * Marks a child as being dragged.
	 */
	void onDragChild(View child) {
		if (child != null) {
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			lp.isDragging = true;
		}
	}

	/**
	 * The cells not taken by any child but ignoreView. The occupied array, when given, is
	 * filled with the taken cells (index x * countY + y).
	 */
	CellInfo findAllVacantCells(boolean[] occupied, View ignoreView) {
		final boolean[][] grid = new boolean[mCountX][mCountY];
		findOccupiedCells(grid, ignoreView);
		if (occupied != null) {
			for (int x = 0; x < mCountX; x++)
				for (int y = 0; y < mCountY; y++)
					if (x * mCountY + y < occupied.length)
						occupied[x * mCountY + y] = grid[x][y];
		}
		return makeVacantInfo(grid, mCountX, mCountY);
	}

	/**
	 * The vacant cells of a grid whose taken cells are given.
	 */
	CellInfo findAllVacantCellsFromOccupied(boolean[][] occupied, int xCount, int yCount) {
		return makeVacantInfo(occupied, xCount, yCount);
	}

	private CellInfo makeVacantInfo(boolean[][] occupied, int xCount, int yCount) {
		CellInfo cellInfo = new CellInfo();
		cellInfo.cellX = -1;
		cellInfo.cellY = -1;
		cellInfo.spanX = 0;
		cellInfo.spanY = 0;
		cellInfo.screen = mCellInfo.screen;
		cellInfo.countX = xCount;
		cellInfo.countY = yCount;
		cellInfo.occupied = new boolean[xCount][yCount];
		for (int x = 0; x < xCount; x++)
			for (int y = 0; y < yCount; y++)
				cellInfo.occupied[x][y] = occupied[x][y];
		cellInfo.valid = cellInfo.countVacant() > 0;
		return cellInfo;
	}

	private void findOccupiedCells(boolean[][] occupied, View ignoreView) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child == ignoreView || child.getVisibility() != VISIBLE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < mCountX; x++) {
				for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < mCountY; y++) {
					if (x >= 0 && y >= 0)
						occupied[x][y] = true;
				}
			}
		}
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new CellLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof CellLayout.LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new CellLayout.LayoutParams(p);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new CellLayout.LayoutParams(0, 0, 1, 1);
	}

	/**
	 * A position on a grid of cells: a cell and, for Setting.findCell, whether it was found.
	 */
	public static class CellPosition {
		public int cellX;
		public int cellY;
		public boolean found;

		public CellPosition() {
		}

		public CellPosition(int cellX, int cellY) {
			this.cellX = cellX;
			this.cellY = cellY;
			this.found = true;
		}
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		/** Horizontal location of the item in the grid. */
		public int cellX;
		/** Vertical location of the item in the grid. */
		public int cellY;
		/** Number of cells spanned horizontally by the item. */
		public int cellHSpan;
		/** Number of cells spanned vertically by the item. */
		public int cellVSpan;
		/** Is this item currently being dragged. */
		public boolean isDragging;
		/** Whether the item may be moved to make room for another. */
		public boolean canReorder = true;
		/** Whether the item fills the whole page. */
		public boolean isFullscreen = false;
		// X coordinate of the view in the layout.
		int x;
		// Y coordinate of the view in the layout.
		int y;
		boolean dropped;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			cellHSpan = 1;
			cellVSpan = 1;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			cellHSpan = 1;
			cellVSpan = 1;
		}

		public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
		}

		public void setup(int cellWidth, int cellHeight, int widthGap, int heightGap, int hStartPadding,
				int vStartPadding) {
			final int myCellHSpan = cellHSpan;
			final int myCellVSpan = cellVSpan;
			final int myCellX = cellX;
			final int myCellY = cellY;

			width = myCellHSpan * cellWidth + ((myCellHSpan - 1) * widthGap) - leftMargin - rightMargin;
			height = myCellVSpan * cellHeight + ((myCellVSpan - 1) * heightGap) - topMargin - bottomMargin;

			x = hStartPadding + myCellX * (cellWidth + widthGap) + leftMargin;
			y = vStartPadding + myCellY * (cellHeight + heightGap) + topMargin;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}

	/**
	 * What was touched on a screen (a child or an empty cell), or, from findAllVacantCells, which
	 * cells are free.
	 */
	public static final class CellInfo implements ContextMenu.ContextMenuInfo {
		public View cell;
		public int cellX;
		public int cellY;
		public int spanX;
		public int spanY;
		public int screen;
		public boolean valid;

		int countX;
		int countY;
		/** Taken cells, for an info that describes vacancies. */
		boolean[][] occupied;

		void clearVacantCells() {
			occupied = null;
		}

		boolean isFree(int x, int y, int spanX, int spanY) {
			if (occupied == null || x < 0 || y < 0 || x + spanX > countX || y + spanY > countY)
				return false;
			for (int i = x; i < x + spanX; i++)
				for (int j = y; j < y + spanY; j++)
					if (occupied[i][j])
						return false;
			return true;
		}

		int countVacant() {
			int n = 0;
			if (occupied != null)
				for (int x = 0; x < countX; x++)
					for (int y = 0; y < countY; y++)
						if (!occupied[x][y])
							n++;
			return n;
		}

		/**
		 * Finds the first free place, column by column, for an item of the given span; when clear
		 * is set, the vacancies are dropped afterwards.
		 */
		boolean findCellForSpan(int[] cellXY, int spanX, int spanY, boolean clear) {
			boolean found = false;
			search: for (int x = 0; x + spanX <= countX; x++) {
				for (int y = 0; y + spanY <= countY; y++) {
					if (isFree(x, y, spanX, spanY)) {
						cellXY[0] = x;
						cellXY[1] = y;
						found = true;
						break search;
					}
				}
			}
			if (clear)
				clearVacantCells();
			return found;
		}

		boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
			return findCellForSpan(cellXY, spanX, spanY, true);
		}

		@Override
		public String toString() {
			return "Cell[view=" + (cell == null ? "null" : cell.getClass()) + ", x=" + cellX + ", y=" + cellY + "]";
		}
	}
}
