/*
 * Shows the CollegeEntrancePractise React Native component inside a native screen with a title bar
 * and a feedback menu. initData sets up the action bar and reads an optional examPointId from the
 * intent extras. It then builds a fresh ReactInstanceManager and starts a ReactRootView in the
 * layout container, passing the token, base URL and examPointId as initial properties. Tapping the
 * more icon opens a popup whose feedback entry shows a SuggestDialog, and its answers go to the
 * presenter's courseFeedback. feedbackSuccess and feedbackError are routed through ThreadAspect
 * onto the main thread, where they report the outcome through that same dialog.
 */
package com.dorralin.grapecollege.rn.activity;

import android.content.Intent;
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
import com.dorralin.grapecollege.rn.communication.CommunicationPackage;
import com.dorralin.grapecollege.rn.preloadreact.ReactInstanceManagerFactory;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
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
import app.feedback.CollegeEntrancePractisePresenter;
import app.session.SessionStore;
import app.util.ApiConfig;

import java.util.List;

public class CollegeEntrancePractiseText extends QsABActivity<CollegeEntrancePractisePresenter> {
    /**
     * initData dereferences these bound views, so binding must be complete before it runs.
     */
    @Bind(R.id.main_layout_tv)
    LinearLayout layoutContainer;
    @Bind(R.id.tv_title)
    TextView titleView;
    @Bind(R.id.tv_edit)
    TextView editView;
    @Bind(R.id.iv_edit)
    ImageView moreView;

    /**
     * Stays null when the intent has no extras or no examPointId key, and then the initial
     * property is left out.
     */
    private String examPointId;
    private static final String COMPONENT_NAME = "CollegeEntrancePractise";

    /**
     * Static, and overwritten by every createInstanceManager call, so it holds only the most
     * recently built manager.
     */
    private static ReactInstanceManager reactInstanceManager;

    private SuggestDialog suggestDialog;
    private String extraValue;

    /**
     * Built once by the static initializer, and Factory.makeJP pairs each one with the current
     * instance on every call.
     */
    private static JoinPoint.StaticPart feedbackSuccessPart = null;
    private static JoinPoint.StaticPart feedbackErrorPart = null;

    static {
        initStaticParts();
    }

