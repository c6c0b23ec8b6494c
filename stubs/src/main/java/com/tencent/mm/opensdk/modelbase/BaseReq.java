// Stand-in for the WeChat open SDK's BaseReq (com.tencent.mm.opensdk.modelbase), which is not to be had here.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
