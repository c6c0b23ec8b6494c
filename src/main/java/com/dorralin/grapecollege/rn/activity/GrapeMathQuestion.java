/*
 * Hosts the GrapeMath question React Native screen under an action bar titled with the course
 * name, and collects question feedback. initData reads courseId and courseName from the intent, or
 * falls back to a default title, then startReactView mounts a ReactRootView with token, baseUrl
 * and courseId. The more icon opens a full-screen popup that builds a SuggestDialog, and the
 * dialog's listener sends reasons and descriptions to the presenter. The presenter's
 * feedbackSuccess and feedbackError calls are routed by ThreadAspect to static methods that update
 * that dialog, which must exist first. dimWindow and restoreWindow change this window's alpha and
 * dim.
 */
package com.dorralin.grapecollege.rn.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import app.feedback.GrapeMathQuestionPresenter;
import app.session.SessionStore;
import app.util.ApiConfig;

import java.util.List;

/**
 * Implementing View.OnClickListener makes onClick an interface override. The OnClick annotation
 * binds that same method to the back and more views.
 */
public class GrapeMathQuestion extends QsABActivity<GrapeMathQuestionPresenter> implements View.OnClickListener {

    @Bind(R.id.main_layout_tv)
    LinearLayout mainLayout; //逻辑主布局

    @Bind(R.id.ll_back)
    LinearLayout backLayout; //返回布局

    @Bind(R.id.tv_edit)
    TextView editView; //编辑文字

    @Bind(R.id.tv_title)
    TextView titleView; //标题

    @Bind(R.id.iv_edit)
    ImageView moreIcon;//更多按钮

    /**
     * Stays null when the intent has no extras, and startReactView still sends it as a prop.
     */
    private String courseId; //上个界面传递过来的id

    private String courseName; //上个界面传递过来的name

    /**
     * Set on each submit from the popup and read by showFeedbackSuccess and showFeedbackError, so
     * it is null until the first submit.
     */
    private SuggestDialog suggestDialog;

    /**
     * Both parts are filled by the static initializer at class load. The feedback callbacks
     * combine them with this instance into join points.
     */
    private static JoinPoint.StaticPart feedbackSuccessPart = null;
    private static JoinPoint.StaticPart feedbackErrorPart = null;

    static {
        initStaticParts();
    }

