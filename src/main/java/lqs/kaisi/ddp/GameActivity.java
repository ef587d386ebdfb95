/*
 * Runs one quiz screen: it shows question level - 1 from a loaded asset, checks the typed answer
 * and passes each outcome to PassActivity. PassActivity answers only through the four static
 * flags, which onResume reads. onCreate picks the question file and the preference key, and show()
 * fills the views. onClick or the timed-mode tick then leave the screen, and onResume moves on
 * once game_refresh is set. Coins, the best streak and the saved level all live in the "level"
 * preferences that other screens also read.
 */
package lqs.kaisi.ddp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The quiz. FirstActivity's flags choose the mode: normal, timed (game_timeMode), brain teasers
 * (game_brainMode) or a replay of temporary_level (game_temporary). PassActivity shows each result
 * and sets the flags below to say what comes next when the player returns here.
 */
public class GameActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set by timeOut. While it is true, onResume does not restart the countdown; only onResume
	 * clears it.
	 */
	public static boolean game_over = false;//抢答超时
	/**
	 * Set when the last question of a normal run is answered; onClick resets the saved level to 1
	 * at the same moment.
	 */
	public static boolean game_full = false;//全部答完
	public static boolean game_out = false;//退出
	public static boolean game_refresh = false;//下一题
	public static final String LEVEL = "game_level", BRAIN_LEVEL = "brain_level";
	/**
	 * Coins gained per right answer, countdown length in seconds, and coins lost on a timeout.
	 */
	static final int AWARD = 10, SECONDS = 20, PENALTY = 20;
	private TextView game_level, game_timer, game_question;
	private EditText game_answer;
	private SharedPreferences gamePreferences;
	private String[][] questions;
	private String levelKey;
	/**
	 * level is 1-based and indexes questions as level - 1. streak counts right answers in a row
	 * and is used in timed mode only.
	 */
	private int level, seconds, streak;
	private final Handler handler = new Handler();
	/**
	 * Each run takes one second off. Starting from SECONDS, it reaches 0 on the twentieth tick,
	 * calls timeOut and stops reposting itself.
	 */
	private final Runnable tick = new Runnable() {
		public void run() {
			if (--seconds <= 0) {
				timeOut();
			} else {
				game_timer.setText("倒计时：" + seconds + "秒");
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_main);
		game_level = (TextView) findViewById(R.id.game_level);
		game_timer = (TextView) findViewById(R.id.game_timer);
		game_question = (TextView) findViewById(R.id.game_question);
		game_answer = (EditText) findViewById(R.id.game_answer);
		findViewById(R.id.game_ok).setOnClickListener(this);
		gamePreferences = getSharedPreferences("level", MODE_PRIVATE);
		if (!gamePreferences.contains("FirstGameTime")) {
			gamePreferences.edit().putLong("FirstGameTime", System.currentTimeMillis()).commit();
		}
		levelKey = FirstActivity.game_brainMode ? BRAIN_LEVEL : LEVEL;
		questions = load(this, FirstActivity.game_brainMode ? "brain.txt" : "questions.txt");
		// Timed mode always starts at question 1, a replay at the picked level, and anything else
		// at the saved level for this mode, or 1 if none is saved.
		if (FirstActivity.game_timeMode) {
			level = 1;
		} else if (FirstActivity.game_temporary) {
			level = FirstActivity.temporary_level;
		} else {
			level = gamePreferences.getInt(levelKey, 1);
		}
		show();
	}

	/** Reads an asset of "question|answer" lines. */
	static String[][] load(Context context, String name) {
		// Lines without a "|" are skipped. On an IOException the rows read so far are returned,
		// which may be none.
		List<String[]> list = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				if (line.contains("|")) {
					// "q|a" splits into {q, a}: index 0 is shown and index 1 is compared with the
					// answer.
					list.add(line.split("\\|"));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list.toArray(new String[0][]);
	}

	private void show() {
		// Needs 1 <= level <= questions.length.
		String question = questions[level - 1][0];
		// "fanti" stored by FirstActivity's language button means traditional characters.
		if (gamePreferences.getString("fanti", null) != null) {
			question = ZhConverterUtil.toTraditional(question);
		}
		game_question.setText(question);
		game_level.setText(FirstActivity.game_timeMode ? "连续答对：" + streak : "第" + level + "关");
		game_answer.setText("");
		// Resets the countdown for each question; the tick itself is posted only from onResume.
		seconds = SECONDS;
		game_timer.setText(FirstActivity.game_timeMode ? "倒计时：" + seconds + "秒" : "");
	}

	@Override
	public void onClick(View v) {
		Sounds.getInstance(this).playBtn(FirstActivity.isSound);
		// An answer typed in traditional characters counts as well.
		String typed = ZhConverterUtil.toSimple(game_answer.getText().toString().trim());
		if (typed.length() == 0) {
			GameToast("请输入答案", Gravity.CENTER);
			return;
		}
		// The match is exact after trimming and conversion, so a stored answer must be in
		// simplified characters.
		if (!typed.equals(questions[level - 1][1])) {
			Sounds.getInstance(this).playGame_Lose(FirstActivity.isMusic);
			GameToast("答错了，再想想", Gravity.CENTER);
			return;
		}
		// Stops the countdown before leaving, so a right answer cannot also time out.
		handler.removeCallbacks(tick);
		gamePreferences.edit().putInt("money_count", gamePreferences.getInt("money_count", 0) + AWARD).commit();
		Intent intent = new Intent(this, PassActivity.class).putExtra("answer", questions[level - 1][1])
				.putExtra("award", "+" + AWARD);
		if (FirstActivity.game_timeMode) {
			streak++;
			if (streak > gamePreferences.getInt("best_record", 0)) {
				gamePreferences.edit().putInt("best_record", streak).commit();
			}
		} else {
			intent.putExtra("level", level);
			// A replay never marks the quiz as finished, even on its last question.
			if (!FirstActivity.game_temporary && level == questions.length) {
				game_full = true;
				gamePreferences.edit().putInt(levelKey, 1).commit();
			}
		}
		startActivity(intent);
	}

	private void timeOut() {
		game_over = true;
		streak = 0;
		// Coins never drop below zero: 85 becomes 65, and 10 becomes 0.
		gamePreferences.edit().putInt("money_count", Math.max(0, gamePreferences.getInt("money_count", 0) - PENALTY)).commit();
		startActivity(new Intent(this, PassActivity.class).putExtra("answer", questions[level - 1][1]));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (game_out) {
			game_out = false;
			game_over = false;
			finish();
			return;
		}
		// The saved level moves on only here, once PassActivity has let the player go on.
		if (game_refresh) {
			game_refresh = false;
			game_over = false;
			if (FirstActivity.game_timeMode) {
				// Cycles through the questions: with 8 of them, level 8 goes to 1 and level 3 goes
				// to 4.
				level = level % questions.length + 1;
			} else if (FirstActivity.game_temporary) {
				FirstActivity.game_temporary = false;
				// After a replay the player returns to the saved level, which stays unchanged.
				level = gamePreferences.getInt(levelKey, 1);
			} else {
				// Builds on the saved level, not the current one, and stores the result, so each
				// result screen moves it by exactly one.
				level = gamePreferences.getInt(levelKey, 1) + 1;
				gamePreferences.edit().putInt(levelKey, level).commit();
			}
			show();
		}
		if (FirstActivity.game_timeMode && !game_over) {
			// Removing first keeps a single tick chain when onResume runs more than once.
			handler.removeCallbacks(tick);
			handler.postDelayed(tick, 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the countdown while another screen covers this one; onResume posts it again.
		handler.removeCallbacks(tick);
	}

	public static void GameToast(String text, int gravity) {
		// Uses appContext from BaseActivity.onCreate, so some screen must have been created first.
		Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
