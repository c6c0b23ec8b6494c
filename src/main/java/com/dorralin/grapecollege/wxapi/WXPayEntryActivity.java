/*
 * Receives the WeChat SDK's pay answer through its intent, both on first start and when a running
 * instance gets a new intent. It passes pay answers to PayManager and then always finishes.
 */
package com.dorralin.grapecollege.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.pay.PayManager;

/**
 * WeChat starts this class by name with the answer to a pay request; the answer goes to
 * PayManager, then the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is built for each screen with PayManager's app id.
        api = WXAPIFactory.createWXAPI(this, PayManager.getInstance().getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent matching the latest answer when an existing screen is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override public void onReq(BaseReq req) {
    }

    @Override public void onResp(BaseResp resp) {
        // Only pay answers are cast to PayResp and forwarded; any other type is dropped, and the
        // screen still closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayManager.getInstance().onPayResponse((PayResp) resp);
        }
        finish();
    }
}
