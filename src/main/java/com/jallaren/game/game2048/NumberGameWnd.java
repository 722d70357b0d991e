package com.jallaren.game.game2048;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.game.GameInfo;
import com.jallaren.game.GameUtil;
import com.jallaren.game.GameWndTopMenu;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.garnetor.control.CommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The 2048 game: a 4 x 4 board of number tiles. A swipe slides every tile as far as it goes in that
 * direction; two equal tiles that meet merge into one of double value (each tile merges at most
 * once per move) and the merged value is added to the score. After every move that changed the
 * board a new tile appears on a free cell: 2, or 4 one time in ten. The game is over when the board
 * is full and no two neighbours are equal.
 */
public class NumberGameWnd extends SuperWindow {
	public static final int SIZE = 4;
	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	private AbsoluteLayout.LayoutParams lp;
	private GameInfo info;
	private GameWndTopMenu mGameWndTopMenu;
	private TextView txtScore;
	private TextView txtBest;
	private BoardView boardView;
	private ProgressHelper mProgressHelper;

	private final int[][] board = new int[SIZE][SIZE];
	private int score = 0;
	private int bestScore = 0;
	private boolean isOver = false;
	private final Random random = new Random();

	public NumberGameWnd(Context context, AbsoluteLayout.LayoutParams lp, GameInfo info) {
		super(context);
		this.lp = lp;
		this.info = info;
		// Like the other games, closing asks first so the score can be submitted.
		setIsBackClose(false);
		setButtonClose(false);
		setLayoutParams(lp);
		setBackgroundColor(Color.rgb(0xFA, 0xF8, 0xEF));
		mGameWndTopMenu = new GameWndTopMenu(context, lp, GameInfo.TYPE_2048, this);
		addView(mGameWndTopMenu, new AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0));

		txtScore = new TextView(context);
		txtScore.setGravity(Gravity.CENTER);
		txtScore.setTextColor(Color.WHITE);
		txtScore.setBackgroundColor(Color.rgb(0xBB, 0xAD, 0xA0));
		txtScore.setTextSize(Setting.RatioFont(14));
		addView(txtScore);
		txtBest = new TextView(context);
		txtBest.setGravity(Gravity.CENTER);
		txtBest.setTextColor(Color.WHITE);
		txtBest.setBackgroundColor(Color.rgb(0xBB, 0xAD, 0xA0));
		txtBest.setTextSize(Setting.RatioFont(14));
		addView(txtBest);
		boardView = new BoardView(context);
		addView(boardView);
		layoutViews(lp);

