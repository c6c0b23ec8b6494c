/*
 * Shows the user's profile tab, with avatar, name, membership level and a support phone number,
 * and routes each menu tap to a screen while reporting an analytics event. Methods marked
 * @ThreadPoint, @Permission or @Login do not run their work directly. Each one builds a JoinPoint
 * from a static part prepared once in the static initializer and hands a closure to ThreadAspect,
 * PermissionAspect or LoginAspect, which decides when the work runs. The work itself sits in
 * static methods that take the fragment as an explicit argument. Redraws read the AppConfig and
 * UserConfig singletons, and setUserInfo writes membership fields into UserConfig before
 * redrawing. Login, logout and payment events from EventBus trigger a redraw or a refetch.
 */
package com.dorralin.grapecollege.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.ixlavik.IxlaVikActivity;
import com.dorralin.grapecollege.common.aspect.Login;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.dorralin.grapecollege.common.dialog.ItemClickListener;
import com.dorralin.grapecollege.common.dialog.SimpleDialog;
import com.dorralin.grapecollege.course.CourseDownLoadActivity;
import com.dorralin.grapecollege.favorite.FavoriteActivity;
import com.dorralin.grapecollege.formula.FormulaeProActivity;
import com.dorralin.grapecollege.hasbuy.HasBuyActivity;
import com.dorralin.grapecollege.order.OrderActivity;
import com.dorralin.grapecollege.rn.activity.WrongQuestionBookText;
import com.dorralin.grapecollege.setting.SettingActivity;
import com.dorralin.grapecollege.user.UserCenterActivity;
import com.dorralin.grapecollege.vip.MemberCenterActivity;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import app.response.LoginResponse;

import app.util.EventUploader;

import app.home.presenter.MineFragmentPresenter;

import app.config.AppConfig;
import app.config.UserConfig;

import app.event.LoginEvents;
import app.event.PayEvents;

import com.bumptech.glide.request.RequestOptions;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;

import java.lang.annotation.Annotation;

public class MineFragment extends QsFragment<MineFragmentPresenter> {
    @Bind(R.id.iv_header) ImageView   headerImage;
    @Bind(R.id.tv_name) TextView      nameText;
    @Bind(R.id.tv_user_level) TextView  levelText;
    @Bind(R.id.iv_user_level) ImageView levelIcon;
    @Bind(R.id.tv_callPhone) TextView   callPhoneText;
    /**
     * Set on each redraw by updateView and read later by the dial dialog and by callPhone, so it
     * stays null until the first redraw.
     */
    private String phoneNumber;

