/*
 * Hosts the React Native exercise for one test point, titled with the point's name, and collects
 * question feedback. initData reads pointId and pointName from the intent, or falls back to a
 * default title, then startReactView mounts a ReactRootView with token, baseUrl and pointId. The
 * more icon opens a full-screen popup whose feedback item builds a SuggestDialog, and the dialog's
 * listener sends reasons and descriptions to the presenter. feedbackSuccess and feedbackError
 * route through ThreadAspect to static methods that update the dialog from the latest submit.
 */
package com.dorralin.grapecollege.rn.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.SuggestDialog;
import com.dorralin.grapecollege.common.dialog.SuggestListener;
import com.dorralin.grapecollege.rn.preloadreact.ReactInstanceManagerFactory;
import com.facebook.react.ReactRootView;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.config.AppConfig;
import app.feedback.PointExercisePresenter;
import app.session.SessionStore;
import app.util.ApiConfig;

import java.util.List;

/**
 * 考点练习中心，点击每个考点的时候，进入这个页面，这个页面是RN加载的考点测试
 * 每个考点对应id
 */
public class PointExercise extends QsABActivity<PointExercisePresenter> {

    @Bind(R.id.main_layout_tv) LinearLayout mainLayout; //逻辑主布局

    @Bind(R.id.tv_edit) TextView editView; //编辑文字

    @Bind(R.id.iv_edit) ImageView moreIcon;//更多按钮

    @Bind(R.id.tv_title) TextView titleView; //标题

    /**
     * Null when the intent had no extras, and even then it is still passed to the React component.
     */
    private String pointId; //测试所对应的id

    /**
     * Replaced on each submit from the popup. The static show methods read it, so it is null until
     * the first submit.
     */
    private SuggestDialog suggestDialog;

    private String pointName; //测试所对应的name

    /**
     * Tag for the log line written in the reason callback.
     */
    private static final String logTag = "CollegeEntrancePractise";

    /**
     * Both parts are set once by the static initializer. Each feedback call joins its part with
     * this instance to make a join point.
     */
    private static JoinPoint.StaticPart feedbackSuccessPart = null;
    private static JoinPoint.StaticPart feedbackErrorPart = null;

    static {
        initStaticParts();
    }

