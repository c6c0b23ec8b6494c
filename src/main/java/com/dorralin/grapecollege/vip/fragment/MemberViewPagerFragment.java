/*
 * A second member centre screen with its own layout. Two custom tab blocks switch a two-page gold
 * and silver pager, a back button finishes the activity, and an exchange button heads for
 * ExchangeActivity. Two methods are routed through aspect advice in plain code: exchangeWithLogin
 * passes a closure to LoginAspect.aroundLogin, and updataVipViewData passes one to
 * ThreadAspect.onMainExecutor. Both use static join point parts built once when the class loads.
 * The header reads UserConfig the same way as MemberMainFragment, but pay events here also
 * re-request user info before redrawing.
 */
package com.dorralin.grapecollege.vip.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.common.aspect.Login;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.dorralin.grapecollege.exchange.ExchangeActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.fragment.QsViewPagerFragment;
import com.garletix.qsbase.mvp.model.QsModelPager;

import app.member.constants.MemberConstants;
import app.config.AppConfig;
import app.config.UserConfig;
import app.event.LoginEvents;
import app.event.PayEvents;
import app.member.presenter.MemberMainPresenter;
import app.response.LoginResponse;

import com.bumptech.glide.request.RequestOptions;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;

import java.lang.annotation.Annotation;

public class MemberViewPagerFragment extends QsViewPagerFragment<MemberMainPresenter> {
    /**
     * Static descriptors for the two routed methods, filled once by initStaticParts and reused by
     * every Factory.makeJP call.
     */
    private static JoinPoint.StaticPart exchangeJoinPoint = null;
    private static JoinPoint.StaticPart updateJoinPoint = null;
    private static Annotation loginAnnotation;

    static {
        initStaticParts();
    }

