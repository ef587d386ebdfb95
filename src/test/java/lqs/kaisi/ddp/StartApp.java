/*
 * Runs the launcher's start once: SplashActivity, then the screen it asks for, built as
 * FirstActivity. It then lets the main looper run three seconds of posted work, prints the latest
 * toast and saves a PNG of the menu's drawn window.
 */
package lqs.kaisi.ddp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as the launcher would and writes the screen reached to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The started intent is passed on without the class check that Play.open makes.
		Intent next = shadowOf(splash).getNextStartedActivity();
		FirstActivity menu = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		View screen = menu.getWindow().getDecorView();
		// Native graphics mode lets draw put real pixels into this bitmap, which is sized from the
		// decor view that setup laid out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/start.png");
	}
}
