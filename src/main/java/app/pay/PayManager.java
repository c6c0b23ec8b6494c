/*
 * Keeps one shared list of payment tasks and sends each payment response to every task in it. pay
 * builds a DownloadTask from the activity, product, channel, stored app id and an optional
 * callback, then adds it to the list before returning it. onPayResponse turns the response's
 * errCode into a PayResultStatus and passes it, with the response, to each pending task.
 * removeRequest takes a task out again.
 */
package app.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayResp;

import app.pay2.PayChannel;
import app.pay2.PayResultStatus;

import java.util.ArrayList;
import java.util.List;

public class PayManager {
    private static PayManager instance;
    private String appId = "YOUR_WECHAT_APP_ID";
    private final List<DownloadTask> pendingRequests = new ArrayList<>();

    /**
     * The first caller creates the instance while holding the class lock. Later calls return it
     * without locking.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) instance = new PayManager();
            }
        }
        return instance;
    }

    public DownloadTask pay(Activity activity, String productId, PayChannel channel) {
        return pay(activity, productId, channel, null);
    }

    public DownloadTask pay(Activity activity, String productId, PayChannel channel, PayCallback callback) {
        DownloadTask task = new DownloadTask(activity, productId, channel, appId, callback);
        synchronized (pendingRequests) {
            pendingRequests.add(task);
        }
        return task;
    }

    public void onPayResponse(PayResp payResp) {
        synchronized (pendingRequests) {
            for (DownloadTask task : pendingRequests) {
                if (task != null && payResp != null) {
                    PayResultStatus status;
                    // errCode 0 maps to SUCCESS and -2 to CANCEL. Any other code, e.g. -1, maps to
                    // FAIL, so UN_KNOW never comes from here.
                    switch (payResp.errCode) {
                        case 0:
                            status = PayResultStatus.SUCCESS;
                            break;
                        case -2:
                            status = PayResultStatus.CANCEL;
                            break;
                        default:
                            status = PayResultStatus.FAIL;
                            break;

                    }
                    task.handlePayResult(status, payResp);
                }
            }
        }
    }

    void removeRequest(DownloadTask downloadTask) {
        if (downloadTask != null && pendingRequests.contains(downloadTask)) {
            synchronized (pendingRequests) {
                if (pendingRequests.contains(downloadTask)) {
                    pendingRequests.remove(downloadTask);
                }
            }
        }
    }

    public String getAppId() {
        return appId;
    }
}
