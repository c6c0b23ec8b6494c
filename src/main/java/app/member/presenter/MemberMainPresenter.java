package app.member.presenter;

import com.dorralin.grapecollege.vip.fragment.MemberViewPagerFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

import app.api.UserApi;
import app.response.LoginResponse;
import presenter.grape.GrapeCollegePresenter;

public class MemberMainPresenter extends GrapeCollegePresenter<MemberViewPagerFragment> {

    /**
     * Runs on an HTTP thread. A null user info leaves the view untouched.
     */
    @ThreadPoint(ThreadType.HTTP) public void createUserInfoData() {
        loadUserInfo();
    }

    private void loadUserInfo() {
        // A new UserApi is created on every call rather than cached.
        UserApi userApi = QsHelper.getInstance().getHttpHelper().create(UserApi.class);
        LoginResponse.UserInfo info = userApi.getMe();
        if (info != null) getView().setUserInfo(info);
    }
}
