/*
 * Registers the device with the XG push service through one shared instance. When app logging is
 * on, push debug output is enabled first. A successful registration logs the returned token and
 * posts it as an AuthEvents.MessageEvent through QsHelper.eventPost, while a failure is only
 * logged with its message.
 */
package push;

import android.app.Application;

import app.event.AuthEvents;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushHelper {
    private static PushHelper instance = new PushHelper();
    private static final String TAG = "PushHelper";

    public static PushHelper getInstance() {
        return instance;
    }

    public void register(Application application) {
        if (QsHelper.getInstance().getApplication().isLogOpen()) {
            // Debug output follows the app-wide log switch.
            XGPushConfig.enableDebug(application, true);
        }
        XGPushManager.registerPush(application, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                L.i(TAG, "registerPush......success" + "  userToken:" + data.toString() + "    code:" + flag);
                //token
                QsHelper.getInstance().eventPost(new AuthEvents.MessageEvent(data.toString()));
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                L.e(TAG, "registerPush......fail" + "  message:" + msg);
            }
        });
    }
}
