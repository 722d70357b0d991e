package com.jallaren.game.tetris;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;

import java.util.Random;

/**
 * The Tetris court: 10 columns by 20 rows, the falling piece, the next piece, score and level.
 * GameTetris drives it: it asks whether a move is possible (moveLeftOn, moveRightOn, moveDownOn,
 * rotateOnCourt) and then makes it (Left, Right, Down, rate). When the piece cannot fall any more,
 * NotDown fixes it, full rows are cleared and scored, newState brings the next piece, and GameOver
 * tells whether that piece has no room. Moves come from the UI thread and gravity from the game
 * thread, so the court is changed only under the view's lock.
 */
public class GameView extends View {
	public static final int COLS = 10;
	public static final int ROWS = 20;
	/** Points for clearing 1, 2, 3 or 4 rows at once. */
	private static final int[] LINE_SCORES = {0, 100, 300, 600, 1000};

	/** The seven pieces as four (column, row) cells each; the first cell is the turning point. */
	private static final int[][][] SHAPES = {
			{{1, 0}, {0, 0}, {2, 0}, {3, 0}}, // I
			{{0, 0}, {1, 0}, {0, 1}, {1, 1}}, // O
			{{1, 0}, {0, 0}, {2, 0}, {1, 1}}, // T
			{{1, 0}, {0, 0}, {2, 0}, {0, 1}}, // L
			{{1, 0}, {0, 0}, {2, 0}, {2, 1}}, // J
			{{1, 0}, {2, 0}, {0, 1}, {1, 1}}, // S
			{{1, 0}, {0, 0}, {1, 1}, {2, 1}}, // Z
	};
	private static final int[] COLORS = {
			Color.rgb(0x00, 0xCC, 0xCC), Color.rgb(0xEE, 0xCC, 0x00), Color.rgb(0xAA, 0x44, 0xCC),
			Color.rgb(0xEE, 0x88, 0x00), Color.rgb(0x22, 0x55, 0xDD), Color.rgb(0x22, 0xBB, 0x44),
			Color.rgb(0xDD, 0x33, 0x33)};

	/** Fixed blocks: 0 is empty, otherwise the piece type + 1. */
	private final int[][] court = new int[ROWS][COLS];
	private int[][] piece;
	private int pieceType;
	private int pieceX;
	private int pieceY;
	private int nextType;
	/** The row the falling piece would land on, shown as its shadow. */
	private int shadowY;
	private final Random random;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** Set while the down button is held: each row the piece falls then scores one point. */
	public boolean buttonDown = false;
	public boolean buttonRotate = false;
	public int levl = 1;
	public int gradeCourt = 0;
	/** Gravity period of the current level tier in ms; GameTetris steps it down as the score grows. */
	public int timeTask = 1000;
	/** Frames the "level" banner has been shown since the last level change. */
	public int log_X = 0;
	public int lines = 0;

	public GameView(Context context, AbsoluteLayout.LayoutParams lp) {
		this(context, lp, new Random());
	}

	GameView(Context context, AbsoluteLayout.LayoutParams lp, Random random) {
		super(context);
		this.random = random;
		setLayoutParams(lp);
		nextType = random.nextInt(SHAPES.length);
		clean();
	}

