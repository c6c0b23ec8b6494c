/*
 * start and execute do the same thing: they put the work on the HTTP pool, where pay fetches the
 * channel's parameters from OrderApi. For WeChat it fills a PayReq and sends it from the main
 * thread, then stops; the task stays pending until handlePayResult is called from outside. For
 * Alipay the SDK call blocks on the pool thread and its status is mapped straight to a
 * PayResultStatus. Every path ends in handlePayResult, which notifies and then removes this task
 * from PayManager.
 */
package app.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dorralin.grapecollege.pay.AliPayResult;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.api.OrderApi;
import app.event.PayEvents;
import app.pay.constant.PayConstants;
import app.pay2.PayChannel;
import app.pay2.PayResultStatus;
import app.request.PayRequest;
import app.response.ModelWEPayParameters;
import app.response.UrlResponse;

import java.util.Map;

/**
 * One payment of an order: fetches the channel's pay parameters from the server and hands them to
 * the channel's SDK. The outcome (Alipay's answer here, WeChat's through
 * PayManager.onPayResponse) goes to the callback and as PayEvents.PayResult, on the main thread.
 */
public class DownloadTask {
    private final Activity    activity;
    private final String      productId;
    private final PayChannel  channel;
    private final String      wxAppId;
    private final PayCallback callback;

    DownloadTask(Activity activity, String productId, PayChannel channel, String wxAppId, PayCallback callback) {
        this.activity = activity;
        this.productId = productId;
        this.channel = channel;
        this.wxAppId = wxAppId;
        this.callback = callback;
    }

    public void start() {
        execute();
    }

    /**
     * Runs on the HTTP pool; a failed request ends the payment as FAIL.
     */
    public void execute() {
        QsHelper.getInstance().getThreadHelper().getHttpThreadPool().execute(new Runnable() {
            @Override public void run() {
                try {
                    pay(QsHelper.getInstance().getHttpHelper().create(OrderApi.class));
                } catch (Exception e) {
                    L.e("DownloadTask", "pay " + productId + " failed: " + e.getMessage());
                    handlePayResult(PayResultStatus.FAIL, null);
                }
            }
        });
    }

    private void pay(OrderApi api) {
        PayRequest request = new PayRequest();
        request.payChannel = channel.chanel;
        if (channel == PayChannel.WECHATPAY) {
            // The answer's fields are copied one by one; a null answer throws here and lands in
            // execute's catch as FAIL.
            ModelWEPayParameters parameters = api.payWithWechat(request, productId);
            final PayReq req = new PayReq();
            req.appId = parameters.appid;
            req.partnerId = parameters.partnerid;
            req.prepayId = parameters.prepayid;
            req.nonceStr = parameters.noncestr;
            req.timeStamp = parameters.timestamp;
            req.packageValue = parameters.packageX;
            req.sign = parameters.sign;
            // WXAPI is created and registered with wxAppId on the main thread, and registration
            // comes before sendReq.
            QsHelper.getInstance().getThreadHelper().runOnMain(new Runnable() {
                @Override public void run() {
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, wxAppId);
                    wxApi.registerApp(wxAppId);
                    wxApi.sendReq(req);
                }
            });
        } else {
            UrlResponse response = api.payWithAlipay(request, productId);
            // payV2 blocks until the Alipay flow ends, which is why this branch must stay on the
            // pool thread.
            Map<String, String> result = new PayTask(activity).payV2(response.reqUrl, true);
            String status = new AliPayResult(result).getResultStatus();
            if (PayConstants.RESULT_SUCCESS.equals(status)) {
                handlePayResult(PayResultStatus.SUCCESS, null);
            } else if (PayConstants.RESULT_CANCELLED.equals(status)) {
                handlePayResult(PayResultStatus.CANCEL, null);
            } else if (PayConstants.RESULT_UNKNOWN.equals(status)) {
                handlePayResult(PayResultStatus.UN_KNOW, null);
            } else {
                // Every status other than the three known constants, including null, ends as FAIL.
                handlePayResult(PayResultStatus.FAIL, null);
            }
        }
    }

    /**
     * Posted to the main thread, so PayManager may call it while it walks its pending tasks.
     */
    void handlePayResult(final PayResultStatus status, PayResp resp) {
        QsHelper.getInstance().getThreadHelper().getMainThread().execute(new Runnable() {
            @Override public void run() {
                // The callback is optional; without one the event is still posted and the task
                // still removed.
                if (callback != null) callback.onPayResult(channel, productId, status);
                QsHelper.getInstance().eventPost(new PayEvents.PayResult(channel, productId, status));
                // Removal comes last, after both notifications, so PayManager drops the task only
                // once it has been reported.
                PayManager.getInstance().removeRequest(DownloadTask.this);
            }
        });
    }
}
