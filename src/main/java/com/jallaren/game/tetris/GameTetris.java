/*
 * Runs a Tetris game window. It builds a top menu, a GameView board and six image buttons at
 * absolute positions, then starts GameThread on a pooled thread. Every 80 ms the thread posts a
 * refresh or game-over message to m_Handler, and every 8 - levl ticks it posts onNotDown to pull
 * the piece down one row. Held direction buttons repeat through delayed handler messages. The
 * touch listeners, the handler and the thread share running, gameOverState and
 * canLeft/canRight/canDown. Closing the window or finishing a game goes through dialog or
 * dialog_a, which submit the score with commit and GameUtil.saveScore.
 */
package com.jallaren.game.tetris;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.control.SuperWindow;
import com.jallaren.game.GameInfo;
import com.jallaren.game.GameUtil;
import com.jallaren.game.GameWndTopMenu;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.newmobiletool.ThreadManager;
import com.garnetor.control.CommonDialog;
import com.jallaren.Setting;

/**
 * Hosts one game. An info.otherUserId equal to "-1" marks a solo game; any other value is a PK
 * match against info.userName.
 */
public class GameTetris extends SuperWindow {

	private GameWndTopMenu mGameWndTopMenu;

	/**
	 * This is 0 while playing. onNotDown sets it to 1 when GameView reports game over. restart and
	 * the yes button of a solo dialog_a set it back to 0.
	 */
	private int gameOverState = 0;
	/**
	 * Cleared by the pause button, by dialog and by gameOverMsg. Set again by the pause button, by
	 * restart, or by a yes on a solo game-over.
	 */
	private boolean running = true;
	/**
	 * Only FireCloseWindows sets this. Once it is true, both loops of GameThread exit and the
	 * thread ends.
	 */
	private boolean isInterrupted = false;
	private float log = 0.0f;
	private int log_num = 0;
	private int log_log = 0;
	private android.widget.AbsoluteLayout.LayoutParams lp;
	Vibrator vibrator;

	private GameInfo info;

	private Setting.Rect commonRect;

	private ImageView mButtonPause;

	private ImageView mButtonRestart;

	private ImageView m_ButtonLeft;

	private ImageView m_ButtonRight;

	private ImageView m_ButtonDown;

	private ImageView m_ButtonRotate;

	/**
	 * onCreate runs last, so info and lp are already set when the children and the game thread are
	 * built.
	 */
	public GameTetris(Context context, LayoutParams lp, GameInfo info) {
		super(context);
		this.info = info;
		setIsBackClose(false);
		this.lp = lp;
		setLayoutParams(lp);
		onCreate();
	}

	/**
	 * Routes the close action to dialog, which either closes at once or asks first.
	 */
	@Override
	public void cancelClickClose() {
		super.cancelClickClose();
		dialog();
	}

	private GameThread mGameThread = null;

	@SuppressWarnings("deprecation")
	public void onCreate() {
		setButtonClose(false);
		mGameWndTopMenu = new GameWndTopMenu(context, lp, GameInfo.TYPE_TETRIS, this);
		addView(mGameWndTopMenu, new android.widget.AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0));

		setBackgroundDrawable(new BitmapDrawable(Setting.readBitMap(context, R.drawable.ico_scene_bg)));

