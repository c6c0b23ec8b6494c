/*
 * Stand-in for the feedback screen of the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.*),
 * which can't be had here: the SDK shows its conversation page in it; this one shows nothing. The
 * SDK's own manifest declares its screen; here the app's manifest must.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;

public class FeedbackActivity extends Activity {
}
