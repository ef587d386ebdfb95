// Stand-in for the anti-addiction SDK's listener, told when its registration window is closed (see YSDKApi).
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
	void onWindowClose();
}
