/*
 * Presenter for MineFragment that loads the current user's profile and hands it to the view.
 * createUserInfoData packs itself and a join point built from the static part into a
 * CreateUserInfoRunner and passes that runner to ThreadAspect.onHttpExecutor. The runner later
 * calls fetchUserInfo, which sends the request. The static part is built in the static
 * initializer, so it exists before any instance is created.
 */
package app.home.presenter;

import com.dorralin.grapecollege.home.fragment.MineFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.UserApi;
import app.response.LoginResponse;
import presenter.grape.GrapeCollegePresenter;

public class MineFragmentPresenter extends GrapeCollegePresenter<MineFragment> {
    /**
     * Set once by initJoinPoints when the class loads; makeJP reads it on every createUserInfoData
     * call.
     */
    private static JoinPoint.StaticPart createUserInfoPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MineFragmentPresenter.java", MineFragmentPresenter.class);
        createUserInfoPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createUserInfoData", "com.dorralin.grapecollege.home.presenter.MineFragmentPresenter", "", "", "",
                "void"), 19);
    }

    static final void fetchUserInfo(MineFragmentPresenter presenter, JoinPoint joinPoint) {
        LoginResponse.UserInfo userInfo = QsHelper.getInstance().getHttpHelper().create(UserApi.class).getMe();
        // Only a non-null result reaches the view; checkResponse is not applied here.
        if (userInfo != null) {
            presenter.getView().setUserInfo(userInfo);
        }
    }

    // The request body runs on the HTTP executor through ThreadAspect.
    @ThreadPoint(ThreadType.HTTP)
    public void createUserInfoData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(createUserInfoPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new CreateUserInfoRunner(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Throws the given Throwable as it is, checked or not, because the cast to T is unchecked; the
     * return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
