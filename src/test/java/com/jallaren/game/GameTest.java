package com.jallaren.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garnetor.data.UserInfo;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.BaseWindow;
import com.jallaren.control.MenuButton;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.StartMenuNormal;
import com.jallaren.control.SuperWindow;
import com.jallaren.game.clearance.ClearanceWnd;
import com.jallaren.game.clearance.LeiAdapter;
import com.jallaren.game.game2048.NumberGameWnd;
import com.jallaren.game.tetris.GameTetris;
import com.jallaren.game.tetris.GameView;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.stubserver.GameState;
import com.jallaren.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The games as the start menu's game menu opens them on the desktop (DefaultWindow style), played
 * by moves the test makes, with the results going to the stand-in server and back into the ranking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class GameTest {
	private Launcher launcher;

	@Before
	public void desktop() throws Exception {
		StubServer.start();
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "SystemStyle", "4");
		Setting.style = Setting.SystemStyle.DefaultWindow; // read once a process: an earlier class may have set another
		UserInfo alice = new UserInfo(RuntimeEnvironment.getApplication());
		alice.UserName = "alice";
		alice.NickName = "Alice";
		alice.MoBi = 50;
		Setting.saveUserInfo(RuntimeEnvironment.getApplication(), alice);
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle(500);
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void minesweeperFloodsFlagsWinsAndTheRankingListsTheTime() throws Exception {
		ClearanceWnd wnd = (ClearanceWnd) open(launcher, "saolei", "ClearanceWnd");
		find(wnd, Button.class).get(0).performClick();
		GridView gv = (GridView) find(wnd, GridView.class).get(0);
		LeiAdapter board = (LeiAdapter) gv.getAdapter();
		int level = board.getLevel();
		int empty = -1;
		int mine = -1;
		for (int i = board.getCount() - 1; i >= 0; i--) {
			if (board.getItem(i).isLei())
				mine = i;
			else if (board.getItem(i).getLeiCount() == 0)
				empty = i;
		}
		assertTrue(empty >= 0 && mine >= 0);
		gv.performItemClick(null, empty, empty);
		// flood fill: every neighbour of the empty cell opens, and no mine does
		int open = 0;
		for (int i = 0; i < board.getCount(); i++) {
			if (board.getItem(i).isShow()) {
				open++;
				assertFalse(board.getItem(i).isLei());
			}
		}
		assertTrue(open > 1);
		for (int dr = -1; dr <= 1; dr++)
			for (int dc = -1; dc <= 1; dc++) {
				int r = empty / level + dr, c = empty % level + dc;
				if (r >= 0 && r < level && c >= 0 && c < level)
					assertTrue(board.getItem(r * level + c).isShow());
			}
		// a flagged mine does not open when tapped (the harmless mistake the window checks for)
		gv.getOnItemLongClickListener().onItemLongClick(gv, null, mine, mine);
		assertTrue(board.getItem(mine).isBiaoJi());
		gv.performItemClick(null, mine, mine);
		assertFalse(board.getItem(mine).isShow());

		Thread.sleep(1100);
		for (int i = 0; i < board.getCount(); i++)
			if (!board.getItem(i).isLei() && !board.getItem(i).isShow())
				gv.performItemClick(null, i, i);
		assertTrue(board.isWin());
		dialogText(R.string.game_saolei_win);
		waitFor(() -> StubServer.state().games.scores.size() == 1);
		GameState.Score score = StubServer.state().games.scores.get(0);
		assertEquals("alice", score.userName);
		assertEquals("MineClearance", score.gameType);
		assertTrue(score.score >= 1);

		// the window's own menu opens the ranking, which lists the time from the server
		menu(launcher, ((ViewGroup) find(wnd, GameWndTopMenu.class).get(0)).getChildAt(0), "game_rank");
		SuperWindow rank = MenuBarBase.hasWndExis(launcher, "GameRankControl").getSuperWindow();
		assertTrue(rank instanceof GameRankControl);
		ListAdapter list = ((HeaderViewListAdapter) ((PullToRefreshListView) find(rank, PullToRefreshListView.class).get(0))
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		waitFor(() -> list.getCount() == 1);
		GameInfo row = (GameInfo) list.getItem(0);
		assertEquals("alice", row.userName);
		assertEquals("1", row.ranking);
		assertEquals(String.valueOf(score.score), row.score);
	}

	@Test
	public void minesweeperEndsOnAMine() throws Exception {
		ClearanceWnd wnd = (ClearanceWnd) open(launcher, "saolei", "ClearanceWnd");
		find(wnd, Button.class).get(0).performClick();
		GridView gv = (GridView) find(wnd, GridView.class).get(0);
		LeiAdapter board = (LeiAdapter) gv.getAdapter();
		int mine = 0, safe = 0;
		for (int i = 0; i < board.getCount(); i++) {
			if (board.getItem(i).isLei())
				mine = i;
			else
				safe = i;
		}
		gv.performItemClick(null, mine, mine);
		for (int i = 0; i < board.getCount(); i++)
			assertEquals(board.getItem(i).isLei(), board.getItem(i).isShow());
		gv.performItemClick(null, safe, safe);
		assertFalse(board.getItem(safe).isShow());
		assertFalse(board.isWin());
	}

	@Test
	public void game2048SlidesMergesAndEndsWhenNoMoveIsLeft() throws Exception {
		NumberGameWnd wnd = (NumberGameWnd) open(launcher, "2048", "2048");
		int[][] b = wnd.getBoard();
		set(b, new int[][] {{2, 2, 4, 4}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
		View boardView = wnd.getChildAt(wnd.getChildCount() - 1);
		swipe(boardView, -1, 0);
		assertEquals(4, b[0][0]);
		assertEquals(8, b[0][1]);
		assertEquals(12, wnd.getScore());
		assertEquals(3, tiles(b));
		// a swipe that moves nothing adds no tile
		set(b, new int[][] {{2, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
		swipe(boardView, -1, 0);
		assertEquals(1, tiles(b));
		swipe(boardView, 0, 1);
		assertEquals(2, b[3][0]);
		assertEquals(2, tiles(b));

		set(b, new int[][] {{2, 2, 8, 16}, {32, 64, 128, 256}, {512, 1024, 32, 64}, {2, 4, 8, 16}});
		swipe(boardView, -1, 0);
		assertFalse(wnd.canMove());
		assertFalse(wnd.move(NumberGameWnd.UP));
		clickText(dialogText(R.string.game_over), launcher.getString(R.string.restart));
		waitFor(() -> StubServer.state().games.scores.size() == 1);
		assertEquals("2048", StubServer.state().games.scores.get(0).gameType);
		assertEquals(16, StubServer.state().games.scores.get(0).score);
		assertEquals(2, tiles(b));
	}

	@Test
	public void tetrisDropsAPieceWithTheDownButton() throws Exception {
		GameTetris wnd = (GameTetris) open(launcher, "tetris", "GameTetris");
		GameView court = (GameView) find(wnd, GameView.class).get(0);
		// the down button is the one above the left button
		View down = wnd.getChildAt(5);
		down.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle(400);
		down.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		// gravity then fixes the piece on the floor, and the rows it fell scored a point each
		waitFor(() -> {
			for (int c = 0; c < GameView.COLS; c++)
				if (court.getCourt(GameView.ROWS - 1, c) != 0)
					return true;
			return false;
		});
		assertTrue(court.gradeCourt >= GameView.ROWS - 3);
		wnd.Close();
	}

	private static void set(int[][] board, int[][] values) {
		for (int r = 0; r < values.length; r++)
			System.arraycopy(values[r], 0, board[r], 0, values[r].length);
	}

	private static int tiles(int[][] board) {
		int n = 0;
		for (int[] row : board)
			for (int v : row)
				if (v != 0)
					n++;
		return n;
	}

	private static void swipe(View v, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = v.getWidth() / 3f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx * d, y + dy * d, 0));
	}

	/** Opens a game from the start menu's game menu and returns its window content. */
	static SuperWindow open(Launcher launcher, String item, String wndName) throws Exception {
		launcher.DisplayStartMenu(true);
		StartMenuNormal start = (StartMenuNormal) find(launcher.al, StartMenuNormal.class).get(0);
		menu(launcher, findTag(start, 6), item);
		BaseWindow bw = MenuBarBase.hasWndExis(launcher, wndName);
		assertNotNull(bw);
		return bw.getSuperWindow();
	}

	/** Taps a button that opens a menu panel, then the item of the panel named so. */
	static void menu(Launcher launcher, View button, String item) throws Exception {
		button.performClick();
		List<View> panels = find(launcher.al, MenuPanel.class);
		MenuPanel panel = (MenuPanel) panels.get(panels.size() - 1);
		for (View b : find(panel, MenuButton.class))
			if (item.equals(((MenuButton) b).menuName)) {
				b.performClick();
				idle(300);
				return;
			}
		throw new AssertionError("no menu item " + item);
	}

	/** The latest dialog's root, after checking that it shows the text. */
	private View dialogText(int textId) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		View root = d.getWindow().getDecorView();
		assertFalse(findText(root, launcher.getString(textId)).isEmpty());
		return root;
	}

	private static void clickText(View root, String text) throws Exception {
		findText(root, text).get(0).performClick();
		idle(200);
	}

	private static List<View> findText(View v, String text) {
		List<View> found = new ArrayList<>();
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			found.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found.addAll(findText(((ViewGroup) v).getChildAt(i), text));
		return found;
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(2);
		}
	}

	static List<View> find(View v, Class<?> type) {
		List<View> found = new ArrayList<>();
		if (type.isInstance(v))
			found.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return found;
	}

	static View findTag(View v, Object tag) {
		if (tag.equals(v.getTag()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View t = findTag(((ViewGroup) v).getChildAt(i), tag);
			if (t != null)
				return t;
		}
		return null;
	}
}
