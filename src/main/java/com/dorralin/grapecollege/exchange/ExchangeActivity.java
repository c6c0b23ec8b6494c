/*
 * Exchange-code screen: the user types a code and submits it to the presenter, and a result passed
 * to setCodeMassege is routed by ThreadAspect to its main executor. From there it reaches
 * handleExchangeResult through ExchangeActivityClosure. A text watcher keeps the submit button
 * enabled only while the field holds text. On errCode 200 the screen posts PayCancel, finishes and
 * opens PaySuccessActivity with the days and level text. On 500 it shows a one-button dialog. The
 * static join-point part must exist before setCodeMassege runs, which the static initializer
 * ensures.
 */
package com.dorralin.grapecollege.exchange;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.event.PayEvents;
import app.exchange.presenter.ExchangeActivityPresenter;
import app.response.VipStatusResult;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.ItemClickListener;
import com.dorralin.grapecollege.common.dialog.SimpleDialog;
import com.dorralin.grapecollege.vip.activity.PaySuccessActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsABActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ExchangeActivity extends QsABActivity<ExchangeActivityPresenter> {
    /**
     * Built once by the static initializer and reused by every setCodeMassege call to make its
     * runtime join point.
     */
    private static JoinPoint.StaticPart setCodeMassegePart = null;
    @Bind(R.id.tv_exchange_print)
    EditText exchangePrint;
    @Bind(R.id.tv_button)
    TextView submitButton;
    @Bind(R.id.tv_title)
    TextView titleText;

    /**
     * Listener for the error dialog's button; it ignores the position, so pressing it starts
     * nothing further here.
     */
    class ErrorDialogListener implements ItemClickListener {
        ErrorDialogListener() {
        }

        @Override
        public void onItemClick(int position) {
        }
    }

    static {
        initStaticPart();
    }

    // join point describing setCodeMassege for the main-thread aspect
    private static void initStaticPart() {
        Factory factory = new Factory("ExchangeActivity.java", ExchangeActivity.class);
        setCodeMassegePart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCodeMassege", "com.dorralin.grapecollege.exchange.ExchangeActivity", "com.dorralin.grapecollege.common.http.model.resp.ModelExchange", "modelExchange", "", "void"), 84);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        this.titleText.setText(getString(R.string.exchange_member));
        this.exchangePrint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null or empty field disables submit, so deleting the last character greys the
                // button out again.
                if (editable == null || editable.toString().length() <= 0) {
                    ExchangeActivity.this.submitButton.setEnabled(false);
                } else {
                    ExchangeActivity.this.submitButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_title_back;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_exchange_member;
    }

    @OnClick({2131624075, 2131624092})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_button:
                // The length is checked again because the button's initial enabled state comes
                // from the layout, not the watcher. Input is not trimmed, so a code of only spaces
                // is sent as is.
                String input = this.exchangePrint.getText().toString();
                if (input.length() > 0) {
                    getPresenter().getExchange(input);
                    return;
                } else {
                    QsToast.show(getString(R.string.print_sure_exchange));
                    return;
                }
            case R.id.ll_back:
                activityFinish();
                return;
            default:
                return;
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void setCodeMassege(VipStatusResult modelExchange) {
        try {
            // The activity is both the executing object and the target, and the result is the
            // single argument.
            JoinPoint joinPoint = Factory.makeJP(setCodeMassegePart, this, this, modelExchange);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] args = new Object[]{this, modelExchange, joinPoint};
            // The closure carries activity, result and join point in that order, matching the
            // indexes ExchangeActivityClosure.run reads; the aspect then decides where run
            // executes.
            aspect.onMainExecutor(new ExchangeActivityClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect, checked or not, propagates unchanged instead of being
            // wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * modelExchange must not be null, since errCode is read at once; the join point is not used,
     * and codes other than 200 and 500 are ignored silently.
     */
    static final void handleExchangeResult(ExchangeActivity activity, VipStatusResult modelExchange, JoinPoint joinPoint) {
        switch (modelExchange.errCode) {
            case 200:
                QsHelper.getInstance().eventPost(new PayEvents.PayCancel());
                // The event is posted first, then this screen finishes, and only then is the
                // success screen started with the two extras.
                activity.activityFinish();
                Bundle bundle = new Bundle();
                bundle.putInt("agingDays", modelExchange.agingDays);
                bundle.putString("vipProductLevelText", modelExchange.vipProductLevelText);
                activity.intent2Activity(PaySuccessActivity.class, bundle);
                return;
            case 500:
                String message;
                // A null or empty errMsg falls back to data_error; otherwise the text is trimmed,
                // so "  bad code " is shown as "bad code".
                if (TextUtils.isEmpty(modelExchange.errMsg)) {
                    message = activity.getString(R.string.data_error);
                } else {
                    message = modelExchange.errMsg.trim();
                }
                SimpleDialog.builder().setMessage(message).setPositiveButton(1, activity.getString(R.string.know)).setListener(activity.new ErrorDialogListener()).show();
                return;
            default:
                return;
        }
    }

    // rethrows a checked throwable from the aspect without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause; the
        // RuntimeException return type is never produced and only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
