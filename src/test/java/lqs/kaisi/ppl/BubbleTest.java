/*
 * Tests the bubble game as a player meets it: from Play's reset menu through GameMainView into
 * FrozenBubble. A test plants a grid, shoots once by touch and checks the grid, next colour, level
 * and saved preferences; open checks each screen change.
 */
package lqs.kaisi.ppl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lqs.kaisi.ddp.FirstActivity;
import lqs.kaisi.ddp.Play;
import lqs.kaisi.ddp.R;
import lqs.kaisi.ddp.SplashActivity;

public class BubbleTest extends Play {
	private static GameMainView bubbleMenu() {
		FirstActivity menu = menu();
		tap(menu, R.id.ppl_btn);
		return open(menu, GameMainView.class);
	}

	private static FrozenBubble play() {
		GameMainView main = bubbleMenu();
		tap(main, R.id.gamePlay_btn);
		return open(main, FrozenBubble.class);
	}

	/** Sets the field, then shoots a bubble of that colour at the centre of cell (r, c). */
	private static void shoot(FrozenBubble game, int[][] field, int colour, int r, int c) {
		// Each field entry is {row, column, colour} on an empty grid of zeros; a repeated cell
		// keeps the last colour.
		int[][] grid = new int[FrozenBubble.ROWS][FrozenBubble.COLS];
		for (int[] cell : field) {
			grid[cell[0]][cell[1]] = cell[2];
		}
		game.view.grid = grid;
		game.view.colour = colour;
		// A lone ACTION_UP aims the shot; its x needs both row and column, its y only the row.
		game.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, game.view.cx(r, c), game.view.cy(r), 0));
		// Three seconds of looper time let the shot land before the caller asserts.
		idle(3);
	}

	@Test
	public void bubbleMenu_soundShareFeedbackAndBack() {
		GameMainView main = bubbleMenu();
		assertEquals("关卡: 1/1064", text(main, R.id.level_text));
		tap(main, R.id.sound_btn);
		assertFalse(GameMainView.getSoundOn());
		tap(main, R.id.sound_btn);
		assertTrue(GameMainView.getSoundOn());
		// Six more taps, eight in all, leave sound on and turn on the super switch, which the
		// toast names and which sets paopao_count to 100.
		for (int i = 0; i < 6; i++) {
			tap(main, R.id.sound_btn);
		}
		assertEquals("你打开了超级开关！", ShadowToast.getTextOfLatestToast());
		assertEquals(100, prefs(GameMainView.PREFS_NAME).getInt("paopao_count", 0));
		tap(main, R.id.gameshare_btn);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		main = bubbleMenu();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fankui_btn).getVisibility());
		tap(main, R.id.fankui_btn);
		assertEquals("market://details?id=lqs.kaisi.ppl", shadowOf(main).getNextStartedActivity().getDataString());
		// Back finishes this screen and starts SplashActivity, which open verifies.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		open(main, SplashActivity.class);
	}

	@Test
	public void aGroupOfThreePopsAndWhatHungFromItFalls() {
		FrozenBubble game = play();
		assertEquals(5, prefs(GameMainView.PREFS_NAME).getInt("levelall", 0));
		// Colour 1 at (0,2) joins (0,0) and (0,1) into three and pops them. (1,0), hung below
		// them, falls, (0,7) stays, and 3 becomes the next colour.
		shoot(game, new int[][]{{0, 0, 1}, {0, 1, 1}, {1, 0, 2}, {0, 7, 3}}, 1, 0, 2);
		assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 0, 3}, game.view.grid[0]);
		assertEquals(0, game.view.grid[1][0]);
		assertEquals(3, game.view.colour);
	}

	@Test
	public void aShotWithoutAGroupSticks() {
		FrozenBubble game = play();
		// Colour 2 beside two 1s makes no group, so row 0 reads 1, 1, 2.
		shoot(game, new int[][]{{0, 0, 1}, {0, 1, 1}}, 2, 0, 2);
		assertArrayEquals(new int[]{1, 1, 2, 0, 0, 0, 0, 0}, game.view.grid[0]);
	}

	@Test
	public void clearingTheFieldSavesTheNextLevel() {
		FrozenBubble game = play();
		// Popping the only group empties the field, so the level goes from 0 to 1 and 1 is saved.
		shoot(game, new int[][]{{0, 0, 1}, {0, 1, 1}}, 1, 0, 2);
		assertEquals(1, game.level);
		assertEquals(1, prefs(GameMainView.PREFS_NAME).getInt("level", 0));
		((ViewGroup) game.view.getParent()).getChildAt(0).performClick();
		assertTrue(game.isFinishing());
		BubbleLevel levels = open(game, BubbleLevel.class);
		// Level 1 shows as 2, out of the 5 levels that play saved as levelall.
		assertEquals("关卡(2/5)", text(levels, R.id.titlebartext));
		assertEquals("关卡: 2/1064", text(bubbleMenu(), R.id.level_text));
		assertEquals("已完成 1 关/1064", text(menu(), R.id.ppl_btn_));
	}

	@Test
	public void aReplayFromTheLevelPickerSavesNothingLower() {
		prefs(GameMainView.PREFS_NAME).edit().putInt("level", 3).commit();
		FrozenBubble game = play();
		assertEquals(3, game.level);
		((ViewGroup) game.view.getParent()).getChildAt(0).performClick();
		BubbleLevel levels = open(game, BubbleLevel.class);
		GridView grid = (GridView) levels.findViewById(R.id.level_grid);
		// Position 4 lies past saved level 3 and is refused; position 0 is allowed.
		grid.performItemClick(null, 4, 4);
		assertEquals("请先完成前面的关卡", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 0, 0);
		assertTrue(levels.isFinishing());
		game = open(levels, FrozenBubble.class);
		assertEquals(0, game.level);
		shoot(game, new int[][]{{0, 0, 1}, {0, 1, 1}}, 1, 0, 2);
		assertEquals(1, game.level);
		// Clearing level 0 leaves the higher saved 3 in place.
		assertEquals(3, prefs(GameMainView.PREFS_NAME).getInt("level", 0));
	}

	@Test
	public void aBubbleStuckBelowTheLineLoses() {
		FrozenBubble game = play();
		// Colour 2 fills every column of row ROWS-2, so the colour-1 shot sticks on the last row
		// with no group and the game is lost.
		int[][] row = new int[FrozenBubble.COLS][];
		for (int c = 0; c < FrozenBubble.COLS; c++) {
			row[c] = new int[]{FrozenBubble.ROWS - 2, c, 2};
		}
		shoot(game, row, 1, FrozenBubble.ROWS - 1, 3);
		assertEquals(0, game.level);
		// A loss keeps level 0, refills the grid from that level's rows and empties the shot's
		// cell.
		assertArrayEquals(game.levels.get(0)[0], game.view.grid[0]);
		assertEquals(0, game.view.grid[FrozenBubble.ROWS - 1][3]);
	}
}
