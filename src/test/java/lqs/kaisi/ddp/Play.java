package lqs.kaisi.ddp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.InterstitialAd;
import lqs.kaisi.ppl.FrozenBubble;
import lqs.kaisi.ppl.GameMainView;

/** What the tests share: the app's statics reset, the menu reached as a player reaches it, taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class Play {
	@Before
	public void reset() {
		// The menu's time-server lookup takes its failure path, as offline: plain http goes to a closed local port.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "9");
		FirstActivity.isysdk = false;
		FirstActivity.guanbi = FirstActivity.paopaol = FirstActivity.isSound = true;
		FirstActivity.isMusic = FirstActivity.game_timeMode = FirstActivity.game_brainMode = FirstActivity.game_temporary = false;
		GameActivity.game_over = GameActivity.game_full = GameActivity.game_out = GameActivity.game_refresh = false;
		FrozenBubble.game_temporary = false;
		GameMainView.setSoundOn(true);
		YSDKApi.logout();
		InterstitialAd.shown = 0;
	}

	public static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The launcher's start, through SplashActivity, with the guest login done. */
	public static FirstActivity menu() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		FirstActivity menu = open(splash, FirstActivity.class);
		idle(2);
		return menu;
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	/** Starts the screen that the activity asked for, checking that it is the one expected. */
	public static <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The player comes back to this screen. */
	public static void resume(Activity activity) {
		new Instrumentation().callActivityOnResume(activity);
		idle(0);
	}
}