		isInterrupted = false;
		mButtonPause = new ImageView(context);
		mButtonPause.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, Setting.int10, Setting.int40 + Setting.int50));
		addView(mButtonPause);
		mButtonRestart = new ImageView(context);
		mButtonRestart
				.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, lp.width - Setting.int80 - Setting.int10, Setting.int40 + Setting.int50));
		addView(mButtonRestart);
		final LayoutParams params = new LayoutParams(lp.width - Setting.int200, lp.height, Setting.int100, Setting.int40);
		m_GameView = new GameView(context, params);
		m_GameView.setLayoutParams(params);
		addView(m_GameView);

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		m_ButtonLeft = new ImageView(context);
		m_ButtonLeft.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, Setting.int10, lp.height - Setting.int120));
		addView(m_ButtonLeft);
		// The left button's rect anchors the down button one Setting.int100 step above it. The
		// right button anchors rotate the same way, so each GetRect must follow the matching
		// setLayoutParams.
		commonRect = Setting.GetRect(m_ButtonLeft);
		m_ButtonDown = new ImageView(context);
		m_ButtonDown.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, Setting.int10, commonRect.top - Setting.int100));
		addView(m_ButtonDown);
		m_ButtonRight = new ImageView(context);
		m_ButtonRight.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, lp.width - Setting.int80 - Setting.int10, lp.height - Setting.int120));
		addView(m_ButtonRight);
		commonRect = Setting.GetRect(m_ButtonRight);
		m_ButtonRotate = new ImageView(context);
		m_ButtonRotate.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, lp.width - Setting.int80 - Setting.int10, commonRect.top
				- Setting.int100));
		addView(m_ButtonRotate);
		commonRect = Setting.GetRect(m_ButtonRotate);
		m_ButtonLeft.setImageResource(R.drawable.control_left1);
		m_ButtonRight.setImageResource(R.drawable.control_right1);
		m_ButtonDown.setImageResource(R.drawable.control_down1);
		m_ButtonRotate.setImageResource(R.drawable.control_rotate1);
		mButtonPause.setImageResource(R.drawable.ico_stop);
		mButtonRestart.setImageResource(R.drawable.tetris_restart);
		// A press sets canLeft and sends one left message, which the handler repeats while canLeft
		// holds. A release clears the flag and removes any queued repeat, so the piece stops at
		// once.
		m_ButtonLeft.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					m_ButtonLeft.setScaleX(1.15f);
					m_ButtonLeft.setScaleY(1.15f);
					if (!canPlay())
						return true;
					canLeft = true;
					m_Handler.sendEmptyMessage(left);
				}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					canLeft = false;
					m_Handler.removeMessages(left);
					m_ButtonLeft.setScaleX(1.0f);
					m_ButtonLeft.setScaleY(1.0f);
					break;
				}
				return true;
			}
		});
		mButtonPause.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mButtonPause.setScaleX(1.15f);
					mButtonPause.setScaleY(1.15f);
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mButtonPause.setScaleX(1.0f);
					mButtonPause.setScaleY(1.0f);
					// Blocked while gameOverState is 1. Resuming then would make GameThread post
					// gameOverMsg again.
					if (!canPlay() || gameOverState != 0)
						return true;
					// running doubles as the pause flag. Clearing it stops refresh and gravity
					// in GameThread and blocks moves in the handler.
					running = !running;
					if (running) {
						mButtonPause.setImageResource(R.drawable.ico_stop);
					} else {
						mButtonPause.setImageResource(R.drawable.ico_alive_no);
					}
					break;
				}
				return true;
			}
		});
		mButtonRestart.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mButtonRestart.setScaleX(1.15f);
					mButtonRestart.setScaleY(1.15f);
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mButtonRestart.setScaleX(1.0f);
					mButtonRestart.setScaleY(1.0f);
					if (!canPlay())
						return true;
					// The board is only cleaned if the player answers yes. running is not cleared
					// here, so play continues behind the dialog.
					new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(R.string.tetris_restart_tips))
							.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									restart();
								}
							}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
					break;
				}
				return true;
			}
		});
		// Uses the same repeat scheme as the left button, with canRight and the right message.
		m_ButtonRight.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (!canPlay())
						return true;
					canRight = true;
					m_Handler.sendEmptyMessage(right);
					m_ButtonRight.setScaleX(1.15f);
					m_ButtonRight.setScaleY(1.15f);
				}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					m_Handler.removeMessages(right);
					m_ButtonRight.setScaleX(1.0f);
					m_ButtonRight.setScaleY(1.0f);
					canRight = false;
					break;
				}
				return true;
			}
		});
		// Holding the button repeats down steps through the handler. The repeats stop on release,
		// or when the piece can't go lower, because the handler then clears canDown itself.
		m_ButtonDown.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (!canPlay())
						return true;
					m_GameView.buttonDown = true;
					m_ButtonDown.setScaleX(1.15f);
					m_ButtonDown.setScaleY(1.15f);
					canDown = true;
					m_Handler.sendEmptyMessage(down);
				}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					m_Handler.removeMessages(down);
					m_ButtonDown.setScaleX(1.0f);
					m_ButtonDown.setScaleY(1.0f);
					canDown = false;
					break;
				}
				return true;
			}
		});
		// Each press rotates once, with no repeat. It rotates only when rotateOnCourt allows it
		// and running is set.
		m_ButtonRotate.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					m_ButtonRotate.setScaleX(1.15f);
					m_ButtonRotate.setScaleY(1.15f);
					m_GameView.buttonRotate = true;
					if (m_GameView.rotateOnCourt() && running) {
						m_GameView.rate();
						m_GameView.fastDown(1);
					}
				}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					m_ButtonRotate.setScaleX(1.0f);
					m_ButtonRotate.setScaleY(1.0f);
					break;
				}
				return true;
			}
		});
		// The thread starts after m_GameView exists, because both of its loops stop as soon as
		// m_GameView is null.
		mGameThread = new GameThread();
		ThreadManager.getThreadProxyPool().execute(mGameThread);
	}

	/**
	 * Message ids for m_Handler. They must stay distinct from refreshMsg and gameOverMsg.
	 */
	protected static final int down = 258;
	protected static final int left = 259;
	protected static final int right = 260;
	// refresh message
	protected static final int refreshMsg = 257;
	GameView m_GameView = null;
	boolean canDown = false;

	boolean canRight = false;
	boolean canLeft = false;

	// game over message
	protected static final int gameOverMsg = 272;
	/**
	 * i counts the 80 ms ticks since the last gravity step, and m_time_a is that count converted
	 * to milliseconds.
	 */
	public int m_time_a;
	public int i = 0;

	/**
	 * The handler is created while the window is constructed, so it runs on the constructing
	 * thread's looper. Both the touch listeners and GameThread post to it.
	 */
	Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// All game input and refresh is serialized through this handler. The message ids are
			// refreshMsg, gameOverMsg, and down/left/right for held-button repeats.
			switch (msg.what) {
			case refreshMsg:
				m_GameView.invalidate();
				break;
			case gameOverMsg:
				running = false;
				dialog_a();
				break;
			case down:
				m_GameView.buttonDown = true;
				if (m_GameView.moveDownOn() && running) {
					m_GameView.Down();
					m_GameView.fastDown(1);
				} else {
					// When the piece can't go lower, clearing canDown ends the repeat even if the
					// button is still held. The next onNotDown tick then handles the landing.
					canDown = false;
				}
				if (canDown) {
					// A 10 ms gap makes a held down button a near-instant drop, at most about 100
					// rows per second.
					sendEmptyMessageDelayed(down, 10);
				}
				break;
			case left:
				if (m_GameView.moveLeftOn() && running) {
					m_GameView.Left();
					m_GameView.fastDown(1);

				}
				if (canLeft) {
					// A 150 ms repeat gives about 6 or 7 sideways moves per second while the
					// button is held.
					sendEmptyMessageDelayed(left, 150);
				}
				break;
			case right:
				if (m_GameView.moveRightOn() && running) {
					m_GameView.Right();
					m_GameView.fastDown(1);

				}
				if (canRight) {
					sendEmptyMessageDelayed(right, 150);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	long[] pattern = {0, 10, 10, 30 };// 停止 开启 停止 开启

	/**
	 * Game clock loop. It only posts work to m_Handler, so every change to the board happens on
	 * the handler's thread.
	 */
	class GameThread implements Runnable {

		public void run() {
			try {
				// The outer loop only ends on thread interrupt, isInterrupted or a null view.
				// While running is false (paused, or a dialog is up) the inner loop is skipped
				// and the outer loop keeps spinning until play resumes.
				while (!Thread.currentThread().isInterrupted() && !isInterrupted && m_GameView != null) {
					while (running && !isInterrupted && m_GameView != null) {
						Message msg = new Message();
						// gameOverState is 1 only after onNotDown detects game over. From then on each
						// tick posts gameOverMsg instead of a refresh. gameOverMsg clears running, so the
						// game-over dialog is posted once before the inner loop exits.
						if (gameOverState == 0) {
							msg.what = refreshMsg;
						} else {
							msg.what = gameOverMsg;
						}
						m_Handler.sendMessage(msg);
						try {
							// 80 ms sets the refresh rate, about 12 frames per second, and is also
							// the unit for gravity.
							Thread.sleep(80);
						} catch (Exception e) {
							// If the sleep fails, this tick is not counted toward gravity.
							continue;
						}
						m_time_a = 80 * (++i);
						// Gravity fires when i reaches 8 - levl. At levl 1 that is 7 ticks, or 560
						// ms per row, and each level up removes one 80 ms tick.
						if (m_GameView != null && m_time_a == (7 - m_GameView.levl + 1) * 80) {

							// onNotDown is posted to m_Handler so it runs on the handler's thread,
							// in order with the button input.
							m_Handler.post(new Runnable() {
								public void run() {
									onNotDown();
								}
							});
							i = 0;
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Re-enabling running lets the paused inner loop of GameThread resume ticking on the
	 * cleaned board.
	 */
	public void restart() {
		gameOverState = 0;
		running = true;
		// gameOverState is cleared before the board is cleaned, so the next tick posts a refresh
		// instead of gameOverMsg.
		m_GameView.clean();
	}

	// 改变布局，当屏幕大小改变时布局发生相应变化
	public void AdjustPosition(android.widget.AbsoluteLayout.LayoutParams lp) {
		// Recomputes every child with the same formulas as onCreate. Each GetRect call has to
		// follow its setLayoutParams so that down and rotate anchor on the new positions.
		super.AdjustPosition(lp);
		setLayoutParams(lp);
		this.lp = lp;
		mButtonRestart.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, lp.width - Setting.int80 - Setting.int10, Setting.int40
				+ Setting.int50));
		mButtonPause.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, Setting.int10, Setting.int40 + Setting.int50));
		m_GameView.setLayoutParams(new LayoutParams(lp.width - Setting.int200, lp.height, Setting.int100, Setting.int40));
		m_ButtonLeft.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, Setting.int10, lp.height - Setting.int120));
		commonRect = Setting.GetRect(m_ButtonLeft);
		m_ButtonDown.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, Setting.int10, commonRect.top - Setting.int100));
		m_ButtonRight.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, lp.width - Setting.int80 - Setting.int10, lp.height
				- Setting.int120));
		commonRect = Setting.GetRect(m_ButtonRight);
		m_ButtonRotate.setLayoutParams(new LayoutParams(Setting.int80, Setting.int80, lp.width - Setting.int80 - Setting.int10, commonRect.top
				- Setting.int100));
		commonRect = Setting.GetRect(m_ButtonRotate);
		mGameWndTopMenu.setLayoutParams(new android.widget.AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0));
	}

	// 当到达底部时触发事件
	public void onNotDown() {
		if (running) {
			if (m_GameView.moveDownOn()) {
				m_GameView.Down();
				log_num = 0;
			} else {
				if (log_num == 0)
					m_GameView.NotDown();
				// Game over is recorded in gameOverState so the thread reports it. No new piece is
				// spawned once it is set.
				if (m_GameView.GameOver()) {
					gameOverState = 1;
				}
				if (gameOverState == 0) {
					m_GameView.newState();
				}
				// Each threshold fires only when timeTask still holds the value the step before it
				// left. Starting from 1000, the steps run in order: 900 at 3000 points, 800 at
				// 5000, 700 at 7000, 200 at 9000, 100 at 12000 and 50 at 14000. A jump from 2900
				// to 5100 points in one lock passes two steps in this single call and raises levl
				// by two.
				if (m_GameView.gradeCourt >= 3000) {
					if (m_GameView.timeTask == 1000) {
						m_GameView.timeTask = 900;
						m_GameView.levl += 1;
					}
				}
				if (m_GameView.gradeCourt >= 5000) {
					if (m_GameView.timeTask == 900) {
						m_GameView.timeTask = 800;
						m_GameView.levl += 1;
						m_GameView.log_X = 0;
					}
				}
				if (m_GameView.gradeCourt >= 7000) {
					if (m_GameView.timeTask == 800) {
						m_GameView.timeTask = 700;
						m_GameView.levl += 1;
						m_GameView.log_X = 0;
					}
				}
				if (m_GameView.gradeCourt >= 9000) {
					if (m_GameView.timeTask == 700) {
						m_GameView.timeTask = 200;
						m_GameView.levl += 1;
						m_GameView.log_X = 0;
					}
				}
				if (m_GameView.gradeCourt >= 12000) {

					if (m_GameView.timeTask == 200) {
						m_GameView.timeTask = 100;
						m_GameView.levl += 1;
						m_GameView.log_X = 0;
					}
				}
				if (m_GameView.gradeCourt >= 14000) {

					if (m_GameView.timeTask == 100) {
						m_GameView.timeTask = 50;
						m_GameView.levl += 1;
						m_GameView.log_X = 0;
					}
				}
				m_GameView.fastDown(1);
			}
		}
	}

	/**
	 * Also ends in dialog, the same as cancelClickClose.
	 */
	public void FireSpecialOperate() {
		// 执行特殊操作
		super.FireSpecialOperate();
		dialog();
	}

	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		setBackgroundDrawable(null);
		if (mGameThread != null)
			ThreadManager.getThreadProxyPool().cancel(mGameThread);
		isInterrupted = true;
		m_Handler.removeCallbacksAndMessages(null);
		removeAllViews();
	}

	/**
	 * Pauses the game first. A solo game at 1000 points or less closes without asking. Otherwise
	 * yes submits the score, clears the board and closes. No only dismisses the dialog and leaves
	 * running false, so the player resumes with the pause button.
	 */
	protected void dialog() {
		running = false;
		String message = null;
		if (!info.otherUserId.equals("-1")) {
			message = String.format(context.getString(R.string.game_pking_close), info.userName);
		} else if (m_GameView.gradeCourt <= 1000) {
			Close();
			return;
		} else {
			message = context.getString(R.string.tetris_close_tips);
		}
		new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(message)
				.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isPkMode()) {
							commit(true);
						} else if (m_GameView.gradeCourt > 1000) {
							commit(false);
						}
						running = false;
						m_GameView.clean();
						Close();
					}
				}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Swaps in new info, which can switch the window between solo and PK mode, then restarts the
	 * board.
	 */
	public void refresh(GameInfo info) {
		this.info = info;
		restart();
	}

	private ProgressHelper mProgressHelper;

	public void commit(final boolean showDialog) {
		// info.score is set before the threshold check, so it holds the score even when a solo
		// score under 1000 is not sent. PK scores are always sent.
		info.score = m_GameView.gradeCourt + "";
		if (m_GameView.gradeCourt < 1000 && m_GameView.gradeCourt >= 0 && !isPkMode())
			return;
		if (showDialog) {
			mProgressHelper = new ProgressHelper();
			if (isPkMode()) {
				mProgressHelper.showProgress(context, context.getString(R.string.commit_game_tips), true);
			} else {
				mProgressHelper.showProgress(context, context.getString(R.string.game_commit_tips), true);
			}
		}
		// The callback sets gradeCourt to 0 in every case. With showDialog set, a null result
		// shows the upload-failure popup. Otherwise PK mode shows the returned string, and solo
		// mode shows a fixed success message.
		GameUtil.saveScore(context, info, new CallBack() {

			public void callBack(Object obj) {
				m_GameView.gradeCourt = 0;
				if (showDialog) {
					if (mProgressHelper != null) {
						mProgressHelper.hideProgress();
						mProgressHelper = null;
					}
					if (obj == null) {
						new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(R.string.game_pk_upload_fail))
								.setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									}
								}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).show();
						return;
					}
					if (isPkMode()) {
						new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage((String) obj).setIconId(R.drawable.icon_question)
								.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									}
								}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).show();
						// Setting otherUserId to "-1" after a PK result turns the window back into
						// a solo game.
						info.otherUserId = "-1";
					} else {
						new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(R.string.game_commit_success_tips))
								.setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									}
								}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).show();
					}
				}
			}
		});
	}

	/**
	 * A "-1" in otherUserId marks a solo game. dialog and dialog_a test the same string directly.
	 */
	public boolean isPkMode() {
		return !info.otherUserId.equals("-1");
	}

	protected void dialog_a() {
		// For a solo game-over, the score is submitted whichever button is pressed. Only "yes"
		// resets gameOverState and restarts. "No" leaves the game stopped with gameOverState still 1.
		if (info.otherUserId.equals("-1")) {
			new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(R.string.game_end))
					.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							commit(false);
							gameOverState = 0;
							running = true;
							m_GameView.clean();
						}
					}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							commit(false);
							dialog.cancel();
						}
					}).show();
		} else {
			// A PK game-over skips the question. The score is sent with a progress dialog and
			// result popup, and running stays false.
			commit(true);
		}
	}

	/**
	 * Checked by the left, right, down, pause and restart listeners before they act. It returns
	 * true, so it blocks none of them.
	 */
	public boolean canPlay() {
		return true;
	}
}
