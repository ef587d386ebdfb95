/*
 * Runs a bubble shooter on an offset grid of ROWS by COLS cells. load() parses every level into a
 * grid, start() copies one into BubbleView, and a touch launches a bubble that step() moves every
 * 16 ms until stick() places it. stick() pops groups of three or more and drops bubbles no longer
 * linked to the top row. It then wins when no colour is left, restarts when the last row is
 * filled, or picks the next colour. Progress is kept as a 0-based "level" in GameMainView's
 * preferences.
 */
package lqs.kaisi.ppl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lqs.kaisi.ddp.BaseActivity;

/**
 * The bubble shooter. Levels come from assets/levels.txt: blocks of rows of colour digits (0 is
 * empty), odd rows shifted by half a bubble and one cell shorter. It plays "temp_level" when
 * game_temporary is set, else the saved "level", and saves the next level when the field is
 * cleared.
 */
public class FrozenBubble extends BaseActivity {
	public static boolean game_temporary = false;
	/**
	 * Odd rows hold COLS - 1 cells, so every row loop stops at COLS - r % 2.
	 */
	static final int COLS = 8, ROWS = 12;
	/**
	 * Indexed by the digit from levels.txt; 0 means an empty cell.
	 */
	static final int[] COLOURS = {0, Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.MAGENTA, Color.CYAN};
	private SharedPreferences prefs;
	private SoundManager soundManager;
	List<int[][]> levels = new ArrayList<int[][]>();
	int level;
	BubbleView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences(GameMainView.PREFS_NAME, MODE_PRIVATE);
		soundManager = new SoundManager(this);
		load();
		prefs.edit().putInt("levelall", levels.size()).commit();
		view = new BubbleView(this);
		Button pick = new Button(this);
		pick.setText("选关");
		pick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(FrozenBubble.this, BubbleLevel.class));
				finish();
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(pick);
		root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// The flag is consumed here, so the next launch goes back to the saved level.
		if (game_temporary) {
			game_temporary = false;
			start(prefs.getInt("temp_level", 0));
		} else {
			start(prefs.getInt("level", 0));
		}
	}

	private void load() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("levels.txt")));
			List<String> rows = new ArrayList<String>();
			// A blank line or the end of the file closes a block. Each trimmed row turns into
			// digits, so "1203" gives 1, 2, 0, 3. Cells a block does not cover stay 0.
			for (String line = ""; line != null;) {
				line = reader.readLine();
				if (line != null && line.trim().length() > 0) {
					rows.add(line.trim());
				} else if (!rows.isEmpty()) {
					int[][] grid = new int[ROWS][COLS];
					for (int r = 0; r < rows.size(); r++) {
						for (int c = 0; c < rows.get(r).length(); c++) {
							grid[r][c] = rows.get(r).charAt(c) - '0';
						}
					}
					levels.add(grid);
					rows.clear();
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void start(int n) {
		level = n;
		setTitle("关卡 " + (n + 1));
		// Copying the rows lets play change the grid while the parsed level stays intact for a
		// restart.
		view.grid = new int[ROWS][];
		for (int r = 0; r < ROWS; r++) {
			view.grid[r] = levels.get(n)[r].clone();
		}
		view.moving = false;
		view.colour = view.pickColour();
		view.invalidate();
	}

	@Override
	protected void onDestroy() {
		view.removeCallbacks(view.tick);
		soundManager.cleanUp();
		super.onDestroy();
	}

	/** The field: bubbles hang from the top, the shooter sits at the bottom centre. */
	class BubbleView extends View {
		int[][] grid;
		int colour;
		boolean moving;
		float x, y, vx, vy;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Random random = new Random();
		final Runnable tick = new Runnable() {
			public void run() {
				step();
			}
		};

		BubbleView(Context context) {
			super(context);
		}

		float d() {
			// Diameter that fits COLS bubbles across and ROWS rows spaced 0.866 d, plus two
			// diameters for the shooter. An 800 by 1200 view gives min(100, 1200 / 12.392) ≈ 96.8.
			return Math.min(getWidth() / (float) COLS, getHeight() / (ROWS * 0.866f + 2));
		}

		float left() {
			return (getWidth() - COLS * d()) / 2;
		}

		float cx(int r, int c) {
			// Odd rows sit half a bubble to the right.
			return left() + d() * (c + 0.5f + (r % 2) * 0.5f);
		}

		float cy(int r) {
			return d() * (0.5f + r * 0.866f);
		}

		float shooterY() {
			return getHeight() - d();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Fires only on a release above the shooter while no bubble is moving. Returning true
			// keeps the gesture coming so ACTION_UP arrives.
			if (event.getAction() == MotionEvent.ACTION_UP && !moving && event.getY() < shooterY()) {
				x = getWidth() / 2f;
				y = shooterY();
				float dx = event.getX() - x, dy = event.getY() - y, len = (float) Math.hypot(dx, dy);
				// The direction is normalised, so the bubble moves d / 3 pixels per frame whatever
				// the tap distance.
				vx = dx / len * d() / 3;
				vy = dy / len * d() / 3;
				moving = true;
				soundManager.playSound(GameMainView.SOUND_LAUNCH);
				postDelayed(tick, 16);
			}
			return true;
		}

		void step() {
			x += vx;
			y += vy;
			float r = d() / 2;
			if (x < left() + r || x > left() + COLS * d() - r) {
				vx = -vx;
				// Clamping puts the bubble back inside the wall, so it cannot flip direction again
				// on the next frame.
				x = Math.max(left() + r, Math.min(x, left() + COLS * d() - r));
				soundManager.playSound(GameMainView.SOUND_REBOUND);
			}
			// Sticks at the ceiling or within 0.9 d of any bubble; otherwise schedules the next
			// frame.
			if (y <= r || touches()) {
				stick();
			} else {
				postDelayed(tick, 16);
			}
			invalidate();
		}

		private boolean touches() {
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLS - r % 2; c++) {
					if (grid[r][c] != 0 && Math.hypot(x - cx(r, c), y - cy(r)) < d() * 0.9) {
						return true;
					}
				}
			}
			return false;
		}

		/** Puts the moving bubble in the nearest free cell, pops its group and drops what no longer hangs. */
		private void stick() {
			moving = false;
			int br = 0, bc = 0;
			double best = Double.MAX_VALUE;
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLS - r % 2; c++) {
					double dist = Math.hypot(x - cx(r, c), y - cy(r));
					if (grid[r][c] == 0 && dist < best) {
						best = dist;
						br = r;
						bc = c;
					}
				}
			}
			grid[br][bc] = colour;
			List<int[]> start = new ArrayList<int[]>();
			start.add(new int[]{br, bc});
			List<int[]> group = flood(start, colour);
			// A group under three, counting the new bubble, only sticks.
			if (group.size() >= 3) {
				for (int[] cell : group) {
					grid[cell[0]][cell[1]] = 0;
				}
				start.clear();
				for (int c = 0; c < COLS; c++) {
					if (grid[0][c] != 0) {
						start.add(new int[]{0, c});
					}
				}
				// Only cells reached from a row-0 bubble through any colour are copied over; every
				// other cell falls off.
				int[][] hanging = new int[ROWS][COLS];
				for (int[] cell : flood(start, 0)) {
					hanging[cell[0]][cell[1]] = grid[cell[0]][cell[1]];
				}
				grid = hanging;
				soundManager.playSound(GameMainView.SOUND_DESTROY);
			} else {
				soundManager.playSound(GameMainView.SOUND_STICK);
			}
			colour = pickColour();
			if (colour == 0) {
				won();
			} else {
				for (int c = 0; c < COLS; c++) {
					// Any bubble in the last row loses, and the same level restarts.
					if (grid[ROWS - 1][c] != 0) {
						soundManager.playSound(GameMainView.SOUND_LOST);
						start(level);
						return;
					}
				}
			}
		}

		/** The cells joined to the start cells, of that colour, or of any colour when it is 0. */
		private List<int[]> flood(List<int[]> start, int colour) {
			boolean[][] seen = new boolean[ROWS][COLS];
			List<int[]> found = new ArrayList<int[]>();
			List<int[]> todo = new ArrayList<int[]>(start);
			while (!todo.isEmpty()) {
				// Uses the list as a stack. Out-of-range, visited, empty or wrong-colour cells are
				// dropped when popped, not when pushed.
				int[] cell = todo.remove(todo.size() - 1);
				int r = cell[0], c = cell[1];
				if (r < 0 || r >= ROWS || c < 0 || c >= COLS - r % 2 || seen[r][c] || grid[r][c] == 0
						|| (colour != 0 && grid[r][c] != colour)) {
					continue;
				}
				seen[r][c] = true;
				found.add(cell);
				int side = r % 2;
				// Neighbours in the offset layout: odd row 1, cell 2 touches row 0 cells 2 and 3,
				// and even row 2, cell 2 touches row 1 cells 1 and 2.
				int[][] next = {{r, c - 1}, {r, c + 1}, {r - 1, c - 1 + side}, {r - 1, c + side},
						{r + 1, c - 1 + side}, {r + 1, c + side}};
				for (int[] n : next) {
					todo.add(n);
				}
			}
			return found;
		}

		/** A colour still on the field, or 0 when it is empty. */
		int pickColour() {
			List<Integer> left = new ArrayList<Integer>();
			for (int[] row : grid) {
				for (int cell : row) {
					if (cell != 0) {
						left.add(cell);
					}
				}
			}
			// Picks among all remaining bubbles, so common colours come up more often.
			return left.isEmpty() ? 0 : left.get(random.nextInt(left.size()));
		}

		private void won() {
			soundManager.playSound(GameMainView.SOUND_WON);
			// Winning the last level replays it, and the saved level only ever rises.
			int next = Math.min(level + 1, levels.size() - 1);
			if (next > prefs.getInt("level", 0)) {
				prefs.edit().putInt("level", next).commit();
			}
			start(next);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.rgb(0x26, 0x32, 0x38));
			paint.setColor(Color.WHITE);
			// The line marks the top edge of the last row, where a bubble loses the level.
			float line = cy(ROWS - 1) - d() / 2;
			canvas.drawLine(left(), line, left() + COLS * d(), line, paint);
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLS - r % 2; c++) {
					if (grid[r][c] != 0) {
						paint.setColor(COLOURS[grid[r][c]]);
						canvas.drawCircle(cx(r, c), cy(r), d() / 2 - 1, paint);
					}
				}
			}
			paint.setColor(COLOURS[colour]);
			canvas.drawCircle(moving ? x : getWidth() / 2f, moving ? y : shooterY(), d() / 2 - 1, paint);
		}
	}
}
