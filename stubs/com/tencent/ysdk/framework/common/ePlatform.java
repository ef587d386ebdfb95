// Stand-in for the sign-in SDK's login platforms (see YSDKApi).
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	Guest
}
