package com.jallaren.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import com.jallaren.launcher.CellLayout;

/**
 * A grid of cells whose children sit over the cells their CellLayout.LayoutParams name (the
 * tiles of the Windows 10 start menu).
 */
public class ShortcutAndWidgetContainer extends ViewGroup {
	private int mCellWidth;
	private int mCellHeight;
	private int mWidthGap;
	private int mHeightGap;
	private int mCountX;
	private int mCountY;
	/** Whether a tile is being moved; the tiles take no click or long click meanwhile. */
	public static boolean isMove = false;
	/** Whether views added from now on grow into place. */
	private boolean mIsAnimAddView;

	public ShortcutAndWidgetContainer(Context context) {
		super(context);
	}

	public void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap, int countX, int countY) {
		mCellWidth = cellWidth;
		mCellHeight = cellHeight;
		mWidthGap = widthGap;
		mHeightGap = heightGap;
		mCountX = countX;
		mCountY = countY;
		requestLayout();
	}

	public void setCountY(int countY) {
		mCountY = countY;
		requestLayout();
	}

	public int getCountX() {
		return mCountX;
	}

	public int getCountY() {
		return mCountY;
	}

	public void setIsAnimAddView(boolean anim) {
		mIsAnimAddView = anim;
	}

	/**
	 * The child that covers the cell, or null.
	 */
	public View getChildAt(int x, int y) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
			if ((lp.cellX <= x) && (x < lp.cellX + lp.cellHSpan) && (lp.cellY <= y) && (y < lp.cellY + lp.cellVSpan)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * A child that covers any cell of the span starting at the cell, or null when all are free.
	 */
	public View getChildAt(int x, int y, int spanX, int spanY) {
		for (int i = x; i < x + spanX; i++) {
			for (int j = y; j < y + spanY; j++) {
				View child = getChildAt(i, j);
				if (child != null)
					return child;
			}
		}
		return null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (mIsAnimAddView) {
			ScaleAnimation anim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(200);
			child.startAnimation(anim);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			measureChild(child);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = mCountY * mCellHeight + Math.max(0, mCountY - 1) * mHeightGap;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private void measureChild(View child) {
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
		lp.setup(mCellWidth, mCellHeight, mWidthGap, mHeightGap, getPaddingLeft(), getPaddingTop());
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, lp.width), MeasureSpec.EXACTLY);
		int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, lp.height), MeasureSpec.EXACTLY);
		child.measure(childWidthMeasureSpec, childheightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
				int childLeft = lp.getX();
				int childTop = lp.getY();
				child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
			}
		}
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
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof CellLayout.LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new CellLayout.LayoutParams(0, 0, 1, 1);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new CellLayout.LayoutParams(p);
	}
}
