// Stand-in for the XG push SDK's XGIOperateCallback (com.tencent.android.tpush), which is not to be had here.
package com.tencent.android.tpush;

/**
 * Result of a push operation, on the main thread. For a registration the data is the device token.
 */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
