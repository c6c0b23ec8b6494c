// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi), which is not to be had here.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * No WeChat client is behind the API: a pay request is answered at once, as WeChat answers, by
 * starting the app's wxapi.WXPayEntryActivity with the answer in the intent, which its handleIntent
 * reads back. The answer is "cancelled by the user" (-2), so no order is ever paid here; only a test
 * may report another errCode, for the next request, through {@link #answerNextPay(int)}.
 */
public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static volatile Integer nextErrCode;

    private WXAPIFactory() {
    }

    /**
     * The appId is ignored here and each call builds a new StandInApi over the application
     * context, unlike the real factory, which ties the API to the given appId.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context.getApplicationContext());
    }

    /**
     * Test hook: the errCode of the answer to the next pay request (0 paid, -1 failed, -2 cancelled).
     */
    public static void answerNextPay(int errCode) {
        nextErrCode = errCode;
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override public boolean registerApp(String appId) {
            return true;
        }

        /**
         * This and the checks around it always answer true here, whether WeChat is installed or
         * not, while the real API checks for the installed WeChat client.
         */
        @Override public boolean isWXAppInstalled() {
            return true;
        }

        @Override public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override public boolean sendReq(BaseReq req) {
            // Only pay requests are answered; any other request type gets false here and starts
            // nothing, while the real API passes it on to WeChat.
            if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) return false;
            Integer answer = nextErrCode;
            nextErrCode = null;
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, answer == null ? -2 : answer);
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            context.startActivity(intent);
            return true;
        }

        @Override public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) return false;
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
