/* Stand-in for Umeng social's WXCallbackActivity (com.umeng.socialize.weixin.view.WXCallbackActivity), written from
   the app's calls: the screen WeChat returns to after a share. With plain sharing there is nothing to hand on, so it
   closes at once. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
