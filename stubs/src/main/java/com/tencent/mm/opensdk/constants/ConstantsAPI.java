// Stand-in for the WeChat open SDK's ConstantsAPI (com.tencent.mm.opensdk.constants), which is not to be had here.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    /** Type of a pay request and of its answer. */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
