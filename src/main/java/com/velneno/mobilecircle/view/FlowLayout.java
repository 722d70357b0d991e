/*
 * A ViewGroup that places children in rows when orientation is 0, or in columns for any other
 * value. It wraps to a new line when the next child would overflow the space offered or when the
 * child's params set breakLine. onMeasure does all the placement: it measures each visible child,
 * works out its top-left corner and stores it in the child's FlowLayout.LayoutParams. onLayout
 * only reads those stored corners back, so it depends on a prior measure pass. A child's own
 * spacing is used when set, and the container's spacing otherwise. Optional debug marks are drawn
 * over each child after it draws.
 */
package com.velneno.mobilecircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jallaren.R;

public class FlowLayout extends ViewGroup {
	/**
	 * 水平间距
	 */
	private int horizontalSpacing = 0;
	/**
	 * 垂直间距
	 */
	private int verticalSpacing = 0;
	/**
	 * 方向
	 */
	private int orientation = 0;

	/**
	 * 标记显示开关
	 */
	private boolean showDebugMarks = false;

	/**
	 * Called when a child is added without params. Every child must carry FlowLayout.LayoutParams,
	 * because onMeasure and onLayout cast to that type.
	 */
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	/**
	 * Used for children inflated from XML, so their per-child spacing and break attributes are
	 * read.
	 */
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	/**
	 * Used when checkLayoutParams rejects a child's params. Only width and height are copied, so
	 * spacing stays unspecified and breakLine stays false.
	 */
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return createLayoutParams(p);
	}

	public FlowLayout(Context context) {
		super(context);
		// Without an attribute set, the spacing, orientation and debug flag fall back to their
		// defaults.
		readAttributes(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * 测量子控件并计算子控件的位置
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


		// 在指定的父控件的宽度范围，布置子 View
		// 1. 去掉四周 padding， 即在清除边距之后的范围内布置
		int horizontalSpaceAvailable = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
		// Content size on each axis after padding. Only the one on the flow axis is used as the
		// wrap limit.
		int verticalSpaceAvailable = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		// 2. 保存下，测量前的长宽值限制模式
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// After the swap below, heightMode holds the mode of the flow axis and
		// horizontalSpaceAvailable holds the flow-axis size, so the loop is written once for both
		// orientations.
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// 3. 根据方向确定流动方向上的可用尺寸（存入 horizontalSpaceAvailable）和限制模式（存入 heightMode）
		if (orientation == 0) {
			// HORIZONTAL，水平流式布置
			heightMode = widthMode;
		} else {
			// VERTICAL，垂直流式布置
			horizontalSpaceAvailable = verticalSpaceAvailable;
		}

		// In the loop, "main" is the flow axis and "cross" is the axis lines stack along.
		// lineCrossSize includes the spacing after the line, so it can be added straight to
		// offsetCross when the line ends.
		int lineCrossSize = 0; // 当前行在布局方向尺寸（含间距）
		int lineCrossSizeWithoutSpacing = 0; // 当前行在布局方向尺寸（不含间距）
		int lineMainSize = 0; // 当前行在流动方向上已占用的尺寸（含间距）
		int offsetCross = 0; // 当前行在布局方向上的起点

		// mainSize becomes the farthest child end on any line, without trailing spacing. crossSize
		// becomes the start of the last line plus that line's largest child.
		int mainSize = 0; // 占用主轴尺寸
		int crossSize = 0; // 占用副轴尺寸

		int childCount = getChildCount();
		LayoutParams childLp;
		View child;
		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);

			// Children that are GONE take no space and do not affect line breaking.
			if (child.getVisibility() == View.GONE) {
				continue;
			}

			childLp = (LayoutParams) child.getLayoutParams();

			// 生成子 View 的 MeasureSpec
			int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), childLp.width);
			// The child is measured against the whole content area, not the room left on the line.
			// A wide child can fill a full line and is then moved to a new one.
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
					childLp.height);

			// 测量子 View
			child.measure(childWidthSpec, childHeightSpec);

			// The child's own spacing wins when set. Otherwise the container's value is used.
			int horizontalSpacing = resolveHorizontalSpacing(childLp);
			int verticalSpacing = resolveVerticalSpacing(childLp);

			// 获取测量参数中
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			int childMainSize;
			int childCrossSize;

			// For vertical flow, sizes and spacings are swapped so horizontalSpacing is the gap
			// along the flow and verticalSpacing is the gap between lines.
			if (orientation == 0) {
				childMainSize = childWidth;
				childCrossSize = childHeight;
			} else {
				childMainSize = childHeight;
				childCrossSize = childWidth;

				int tmp = 0;

				tmp = horizontalSpacing;
				horizontalSpacing = verticalSpacing;
				verticalSpacing = tmp;
			}

			// 子 View 在流动方向上的结束位置
			int childEnd = lineMainSize + childMainSize;
			// childEnd excludes the gap after the child, so the fit test ignores trailing spacing.
			// The next child starts after that gap.
			lineMainSize = childEnd + horizontalSpacing;

			int newLineCrossSize;
			// 判断当前行中能够放置，否则另起一行
			if (childLp.breakLine // 设定结束当前行
					|| (heightMode != MeasureSpec.UNSPECIFIED && childEnd > horizontalSpaceAvailable)) { // 当前行放不下
				// 开启新行
				lineCrossSizeWithoutSpacing = childCrossSize;
				// Example with 100 px available, spacing 10 and three children 40 px long. The
				// ends come out 40 and then 90, both of which fit. The third child's end of 140
				// overflows, so it starts a new line with childEnd 40 and lineMainSize 50. Under
				// an UNSPECIFIED mode, only breakLine wraps.
				newLineCrossSize = childCrossSize + verticalSpacing;
				lineMainSize = horizontalSpacing + childMainSize;
				// Moves past the finished line, including its spacing. If the first child already
				// triggers a break, lineCrossSize is still 0, so no empty line is left.
				offsetCross += lineCrossSize;
				childEnd = childMainSize;
			} else {
				newLineCrossSize = lineCrossSize;
			}
			// The line grows to its largest child plus spacing. The without-spacing copy is what
			// counts toward the total size, so the last line adds no trailing gap.
			lineCrossSize = Math.max(newLineCrossSize, verticalSpacing + childCrossSize);
			lineCrossSizeWithoutSpacing = Math.max(lineCrossSizeWithoutSpacing, childCrossSize);

			// 设置子 View 的位置
			int positionX;
			int positionY;
			// Both positions include padding and are relative to this view; childEnd minus
			// childMainSize is the child's start on its line.
			if (orientation == 0) {
				// 从左->右 从上->下
				positionX = getPaddingLeft() + childEnd - childMainSize;
				positionY = getPaddingTop() + offsetCross;
			} else {
				// 从上->下、从左->右
				positionX = getPaddingLeft() + offsetCross;
				positionY = getPaddingTop() + childEnd - childHeight;
			}

			// Stored in the params so onLayout can place the child without repeating this work.
			childLp.setPosition(positionX, positionY);

			// Keeps the longest line. crossSize below is overwritten for each child, so it ends up
			// describing the last line.
			mainSize = Math.max(mainSize, childEnd);

			// 计算占用尺寸
			crossSize = offsetCross + lineCrossSizeWithoutSpacing;
		}

		// 最后，根据方向恢复占用尺寸参数值
		if (orientation == 0) {
			// HORIZONTAL，水平流式布置
			mainSize += getPaddingLeft() + getPaddingRight();
			crossSize += getPaddingBottom() + getPaddingTop();
		} else {
			// VERTICAL，垂直流式布置
			mainSize += getPaddingBottom() + getPaddingTop();
			crossSize += getPaddingLeft() + getPaddingRight();
		}

		// resolveSize lets an EXACTLY spec override the content size and lets AT_MOST cap it. The
		// main and cross sizes are mapped back to width and height by orientation.
		if (orientation == 0) {
			// HORIZONTAL，水平流式布置
			setMeasuredDimension(
					// x轴尺寸（多行布局，需要取目前为止的大尺寸）
					resolveSize(mainSize, widthMeasureSpec),
					// y轴尺寸
					resolveSize(crossSize, heightMeasureSpec));
		} else {
			// VERTICAL，垂直流式布置
			setMeasuredDimension(resolveSize(crossSize, widthMeasureSpec), resolveSize(mainSize, heightMeasureSpec));
		}
	}

	/**
	 * The sentinel -1 means unset. A child value of 0 is kept, which turns spacing off for that
	 * child.
	 */
	private int resolveVerticalSpacing(LayoutParams childLp) {
		return childLp.hasVerticalSpacing() ? childLp.verticalSpacing : verticalSpacing;
	}

	private int resolveHorizontalSpacing(LayoutParams childLp) {
		return childLp.hasHorizontalSpacing() ? childLp.horizontalSpacing : horizontalSpacing;
	}

	/**
	 * 布置子控件，定位子控件
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The l, t, r, b bounds are not needed, because the stored positions are already relative
		// to this view and include padding.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			child.layout(lp.positionX, lp.positionY, lp.positionX + child.getMeasuredWidth(),
					lp.positionY + child.getMeasuredHeight());
		}
	}

	/**
	 * Marks are drawn after the child so they appear on top of it.
	 */
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);

		drawDebugMarks(canvas, child);

		return more;
	}

	/**
	 * 判断参数的类型
	 */
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Returning false makes ViewGroup convert the params through generateLayoutParams(p).
		return p instanceof LayoutParams;
	}

	protected LayoutParams createDefaultLayoutParams() {
		// Children added without params wrap their content.
		return new LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
	}

	public LayoutParams createLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	protected LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * 读取指定的参数
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		// Orientation 0 means horizontal, and any other integer means vertical. The TypedArray is
		// recycled in finally even if a read throws.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		try {
			horizontalSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
			verticalSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
			orientation = ta.getInteger(R.styleable.FlowLayout_flowOrientation, 0);

			showDebugMarks = ta.getBoolean(R.styleable.FlowLayout_debugDraw, false);

		} finally {
			ta.recycle();
		}
	}

	/**
	 * Yellow marks a child's own spacing, green the container default and red a forced line break.
	 * The paints are created on every call.
	 */
	private void drawDebugMarks(Canvas canvas, View child) {
		if (!showDebugMarks)
			return;

		Paint normalSpacingPaint = createPaint(Color.YELLOW);
		Paint defaultSpacingPaint = createPaint(Color.GREEN);
		Paint breakPaint = createPaint(Color.RED);

		FlowLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();

		// Only a positive child value takes this branch. Unset or 0 falls through to the container
		// spacing. The arrow starts at the child's right edge and has two 4 px head strokes.
		if (lp.horizontalSpacing > 0) {
			// 横向有自己的特殊间距值
			float left = child.getRight();
			float top = child.getTop();
			float centerV = top + child.getHeight() / 2f;

			canvas.drawLine(left, centerV, left + lp.horizontalSpacing, centerV, normalSpacingPaint);

			canvas.drawLine(left + lp.horizontalSpacing - 4, centerV - 4, left + lp.horizontalSpacing, centerV,
					normalSpacingPaint);
			canvas.drawLine(left + lp.horizontalSpacing - 4, centerV + 4, left + lp.horizontalSpacing, centerV,
					normalSpacingPaint);

		} else if (horizontalSpacing > 0) {
			// 横向使用默认间距值
			float left = child.getRight();
			float top = child.getTop() + (child.getHeight() / 2f);

			canvas.drawLine(left, top, left + horizontalSpacing, top, defaultSpacingPaint);

			canvas.drawLine(left + horizontalSpacing - 4, top - 4, left + horizontalSpacing, top, defaultSpacingPaint);
			canvas.drawLine(left + horizontalSpacing - 4, top + 4, left + horizontalSpacing, top, defaultSpacingPaint);
		}

		// Same scheme downward from the child's bottom edge, at its horizontal middle.
		if (lp.verticalSpacing > 0) {
			// 纵向有自己的特殊间距值

			float left = child.getLeft() + (child.getWidth() / 2f);
			float top = child.getBottom();

			canvas.drawLine(left, top, left, top + lp.verticalSpacing, normalSpacingPaint);

			canvas.drawLine(left - 4, top + lp.verticalSpacing - 4, left, top + lp.verticalSpacing, normalSpacingPaint);
			canvas.drawLine(left + 4, top + lp.verticalSpacing - 4, left, top + lp.verticalSpacing, normalSpacingPaint);
		} else if (verticalSpacing > 0) {
			// 纵向使用默认间距值

			float left = child.getLeft() + (child.getWidth() / 2f);
			float top = child.getBottom();

			canvas.drawLine(left, top, left, top + verticalSpacing, defaultSpacingPaint);

			canvas.drawLine(left - 4, top + verticalSpacing - 4, left, top + verticalSpacing, defaultSpacingPaint);
			canvas.drawLine(left + 4, top + verticalSpacing - 4, left, top + verticalSpacing, defaultSpacingPaint);
		}

		// A 12 px bar across the child's leading edge: vertical for rows and horizontal for
		// columns.
		if (lp.breakLine) {
			if (orientation == 0) {
				float left = child.getLeft();
				float top = child.getTop() + (child.getHeight() / 2f);

				canvas.drawLine(left, top - 6, left, top + 6, breakPaint);
			} else {
				float left = child.getLeft() + (child.getWidth() / 2f);
				float top = child.getTop();

				canvas.drawLine(left - 6, top, left + 6, top, breakPaint);
			}
		}

	}

	/**
	 * Anti-aliased 2 px strokes in the given color.
	 */
	private Paint createPaint(int color) {
		Paint p = new Paint();
		p.setAntiAlias(true);

		p.setColor(color);
		p.setStrokeWidth(2);

		return p;
	}

	/**
	 * Per-child settings read from XML, plus the position onMeasure computes for the child.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * Marks a spacing that was not given, so the container value applies instead.
		 */
		private static int UNSPECIFIED = -1;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * Reads the per-child attributes in addition to width and height.
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

			readAttributes(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		/**
		 * 水平间距
		 */
		private int horizontalSpacing = UNSPECIFIED;
		/**
		 * 垂直间距
		 */
		private int verticalSpacing = UNSPECIFIED;

		/**
		 * 结束当前行
		 */
		private boolean breakLine = false;

		/**
		 * Written by onMeasure through setPosition and read directly by onLayout in the enclosing
		 * class.
		 */
		private int positionX;
		private int positionY;

		public boolean hasHorizontalSpacing() {
			return horizontalSpacing != UNSPECIFIED;
		}

		public boolean hasVerticalSpacing() {
			return verticalSpacing != UNSPECIFIED;
		}

		public void setPosition(int x, int y) {
			this.positionX = x;
			this.positionY = y;
		}

		/**
		 * 读取指定的参数
		 */
		private void readAttributes(Context context, AttributeSet attrs) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			try {
				// An absent attribute leaves the sentinel in place.
				horizontalSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, UNSPECIFIED);
				verticalSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, UNSPECIFIED);

				breakLine = ta.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
			} finally {
				ta.recycle();
			}
		}

	}

}
