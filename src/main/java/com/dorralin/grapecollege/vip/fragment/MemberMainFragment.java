/*
 * Shows the member centre: a header with the user's photo, name and membership line above a
 * two-page pager of gold and silver tiers, each page a MemberSubjectFragment. The header text is
 * drawn only from the UserConfig and AppConfig singletons by updataVipViewData. That method runs
 * at startup, after setUserInfo saves fresh user data, and on pay and login events from EventBus.
 * For a logged-in user, initData asks the presenter for user info, while a tap on the header by a
 * logged-out user opens AccountActivity.
 */
package com.dorralin.grapecollege.vip.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.account.AccountActivity;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.fragment.QsHeaderViewpagerFragment;
import com.garletix.qsbase.mvp.model.QsModelPager;

import app.member.constants.MemberConstants;
import app.config.AppConfig;
import app.config.UserConfig;
import app.event.LoginEvents;
import app.event.PayEvents;
import app.member.presenter.MemberMainPresenter;
import app.response.LoginResponse;
import app.util.CommonUtils;

import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.Subscribe;

/**
 * 会员中心
 */
public class MemberMainFragment extends QsHeaderViewpagerFragment<MemberMainPresenter> {
    @Bind(R.id.iv_header) ImageView headerImage;
    @Bind(R.id.tv_name) TextView nameText;
    @Bind(R.id.tv_type_member) TextView typeText;
    private String vipTitle = QsHelper.getInstance().getString(R.string.silver_vip);


    @Override public int getHeaderLayout() {
        return R.layout.header_member_center;
    }

    @Override protected int getTabsIndicatorMargin() {
        return 50;
    }


    @Override public ViewGroup createTabView() {
        // Inflated with no parent, so the root's own layout attributes are dropped. The params set
        // below give it full width and a fixed height of 50dp, converted to pixels for the current
        // screen density.
        ViewGroup view = (ViewGroup) View.inflate(getContext(), R.layout.tab_member_fragment, null);
        int height = CommonUtils.dpToPx(50.0F);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    @Override public int getTabItemLayout() {
        return 0;
    }

    /**
     * Page order matters: position 0 is the gold tier built with STATE_FIRST and position 1 the
     * silver tier built with STATE_SECOND. MemberSubjectFragment enables or disables its texts
     * from that state.
     */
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


    @Override public void initTab(View tabItemView, QsModelPager modelPager) {
    }


    @Override public void onPageSelected(View tabItemView, View lastTabItemView, int position, int count) {
        setTabSelected(lastTabItemView, false);
        setTabSelected(tabItemView, true);
    }

    private void setTabSelected(View view, boolean isSelect) {

    }


    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The user's info is requested only for a logged-in user.
        if (AppConfig.getInstance().isLoggedIn()) {//判断是否登录
            getPresenter().createUserInfoData();
        }
        getViewPager().setCanScroll(false);
        // Filled from values already stored in UserConfig, so the header shows at once, before any
        // user info request made above has come back.
        updataVipViewData();
        String userPhotoUrl = UserConfig.getInstance().userPhotoUrl;
        // With no stored URL no request is made and the image view keeps what its layout gives it.
        // Otherwise the photo loads with rounded corners, showing the default header picture until
        // it arrives.
        if (!TextUtils.isEmpty(userPhotoUrl)) {//圆形头像方式一
            RequestOptions options = new RequestOptions();
            options.centerCrop().transform(new RoundedCorners(100)).error(R.mipmap.ic_default_header);
            QsHelper.getInstance().getImageHelper().createRequest(MemberMainFragment.this).RoundedCorners(100).load(userPhotoUrl).placeholder(R.mipmap.ic_default_header).into(headerImage);
        }
    }


    /**
     * Marked for the main thread because it sets text on views and is also reached from EventBus
     * handlers and setUserInfo. Logged in: the name is userName, or userPhone when userName is
     * empty, and the type line is UserConfig.city, or the none_dredge text when city is empty. For
     * example, an empty userName with city set shows the phone and the city. Logged out: a fixed
     * login prompt and none_dredge.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void updataVipViewData() {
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
                // Only a logged-out user is sent to the login screen; a tap while logged in does
                // nothing.
                if (!AppConfig.getInstance().isLoggedIn()) {
                    intent2Activity(AccountActivity.class);
                }
                break;
        }
    }

    public static Fragment newInstance() {
        return new MemberMainFragment();
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    /**
     * Here pay and login events only redraw from stored values and request no new user info,
     * unlike the pay handlers in MemberViewPagerFragment.
     */
    @Subscribe
    public void onEvent(PayEvents.PayResult payResult) {
        updataVipViewData();
    }

    @Subscribe
    public void onEvent(PayEvents.PayCancel payCancel) {
        updataVipViewData();
    }

    @Subscribe
    public void onEvent(LoginEvents.LoginResult loginResult) {
        updataVipViewData();
    }

    /**
     * The response's vipExpiredTips is stored in UserConfig.city, which updataVipViewData shows as
     * the type line, and vipProductLevelText is kept as well. commit persists both before the
     * header redraws.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void setUserInfo(LoginResponse.UserInfo user) {
        UserConfig.getInstance().city = user.vipExpiredTips;
        UserConfig.getInstance().vipProductLevelText = user.vipProductLevelText;
        UserConfig.getInstance().commit();
        updataVipViewData();
    }
}
