// Stand-in for the WeChat open SDK's BaseResp (com.tencent.mm.opensdk.modelbase), which is not to be had here.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** 0 done, -1 failed, -2 cancelled by the user. */
    public int errCode;

    public abstract int getType();
}
