/*
 * Handles package install and removal broadcasts: when the bubble game's package is installed and
 * no reward flag is stored yet, it adds 300 coins and shows a toast; removals are only logged.
 */
package lqs.kaisi.ddp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

public class MyInstalledReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			String packageName = intent.getDataString();  //获取安装APK包的包名返回的结果例如：	package:com.test.getinstalllist
			String jinbi = FirstActivity.gamePreferences.getString("paopaol_jinbi_yes", null);
			// The stored "yes" flag makes the reward one-time, so later installs of the same
			// package skip it.
			if(packageName.equals("package:lqs.kaisi.ppl")&&jinbi==null){
				int money_count = FirstActivity.gamePreferences.getInt("money_count", 0);
				FirstActivity.editor.putInt("money_count", money_count + 300).commit();
				FirstActivity.editor.putString("paopaol_jinbi_yes", "yes").commit();
				GameActivity.GameToast("试玩泡泡龙一分钟，奖励300金币", Gravity.TOP);
			}
			
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			Log.i("QQ", "卸载了 :" + intent.getDataString());
		}
	}
}