    /**
     * Signature descriptors for the intercepted methods, built once in the static block and shared
     * by every call that creates a JoinPoint.
     */
    private static JoinPoint.StaticPart updateViewPart;
    private static JoinPoint.StaticPart setUserInfoPart;
    private static JoinPoint.StaticPart navigateWithLoginPart;
    private static JoinPoint.StaticPart dialPhonePart;
    /**
     * Cached annotations, looked up by reflection on the first call to dialPhone or
     * navigateWithLogin so later calls skip getDeclaredMethod.
     */
    private static Annotation           loginAnnotation;
    private static Annotation           permissionAnnotation;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        // The name, parameter types, parameter names and return type strings in each signature
        // must match the real method, so renaming a method or changing its parameters means
        // editing these strings too.
        Factory factory = new Factory("MineFragment.java", MineFragment.class);
        updateViewPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateView", "com.dorralin.grapecollege.home.fragment.MineFragment", "", "", "", "void"), 80);
        setUserInfoPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setUserInfo", "com.dorralin.grapecollege.home.fragment.MineFragment", "app.response.LoginResponse$UserInfo", "user", "", "void"), 250);
        navigateWithLoginPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "navigateWithLogin", "com.dorralin.grapecollege.home.fragment.MineFragment", "android.view.View", "v", "", "void"), 228);
        dialPhonePart = factory.makeSJP("method-execution", factory.makeMethodSig("0", "dialPhone", "com.dorralin.grapecollege.home.fragment.MineFragment", "", "", "", "void"), 180);
    }

    @Override public int layoutId() {
        return R.layout.fragment_user;
    }

    public static Fragment newInstance() {
        return new MineFragment();
    }

    /**
     * Redraws from the stored config; the logout handler calls this with a null bundle, which
     * works because the bundle is never read.
     */
    @Override public void initData(Bundle savedInstanceState) {
        updateView();
    }

    /**
     * Callers on any thread can use this, because the call goes through
     * ThreadAspect.onMainExecutor instead of touching views directly; the closure carries the
     * fragment and the join point.
     */
    @ThreadPoint(ThreadType.MAIN) private void updateView() {
        JoinPoint joinPoint = Factory.makeJP(updateViewPart, this, this);
        ThreadAspect.aspectOf().onMainExecutor(new MineFragmentClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // body of updateView, run on the main thread by ThreadAspect
    static final void updateView(MineFragment fragment, JoinPoint joinPoint) {
        // If region is null or empty, the call_number string resource is used; otherwise the
        // region value itself is both shown and later dialed.
        fragment.phoneNumber = TextUtils.isEmpty(AppConfig.getInstance().region) ? fragment.getString(R.string.call_number) : AppConfig.getInstance().region;
        fragment.callPhoneText.setText(fragment.phoneNumber);

        // In the logged-in branch with an empty photo URL, the header keeps whatever image it
        // already shows, because only the logged-out branch resets it.
        if (AppConfig.getInstance().isLoggedIn()) {
            String url = UserConfig.getInstance().userPhotoUrl;
            if (!TextUtils.isEmpty(url)) {
                new RequestOptions().centerCrop().transform(new RoundedCorners(100)).error(R.mipmap.ic_default_header);
                // Loads the avatar with rounded corners of 100 and shows the default header as a
                // placeholder while it loads.
                QsHelper.getInstance().getImageHelper().createRequest(fragment).RoundedCorners(100).load(url).placeholder(
                        R.mipmap.ic_default_header).into(fragment.headerImage);
            }
            // Falls back to the phone number when no user name is stored.
            fragment.nameText.setText(TextUtils.isEmpty(UserConfig.getInstance().userName) ? UserConfig.getInstance().userPhone : UserConfig.getInstance().userName);
            // vipProductLevelText holds the member level text written by setUserInfo, and it must not be
            // null. An empty value means no membership, so both level views are hidden.
            if (UserConfig.getInstance().vipProductLevelText.length() > 0) {
                fragment.levelText.setVisibility(View.VISIBLE);
                // The label is the stored level text followed by the fixed suffix "会员".
                fragment.levelText.setText(UserConfig.getInstance().vipProductLevelText + "会员");
                fragment.levelIcon.setVisibility(View.VISIBLE);
                // Only an exact match with "黄金" selects the gold icon; any other non-empty level
                // gets the silver icon.
                fragment.levelIcon.setImageResource(UserConfig.getInstance().vipProductLevelText.equals("黄金") ? R.mipmap.iv_user_gold3x : R.mipmap.iv_user_silver3x);
            } else {
                fragment.levelIcon.setVisibility(View.GONE);
                fragment.levelText.setVisibility(View.GONE);
            }
        } else {
            // In the logged-out case the avatar is reset, the name line becomes the login prompt,
            // and both level views are hidden.
            fragment.headerImage.setImageResource(R.mipmap.ic_default_header);
            fragment.nameText.setText(fragment.getResources().getString(R.string.login_or_register));
            fragment.levelText.setVisibility(View.GONE);
            fragment.levelIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a tapped view to its destination and then reports the matching event. onViewClick calls
     * this directly for items open to everyone, and the login-gated items reach it through
     * handleViewClick. An id with no case here does nothing.
     */
    private void handleMenuItem(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback:
                openFeedback(true);
                EventUploader.report(EventUploader.EventKey.用户反馈);
                break;
            case R.id.view_has_buy:
                intent2Activity(HasBuyActivity.class);
                EventUploader.report(EventUploader.EventKey.已购课程);
                break;
            case R.id.view_my_download:
                intent2Activity(CourseDownLoadActivity.class);
                EventUploader.report(EventUploader.EventKey.离线课程);
                break;
            case R.id.view_favorite:
                intent2Activity(FavoriteActivity.class);
                EventUploader.report(EventUploader.EventKey.收藏);
                break;
            case R.id.view_browse_log:
                intent2Activity(IxlaVikActivity.class);
                EventUploader.report(EventUploader.EventKey.看课记录);
                break;
            case R.id.view_wrong_book:
                intent2Activity(WrongQuestionBookText.class);
                EventUploader.report(EventUploader.EventKey.错题本);
                break;
            case R.id.view_formulae_pro:
                intent2Activity(FormulaeProActivity.class);
                EventUploader.report(EventUploader.EventKey.公式大全);
                break;
            case R.id.tv_member_center:
                intent2Activity(MemberCenterActivity.class);
                EventUploader.report(EventUploader.EventKey.会员中心);
                break;
            case R.id.tv_my_order:
                intent2Activity(OrderActivity.class);
                EventUploader.report(EventUploader.EventKey.我的订单);
                break;
            case R.id.tv_setting:
                intent2Activity(SettingActivity.class);
                EventUploader.report(EventUploader.EventKey.设置);
                break;
            case R.id.tv_callPhone:
                // Button ids 1 and 2 are the confirm and cancel buttons; only id 1 goes on to
                // dialPhone, and the message shows the number that will be dialed.
                SimpleDialog.builder().setMessage(phoneNumber).setPositiveButton(1, getString(R.string.ok)).setNegativeButton(2, getString(R.string.cancel)).setListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int itemId) {
                        if (itemId == 1) {
                            dialPhone();
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * The call goes through PermissionAspect with the CALL_PHONE annotation. Any Throwable from
     * building the closure, the reflection lookup or the aspect is rethrown unchanged through
     * rethrow, so checked exceptions are not wrapped.
     */
    @Permission(Manifest.permission.CALL_PHONE) void dialPhone() {
        try {
            JoinPoint joinPoint = Factory.makeJP(dialPhonePart, this, this);
            ProceedingJoinPoint closure = new MineRefreshClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation;
            if (annotation == null) {
                // The lookup takes no parameter types, so it depends on dialPhone keeping that
                // exact name and an empty parameter list; otherwise NoSuchMethodException is
                // rethrown to the caller.
                annotation = MineFragment.class.getDeclaredMethod("dialPhone").getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            PermissionAspect.aspectOf().onPermissionExecute(closure, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // body of dialPhone, run by PermissionAspect once CALL_PHONE is granted
    static final void callPhone(MineFragment fragment, JoinPoint joinPoint) {
        // ACTION_CALL places the call at once with no dialer confirmation, which is why the in-app
        // dialog comes first; it uses whatever phoneNumber the last redraw stored.
        fragment.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + fragment.phoneNumber)));
    }

    private void openFeedback(boolean customUiEnable) {
        FeedbackAPI.openFeedbackActivity();
    }

    /**
     * Only the ids listed here reach onViewClick, so any new menu entry must be added both here
     * and in the switches below.
     */
    @OnClick({
            R.id.tv_feedback, R.id.view_formulae_pro, R.id.view_manual_evaluation, R.id.tv_member_center, R.id.tv_setting, R.id.tv_callPhone,
            R.id.ll_header, R.id.view_has_buy, R.id.view_my_download, R.id.view_favorite, R.id.view_browse_log, R.id.view_wrong_book,
            R.id.tv_my_order
    }) private void onViewClick(View v) {
        // There are three routes. Items open to everyone go straight to handleMenuItem, the header
        // picks its screen by login state, and purchase, download, favorite, history, wrong-book
        // and order items pass through the @Login gate.
        switch (v.getId()) {
            case R.id.tv_feedback:
            case R.id.view_formulae_pro:
            case R.id.view_manual_evaluation:
            case R.id.tv_member_center:
            case R.id.tv_setting:
            case R.id.tv_callPhone:
                handleMenuItem(v);
                break;
            case R.id.ll_header:
                if (AppConfig.getInstance().isLoggedIn()) {
                    intent2Activity(UserCenterActivity.class); // 用户详情
                } else {
                    intent2Activity(AccountActivity.class); // 登录
                }
                break;
            case R.id.view_has_buy:
            case R.id.view_my_download:
            case R.id.view_favorite:
            case R.id.view_browse_log:
            case R.id.view_wrong_book:
            case R.id.tv_my_order:
                navigateWithLogin(v);
                break;
        }
    }

    /**
     * Same pattern as dialPhone but with LoginAspect.aroundLogin; the view is stored in the join
     * point and closure so handleMenuItem later receives the tapped view.
     */
    @Login private void navigateWithLogin(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(navigateWithLoginPart, this, this, v);
            ProceedingJoinPoint closure = new MineViewClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = loginAnnotation;
            if (annotation == null) {
                // The lookup names View.class as the single parameter type, so changing
                // navigateWithLogin's parameters breaks the annotation lookup.
                annotation = MineFragment.class.getDeclaredMethod("navigateWithLogin", View.class).getAnnotation(Login.class);
                loginAnnotation = annotation;
            }
            LoginAspect.aspectOf().aroundLogin(closure, (Login) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // body of navigateWithLogin, run by LoginAspect when logged in or after the login
    static final void handleViewClick(MineFragment fragment, View v, JoinPoint joinPoint) {
        // Reaches the same handleMenuItem switch as the ungated items.
        fragment.handleMenuItem(v);
    }

    /**
     * Redraws after a login so the name, avatar and level replace the logged-out prompt.
     */
    @Subscribe public void onEvent(LoginEvents.LoginResult event) {
        updateView();
    }

    @Subscribe public void onEvent(LoginEvents.LogoutEvent event) {
        initData(null);
    }

    @Subscribe public void onEvent(PayEvents.PayResult event) {
        // A payment can change membership, so the user info is fetched again.
        getPresenter().createUserInfoData();
    }

    /**
     * A public entry point for new user info; like updateView it goes through
     * ThreadAspect.onMainExecutor, so it can be called from a background thread.
     */
    @ThreadPoint(ThreadType.MAIN) public void setUserInfo(LoginResponse.UserInfo user) {
        JoinPoint joinPoint = Factory.makeJP(setUserInfoPart, this, this, user);
        ThreadAspect.aspectOf().onMainExecutor(new MineAccountClosure(new Object[]{this, user, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // body of setUserInfo, run on the main thread by ThreadAspect
    static final void updateUserInfo(MineFragment fragment, LoginResponse.UserInfo user, JoinPoint joinPoint) {
        // Requires a non-null user. Both fields are written and commit is called before
        // updateView, so the redraw reads the new level.
        UserConfig.getInstance().city = user.vipExpiredTips;
        UserConfig.getInstance().vipProductLevelText = user.vipProductLevelText;
        UserConfig.getInstance().commit();
        fragment.updateView(); // 更新会员等级
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    /**
     * Casting to the type parameter lets a checked Throwable leave a method that does not declare
     * it. The method never returns; its RuntimeException return type only lets callers write
     * "throw rethrow(t)" so the catch block ends with a throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