    // Join points describing feedbackSuccess and feedbackError for the main-thread aspect
    private static void initStaticParts() {
        Factory factory = new Factory("GrapeMathQuestion.java", GrapeMathQuestion.class);
        feedbackSuccessPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "feedbackSuccess",
                "com.dorralin.grapecollege.rn.activity.GrapeMathQuestion", "", "", "", "void"), 175);
        feedbackErrorPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "feedbackError",
                "com.dorralin.grapecollege.rn.activity.GrapeMathQuestion", "", "", "", "void"), 191);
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
        Bundle extras = getIntent().getExtras(); //上个界面传递过来的参数
        // With no extras, neither field is set and the title comes from the grapemath string. With
        // extras, the title is courseName, which may itself be null if the key is missing.
        if (extras != null) {
            courseId = extras.getString("courseId");//课程id
            courseName = extras.getString("courseName");//课程name
            titleView.setText(courseName);
        } else {
            titleView.setText(QsHelper.getInstance().getString(R.string.grapemath)); //标题
        }
        // Runs in both branches, so the React component can start without a course id.
        startReactView(); //启动去回顾RN
    }

    @Override
    public int layoutId() {
        return R.layout.rn_text;
    }

    /**
     * Both views share this handler. view_back finishes the activity, iv_edit opens the feedback
     * popup, and any other id does nothing.
     */
    @Override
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
     * 初始化popup弹框
     */
    private void showFeedbackPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_question_feedback, null); //弹窗点击提交所出现的dialog布局xml文件
        // The popup is as large as its parent, and the true flag makes it focusable, so it takes
        // touches and the back key closes it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); //popupWindow对象
        popupWindow.setContentView(contentView); //将布局添加到popupWindow
        popupWindow.setOutsideTouchable(true);
        // The popup is shown below the more icon. Its outer rl_layout covers the rest of the
        // popup, so a tap outside the options dismisses it.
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
                // The popup is dismissed first so the suggestion dialog is not shown on top of it.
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
                            // Code callbacks are dropped; only the reason and description
                            // callbacks send anything.
                            @Override
                            public void onSuggestListenerCode(int code) {

                            }

                            @Override
                            public void onSuggestListenerReaon(List<String> feedBackReasons, List<String> feedBackDescriptions) {//同时含有原因和描述列表
                                getPresenter().courseFeedback(SessionStore.getInstance().getUserId(), feedBackReasons, feedBackDescriptions);
                            }

                            @Override
                            public void onSuggestListenerDescription(List<String> feedBackDescriptions) {//只含有原因列表
                                // Sends null where the reason list would go, so the presenter gets
                                // descriptions only.
                                getPresenter().courseFeedback(SessionStore.getInstance().getUserId(), null, feedBackDescriptions);
                            }
                        }).show(suggestDialog);
            }
        });
    }

    /**
     * Packs this activity and a join point into a closure for ThreadAspect.onMainExecutor, as the
     * ThreadPoint(MAIN) mark requests. Any Throwable from that call leaves unchanged through
     * rethrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void feedbackSuccess() {
        try {
            JoinPoint joinPoint = Factory.makeJP(feedbackSuccessPart, this, this);
            // The order must match the casts in GrapeMathSuccessClosure.run.
            Object[] state = {this, joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new GrapeMathSuccessClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Gets the activity as a parameter and reads its current suggestDialog, so the result appears
     * on the dialog from the latest submit.
     */
    static final void showFeedbackSuccess(GrapeMathQuestion activity, JoinPoint joinPoint) {
        activity.suggestDialog.showFeedbackSuccess(); //弹出反馈成功的dialog
    }

    /**
     * Uses the same path as feedbackSuccess, with the error part and closure, and pairs with
     * showFeedbackError.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void feedbackError() {
        try {
            JoinPoint joinPoint = Factory.makeJP(feedbackErrorPart, this, this);
            // The order must match the casts in GrapeMathErrorClosure.run.
            Object[] state = {this, joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new GrapeMathErrorClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Switches the current dialog to its error state. joinPoint is not used.
     */
    static final void showFeedbackError(GrapeMathQuestion activity, JoinPoint joinPoint) {
        activity.suggestDialog.showError(); //弹出反馈失败的dialog
    }

    // Passes a checked throwable on without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * 显示背景(覆盖已有的窗口，返回不影响)
     */
    public void dimWindow() {
        // An alpha of 0.5 makes this window half transparent. dimAmount darkens what lies behind
        // only when the window has FLAG_DIM_BEHIND, and the change takes effect once setAttributes
        // is called.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = (float) 0.5;
        getWindow().setAttributes(lp);
    }

    /**
     * 恢复背景（返回有影响）
     */
    public void restoreWindow() {
        // Uses the same get-modify-set path as dimWindow, writing alpha back to 1 (opaque) and
        // dimAmount to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = (float) 1;
        getWindow().setAttributes(lp);
    }

    /**
     * 启动去回顾相关的课程
     */
    private void startReactView() {
        // token is "Bearer " plus the user account, so account abc gives "Bearer abc"; baseUrl
        // comes from ApiConfig.
        Bundle initialProperties = new Bundle();
        initialProperties.putString("token", "Bearer " + AppConfig.getInstance().userAccount);
        initialProperties.putString("baseUrl", ApiConfig.getBaseUrl());
        // Unlike the day-challenge screen, the key is put even when courseId is null, and Bundle
        // stores the null value.
        initialProperties.putString("courseId", courseId);
        ReactRootView reactRootView = new ReactRootView(this);
        reactRootView.startReactApplication(ReactInstanceManagerFactory.createManagerWithPackages("GrapeMathQuestion", "qwer"),
                "GrapeMathQuestion", initialProperties);
        // The root view appears only after it is added to mainLayout. followScreen then gets the
        // activity and the attached view.
        mainLayout.addView(reactRootView);
        ReactInstanceManagerFactory.followScreen(this, reactRootView);
    }

}
