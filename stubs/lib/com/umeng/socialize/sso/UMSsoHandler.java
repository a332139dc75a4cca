/* Stand-in for Umeng social's UMSsoHandler (com.umeng.socialize.sso.UMSsoHandler), written from the app's calls:
   a sign-in handler for one platform. The stand-in shares without sign-in, so there are none. */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