    // Join points describing feedbackSuccess and feedbackError for the main-thread aspect
    private static void initStaticParts() {
        Factory factory = new Factory("PointExercise.java", PointExercise.class);
        feedbackSuccessPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "feedbackSuccess",
                "com.dorralin.grapecollege.rn.activity.PointExercise", "", "", "", "void"), 191);
        feedbackErrorPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "feedbackError",
                "com.dorralin.grapecollege.rn.activity.PointExercise", "", "", "", "void"), 207);
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_title_edit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        editView.setVisibility(View.GONE); //编辑隐藏
        moreIcon.setVisibility(View.VISIBLE); //更多显示
        moreIcon.setImageResource(R.mipmap.iv_more_3x); //更多图标
        // Without extras, pointId and pointName stay null and the title falls back to the
        // grapemath string. With extras, a missing pointName key leaves the title null.
        Bundle extras = getIntent().getExtras(); //上个界面传递过来的参数
        if (extras != null) {
            pointId = extras.getString("pointId");//考点测试所对应的id
            pointName = extras.getString("pointName");//考点测试所对应的name
            titleView.setText(pointName);//标题为考点测试的名字
        } else {
            titleView.setText(QsHelper.getInstance().getString(R.string.grapemath)); //标题
        }
        // Runs whether or not extras were present, so the component may receive a null pointId.
        startReactView(); //启动去回顾RN

    }

    @Override
    public int layoutId() {
        return R.layout.rn_text;
    }

    /**
     * view_back finishes the screen and iv_edit opens the feedback popup. Clicks with any other id
     * are ignored.
     */
    @OnClick({R.id.view_back, R.id.iv_edit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back://退出
                activityFinish();
                break;
            case R.id.iv_edit://按钮点击事件
                showFeedbackPopup();
                break;
        }
    }

    /**
     * 启动回顾
     */
    private void startReactView() {
        // The component gets token as "Bearer " plus the user account, so abc becomes "Bearer
        // abc", together with baseUrl from ApiConfig.
        Bundle initialProperties = new Bundle();
        initialProperties.putString("token", "Bearer " + AppConfig.getInstance().userAccount);
        initialProperties.putString("baseUrl", ApiConfig.getBaseUrl());
        // Put unconditionally; Bundle keeps a null value under the key when pointId was never set.
        initialProperties.putString("pointId", pointId);
        ReactRootView reactRootView = new ReactRootView(this);
        reactRootView.startReactApplication(ReactInstanceManagerFactory.createManagerWithPackages("PointExercise", "qwer"),
                "PointExercise", initialProperties);
        mainLayout.addView(reactRootView);
        ReactInstanceManagerFactory.followScreen(this, reactRootView);
    }

    /**
     * 初始化popup弹框
     */
    private void showFeedbackPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_question_feedback, null); //弹窗点击提交所出现的dialog布局xml文件
        // Full-parent size plus the focusable flag makes the popup cover its parent, take touches,
        // and close on the back key.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); //popupWindow对象
        popupWindow.setContentView(contentView); //将布局添加到popupWindow
        popupWindow.setOutsideTouchable(true);
        // The popup is anchored below the more icon. rl_layout fills the popup, so tapping outside
        // the options closes it.
        popupWindow.showAsDropDown(moreIcon);

        RelativeLayout rlLayout = (RelativeLayout) contentView.findViewById(R.id.rl_layout); //外层布局
        rlLayout.setOnClickListener(new View.OnClickListener() {//关闭当前的popupWindow
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tvFeedback = (TextView) contentView.findViewById(R.id.tv_feedback);
        tvFeedback.setOnClickListener(new View.OnClickListener() {//dialog提交
            @Override
            public void onClick(View v) {
                // Closes the popup before the dialog opens, so only the dialog stays on screen.
                popupWindow.dismiss();
                // A new dialog is made on every submit. feedbackSuccess and feedbackError report to
                // the newest one.
                suggestDialog = new SuggestDialog();
                SuggestDialog.builder()
                        .setTitle(QsHelper.getInstance().getString(R.string.put_suggest_question))//提交说明标题
                        .addOption(QsHelper.getInstance().getString(R.string.put_suggest_photot))//原因
                        .addOption(QsHelper.getInstance().getString(R.string.put_suggest_show))//原因
                        .addOption(QsHelper.getInstance().getString(R.string.put_suggest_potxy))//原因
                        .addOption(QsHelper.getInstance().getString(R.string.put_suggest_lost))//原因
                        .addOption(QsHelper.getInstance().getString(R.string.put_suggest_other))//原因
                        .setListener(new SuggestListener() {
                            // Code callbacks have no effect here.
                            @Override
                            public void onSuggestListenerCode(int code) {

                            }

                            @Override
                            public void onSuggestListenerReaon(List<String> feedBackReasons, List<String> feedBackDescriptions) {//同时含有原因和描述列表
                                // The lists are sent to the presenter first and then logged. For
                                // reasons [a, b] and descriptions [c], the log reads
                                // "reasonList==[a, b]descriptionList==[c]", with no separator
                                // between the two parts.
                                getPresenter().courseFeedback(SessionStore.getInstance().getUserId(), feedBackReasons, feedBackDescriptions);
                                Log.i(logTag, "reasonList==" + feedBackReasons.toString() + "descriptionList==" + feedBackDescriptions.toString());
                            }

                            @Override
                            public void onSuggestListenerDescription(List<String> feedBackDescriptions) {//只含有原因列表
                                // Passes null for the reasons, so only descriptions go to the
                                // presenter.
                                getPresenter().courseFeedback(SessionStore.getInstance().getUserId(), null, feedBackDescriptions);
                            }
                        }).show(suggestDialog);
            }
        });
    }

    /**
     * Builds a join point for this instance and hands the activity and the join point to
     * ThreadAspect.onMainExecutor inside a closure, as the ThreadPoint(MAIN) mark asks.
     * showFeedbackSuccess takes the same pair.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void feedbackSuccess() {
        try {
            JoinPoint joinPoint = Factory.makeJP(feedbackSuccessPart, this, this);
            // The order must match the casts in PointExerciseSuccessClosure.run.
            Object[] state = {this, joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new PointExerciseSuccessClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Updates whatever dialog the activity holds when it runs, which is the one from the latest
     * submit. joinPoint is not read.
     */
    static final void showFeedbackSuccess(PointExercise activity, JoinPoint joinPoint) {
        activity.suggestDialog.showFeedbackSuccess();
    }

    /**
     * Follows the same route as feedbackSuccess, using the error part and closure, and pairs with
     * showFeedbackError.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void feedbackError() {
        try {
            JoinPoint joinPoint = Factory.makeJP(feedbackErrorPart, this, this);
            // The order must match the casts in PointExerciseErrorClosure.run.
            Object[] state = {this, joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new PointExerciseErrorClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Switches the current dialog to its error state.
     */
    static final void showFeedbackError(PointExercise activity, JoinPoint joinPoint) {
        activity.suggestDialog.showError();
    }

    // Passes a checked throwable on without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to a type variable is unchecked and erased, so the original Throwable is thrown
        // as it is, checked or not.
        throw (T) thrown;
    }

}
