/*
 * Assessment tab: a pull-to-refresh list of knowledge-point nodes whose rows come from
 * AssessmentListItem. updateView decides what is shown. A logged-in user gets a reload through the
 * presenter, the same call onRefresh makes, and anyone else sees a login prompt in the error view.
 * It is handed to ThreadAspect's main-thread executor and runs again on start, on login results,
 * on share cancels and when HomeActivity selects the tab. Tapping a row opens AbilityActivity with
 * that row's node.
 */
package com.dorralin.grapecollege.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.ability.AbilityActivity;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.common.fragment.BasePullListFragment;
import com.dorralin.grapecollege.searcher.SearcherActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import app.config.AppConfig;
import app.event.LoginEvents;
import app.event.ShareEvents;
import app.home.presenter.AssessmentPresenter;
import app.response.KnowledgePointNode;

import list.item.AssessmentListItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;

public class AssessmentFragment extends BasePullListFragment<AssessmentPresenter, KnowledgePointNode> {

    @Bind(R.id.tv_title) TextView titleView;
    @Bind(R.id.iv_search) ImageView searchView;

    /**
     * Error-state views: loadOrShowLoginPrompt restyles them into a login prompt, and tapping
     * errorActionText opens AccountActivity.
     */
    @Bind(R.id.tv_error) TextView errorText;
    @Bind(R.id.iv_error) ImageView errorImage;
    @Bind(R.id.tv_error2) TextView errorActionText;

    /**
     * Static join point describing updateView's execution; it is built once when the class loads
     * and reused on every call.
     */
    private static JoinPoint.StaticPart updateViewPart;

    static {
        Factory factory = new Factory("AssessmentFragment.java", AssessmentFragment.class);
        updateViewPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateView", "com.dorralin.grapecollege.home.fragment.AssessmentFragment", "", "", "", "void"), 82);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_assessment;
    }

    @Override
    public void onRefresh() {
        // Refresh passes false, the same flag updateView uses, while onLoad passes true.
        getPresenter().requestAbilityData(false);
    }

    @Override
    public void onLoad() {
        getPresenter().requestAbilityData(true);
    }

    @Override
    public QsListAdapterItem<KnowledgePointNode> getListAdapterItem(int adapterPosition) {
        return new AssessmentListItem();
    }

    @Override
    public void initData(Bundle bundle) {
        titleView.setText(getString(R.string.power));
        searchView.setVisibility(View.GONE);
        getListView().setDividerHeight(0);
        // Runs the first choice between loading data and showing the login prompt, once the views
        // are bound.
        updateView();
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateView() {
        // Wraps this call in a join point and a closure and hands it to ThreadAspect's main-thread
        // executor, so the login check does not run inline.
        JoinPoint joinPoint = Factory.makeJP(updateViewPart, this, this);
        ThreadAspect.aspectOf().onMainExecutor(new AssessmentFragmentClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // body of updateView, run on the main thread by the aspect
    static final void loadOrShowLoginPrompt(AssessmentFragment fragment, JoinPoint joinPoint) {
        if (AppConfig.getInstance().isLoggedIn()) {
            fragment.getPresenter().requestAbilityData(false);
        } else {
            // Each call resets the text, icon, button background, colour and size, so the prompt
            // looks the same whatever the error view showed before.
            fragment.errorText.setText(fragment.getString(R.string.login_before));
            fragment.errorImage.setImageResource(R.mipmap.ic_ability_error);
            fragment.errorActionText.setBackgroundResource(R.drawable.shape_4radius_blue);
            fragment.errorActionText.setText(fragment.getString(R.string.login_or_register));
            fragment.errorActionText.setTextColor(QsHelper.getInstance().getColor(R.color.color_white));
            fragment.errorActionText.setTextSize(15);
            fragment.showErrorView();
        }
    }

    /**
     * Called by the home tabs when this tab is selected; same as updateView.
     */
    public void refreshOnMainThread() {
        updateView();
    }

    public static Fragment newInstance() {
        return new AssessmentFragment();
    }

    @OnClick({R.id.iv_search, R.id.tv_error2})
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                intent2Activity(SearcherActivity.class);
                break;
            // This is the login/register button of the prompt, and it leads to the account screen.
            case R.id.tv_error2:
                intent2Activity(AccountActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the whole node as a Serializable under "bundle_key_data", so AbilityActivity must
        // read the same key.
        KnowledgePointNode pointNode = getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_data", pointNode);
        intent2Activity(AbilityActivity.class, bundle);
    }

    @Subscribe
    public void onEvent(LoginEvents.LoginResult event) {
        // Logging in or out switches the tab between loaded data and the login prompt.
        updateView();
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Subscribe
    public void onEvent(ShareEvents.ShareCancel event) {
        // A cancelled share runs the same login check and reload.
        updateView();
    }
}
