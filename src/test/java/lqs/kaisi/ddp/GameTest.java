/*
 * Drives the quiz screens through Robolectric with helpers inherited from Play. Each test starts
 * from the menu, taps views and opens the activity the previous one started. It then checks texts,
 * toasts, started activities and the "level" preferences. Coin asserts start from the 100 coins
 * paid on the first menu visit.
 */
package lqs.kaisi.ddp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.InterstitialAd;
import billing.Billing;
import lqs.kaisi.ppl.GameMainView;

public class GameTest extends Play {
	private static void type(GameActivity game, String answer) {
		((EditText) game.findViewById(R.id.game_answer)).setText(answer);
		tap(game, R.id.game_ok);
	}

	private static int coins() {
		return prefs("level").getInt("money_count", 0);
	}

	/**
	 * Builds a result screen straight from the extras GameActivity sends, without playing.
	 */
	private static PassActivity result(int level, String answer) {
		Intent intent = new Intent().putExtra("level", level).putExtra("answer", answer).putExtra("award", "+10");
		return Robolectric.buildActivity(PassActivity.class, intent).setup().get();
	}

	@Test
	public void normalQuizGoesOnOnlyAfterTheResultScreen() {
		FirstActivity menu = menu();
		tap(menu, R.id.startGame_btn);
		GameActivity game = open(menu, GameActivity.class);
		assertEquals("第1关", text(game, R.id.game_level));
		assertTrue(text(game, R.id.game_question).startsWith("有脸没有嘴"));
		type(game, "");
		assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());
		type(game, "闹钟");
		assertEquals("答错了，再想想", ShadowToast.getTextOfLatestToast());
		// A wrong answer starts no activity.
		assertNull(shadowOf(game).getNextStartedActivity());
		type(game, "时钟");
		PassActivity pass = open(game, PassActivity.class);
		assertEquals("+10", text(pass, R.id.textView3));
		// 100 starting coins plus AWARD of 10.
		assertEquals(110, coins());
		idle(1);
		assertEquals(1, InterstitialAd.shown);
		// Resuming before the next button leaves the level alone, because game_refresh is not set
		// yet.
		resume(game);
		assertEquals("第1关", text(game, R.id.game_level));
		tap(pass, R.id.pass_next);
		assertTrue(pass.isFinishing());
		resume(game);
		assertEquals("第2关", text(game, R.id.game_level));
		assertEquals(2, prefs("level").getInt(GameActivity.LEVEL, 0));
		type(game, "西瓜");
		open(game, PassActivity.class);
		idle(1);
		// The count is still 1 after the second result screen.
		assertEquals(1, InterstitialAd.shown);
	}

	@Test
	public void seasonGateAtLevel100NeedsCoins() {
		menu();
		prefs("level").edit().putInt("money_count", 50).commit();
		// At level 100 with 50 coins, the next button opens an unlock dialog instead of setting
		// game_refresh.
		PassActivity pass = result(100, "时钟");
		tap(pass, R.id.pass_next);
		assertFalse(GameActivity.game_refresh);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("解锁更多关卡", text(dialog.getWindow().getDecorView(), R.id.dialogtitle));
		dialog.findViewById(R.id.OKBT).performClick();
		open(pass, ShopActivity.class);
		prefs("level").edit().putInt("money_count", 150).commit();
		resume(pass);
		tap(pass, R.id.pass_next);
		assertTrue(GameActivity.game_refresh);
		// Unlocking takes 100 of the 150 coins and records "level100".
		assertEquals(50, coins());
		assertEquals("yes", prefs("level").getString("level100", null));
	}

	@Test
	public void lastQuestionClearsAllAndRestarts() {
		FirstActivity menu = menu();
		// Level 8 is the last of the 8 questions, so answering it marks the quiz finished.
		prefs("level").edit().putInt(GameActivity.LEVEL, 8).commit();
		tap(menu, R.id.startGame_btn);
		GameActivity game = open(menu, GameActivity.class);
		type(game, "囚");
		assertTrue(GameActivity.game_full);
		PassActivity pass = open(game, PassActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("通关啦", text(dialog.getWindow().getDecorView(), R.id.dialogtitle));
		dialog.findViewById(R.id.OKBT).performClick();
		open(pass, GameMainView.class);
		tap(pass, R.id.pass_next);
		resume(game);
		assertTrue(game.isFinishing());
		// onClick already reset the saved level to 1, and leaving through the result screen keeps
		// it there.
		assertEquals(1, prefs("level").getInt(GameActivity.LEVEL, 0));
	}

	@Test
	public void timedModeCountsDownAndKeepsTheBestRecord() {
		FirstActivity menu = menu();
		tap(menu, R.id.qiangda_btn);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("金币：100", text(pop, R.id.qd_jinbi));
		pop.findViewById(R.id.game_go).performClick();
		// Entering timed mode with 100 coins leaves 75.
		assertEquals(75, coins());
		GameActivity game = open(menu, GameActivity.class);
		idle(0);
		type(game, "时钟");
		assertEquals(1, prefs("level").getInt("best_record", 0));
		PassActivity pass = open(game, PassActivity.class);
		tap(pass, R.id.pass_next);
		resume(game);
		assertEquals("连续答对：1", text(game, R.id.game_level));
		// The countdown needs twenty one-second ticks, so 21 goes past it.
		idle(21);
		assertTrue(GameActivity.game_over);
		// 75 + 10 for the right answer - 20 PENALTY = 65.
		assertEquals(65, coins());
		pass = open(game, PassActivity.class);
		assertEquals("抢答结束", text(pass, R.id.textView1));
		// The timed-out question is the second one, since the first was answered.
		assertEquals("西瓜", text(pass, R.id.pass_answer));
		tap(pass, R.id.pass_next);
		resume(game);
		assertFalse(GameActivity.game_over);
		prefs("level").edit().putInt("money_count", 10).commit();
		idle(21);
		// The penalty stops at zero (10 - 20 gives 0), and the best streak stays 1.
		assertEquals(0, coins());
		assertEquals(1, prefs("level").getInt("best_record", 0));
	}

	@Test
	public void shopFromTheTimedPopupBuysOnlyWhenPaid() {
		FirstActivity menu = menu();
		prefs("level").edit().putInt("money_count", 10).commit();
		tap(menu, R.id.qiangda_btn);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// With only 10 coins, the popup offers coins instead of a start.
		assertEquals("获取金币", text(pop, R.id.game_go));
		pop.findViewById(R.id.game_go).performClick();
		ShopActivity shop = open(menu, ShopActivity.class);
		View pack = ((ViewGroup) shop.findViewById(R.id.shop_packs)).getChildAt(1);
		pack.performClick();
		// The default billing service reports the payment as unpaid.
		assertEquals("支付未完成，没有获得金币", ShadowToast.getTextOfLatestToast());
		assertEquals(10, coins());
		FirstActivity.game_timeMode = true;
		prefs("level").edit().putInt("money_count", 0).commit();
		PassActivity pass = result(0, "时钟");
		assertEquals("获取金币", text(pass, R.id.pass_next));
		Billing.Service unpaid = Billing.service;
		// A service that always pays is swapped in, then restored in finally so later tests see
		// the default.
		Billing.service = (price, callback) -> callback.onResult(true);
		try {
			pack.performClick();
		} finally {
			Billing.service = unpaid;
		}
		// 300 is COINS[0], the value of the first pack.
		assertEquals(300, coins());
		assertEquals("金币：300", text(shop, R.id.shop_coins));
		resume(pass);
		// The result screen rereads the balance when it resumes.
		assertEquals("重新抢答", text(pass, R.id.pass_next));
	}

	@Test
	public void traditionalCharacters() {
		FirstActivity menu = menu();
		tap(menu, R.id.language_btn);
		tap(menu, R.id.startGame_btn);
		GameActivity game = open(menu, GameActivity.class);
		// With the language button on, questions appear in traditional characters, and a
		// traditional answer is accepted.
		assertTrue(text(game, R.id.game_question).startsWith("有臉沒有嘴"));
		type(game, "時鐘");
		open(game, PassActivity.class);
	}

	@Test
	public void brainTeasersKeepTheirOwnLevel() {
		FirstActivity menu = menu();
		tap(menu, R.id.out_btn);
		GameActivity game = open(menu, GameActivity.class);
		assertEquals("什么东西越洗越脏？", text(game, R.id.game_question));
		type(game, "水");
		PassActivity pass = open(game, PassActivity.class);
		tap(pass, R.id.pass_next);
		resume(game);
		assertEquals("什么门永远关不上？", text(game, R.id.game_question));
		assertEquals(2, prefs("level").getInt(GameActivity.BRAIN_LEVEL, 0));
		// Brain teasers store progress under BRAIN_LEVEL only.
		assertFalse(prefs("level").contains(GameActivity.LEVEL));
	}

	@Test
	public void replayOfAFinishedLevel() {
		FirstActivity menu = menu();
		prefs("level").edit().putInt(GameActivity.LEVEL, 3).commit();
		tap(menu, R.id.gushi_btn);
		GushiLevelActivity levels = open(menu, GushiLevelActivity.class);
		assertEquals("关卡(3/8)", text(levels, R.id.titlebartext));
		GridView grid = (GridView) levels.findViewById(R.id.level_grid);
		// Position 5 is past saved level 3, so it is locked.
		grid.performItemClick(null, 5, 5);
		assertEquals("请先完成前面的关卡", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(levels).getNextStartedActivity());
		grid.performItemClick(null, 0, 0);
		GameActivity game = open(levels, GameActivity.class);
		assertEquals("第1关", text(game, R.id.game_level));
		type(game, "时钟");
		tap(open(game, PassActivity.class), R.id.pass_next);
		resume(game);
		// After the replay the quiz returns to saved level 3 without changing it.
		assertEquals("第3关", text(game, R.id.game_level));
		assertEquals(3, prefs("level").getInt(GameActivity.LEVEL, 0));
	}

	@Test
	public void wordLookupFollowsTheOnlineSwitch() {
		menu();
		PassActivity pass = result(2, "西瓜");
		// The lookup button stays hidden until the "ppl" preference "adshow" is "on".
		assertEquals(View.GONE, pass.findViewById(R.id.pass_ciyi).getVisibility());
		prefs("ppl").edit().putString("adshow", "on").commit();
		pass = result(2, "西瓜");
		assertEquals("查看词义", text(pass, R.id.pass_ciyi));
		tap(pass, R.id.pass_flag);
		assertEquals(View.VISIBLE, pass.findViewById(R.id.pass_flag2).getVisibility());
		WebView web = (WebView) pass.findViewById(R.id.web_view);
		// The web view loads a dictionary search for the answer.
		assertEquals("http://dict.baidu.com/s?wd=西瓜", shadowOf(web).getLastLoadedUrl());
		ConnectivityManager cm = (ConnectivityManager) pass.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		pass = result(2, "西瓜");
		tap(pass, R.id.pass_flag);
		// Without a network, the lookup shows a toast instead.
		assertEquals("没有网络，无法查询词义哦~", ShadowToast.getTextOfLatestToast());
	}
}
