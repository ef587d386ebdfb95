package lqs.kaisi.ddp;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. It opens the menu and closes; the bubble game's back key comes back here, and an
 * open menu is brought to the front instead of a second one.
 */
public class SplashActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, FirstActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		finish();
	}
}