    // Join points describing feedbackSuccess and feedbackError for the main-thread aspect
    private static void initStaticParts() {
        Factory factory = new Factory("CollegeEntrancePractiseText.java", CollegeEntrancePractiseText.class);
        feedbackSuccessPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "feedbackSuccess",
                "com.dorralin.grapecollege.rn.activity.CollegeEntrancePractiseText", "", "", "", "void"), 215);
        feedbackErrorPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "feedbackError",
                "com.dorralin.grapecollege.rn.activity.CollegeEntrancePractiseText", "", "", "", "void"), 231);
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_title_edit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The edit text is hidden and the more icon is shown in its slot, because this screen's
        // action-bar button opens the feedback menu.
        editView.setVisibility(View.GONE);
        moreView.setVisibility(View.VISIBLE);
        moreView.setImageResource(R.mipmap.iv_more_3x);
        titleView.setText(QsHelper.getInstance().getString(R.string.minetext));

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            examPointId = bundle.getString("examPointId");
        }

        // Must come after examPointId is read, because startReactView copies it into the initial
        // properties.
        startReactView();
    }

    private void startReactView() {
        Bundle initialProperties = new Bundle();
        initialProperties.putString("token", "Bearer " + AppConfig.getInstance().userAccount);
        initialProperties.putString("baseUrl", ApiConfig.getBaseUrl());

        if (examPointId != null) {
            initialProperties.putString("examPointId", examPointId);
        }
        // only the keys are logged, the values carry the access token
        Log.d("Te", "initialProperties:" + initialProperties.keySet());
        // A new root view is made per call, added to layoutContainer after its application starts,
        // and then passed with this activity to ReactInstanceManagerFactory.followScreen.
        ReactRootView mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(createInstanceManager(COMPONENT_NAME, "qwer"), COMPONENT_NAME, initialProperties);
        layoutContainer.addView(mReactRootView);
        ReactInstanceManagerFactory.followScreen(this, mReactRootView);
    }

    /**
     * Builds a new manager on every call instead of reusing one. The asset name is bundleName plus
     * ".bundle", so COMPONENT_NAME gives CollegeEntrancePractise.bundle. The manager gets the core
     * and communication packages, no developer support, and RESUMED as its starting state.
     */
    public static ReactInstanceManager createInstanceManager(String bundleName, String uuid) {
        String bundleAssetName = bundleName + ".bundle";
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(QsHelper.getInstance().getApplication())
                .setBundleAssetName(bundleAssetName)
                .setJSMainModuleName(getMainModuleName())
                .addPackage(new MainReactPackage())
                .addPackage(new CommunicationPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        return reactInstanceManager;
    }

    private static String getMainModuleName() {
        return "index.android";
    }

    @Override
    public int layoutId() {
        return R.layout.rn_text;
    }

    @OnClick({R.id.view_back, R.id.iv_edit})
    public void onClick(View v) {
        // Both action-bar clicks are dispatched by view id, and any other id falls through the
        // switch without effect.
        switch (v.getId()) {
            /**返回*/
            case R.id.view_back: {
                activityFinish();
                break;
            }
            /**问题反馈*/
            case R.id.iv_edit: {
                showFeedbackPopup();
                break;
            }
        }
    }

    private void showFeedbackPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_question_feedback, null);
        // A full-size, focusable popup takes all touches until dismissed, and tapping the
        // rl_layout background closes it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(moreView);
        RelativeLayout rlLayout = (RelativeLayout) contentView.findViewById(R.id.rl_layout);
        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        TextView tvFeedback = (TextView) contentView.findViewById(R.id.tv_feedback);
        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // suggestDialog is set only here, so it stays null until the user opens feedback.
                // feedbackSuccess and feedbackError rely on it having been set.
                suggestDialog = new SuggestDialog();
                // The dialog passed to show is the one stored in suggestDialog, which
                // showFeedbackSuccess and showFeedbackError later use.
                SuggestDialog.builder()
                        //设置 title
                        .setTitle(QsHelper.getInstance().getString(R.string.put_suggest_question))
                        //默认情况显示的条目
                        .addOption(QsHelper.getInstance().getString(R.string.put_suggest_photot))
                        .addOption(QsHelper.getInstance().getString(R.string.put_suggest_show))
                        .addOption(QsHelper.getInstance().getString(R.string.put_suggest_potxy))
                        .addOption(QsHelper.getInstance().getString(R.string.put_suggest_lost))
                        .addOption(QsHelper.getInstance().getString(R.string.put_suggest_other))
                        .setListener(new SuggestListener() {
                            @Override
                            public void onSuggestListenerCode(int resultCode) {
                            }

                            @Override
                            public void onSuggestListenerReaon(List<String> reason, List<String> description) {
                                // Sends the selected reasons and typed descriptions together with
                                // the current user id.
                                getPresenter().courseFeedback(SessionStore.getInstance().getUserId(), reason, description);
                                Log.i("CollegeEntrancePractise", "reasonList==" + reason.toString() + "descriptionList==" + description.toString());
                            }

                            @Override
                            public void onSuggestListenerDescription(List<String> description) {
                                // Description-only feedback passes null for the reasons list.
                                getPresenter().courseFeedback(SessionStore.getInstance().getUserId(), null, description);
                            }
                        })
                        .show(suggestDialog);
            }
        });
    }

    /**
     * The body is not run here. The activity and a fresh join point go into a
     * PractiseSuccessClosure, which ThreadAspect's main executor runs, and showFeedbackSuccess
     * takes the matching activity and join point arguments.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void feedbackSuccess() {
        try {
            JoinPoint joinPoint = Factory.makeJP(feedbackSuccessPart, this, this);
            // The order must match the casts in PractiseSuccessClosure.run.
            Object[] state = {this, joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new PractiseSuccessClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves through rethrow unchanged, so callers see the
            // original exception and not a wrapper.
            throw rethrow(throwable);
        }
    }

    /**
     * Static, with the activity passed in explicitly, so code outside the instance such as the
     * closure can call it.
     */
    static final void showFeedbackSuccess(CollegeEntrancePractiseText activity, JoinPoint joinPoint) {
        activity.suggestDialog.showFeedbackSuccess();
    }

    @ThreadPoint(ThreadType.MAIN)
    public void feedbackError() {
        try {
            JoinPoint joinPoint = Factory.makeJP(feedbackErrorPart, this, this);
            // The order must match the casts in PractiseErrorClosure.run.
            Object[] state = {this, joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new PractiseErrorClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void showFeedbackError(CollegeEntrancePractiseText activity, JoinPoint joinPoint) {
        activity.suggestDialog.showError();
    }

    // Passes a checked throwable on without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable passes through as it is. The
        // declared RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
