/*
 * Both public methods only pack their arguments into a closure (TextbookTypeListClosure or
 * TextbookTypeChoiceClosure) and give it to ThreadAspect's HTTP executor; the closures call
 * loadTextbookTypes and saveTextbookType, which do the blocking requests there. Choosing a type
 * chains three steps in order: query its volumes, write the choice into the shared UserConfig
 * singleton, then send it to the profile API. The one step that must happen on the main thread,
 * the back navigation, is posted there explicitly.
 */
package app.material.presenter;

import android.support.v4.app.FragmentActivity;

import com.dorralin.grapecollege.welcome.fragment.MaterialChooseListFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.TextbookTypeApi;
import app.api.TextbookVolumeApi;
import app.api.UserApi;
import app.base.Constants;
import app.config.UserConfig;
import app.event.CourseEvents;
import app.request.MajorFilterRequest;
import app.request.UserProfileRequest;
import app.response.TextbookTypeListResult;
import app.response.TextbookVolumeListResult;
import presenter.grape.GrapeCollegePresenter;

/**
 * Textbook list of the user centre: loads the textbook types, and makes a chosen type the user's
 * textbook (its first volume for the pupil's major), on the HTTP executor.
 */
public class MaterialChooseListPresenter extends GrapeCollegePresenter<MaterialChooseListFragment> {
    /**
     * Built once in the static block and reused by each makeJP call of its method.
     */
    private static JoinPoint.StaticPart requestTextbookTypesPoint;
    private static JoinPoint.StaticPart chooseTextbookTypePoint;

    static {
        Factory factory = new Factory("MaterialChooseListPresenter.java", MaterialChooseListPresenter.class);
        requestTextbookTypesPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestTextbookTypes",
                "app.material.presenter.MaterialChooseListPresenter", "", "", "", "void"), 48);
        chooseTextbookTypePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "chooseTextbookType",
                "app.material.presenter.MaterialChooseListPresenter", "app.response.TextbookTypeListResult$TextbookTypeItem",
                "typeItem", "", "void"), 84);
    }

    static final void loadTextbookTypes(MaterialChooseListPresenter presenter, JoinPoint joinPoint) {
        TextbookTypeListResult result = presenter.createHttpRequest(TextbookTypeApi.class).queryTextbookTypes(new MajorFilterRequest());
        // setData runs only after a passing check; a failure leaves the list as it was.
        if (presenter.checkResponse(result)) {
            presenter.getView().setData(result.textbookTypeList);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestTextbookTypes() {
        JoinPoint joinPoint = Factory.makeJP(requestTextbookTypesPoint, this, this);
        Object[] state = {this, joinPoint};
        ThreadAspect.aspectOf().onHttpExecutor(new TextbookTypeListClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Saves the type and its first volume in UserConfig, sends them with PUT /users/profile, then
     * posts the type's volumes (CourseListLoaded) and goes back.
     */
    static final void saveTextbookType(MaterialChooseListPresenter presenter, TextbookTypeListResult.TextbookTypeItem typeItem, JoinPoint joinPoint) {
        UserConfig config = UserConfig.getInstance();
        MajorFilterRequest volumeRequest = new MajorFilterRequest();
        volumeRequest.filter.typeId = typeItem.id;
        // The stored major is passed through Constants.fromName and back to its name(), so the
        // request carries the constant's name rather than the raw stored string.
        volumeRequest.filter.major = Constants.fromName(config.major).name();
        TextbookVolumeListResult volumes = presenter.createHttpRequest(TextbookVolumeApi.class).queryTextbookVolumes(volumeRequest);
        // A failed volume query ends here before anything is written, so UserConfig keeps the
        // previous choice.
        if (!presenter.checkResponse(volumes)) return;
        config.textbookTypeId = typeItem.id;
        config.province = typeItem.name;
        // With no volumes returned, textbookVolumeId keeps its previous value, and that value is
        // what the profile request sends.
        if (volumes.textbookVolumeList != null && !volumes.textbookVolumeList.isEmpty()) {
            config.textbookVolumeId = volumes.textbookVolumeList.get(0).id;
        }
        // Committed before the profile request, so the local choice stays saved even if that
        // request fails.
        config.commit();

        UserProfileRequest request = new UserProfileRequest();
        request.textbookTypeId = config.textbookTypeId;
        request.textbookVolumeId = config.textbookVolumeId;
        // The event and the back navigation happen only when the profile update passes its check.
        if (presenter.checkResponse(presenter.createHttpRequest(UserApi.class).updateProfile(request))) {
            QsHelper.getInstance().eventPost(new CourseEvents.CourseListLoaded(volumes.textbookVolumeList));
            // Read here on the HTTP thread; onBackPressed must run on the main thread, and the
            // null check covers a fragment no longer attached to an activity.
            final FragmentActivity activity = presenter.getView().getActivity();
            QsHelper.getInstance().getThreadHelper().getMainThread().execute(new Runnable() {
                @Override public void run() {
                    if (activity != null) activity.onBackPressed();
                }
            });
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void chooseTextbookType(TextbookTypeListResult.TextbookTypeItem typeItem) {
        JoinPoint joinPoint = Factory.makeJP(chooseTextbookTypePoint, this, this, typeItem);
        // Order must stay presenter, type item, join point to match TextbookTypeChoiceClosure's
        // casts.
        Object[] state = {this, typeItem, joinPoint};
        ThreadAspect.aspectOf().onHttpExecutor(new TextbookTypeChoiceClosure(state).linkClosureAndJoinPoint(69648));
    }
}
