package lqs.kaisi.ddp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import ads.InterstitialAd;

/**
 * Base of every screen. It keeps the application context for GameActivity.GameToast and holds
 * admgr, whose cp() shows an interstitial ad.
 */
public class BaseActivity extends Activity {
	public static Context appContext;
	public AdManager admgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		admgr = new AdManager();
	}

	public class AdManager {
		// 插屏广告
		public void cp() {
			InterstitialAd.show(BaseActivity.this);
		}
	}
}
