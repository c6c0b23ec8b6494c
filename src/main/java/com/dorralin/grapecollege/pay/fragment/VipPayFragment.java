/*
 * Confirms and pays for a VIP order. initData asks the presenter for the order named by the
 * "key_order_id" argument, the user picks WeChat Pay or Alipay, and the pay button hands orderId
 * and the chosen channel to PayManager. Data comes in through setOrderInfo and the two
 * setPayParameters overloads. Each packs the fragment, its argument and a JoinPoint into a closure
 * for ThreadAspect, and the closures call the static helpers that fill views or start a payment.
 * Alipay SDK results return through payHandler, and PayManager outcomes return through the
 * EventBus handler onEvent.
 */
package com.dorralin.grapecollege.pay.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.event.PayEvents;
import app.response.ModelWEPayParameters;
import app.response.OrderDetail;
import app.response.UrlResponse;
import app.pay.PayManager;
import app.pay.vip.VipPayPresenter;
import app.pay2.PayChannel;

import com.alipay.sdk.app.PayTask;
import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.pay.AliPayResult;
import com.dorralin.grapecollege.vip.activity.PaySuccessActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.fragment.QsFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class VipPayFragment extends QsFragment<VipPayPresenter> {
    /**
     * Set once by the static initializer; each wrapper passes its StaticPart to Factory.makeJP, so
     * they must exist before any setter runs.
     */
    private static JoinPoint.StaticPart setOrderInfoStaticPart = null;
    private static JoinPoint.StaticPart aliPayParametersStaticPart = null;
    private static JoinPoint.StaticPart wePayParametersStaticPart = null;
    private static JoinPoint.StaticPart go2PayStaticPart = null;
    @Bind(R.id.tv_pay_price) TextView     priceView;
    @Bind(R.id.tv_orderInfo_productName)        TextView     productNameView;
    @Bind(R.id.tv_orderInfo_amount)       TextView     amountView;
    @Bind(R.id.tv_orderInfo_productTerm)       TextView     productTermView;
    @Bind(R.id.rb_wechat)     RadioButton  wechatRadio;
    @Bind(R.id.rb_alipay)     RadioButton  alipayRadio;

    private boolean      enabledFlag = true;
    private boolean      pendingFlag;
    /**
     * Set from the arguments in initData and passed unchanged to PayManager; it stays null when
     * there are no arguments.
     */
    private String       orderId;
    /**
     * Null until a channel row is tapped; the pay button starts nothing while it is null.
     */
    private PayChannel payType;

    static {
        initJoinPoints();
    }

    /**
     * 创建各切点的静态信息
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("VipPayFragment.java", VipPayFragment.class);
        setOrderInfoStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setOrderInfo", "com.dorralin.grapecollege.pay.fragment.VipPayFragment",
                "com.dorralin.grapecollege.common.http.model.resp.ModelOrderInfo", "modelOrderInfo", "", "void"), 118);
        aliPayParametersStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setPayParameters", "com.dorralin.grapecollege.pay.fragment.VipPayFragment",
                "com.dorralin.grapecollege.common.http.model.resp.ModelALPayParameters", "modelPayParameters", "", "void"),
                167);
        wePayParametersStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setPayParameters", "com.dorralin.grapecollege.pay.fragment.VipPayFragment",
                "com.dorralin.grapecollege.common.http.model.resp.ModelWEPayParameters", "wePayParameters", "", "void"), 176);
        go2PayStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "go2Pay", "com.dorralin.grapecollege.pay.fragment.VipPayFragment", "java.lang.String", "reqUrl",
                "", "void"), 201);
    }

    public static Fragment newInstance(Bundle bundle) {
        VipPayFragment fragment = new VipPayFragment();
        // With a null bundle the fragment has no arguments, and initData then skips the order
        // request.
        if (null != bundle) fragment.setArguments(bundle);
        return fragment;
    }

    @Override public int layoutId() {
        return R.layout.fragment_pay;
    }

    @Override public void onActionBar() {
        setActivityTitle(QsHelper.getInstance().getString(R.string.sure_order));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("key_order_id");
            getPresenter().requestMyOrderDetail(orderId);
        }
    }

    /**
     * 显示内容布局
     * */
    public void showContent() {
        showContentView();
    }

    /**
     * A tap on rl_root matches no case and does nothing. The two channel rows only record a choice
     * and keep the radios in step by hand; only tv_pay starts a payment.
     */
    @OnClick({ R.id.rl_root, R.id.tv_pay, R.id.vg_wechat, R.id.vg_alipay }) public void onPayClick(View v) {
        switch (v.getId()) {
            case R.id.vg_wechat:
                alipayRadio.setChecked(false);
                wechatRadio.setChecked(true);
                payType = PayChannel.WECHATPAY;
                break;
            case R.id.vg_alipay:
                alipayRadio.setChecked(true);
                wechatRadio.setChecked(false);
                payType = PayChannel.ALIPAY;
                break;
            case R.id.tv_pay:
                // Example: tapping tv_pay before either channel row leaves payType null, so only
                // the prompt toast appears.
                if (payType == null) {
                    QsToast.show("请选择支付方式");
                } else {
                    // Each case passes its own channel and orderId to PayManager and runs the
                    // returned request at once; any other channel does nothing.
                    switch (payType) {
                        case ALIPAY:
                            PayManager.getInstance().pay(getActivity(), orderId, PayChannel.ALIPAY).execute();
                            break;
                        case WECHATPAY:
                            PayManager.getInstance().pay(getActivity(), orderId, PayChannel.WECHATPAY).execute();
                            break;
                        default:  break;
                    }
                }
                break;
        }
    }

    /**
     * A null order leaves the views untouched. The item list needs at least one entry, because the
     * name and term come from item.get(0). The amount fills both the amount view and the price
     * view.
     */
    static final void showOrderInfo(VipPayFragment fragment, OrderDetail modelOrderInfo, JoinPoint joinPoint) {
        if (modelOrderInfo != null) {
            fragment.showContentView();
            fragment.productNameView.setText(modelOrderInfo.item.get(0).productName);
            fragment.amountView.setText(modelOrderInfo.amount);
            fragment.productTermView.setText(modelOrderInfo.item.get(0).productTerm);
            fragment.priceView.setText(modelOrderInfo.amount);
        }
    }

    /**
     * The array order {this, order, JoinPoint} must match the casts in SetOrderInfoClosure.run.
     */
    @ThreadPoint(ThreadType.MAIN) public void setOrderInfo(OrderDetail modelOrderInfo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(setOrderInfoStaticPart, this, this, modelOrderInfo);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] args = {this, modelOrderInfo, joinPoint};
            aspect.onMainExecutor(new SetOrderInfoClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    /**
     * 处理支付宝支付结果
     */
    @SuppressLint("HandlerLeak") private Handler payHandler = new Handler() {
        // The no-argument Handler constructor ties this handler to the Looper of the thread that
        // creates the fragment, so results sent from runAliPay are handled there. Only what == 1,
        // the code runAliPay uses, is handled.
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The unchecked cast relies on message 1 carrying the map returned by
                    // PayTask.payV2.
                    AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                    aliPayResult.getResult();
                    String resultStatus = aliPayResult.getResultStatus();
                    // TextUtils.equals is null-safe, so a missing status gets the failure toast,
                    // as does any status other than "9000".
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * A null event is ignored. Only SUCCESS leaves this screen, starting PaySuccessActivity.
     * CANCEL adds a toast, while FAIL and UN_KNOW only call L.i.
     */
    @Subscribe public void onEvent(PayEvents.PayResult payResult) {
        if (payResult != null) {
            L.i("AndroidStudio","我擦，你过来啦没?");
            switch (payResult.state) {
                case SUCCESS:
                    L.i("VipFragment.......Pay.....state","支付成功");
                    QsHelper.getInstance().intent2Activity(PaySuccessActivity.class);
                    break;
                case FAIL:
                    L.i("VipFragment.......Pay.....state","支付失败");
                    break;
                case CANCEL:
                    QsToast.show("支付取消 ");
                    L.i("VipFragment.......Pay.....state","支付取消");
                    break;
                case UN_KNOW:
                    L.i("VipFragment.......Pay.....state","结果未知");
                    break;
            }
        }
    }

    /**
     * Reached through AliPayParametersClosure. A null response is ignored; otherwise its reqUrl
     * becomes the Alipay order string given to go2Pay.
     */
    static final void readReqUrl(VipPayFragment fragment, UrlResponse urlResponse, JoinPoint joinPoint) {
        if (urlResponse != null) {
            String reqUrl=urlResponse.reqUrl;
            fragment.go2Pay(reqUrl);
        }
    }

    /**
     * The UrlResponse overload feeds the Alipay path and the ModelWEPayParameters overload feeds
     * the WeChat path. Java picks the overload by the argument's static type, so a bare null must
     * be cast to pick one.
     */
    @ThreadPoint(ThreadType.MAIN) public void setPayParameters(UrlResponse urlResponse) {
        try {
            JoinPoint joinPoint = Factory.makeJP(aliPayParametersStaticPart, this, this, urlResponse);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] args = {this, urlResponse, joinPoint};
            aspect.onMainExecutor(new AliPayParametersClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * A null argument does nothing. The seven server fields are copied into PayReq, with packageX
     * going into packageValue, and the app id is registered. The request is sent only if WeChat is
     * installed and supports the API; otherwise a toast asks the user to install it.
     */
    static final void launchWeChatPay(VipPayFragment fragment, ModelWEPayParameters wePayParameters, JoinPoint joinPoint) {
        if (wePayParameters != null) {
            IWXAPI api = WXAPIFactory.createWXAPI(fragment.getActivity(), wePayParameters.appid);
            PayReq request = new PayReq();
            request.appId = wePayParameters.appid;
            request.partnerId = wePayParameters.partnerid;
            request.prepayId = wePayParameters.prepayid;
            request.nonceStr = wePayParameters.noncestr;
            request.timeStamp = wePayParameters.timestamp;
            request.packageValue = wePayParameters.packageX;
            request.sign = wePayParameters.sign;
            api.registerApp(wePayParameters.appid);
            boolean flag = api.isWXAppInstalled() && api.isWXAppSupportAPI();
            if (!flag) {
                QsToast.show("请安装微信后重试");
            } else {
                api.sendReq(request);
            }
        }
    }

    @ThreadPoint(ThreadType.MAIN) public void setPayParameters(ModelWEPayParameters wePayParameters) {
        try {
            JoinPoint joinPoint = Factory.makeJP(wePayParametersStaticPart, this, this, wePayParameters);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] args = {this, wePayParameters, joinPoint};
            aspect.onMainExecutor(new WePayParametersClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * PayTask.payV2 blocks until Alipay returns its result map, and go2Pay routes this method
     * through the HTTP executor. The map is posted as message 1 so that payHandler reports the
     * outcome on its own thread. The second argument asks the SDK to show its loading indicator.
     */
    static final void runAliPay(VipPayFragment fragment, String orderInfo, JoinPoint joinPoint) {
        PayTask aliPay = new PayTask(fragment.getActivity());
        Map<String, String> result = aliPay.payV2(orderInfo, true); // 调用支付接口，获取支付结果

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        fragment.payHandler.sendMessage(msg);

    }

    /**
     * Private and reached only from readReqUrl. Unlike the other wrappers it uses onHttpExecutor,
     * which keeps the blocking call in runAliPay off the main executor.
     */
    @ThreadPoint(ThreadType.HTTP)
    private void go2Pay(String orderInfo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(go2PayStaticPart, this, this, orderInfo);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] args = {this, orderInfo, joinPoint};
            aspect.onHttpExecutor(new Go2PayClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 不经包装地重新抛出异常
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets a checked throwable escape without a throws clause, and the return
        // type lets callers end their path with throw rethrow(...).
        throw (T) thrown;
    }
}
