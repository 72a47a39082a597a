// Stand-in for the Umeng social SDK: the WeChat callback screen, here a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