	/**
	 * Empties the court and starts again at level 1 with no score.
	 */
	public synchronized void clean() {
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				court[r][c] = 0;
			}
		}
		gradeCourt = 0;
		lines = 0;
		levl = 1;
		timeTask = 1000;
		log_X = 0;
		buttonDown = false;
		buttonRotate = false;
		newState();
		postInvalidate();
	}

	/**
	 * Brings in the next piece at the top centre and picks the one after it.
	 */
	public synchronized void newState() {
		pieceType = nextType;
		nextType = random.nextInt(SHAPES.length);
		piece = new int[4][2];
		for (int i = 0; i < 4; i++) {
			piece[i][0] = SHAPES[pieceType][i][0];
			piece[i][1] = SHAPES[pieceType][i][1];
		}
		pieceX = COLS / 2 - 2;
		pieceY = 0;
		fastDown(1);
	}

	private boolean fits(int[][] cells, int x, int y) {
		for (int[] cell : cells) {
			int c = x + cell[0];
			int r = y + cell[1];
			if (c < 0 || c >= COLS || r >= ROWS) {
				return false;
			}
			if (r >= 0 && court[r][c] != 0) {
				return false;
			}
		}
		return true;
	}

	public synchronized boolean moveLeftOn() {
		return fits(piece, pieceX - 1, pieceY);
	}

	public synchronized boolean moveRightOn() {
		return fits(piece, pieceX + 1, pieceY);
	}

	public synchronized boolean moveDownOn() {
		return fits(piece, pieceX, pieceY + 1);
	}

	public synchronized void Left() {
		if (moveLeftOn()) {
			pieceX--;
		}
	}

	public synchronized void Right() {
		if (moveRightOn()) {
			pieceX++;
		}
	}

	public synchronized void Down() {
		if (moveDownOn()) {
			pieceY++;
			if (buttonDown) {
				gradeCourt += 1;
			}
		}
	}

	/**
	 * The piece turned a quarter clockwise about its first cell. The square piece does not turn.
	 */
	private int[][] rotated() {
		int[][] result = new int[4][2];
		int px = piece[0][0];
		int py = piece[0][1];
		for (int i = 0; i < 4; i++) {
			if (pieceType == 1) {
				result[i][0] = piece[i][0];
				result[i][1] = piece[i][1];
			} else {
				int dx = piece[i][0] - px;
				int dy = piece[i][1] - py;
				result[i][0] = px - dy;
				result[i][1] = py + dx;
			}
		}
		return result;
	}

	public synchronized boolean rotateOnCourt() {
		return fits(rotated(), pieceX, pieceY);
	}

	/**
	 * Turns the piece when it fits where it is.
	 */
	public synchronized void rate() {
		int[][] turned = rotated();
		if (fits(turned, pieceX, pieceY)) {
			piece = turned;
		}
		buttonRotate = false;
	}

	/**
	 * Works out where the piece would land if dropped (its shadow) and redraws. Called after every
	 * move.
	 */
	public synchronized void fastDown(int step) {
		int y = pieceY;
		while (fits(piece, pieceX, y + step)) {
			y += step;
		}
		shadowY = y;
		postInvalidate();
	}

	/**
	 * The piece cannot fall any more: it becomes part of the court, full rows are removed and
	 * scored.
	 */
	public synchronized void NotDown() {
		for (int[] cell : piece) {
			int r = pieceY + cell[1];
			int c = pieceX + cell[0];
			if (r >= 0 && r < ROWS && c >= 0 && c < COLS) {
				court[r][c] = pieceType + 1;
			}
		}
		buttonDown = false;
		int cleared = 0;
		for (int r = ROWS - 1; r >= 0; r--) {
			boolean full = true;
			for (int c = 0; c < COLS; c++) {
				if (court[r][c] == 0) {
					full = false;
					break;
				}
			}
			if (full) {
				cleared++;
				for (int rr = r; rr > 0; rr--) {
					System.arraycopy(court[rr - 1], 0, court[rr], 0, COLS);
				}
				for (int c = 0; c < COLS; c++) {
					court[0][c] = 0;
				}
				// The same row index is checked again, as the rows above moved down into it.
				r++;
			}
		}
		lines += cleared;
		gradeCourt += LINE_SCORES[Math.min(cleared, 4)];
		postInvalidate();
	}

	/**
	 * The game is over when the next piece has no room at the top of the court.
	 */
	public synchronized boolean GameOver() {
		int[][] next = SHAPES[nextType];
		return !fits(next, COLS / 2 - 2, 0);
	}

	public synchronized int getCourt(int row, int column) {
		return court[row][column];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		float textSize = Math.max(12, width / 16f);
		float top = textSize * 2.2f;
		float cell = Math.min(width / (float) (COLS + 5), (height - top - textSize * 2) / ROWS);
		float left = 0;
		synchronized (this) {
			// The court.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(0xAA, 0, 0, 0));
			canvas.drawRect(left, top, left + cell * COLS, top + cell * ROWS, paint);
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLS; c++) {
					if (court[r][c] != 0) {
						drawBlock(canvas, left + c * cell, top + r * cell, cell, COLORS[court[r][c] - 1]);
					}
				}
			}
			// The shadow, then the falling piece.
			for (int[] p : piece) {
				int r = shadowY + p[1];
				if (r >= 0) {
					paint.setColor(Color.argb(0x55, 0xFF, 0xFF, 0xFF));
					canvas.drawRect(left + (pieceX + p[0]) * cell + 1, top + r * cell + 1,
							left + (pieceX + p[0] + 1) * cell - 1, top + (r + 1) * cell - 1, paint);
				}
			}
			for (int[] p : piece) {
				int r = pieceY + p[1];
				if (r >= 0) {
					drawBlock(canvas, left + (pieceX + p[0]) * cell, top + r * cell, cell, COLORS[pieceType]);
				}
			}
			// The next piece, right of the court.
			float nx = left + cell * (COLS + 0.5f);
			for (int[] p : SHAPES[nextType]) {
				drawBlock(canvas, nx + p[0] * cell, top + cell + p[1] * cell, cell, COLORS[nextType]);
			}
		}
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		canvas.drawText(getContext().getString(R.string.tetris_score) + ": " + gradeCourt, 0, textSize, paint);
		canvas.drawText("Lv " + levl + "  x" + lines, 0, textSize * 2, paint);
		// After a level change the new level is shown large over the court for 20 frames.
		if (levl > 1 && log_X < 20) {
			paint.setTextSize(textSize * 2);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("Lv " + levl, cell * COLS / 2, top + cell * ROWS / 2, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			log_X++;
			postInvalidateDelayed(80);
		}
	}

	private void drawBlock(Canvas canvas, float x, float y, float size, int color) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRect(x + 1, y + 1, x + size - 1, y + size - 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
		canvas.drawRect(x + 1, y + 1, x + size - 1, y + size - 1, paint);
		paint.setStyle(Paint.Style.FILL);
	}
}
