package com.jallaren.game.tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AbsoluteLayout;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Tetris court's rules, with square pieces only. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

	private static GameView squares() {
		Random onlySquares = new Random() {
			@Override
			public int nextInt(int bound) {
				return 1;
			}
		};
		return new GameView(RuntimeEnvironment.getApplication(), new AbsoluteLayout.LayoutParams(400, 800, 0, 0), onlySquares);
	}

	/** Moves the falling square by dx columns, drops it and fixes it; the next one comes in. */
	private static void drop(GameView v, int dx) {
		for (int i = 0; i < Math.abs(dx); i++) {
			if (dx < 0)
				v.Left();
			else
				v.Right();
		}
		while (v.moveDownOn())
			v.Down();
		v.NotDown();
		v.newState();
	}

	@Test
	public void fullRowsClearAndScore() {
		GameView v = squares();
		// squares start in columns 3-4: five of them fill the two bottom rows
		drop(v, -3);
		drop(v, -1);
		drop(v, 1);
		drop(v, 3);
		assertEquals(0, v.lines);
		drop(v, 5);
		assertEquals(2, v.lines);
		assertEquals(300, v.gradeCourt);
		for (int c = 0; c < GameView.COLS; c++)
			assertEquals(0, v.getCourt(GameView.ROWS - 1, c));
	}

	@Test
	public void wallsStopMovesAndAFullStackEndsTheGame() {
		GameView v = squares();
		for (int i = 0; i < GameView.COLS; i++)
			v.Left();
		assertFalse(v.moveLeftOn());
		for (int i = 0; i < GameView.COLS; i++)
			v.Right();
		assertFalse(v.moveRightOn());
		v.Left();
		v.Left();
		v.Left();
		v.Left();
		v.Left();
		// squares stacked in columns 3-4 fill 18 rows; the next still fits, the one after not
		for (int i = 0; i < GameView.ROWS / 2 - 1; i++) {
			assertFalse(v.GameOver());
			drop(v, 0);
		}
		assertFalse(v.GameOver());
		v.NotDown();
		assertTrue(v.GameOver());
	}
}
