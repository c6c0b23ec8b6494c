/*
 * Stand-in for the Umeng share SDK's com.umeng.weixin.callback.WXCallbackActivity, the activity WeChat
 * calls back after a share (the share SDK can't be had here; no WeChat client answers, so it has no
 * callback handling).
 */
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