		bestScore = Setting.parseInt(Setting.GetConfig(context, "Game2048BestScore", "0"));
		newGame();
	}

	private void layoutViews(AbsoluteLayout.LayoutParams lp) {
		int top = Setting.int40 + Setting.int10;
		int half = (lp.width - Setting.int30) / 2;
		txtScore.setLayoutParams(new AbsoluteLayout.LayoutParams(half, Setting.int60, Setting.int10, top));
		txtBest.setLayoutParams(new AbsoluteLayout.LayoutParams(half, Setting.int60, Setting.int20 + half, top));
		top += Setting.int60 + Setting.int10;
		// The board is the largest square that fits under the score row.
		int side = Math.min(lp.width - Setting.int20, lp.height - top - Setting.int10);
		boardView.setLayoutParams(new AbsoluteLayout.LayoutParams(side, side, (lp.width - side) / 2, top));
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		super.AdjustPosition(lp);
		this.lp = lp;
		setLayoutParams(lp);
		mGameWndTopMenu.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0));
		layoutViews(lp);
	}

	/**
	 * Clears the board and places the two starting tiles.
	 */
	private void newGame() {
		for (int r = 0; r < SIZE; r++) {
			for (int c = 0; c < SIZE; c++) {
				board[r][c] = 0;
			}
		}
		score = 0;
		isOver = false;
		addRandomTile();
		addRandomTile();
		updateScore();
		boardView.invalidate();
	}

	public void restart() {
		newGame();
	}

	public void refresh(GameInfo info) {
		this.info = info;
		restart();
	}

	public boolean isPkMode() {
		return !info.otherUserId.equals("-1");
	}

	private void addRandomTile() {
		List<int[]> free = new ArrayList<int[]>();
		for (int r = 0; r < SIZE; r++) {
			for (int c = 0; c < SIZE; c++) {
				if (board[r][c] == 0) {
					free.add(new int[]{r, c});
				}
			}
		}
		if (free.isEmpty()) {
			return;
		}
		int[] cell = free.get(random.nextInt(free.size()));
		board[cell[0]][cell[1]] = random.nextInt(10) == 0 ? 4 : 2;
	}

	/**
	 * Slides one line towards its index 0 and merges equal neighbours once. Returns the points the
	 * merges gave; the line is changed in place. For example 2,2,2,0 becomes 4,2,0,0 (4 points)
	 * and 2,2,4,4 becomes 4,8,0,0 (12 points).
	 */
	static int slideLine(int[] line) {
		int points = 0;
		int[] result = new int[line.length];
		int target = 0;
		int pending = 0;
		for (int value : line) {
			if (value == 0) {
				continue;
			}
			if (pending == 0) {
				pending = value;
			} else if (pending == value) {
				result[target++] = value * 2;
				points += value * 2;
				pending = 0;
			} else {
				result[target++] = pending;
				pending = value;
			}
		}
		if (pending != 0) {
			result[target] = pending;
		}
		System.arraycopy(result, 0, line, 0, line.length);
		return points;
	}

	/**
	 * Moves all tiles in a direction (UP, DOWN, LEFT, RIGHT). Returns whether anything moved; only
	 * then a new tile appears.
	 */
	public boolean move(int direction) {
		if (isOver) {
			return false;
		}
		boolean moved = false;
		for (int i = 0; i < SIZE; i++) {
			int[] line = new int[SIZE];
			for (int j = 0; j < SIZE; j++) {
				line[j] = get(direction, i, j);
			}
			int[] before = line.clone();
			score += slideLine(line);
			for (int j = 0; j < SIZE; j++) {
				if (line[j] != before[j]) {
					moved = true;
				}
				set(direction, i, j, line[j]);
			}
		}
		if (moved) {
			addRandomTile();
			updateScore();
			boardView.invalidate();
			if (!canMove()) {
				gameOver();
			}
		}
		return moved;
	}

	/**
	 * Cell j of line i, counted from the side the tiles move towards.
	 */
	private int get(int direction, int i, int j) {
		switch (direction) {
		case UP:
			return board[j][i];
		case DOWN:
			return board[SIZE - 1 - j][i];
		case LEFT:
			return board[i][j];
		default:
			return board[i][SIZE - 1 - j];
		}
	}

	private void set(int direction, int i, int j, int value) {
		switch (direction) {
		case UP:
			board[j][i] = value;
			break;
		case DOWN:
			board[SIZE - 1 - j][i] = value;
			break;
		case LEFT:
			board[i][j] = value;
			break;
		default:
			board[i][SIZE - 1 - j] = value;
			break;
		}
	}

	public boolean canMove() {
		for (int r = 0; r < SIZE; r++) {
			for (int c = 0; c < SIZE; c++) {
				if (board[r][c] == 0) {
					return true;
				}
				if (c + 1 < SIZE && board[r][c] == board[r][c + 1]) {
					return true;
				}
				if (r + 1 < SIZE && board[r][c] == board[r + 1][c]) {
					return true;
				}
			}
		}
		return false;
	}

	public int getScore() {
		return score;
	}

	public int[][] getBoard() {
		return board;
	}

	private void updateScore() {
		if (score > bestScore) {
			bestScore = score;
			Setting.SetConfig(context, "Game2048BestScore", "" + bestScore);
		}
		txtScore.setText(context.getString(R.string.tetris_score) + "\n" + score);
		txtBest.setText(context.getString(R.string.best_scroe) + "\n" + bestScore);
	}

	/**
	 * No move is left. In PK mode the score goes up at once; otherwise the player may submit it
	 * and start again.
	 */
	private void gameOver() {
		isOver = true;
		if (isPkMode()) {
			commit(true);
			return;
		}
		new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(R.string.game_over))
				.setPositiveButton(context.getString(R.string.restart), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						commit(false);
						newGame();
					}
				}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						commit(false);
						dialog.cancel();
					}
				}).show();
	}

	@Override
	public void cancelClickClose() {
		super.cancelClickClose();
		exit();
	}

	@Override
	public void FireSpecialOperate() {
		super.FireSpecialOperate();
		exit();
	}

	/**
	 * Closing with no score closes at once; otherwise the player is asked, and a yes submits the
	 * score before closing.
	 */
	private void exit() {
		String message;
		if (isPkMode()) {
			message = String.format(context.getString(R.string.game_pking_close), info.userName);
		} else if (score <= 0) {
			Close();
			return;
		} else {
			message = context.getString(R.string.game_exit);
		}
		new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(message)
				.setIconId(R.drawable.icon_question)
				.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isPkMode() || score > 0) {
							commit(isPkMode());
						}
						Close();
					}
				}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Sends the score to the ranking. With showDialog a progress dialog is shown and the answer is
	 * told to the player.
	 */
	public void commit(final boolean showDialog) {
		info.score = score + "";
		if (score <= 0 && !isPkMode()) {
			return;
		}
		if (showDialog) {
			mProgressHelper = new ProgressHelper();
			mProgressHelper.showProgress(context, context.getString(isPkMode() ? R.string.commit_game_tips : R.string.game_commit_tips), true);
		}
		GameUtil.saveScore(context, info, new CallBack() {
			public void callBack(Object obj) {
				if (!showDialog) {
					return;
				}
				if (mProgressHelper != null) {
					mProgressHelper.hideProgress();
					mProgressHelper = null;
				}
				String message;
				if (obj == null) {
					message = context.getString(R.string.game_pk_upload_fail);
				} else if (isPkMode()) {
					message = (String) obj;
					info.otherUserId = "-1";
				} else {
					message = context.getString(R.string.game_commit_success_tips);
				}
				new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(message)
						.setIconId(R.drawable.icon_question)
						.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			}
		});
	}

	/**
	 * Draws the board and turns a swipe on it into a move.
	 */
	private class BoardView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF rect = new RectF();
		private float downX, downY;

		BoardView(Context context) {
			super(context);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setFakeBoldText(true);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;
				// A swipe must be at least a fifth of a cell long; the longer axis decides.
				float min = getWidth() / (SIZE * 5f);
				if (Math.max(Math.abs(dx), Math.abs(dy)) < min) {
					return true;
				}
				if (Math.abs(dx) > Math.abs(dy)) {
					move(dx > 0 ? RIGHT : LEFT);
				} else {
					move(dy > 0 ? DOWN : UP);
				}
				return true;
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float gap = getWidth() / 40f;
			float cell = (getWidth() - gap * (SIZE + 1)) / SIZE;
			paint.setColor(Color.rgb(0xBB, 0xAD, 0xA0));
			rect.set(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(rect, gap, gap, paint);
			for (int r = 0; r < SIZE; r++) {
				for (int c = 0; c < SIZE; c++) {
					int value = board[r][c];
					float left = gap + c * (cell + gap);
					float top = gap + r * (cell + gap);
					rect.set(left, top, left + cell, top + cell);
					paint.setColor(tileColor(value));
					canvas.drawRoundRect(rect, gap / 2, gap / 2, paint);
					if (value != 0) {
						String text = String.valueOf(value);
						paint.setColor(value <= 4 ? Color.rgb(0x77, 0x6E, 0x65) : Color.WHITE);
						paint.setTextSize(cell * (text.length() <= 2 ? 0.5f : text.length() == 3 ? 0.4f : 0.3f));
						Paint.FontMetrics fm = paint.getFontMetrics();
						canvas.drawText(text, left + cell / 2, top + cell / 2 - (fm.ascent + fm.descent) / 2, paint);
					}
				}
			}
		}

		private int tileColor(int value) {
			switch (value) {
			case 0:
				return Color.rgb(0xCD, 0xC1, 0xB4);
			case 2:
				return Color.rgb(0xEE, 0xE4, 0xDA);
			case 4:
				return Color.rgb(0xED, 0xE0, 0xC8);
			case 8:
				return Color.rgb(0xF2, 0xB1, 0x79);
			case 16:
				return Color.rgb(0xF5, 0x95, 0x63);
			case 32:
				return Color.rgb(0xF6, 0x7C, 0x5F);
			case 64:
				return Color.rgb(0xF6, 0x5E, 0x3B);
			case 128:
				return Color.rgb(0xED, 0xCF, 0x72);
			case 256:
				return Color.rgb(0xED, 0xCC, 0x61);
			case 512:
				return Color.rgb(0xED, 0xC8, 0x50);
			case 1024:
				return Color.rgb(0xED, 0xC5, 0x3F);
			case 2048:
				return Color.rgb(0xED, 0xC2, 0x2E);
			default:
				return Color.rgb(0x3C, 0x3A, 0x32);
			}
		}
	}
}
