/* Stand-in for Umeng social's UMSsoHandler (com.umeng.socialize.sso.UMSsoHandler), written from the app's calls:
   a sign-in handler for one platform's request code. The stand-in shares without sign-in, so none are registered. */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract int getRequestCode();

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
