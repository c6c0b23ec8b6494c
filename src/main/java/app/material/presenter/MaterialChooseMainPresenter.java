/*
 * Each public method packs itself into a closure (MaterialMainTypesClosure or
 * MaterialMainSaveClosure) for ThreadAspect's HTTP executor, and the closure calls the matching
 * static method there. Saving reads the choice from the UserConfig singleton rather than taking
 * arguments, so the fragment must have stored it there first.
 */
package app.material.presenter;

import com.dorralin.grapecollege.welcome.fragment.MaterialChooseMainFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.TextbookTypeApi;
import app.api.UserApi;
import app.config.UserConfig;
import app.request.MajorFilterRequest;
import app.request.UserProfileRequest;
import app.response.TextbookTypeListResult;
import presenter.grape.GrapeCollegePresenter;

/**
 * First-run textbook chooser: loads the textbook types for the tabs and sends the chosen textbook
 * to the server. Both requests run on the HTTP executor.
 */
public class MaterialChooseMainPresenter extends GrapeCollegePresenter<MaterialChooseMainFragment> {
    /**
     * Static descriptions of the two methods' executions, built once below.
     */
    private static JoinPoint.StaticPart requestTextbookTypesPoint;
    private static JoinPoint.StaticPart saveTextbookChoicePoint;

    static {
        Factory factory = new Factory("MaterialChooseMainPresenter.java", MaterialChooseMainPresenter.class);
        requestTextbookTypesPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestTextbookTypes",
                "app.material.presenter.MaterialChooseMainPresenter", "", "", "", "void"), 40);
        // Describes saveTextbookChoice as taking no parameters, matching its declaration.
        saveTextbookChoicePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "saveTextbookChoice",
                "app.material.presenter.MaterialChooseMainPresenter", "", "", "", "void"), 60);
    }

    static final void loadTextbookTypes(MaterialChooseMainPresenter presenter, JoinPoint joinPoint) {
        TextbookTypeListResult result = presenter.createHttpRequest(TextbookTypeApi.class).queryTextbookTypes(new MajorFilterRequest());
        // The fragment is updated only when the check passes; on failure nothing is shown from
        // here.
        if (presenter.checkResponse(result)) {
            presenter.getView().updateUI(result);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestTextbookTypes() {
        JoinPoint joinPoint = Factory.makeJP(requestTextbookTypesPoint, this, this);
        // Same two-entry order that MaterialMainTypesClosure reads back.
        Object[] state = {this, joinPoint};
        ThreadAspect.aspectOf().onHttpExecutor(new MaterialMainTypesClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * The request's constructor fills the profile only for an account, so the textbook saved in
     * UserConfig is set on it here for a tourist too.
     */
    static final void uploadTextbookChoice(MaterialChooseMainPresenter presenter, JoinPoint joinPoint) {
        UserProfileRequest request = new UserProfileRequest();
        // Read when the executor runs this, not when saveTextbookChoice was called, so a change
        // made in between is what gets sent.
        request.textbookTypeId = UserConfig.getInstance().textbookTypeId;
        request.textbookVolumeId = UserConfig.getInstance().textbookVolumeId;
        // The check's outcome is not used: no view update or retry follows either way.
        presenter.checkResponse(presenter.createHttpRequest(UserApi.class).updateProfile(request));
    }

    @ThreadPoint(ThreadType.HTTP)
    public void saveTextbookChoice() {
        JoinPoint joinPoint = Factory.makeJP(saveTextbookChoicePoint, this, this);
        // State holds only the presenter and join point, in the order MaterialMainSaveClosure
        // reads them.
        Object[] state = {this, joinPoint};
        ThreadAspect.aspectOf().onHttpExecutor(new MaterialMainSaveClosure(state).linkClosureAndJoinPoint(69648));
    }
}
