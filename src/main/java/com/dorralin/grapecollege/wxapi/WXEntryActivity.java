/*
 * Reuses WXCallbackActivity's behaviour unchanged and adds no members.
 */
package com.dorralin.grapecollege.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
