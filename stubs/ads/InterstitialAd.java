// Stand-in for the interstitial ad service behind BaseActivity's admgr.cp(): it shows a plain placeholder
// dialog where the ad would be, and counts how often it was shown.
package ads;

import android.app.Activity;
import android.app.AlertDialog;

public class InterstitialAd {
	public static int shown;

	public static void show(Activity activity) {
		shown++;
		new AlertDialog.Builder(activity).setTitle("广告").setMessage("广告位").setPositiveButton("关闭", null).show();
	}
}
