package com.jallaren.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots on which a pattern is drawn by dragging across them. A dot is taken when the
 * finger comes near its centre; a dot passed over between two taken dots on a straight line is
 * taken too. The finished pattern is reported to the OnPatternListener.
 */
public class LockPatternView extends View {
	private static final int SIZE = 3;
	/** A taken dot counts when the finger is within this share of a cell from the dot's centre. */
	private static final float HIT_FACTOR = 0.6f;

	private OnPatternListener mOnPatternListener;
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(SIZE * SIZE);
	private final boolean[][] mPatternDrawLookup = new boolean[SIZE][SIZE];
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	private boolean mPatternInProgress = false;
	private float mSquareWidth;
	private float mSquareHeight;
	private long mAnimatingPeriodStart;

	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mCurrentPath = new Path();

	private static final int COLOR_REGULAR = Color.WHITE;
	private static final int COLOR_CORRECT = Color.rgb(0x33, 0x99, 0xFF);
	private static final int COLOR_WRONG = Color.rgb(0xFF, 0x44, 0x44);

	/**
	 * One dot of the grid. There is exactly one Cell object per row and column, so patterns can be
	 * compared with equals.
	 */
	public static class Cell {
		int row;
		int column;
		static Cell[][] sCells = new Cell[SIZE][SIZE];

