// Stand-in for the sign-in and anti-addiction SDK: a guest login always succeeds on this machine. It keeps
// the listeners it is handed, so a test can stand for the SDK's registration window being closed.
package com.tencent.ysdk.api;

import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
	public static UserListener userListener;
	public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;
	public static boolean antiAddictStarted;
	private static UserLoginRet loginRecord;

	public static void init() {
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
		antiRegisterWindowCloseListener = listener;
	}

	public static void login(ePlatform platform) {
		UserLoginRet ret = new UserLoginRet();
		ret.flag = 0;
		ret.ret = 0;
		ret.loginType = 1;// 游客
		loginRecord = ret;
		if (userListener != null) {
			userListener.OnLoginNotify(ret);
		}
	}

	public static void getLoginRecord(UserLoginRet ret) {
		ret.ret = loginRecord == null ? 1 : loginRecord.ret;
		ret.flag = loginRecord == null ? 1 : loginRecord.flag;
		ret.loginType = loginRecord == null ? 0 : loginRecord.loginType;
	}

	public static void logout() {
		loginRecord = null;
		antiAddictStarted = false;
	}

	public static void setAntiAddictGameStart() {
		antiAddictStarted = true;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
