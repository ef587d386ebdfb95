// Stand-in for the sign-in SDK's login result (see YSDKApi): flag and ret are 0 on success.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
	public int flag = -1;
	public int ret = -1;
	public int loginType;

	public int getLoginType() {
		return loginType;
	}
}
