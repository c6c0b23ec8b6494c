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
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import resp.ModelUser;

import app.util.EventUploader;

import app.home.presenter.MineFragmentPresenter;

import app.config.AppConfig;
import app.config.UserConfig;

import app.event.LoginEvents;
import app.event.PayEvents;

import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.Subscribe;

/**
 * Profile tab. It shows login state, member level and a support number, and sends menu clicks to
 * their screens. It listens for login, logout and pay events, so isOpenEventBus must stay true.
 */
public class MineFragment extends QsFragment<MineFragmentPresenter> {
    @Bind(R.id.iv_header) ImageView   headerImage;
    @Bind(R.id.tv_name) TextView      nameText;
    @Bind(R.id.tv_user_level) TextView  levelText;
    @Bind(R.id.iv_user_level) ImageView levelIcon;
    @Bind(R.id.tv_callPhone) TextView   callPhoneText;
    private String phoneNumber;

    @Override public int layoutId() {
        return R.layout.fragment_user;
    }

    public static Fragment newInstance() {
        return new MineFragment();
    }

    @Override public void initData(Bundle savedInstanceState) {
        updateView();
    }

    /**
     * Redraws the whole header from AppConfig and UserConfig. It is called on first load, on login
     * and logout, and after user info arrives. Pinned to the main thread because it touches views.
     */
    @ThreadPoint(ThreadType.MAIN) private void updateView() {
        // A non-empty region replaces the built-in support number. The dialog shows this value and
        // dialPhone calls it.
        phoneNumber = TextUtils.isEmpty(AppConfig.getInstance().region) ? getString(R.string.call_number) : AppConfig.getInstance().region;
        callPhoneText.setText(phoneNumber);

        if (AppConfig.getInstance().isLoggedIn()) {
            String url = UserConfig.getInstance().userPhotoUrl;
            if (!TextUtils.isEmpty(url)) {
                new RequestOptions().centerCrop().transform(new RoundedCorners(100)).error(R.mipmap.ic_default_header);
                // The header photo is loaded only when a URL is set. The default header shows
                // while it loads.
                QsHelper.getInstance().getImageHelper().createRequest(this).RoundedCorners(100).load(url).placeholder(
                        R.mipmap.ic_default_header).into(headerImage);
            }
            // Falls back to the phone number when no user name is stored.
            nameText.setText(TextUtils.isEmpty(UserConfig.getInstance().userName) ? UserConfig.getInstance().userPhone : UserConfig.getInstance().userName);
            // schoolId holds the member level text written by setUserInfo, and it must not be
            // null. An empty value means no membership, so both level views are hidden.
            if (UserConfig.getInstance().schoolId.length() > 0) {
                levelText.setVisibility(View.VISIBLE);
                levelText.setText(UserConfig.getInstance().schoolId + "会员");
                levelIcon.setVisibility(View.VISIBLE);
                // Only the exact text 黄金 gets the gold icon. Any other non-empty level shows
                // silver.
                levelIcon.setImageResource(UserConfig.getInstance().schoolId.equals("黄金") ? R.mipmap.iv_user_gold3x : R.mipmap.iv_user_silver3x);
            } else {
                levelIcon.setVisibility(View.GONE);
                levelText.setVisibility(View.GONE);
            }
        } else {
            headerImage.setImageResource(R.mipmap.ic_default_header);
            nameText.setText(getResources().getString(R.string.login_or_register));
            levelText.setVisibility(View.GONE);
            levelIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the target screen and reports the analytics key for a clicked item. Account-bound
     * items reach here only through navigateWithLogin.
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
                // Confirms before dialling. Only the positive button, id 1, places the call;
                // cancel or any other id does nothing.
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
     * ACTION_CALL dials at once instead of opening the dialer, so it needs the CALL_PHONE grant
     * this annotation asks for.
     */
    @Permission(Manifest.permission.CALL_PHONE) void dialPhone() {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }

    private void openFeedback(boolean customUiEnable) {
        FeedbackAPI.openFeedbackActivity();
    }

    @OnClick({
            R.id.tv_feedback, R.id.view_formulae_pro, R.id.view_manual_evaluation, R.id.tv_member_center, R.id.tv_setting, R.id.tv_callPhone,
            R.id.ll_header, R.id.view_has_buy, R.id.view_my_download, R.id.view_favorite, R.id.view_browse_log, R.id.view_wrong_book,
            R.id.tv_my_order
    }) private void onViewClick(View v) {
        // Entries that don't need an account go straight to handleMenuItem.
        switch (v.getId()) {
            case R.id.tv_feedback:
            case R.id.view_formulae_pro:
            case R.id.view_manual_evaluation:
            case R.id.tv_member_center:
            case R.id.tv_setting:
            case R.id.tv_callPhone:
                handleMenuItem(v);
                break;
            // The header opens the user center when logged in, and the login screen otherwise.
            case R.id.ll_header:
                if (AppConfig.getInstance().isLoggedIn()) {
                    intent2Activity(UserCenterActivity.class); // 用户详情
                } else {
                    intent2Activity(AccountActivity.class); // 登录
                }
                break;
            // These screens are tied to an account, so they pass through the @Login method first.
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

    @Login private void navigateWithLogin(View v) {
        handleMenuItem(v);
    }

    @Subscribe public void onEvent(LoginEvents.LoginResult event) {
        updateView();
    }

    @Subscribe public void onEvent(LoginEvents.LogoutEvent event) {
        // Logout reuses initData, which only redraws the header, now in its logged-out state.
        initData(null);
    }

    @Subscribe public void onEvent(PayEvents.PayResult event) {
        // A payment can change membership, so the presenter is asked to reset its state.
        getPresenter().resetViewState();
    }

    /**
     * Writes the VIP fields and commits them before redrawing, because updateView reads the level
     * back from UserConfig. vipProductLevelText must be non-null, since updateView calls length()
     * on it.
     */
    @ThreadPoint(ThreadType.MAIN) public void setUserInfo(ModelUser.UserInfo user) {
        UserConfig.getInstance().city = user.vipExpiredTips;
        UserConfig.getInstance().schoolId = user.vipProductLevelText;
        UserConfig.getInstance().commit();
        updateView(); // 更新会员等级
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }
}
