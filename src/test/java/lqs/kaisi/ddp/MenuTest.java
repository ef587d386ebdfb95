/*
 * Checks the main menu through Robolectric. It covers the real-name login gate, the no-network and
 * closed-registration dialogs, daily coins, the sound switches, the back-key popup, the install
 * reward, the promotion button and the agreement pages. Tests start from menu() or the launcher
 * and read the "level" preferences for coin and state changes.
 */
package lqs.kaisi.ddp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends Play {
	/**
	 * One day in milliseconds, used to move stored timestamps back or forward.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void guestLoginUnlocksTheMenu() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		FirstActivity menu = open(splash, FirstActivity.class);
		tap(menu, R.id.startGame_btn);
		// Before login completes, the start button only shows a toast.
		assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		// After idle(2), the guest login reports success and anti-addiction has started.
		idle(2);
		assertEquals("该账号已完成实名认证", ShadowToast.getTextOfLatestToast());
		assertTrue(YSDKApi.antiAddictStarted);
		tap(menu, R.id.startGame_btn);
		open(menu, GameActivity.class);
		// Pressing start also logs "btn_one" under the MobclickAgent tag.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("btn_one")));
	}

	@Test
	public void withoutNetworkADialogClosesTheGame() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		FirstActivity menu = menu();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用，无法进入防沉迷系统，请打开网络，重新进入游戏", shadowOf(dialog).getMessage());
		// Confirming the dialog closes the menu and leaves isysdk false.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(menu.isFinishing());
		assertFalse(FirstActivity.isysdk);
	}

	@Test
	public void closedRegistrationWindowOffersRetryOrQuit() {
		FirstActivity menu = menu();
		FirstActivity.isysdk = false;
		// Simulates the registration window closing: the positive button retries and sets isysdk,
		// and the negative one closes the menu.
		YSDKApi.antiRegisterWindowCloseListener.onWindowClose();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(FirstActivity.isysdk);
		YSDKApi.antiRegisterWindowCloseListener.onWindowClose();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void dailyCoinsArePaidOnceADay() {
		FirstActivity menu = menu();
		// The first visit pays 100 coins for day 1.
		assertEquals(100, prefs("level").getInt("money_count", 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("第1天登入，获得100金币", text(dialog.getWindow().getDecorView(), R.id.dialogcontent));
		dialog.findViewById(R.id.OKBT).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("第2天 *200金币* 未领取", text(pop, R.id.t_view2));
		// Two days on, day 3 pays 300 once.
		long now = System.currentTimeMillis();
		// Moves both stored times two days back, so the next visit counts as day 3.
		prefs("level").edit().putLong("nowCal", now - 2 * DAY - 1000).putLong("getTime", now - 2 * DAY).commit();
		menu();
		// A second visit on the same day pays nothing more: 100 + 300 = 400.
		menu();
		assertEquals(400, prefs("level").getInt("money_count", 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.OKBT).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("第3天 *300金币* 已领取", text(pop, R.id.t_view3));
	}

	@Test
	public void clockTurnedBack() {
		menu();
		// A stored time one day ahead makes the visit count in ad_often without paying coins.
		prefs("level").edit().putLong("getTime", System.currentTimeMillis() + DAY).commit();
		menu();
		assertEquals(1, prefs("level").getInt("ad_often", 0));
		assertEquals(100, prefs("level").getInt("money_count", 0));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Without a network, the same state takes the 100 coins away.
		menu();
		assertEquals(0, prefs("level").getInt("money_count", 0));
	}

	@Test
	public void soundSwitches() {
		FirstActivity menu = menu();
		shadowOf(Sounds.getInstance(menu).soundPool).clearPlayed();
		tap(menu, R.id.btn_music_switch);
		assertTrue(FirstActivity.isMusic);
		assertTrue(shadowOf(Sounds.getInstance(menu).soundPool).wasResourcePlayed(R.raw.applause));
		tap(menu, R.id.btn_sound_switch);
		assertFalse(FirstActivity.isSound);
		// With sound off, the language button plays no click; turning sound back on plays it.
		tap(menu, R.id.language_btn);
		assertFalse(shadowOf(Sounds.getInstance(menu).soundPool).wasResourcePlayed(R.raw.touch));
		tap(menu, R.id.btn_sound_switch);
		assertTrue(shadowOf(Sounds.getInstance(menu).soundPool).wasResourcePlayed(R.raw.touch));
	}

	@Test
	public void backOpensTheExitPopup() {
		FirstActivity menu = menu();
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.game_data).performClick();
		// Clearing data removes the balance, and the menu closes only after idle(2).
		assertFalse(prefs("level").contains("money_count"));
		assertEquals("数据清理完毕，需重启", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		idle(2);
		assertTrue(menu.isFinishing());
		menu = menu();
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.game_out).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void installingTheBubbleGamePays300Once() {
		menu();
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:lqs.kaisi.ppl"));
		RuntimeEnvironment.getApplication().sendBroadcast(added);
		idle(0);
		// The same broadcast twice pays 300 once, so the balance is 100 + 300 = 400.
		RuntimeEnvironment.getApplication().sendBroadcast(added);
		idle(0);
		assertEquals(400, prefs("level").getInt("money_count", 0));
		assertEquals("试玩泡泡龙一分钟，奖励300金币", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void promotionButtonFollowsTheOnlineSwitch() {
		FirstActivity menu = menu();
		tap(menu, R.id.naojinjizhuanwan_btn);
		assertEquals("干嘛戳我！", ShadowToast.getTextOfLatestToast());
		prefs("ppl").edit().putString("adshow", "on").commit();
		// Once the switch is on, taps alternate between two store pages.
		menu = menu();
		tap(menu, R.id.naojinjizhuanwan_btn);
		assertEquals("market://details?id=lqs.kaisi.ppl", shadowOf(menu).getNextStartedActivity().getDataString());
		tap(menu, R.id.naojinjizhuanwan_btn);
		assertEquals("market://details?id=com.ajian.kanjjzw", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void agreementAndPrivacyPages() throws Exception {
		FirstActivity menu = menu();
		tap(menu, R.id.yhxy);
		YhyszcActivity page = open(menu, YhyszcActivity.class);
		assertEquals("用户协议", page.getTitle());
		assertEquals("file:///android_asset/yhxyContent.htm", shadowOf((android.webkit.WebView) page.findViewById(R.id.yhyszc_web)).getLastLoadedUrl());
		tap(menu, R.id.yszc);
		page = open(menu, YhyszcActivity.class);
		assertEquals("隐私政策", page.getTitle());
		// Opening both assets checks they are packaged, since open throws for a missing one.
		page.getAssets().open("yszc.html").close();
		page.getAssets().open("yhxyContent.htm").close();
	}
}
