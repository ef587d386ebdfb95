// Stand-in for the sign-in SDK's wake-up result (see YSDKApi); this machine sends none.
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