    /**
     * Must finish before exchangeWithLogin or updataVipViewData runs, since both pass these parts
     * to Factory.makeJP. The static block above ensures this by running it when the class is
     * initialised.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("MemberViewPagerFragment.java", MemberViewPagerFragment.class);
        exchangeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "exchangeWithLogin", "com.dorralin.grapecollege.vip.fragment.MemberViewPagerFragment", "", "", "", "void"), 143);
        updateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "updataVipViewData", "com.dorralin.grapecollege.vip.fragment.MemberViewPagerFragment", "", "", "", "void"), 184);
    }

    @Bind(R.id.view_left) View leftIndicatorView;
    @Bind(R.id.view_right) View rightIndicatorView;
    @Bind(R.id.ll_left) RelativeLayout leftTab;
    @Bind(R.id.ll_right) RelativeLayout rightTab;
    @Bind(R.id.tv_member_gold_title) TextView goldTitleText;
    @Bind(R.id.tv_member_silver_title) TextView silverTitleText;
    @Bind(R.id.iv_header) ImageView headerImage;
    @Bind(R.id.tv_name) TextView nameText;
    @Bind(R.id.tv_type_member) TextView typeText;

    public static MemberViewPagerFragment newInstance() {
        return new MemberViewPagerFragment();
    }

    @Override public int layoutId() {
        return R.layout.fragment_member_viewpager;
    }

    /**
     * This method does not draw the header text itself. The text waits for setUserInfo or an
     * EventBus event, while the photo uses the same rounded-corner load with a placeholder.
     */
    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The user's info is requested only for a logged-in user.
        if (AppConfig.getInstance().isLoggedIn()) {//判断是否登录
            getPresenter().createUserInfoData();
        }
        showContentView();
        String userPhotoUrl = UserConfig.getInstance().userPhotoUrl;
        if (!TextUtils.isEmpty(userPhotoUrl)) {//圆形头像方式二
            RequestOptions options = new RequestOptions();
            options.centerCrop().transform(new RoundedCorners(100)).error(R.mipmap.ic_default_header);
            QsHelper.getInstance().getImageHelper().createRequest(MemberViewPagerFragment.this).load(userPhotoUrl).RoundedCorners(100).placeholder(R.mipmap.ic_default_header).into(headerImage);
        }
    }

    @Override public QsModelPager[] getModelPagers() {
        QsModelPager modelPager = new QsModelPager();
        MemberSubjectFragment subjectFragment = MemberSubjectFragment.newInstance(MemberConstants.STATE_FIRST);
        modelPager.fragment = subjectFragment;
        modelPager.title = getString(R.string.gold_vip);
        modelPager.position = 0;
        QsModelPager modelPager2 = new QsModelPager();
        subjectFragment = MemberSubjectFragment.newInstance(MemberConstants.STATE_SECOND);
        modelPager2.fragment = subjectFragment;
        modelPager2.title = getString(R.string.silver_vip);
        modelPager2.position = 1;
        return new QsModelPager[]{modelPager, modelPager2};
    }

    /**
     * Restyles the two tab blocks after the base class handles the change. On page 0 the left
     * indicator shows, the left tab is white and the gold title takes the accent colour, while the
     * right side gets the silver background and a slate-grey title. Page 1 is the mirror image.
     */
    @Override public void onPageSelected(View tabItemView, View lastTabItemView, int position, int count) {
        super.onPageSelected(tabItemView, lastTabItemView, position, count);
        leftIndicatorView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        rightIndicatorView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        leftTab.setBackgroundColor(position == 0 ? getResources().getColor(R.color.color_white) : getResources().getColor(R.color.color_silver_two));
        rightTab.setBackgroundColor(position == 1 ? getResources().getColor(R.color.color_white) : getResources().getColor(R.color.color_silver_two));
        goldTitleText.setTextColor(position == 0 ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.color_slate_grey));
        silverTitleText.setTextColor(position == 1 ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.color_slate_grey));
    }

    @OnClick({R.id.ll_left, R.id.ll_right, R.id.iv_exchange, R.id.iv_member_back})
    public void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left://左侧tab
                // Reselecting the current page is skipped, and passing false jumps to the page
                // without a scroll animation.
                if (getViewPager().getCurrentItem() != 0) {
                    getViewPager().setCurrentItem(0, false);
                }
                break;
            case R.id.ll_right://右侧tab
                if (getViewPager().getCurrentItem() != 1) {
                    getViewPager().setCurrentItem(1, false);
                }
                break;
            case R.id.iv_member_back://会员中心页面返回
                activityFinish();
                break;
            case R.id.iv_exchange://会员兑换页面
                exchangeWithLogin();
                break;
        }
    }

    @Login
    private void exchangeWithLogin() {
        try {
            JoinPoint joinPoint = Factory.makeJP(exchangeJoinPoint, this, this);
            ProceedingJoinPoint proceedingJoinPoint = new MemberExchangeClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = loginAnnotation;
            if (annotation == null) {
                annotation = MemberViewPagerFragment.class.getDeclaredMethod("exchangeWithLogin").getAnnotation(Login.class);
                loginAnnotation = annotation;
            }
            LoginAspect.aspectOf().aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Takes the same fragment and join point pair that exchangeWithLogin packs into its closure,
     * and performs the navigation itself.
     */
    static final void navigateToExchange(MemberViewPagerFragment fragment, JoinPoint joinPoint) {
        fragment.intent2Activity(ExchangeActivity.class);
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Subscribe
    public void onEvent(PayEvents.PayResult payResult) {
        // Unlike login, a pay result also reloads GET /me before the header is redrawn.
        getPresenter().createUserInfoData();
        updataVipViewData();
    }

    @Subscribe
    public void onEvent(PayEvents.PayCancel payCancel) {
        // The exchange screen posts this after a redeemed code, so the membership is reloaded too.
        getPresenter().createUserInfoData();
        updataVipViewData();
    }

    /**
     * A login event only redraws and does not request user info.
     */
    @Subscribe
    public void onEvent(LoginEvents.LoginResult loginResult) {
        updataVipViewData();
    }


    /**
     * vipExpiredTips is saved as UserConfig.city, the field drawVipViewData shows as the type
     * line, and commit persists it before the redraw.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void setUserInfo(LoginResponse.UserInfo user) {
        UserConfig.getInstance().city = user.vipExpiredTips;
        UserConfig.getInstance().vipProductLevelText = user.vipProductLevelText;
        UserConfig.getInstance().commit();
        updataVipViewData();
    }

    /**
     * Does not touch views directly. It wraps this fragment and a fresh join point in a closure
     * and gives it to ThreadAspect.onMainExecutor, so the main-thread advice decides where the
     * drawing runs.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void updataVipViewData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateJoinPoint, this, this);
            ThreadAspect.aspectOf().onMainExecutor(new MemberVipViewClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Receives the pair packed by updataVipViewData and forwards to drawVipViewData.
     */
    static final void showVipViewData(MemberViewPagerFragment fragment, JoinPoint joinPoint) {
        fragment.drawVipViewData();
    }

    /**
     * Same rules as MemberMainFragment. When logged in, the name is userName, or userPhone when
     * userName is empty, and the type line is city, or the none_dredge text when city is empty.
     * For example, a set userName with an empty city shows that name and none_dredge. A logged-out
     * user sees the login prompt.
     */
    private void drawVipViewData() {
        if (AppConfig.getInstance().isLoggedIn()) {
            if (TextUtils.isEmpty(UserConfig.getInstance().city)) {
                if (TextUtils.isEmpty(UserConfig.getInstance().userName)) {
                    nameText.setText(UserConfig.getInstance().userPhone);
                } else {
                    nameText.setText(UserConfig.getInstance().userName);
                }
                typeText.setText(getString(R.string.none_dredge));
            } else {
                if (TextUtils.isEmpty(UserConfig.getInstance().userName)) {
                    nameText.setText(UserConfig.getInstance().userPhone);
                } else {
                    nameText.setText(UserConfig.getInstance().userName);
                }
                typeText.setText(UserConfig.getInstance().city);
            }
        } else {
            nameText.setText(getString(R.string.login_buy_member));
            typeText.setText(getString(R.string.none_dredge));
        }
    }

    @OnClick({R.id.ll_header})
    public void onHeaderClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header://头像
                if (!AppConfig.getInstance().isLoggedIn()) {
                    intent2Activity(AccountActivity.class);
                }
                break;
        }
    }

    /**
     * Rethrows any Throwable without declaring it. The cast to T is erased, so the original
     * exception escapes as it is. The RuntimeException return type lets callers write throw
     * sneakyThrow(t), ending their catch blocks in a throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
