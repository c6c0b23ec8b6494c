/*
 * Fetches the signed-in user's profile for the member pager screen and passes it to the view.
 * createUserInfoData builds a JoinPoint and hands a closure holding the presenter and that join
 * point to ThreadAspect's HTTP executor. doCreateUserInfoData then calls loadUserInfo with the
 * presenter passed in explicitly.
 */
package app.member.presenter;

import com.dorralin.grapecollege.vip.fragment.MemberViewPagerFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.UserApi;
import app.response.LoginResponse;
import presenter.grape.GrapeCollegePresenter;

public class MemberMainPresenter extends GrapeCollegePresenter<MemberViewPagerFragment> {
    /**
     * Built once in the static initializer and reused for every createUserInfoData call.
     */
    private static JoinPoint.StaticPart createUserInfoDataPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MemberMainPresenter.java", MemberMainPresenter.class);
        createUserInfoDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createUserInfoData", "app.member.presenter.MemberMainPresenter", "", "", "", "void"), 17);
    }

    @ThreadPoint(ThreadType.HTTP) public void createUserInfoData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(createUserInfoDataPart, this, this);
            ThreadAspect.aspectOf().onHttpExecutor(new CreateUserInfoDataClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void doCreateUserInfoData(MemberMainPresenter presenter, JoinPoint joinPoint) {
        presenter.loadUserInfo();
    }

    private void loadUserInfo() {
        // A fresh UserApi is created through QsHelper's HTTP helper on every load; no instance is
        // cached in a field.
        UserApi userApi = QsHelper.getInstance().getHttpHelper().create(UserApi.class);
        LoginResponse.UserInfo info = userApi.getMe();
        // A null result leaves the view untouched, with no error shown.
        if (info != null) getView().setUserInfo(info);
    }

    /**
     * Rethrows any Throwable, checked ones included, unwrapped. The return type only lets callers
     * write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