		static {
			for (int i = 0; i < SIZE; i++) {
				for (int j = 0; j < SIZE; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static synchronized Cell of(int row, int column) {
			checkRange(row, column);
			return sCells[row][column];
		}

		private static void checkRange(int row, int column) {
			if (row < 0 || row > SIZE - 1) {
				throw new IllegalArgumentException("row must be in range 0-" + (SIZE - 1));
			}
			if (column < 0 || column > SIZE - 1) {
				throw new IllegalArgumentException("column must be in range 0-" + (SIZE - 1));
			}
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/**
	 * How the pattern is shown: as drawn (Correct), replayed step by step (Animate), or in the
	 * error colour (Wrong).
	 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mDotPaint.setStyle(Paint.Style.FILL);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public List<Cell> getPattern() {
		return new ArrayList<Cell>(mPattern);
	}

	public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
		mPattern.clear();
		mPattern.addAll(pattern);
		clearPatternDrawLookup();
		for (Cell cell : pattern) {
			mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		}
		setDisplayMode(displayMode);
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		if (displayMode == DisplayMode.Animate) {
			if (mPattern.size() == 0) {
				throw new IllegalStateException("you must have a pattern to animate if you want to set the display mode to animate");
			}
			mAnimatingPeriodStart = SystemClock.elapsedRealtime();
			final Cell first = mPattern.get(0);
			mInProgressX = getCenterXForColumn(first.getColumn());
			mInProgressY = getCenterYForRow(first.getRow());
			clearPatternDrawLookup();
		}
		invalidate();
	}

	public DisplayMode getDisplayMode() {
		return mPatternDisplayMode;
	}

	public void clearPattern() {
		mPattern.clear();
		clearPatternDrawLookup();
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < SIZE; i++) {
			for (int j = 0; j < SIZE; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	public boolean isInputEnabled() {
		return mInputEnabled;
	}

	/**
	 * A pattern as text: one character per dot, '0' + row * 3 + column, e.g. an "L" down the left
	 * column and along the bottom is "03678".
	 */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder res = new StringBuilder(pattern.size());
		for (Cell cell : pattern) {
			res.append((char) ('0' + cell.getRow() * SIZE + cell.getColumn()));
		}
		return res.toString();
	}

	/**
	 * The reverse of patternToString. Characters that name no dot are skipped.
	 */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string == null) {
			return result;
		}
		for (int i = 0; i < string.length(); i++) {
			int b = string.charAt(i) - '0';
			if (b >= 0 && b < SIZE * SIZE) {
				result.add(Cell.of(b / SIZE, b % SIZE));
			}
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// The grid is square: the smaller side decides, and an unbounded side follows the other.
		int side;
		if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
			side = getSuggestedMinimumWidth();
		} else if (widthMode == MeasureSpec.UNSPECIFIED) {
			side = height;
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			side = width;
		} else {
			side = Math.min(width, height);
		}
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? width : side,
				heightMode == MeasureSpec.EXACTLY ? height : side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	private int getRowHit(float y) {
		final float hitSize = mSquareHeight * HIT_FACTOR;
		float offset = getPaddingTop() + (mSquareHeight - hitSize) / 2f;
		for (int i = 0; i < SIZE; i++) {
			final float hitTop = offset + mSquareHeight * i;
			if (y >= hitTop && y <= hitTop + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private int getColumnHit(float x) {
		final float hitSize = mSquareWidth * HIT_FACTOR;
		float offset = getPaddingLeft() + (mSquareWidth - hitSize) / 2f;
		for (int i = 0; i < SIZE; i++) {
			final float hitLeft = offset + mSquareWidth * i;
			if (x >= hitLeft && x <= hitLeft + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private Cell checkForNewHit(float x, float y) {
		final int rowHit = getRowHit(y);
		if (rowHit < 0) {
			return null;
		}
		final int columnHit = getColumnHit(x);
		if (columnHit < 0) {
			return null;
		}
		if (mPatternDrawLookup[rowHit][columnHit]) {
			return null;
		}
		return Cell.of(rowHit, columnHit);
	}

	/**
	 * Takes the dot under (x, y) if any. A dot lying exactly halfway between the last taken dot
	 * and the new one (e.g. the centre when going from corner to corner) is taken first.
	 */
	private Cell detectAndAddHit(float x, float y) {
		final Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			final Cell lastCell = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - lastCell.row;
			int dColumn = cell.column - lastCell.column;
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				int fillInRow = lastCell.row + dRow / 2;
				int fillInColumn = lastCell.column + dColumn / 2;
				if (!mPatternDrawLookup[fillInRow][fillInColumn]) {
					addCellToPattern(Cell.of(fillInRow, fillInColumn));
				}
			}
		}
		addCellToPattern(cell);
		return cell;
	}

	private void addCellToPattern(Cell newCell) {
		mPatternDrawLookup[newCell.getRow()][newCell.getColumn()] = true;
		mPattern.add(newCell);
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(getPattern());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			Cell hitCell = detectAndAddHit(x, y);
			if (hitCell != null) {
				mPatternInProgress = true;
				mPatternDisplayMode = DisplayMode.Correct;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
			} else {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			final int historySize = event.getHistorySize();
			for (int i = 0; i < historySize + 1; i++) {
				final float hx = i < historySize ? event.getHistoricalX(i) : x;
				final float hy = i < historySize ? event.getHistoricalY(i) : y;
				final int patternSizePreHitDetect = mPattern.size();
				Cell cell = detectAndAddHit(hx, hy);
				if (cell != null && patternSizePreHitDetect == 0) {
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(getPattern());
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPatternInProgress = false;
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final ArrayList<Cell> pattern = mPattern;
		final int count = pattern.size();
		final boolean[][] drawLookup = mPatternDrawLookup;

		if (mPatternDisplayMode == DisplayMode.Animate) {
			// Replays the pattern one dot every 700 ms, then starts again.
			final int oneCycle = (count + 1) * 700;
			final int spotInCycle = (int) (SystemClock.elapsedRealtime() - mAnimatingPeriodStart) % oneCycle;
			final int numCircles = spotInCycle / 700;
			clearPatternDrawLookup();
			for (int i = 0; i < numCircles && i < count; i++) {
				final Cell cell = pattern.get(i);
				drawLookup[cell.getRow()][cell.getColumn()] = true;
			}
			if (numCircles > 0 && numCircles < count) {
				final float percentageOfNextCircle = ((float) (spotInCycle % 700)) / 700f;
				final Cell currentCell = pattern.get(numCircles - 1);
				final Cell nextCell = pattern.get(numCircles);
				final float dx = percentageOfNextCircle * (getCenterXForColumn(nextCell.column) - getCenterXForColumn(currentCell.column));
				final float dy = percentageOfNextCircle * (getCenterYForRow(nextCell.row) - getCenterYForRow(currentCell.row));
				mInProgressX = getCenterXForColumn(currentCell.column) + dx;
				mInProgressY = getCenterYForRow(currentCell.row) + dy;
			}
			invalidate();
		}

		final float squareWidth = mSquareWidth;
		final float squareHeight = mSquareHeight;
		final float radius = Math.min(squareWidth, squareHeight) * 0.12f;
		final int activeColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

		// The path between taken dots.
		mPathPaint.setColor(activeColor);
		mPathPaint.setAlpha(160);
		mPathPaint.setStrokeWidth(radius * 0.6f);
		mCurrentPath.rewind();
		boolean anyCircles = false;
		for (int i = 0; i < count; i++) {
			Cell cell = pattern.get(i);
			if (!drawLookup[cell.row][cell.column]) {
				break;
			}
			anyCircles = true;
			float centerX = getCenterXForColumn(cell.column);
			float centerY = getCenterYForRow(cell.row);
			if (i == 0) {
				mCurrentPath.moveTo(centerX, centerY);
			} else {
				mCurrentPath.lineTo(centerX, centerY);
			}
		}
		if ((mPatternInProgress || mPatternDisplayMode == DisplayMode.Animate) && anyCircles) {
			mCurrentPath.lineTo(mInProgressX, mInProgressY);
		}
		canvas.drawPath(mCurrentPath, mPathPaint);

		// The dots; taken ones are larger and coloured.
		for (int i = 0; i < SIZE; i++) {
			float centerY = getCenterYForRow(i);
			for (int j = 0; j < SIZE; j++) {
				float centerX = getCenterXForColumn(j);
				if (drawLookup[i][j]) {
					mDotPaint.setColor(activeColor);
					canvas.drawCircle(centerX, centerY, radius * 1.5f, mDotPaint);
				} else {
					mDotPaint.setColor(COLOR_REGULAR);
					canvas.drawCircle(centerX, centerY, radius, mDotPaint);
				}
			}
		}
	}
}
