/*
 * requestMaterialDetailData only packs its call into a MaterialDetailVolumesClosure and hands that
 * to ThreadAspect's HTTP executor; the closure then calls loadMaterialDetailData on that executor,
 * which does the blocking request and pushes the result to the fragment.
 */
package app.material.presenter;

import com.dorralin.grapecollege.welcome.fragment.MaterialChooseDetailFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.TextbookVolumeApi;
import app.request.MajorFilterRequest;
import app.response.TextbookVolumeListResult;
import presenter.grape.GrapeCollegePresenter;

/**
 * Loads the volumes of one textbook type for its chooser tab, on the HTTP executor.
 */
public class MaterialChooseDetailPresenter extends GrapeCollegePresenter<MaterialChooseDetailFragment> {
    /**
     * Static description of requestMaterialDetailData's execution, built once in the static block
     * and reused for every join point made in that method.
     */
    private static JoinPoint.StaticPart requestMaterialDetailDataPoint;

    static {
        Factory factory = new Factory("MaterialChooseDetailPresenter.java", MaterialChooseDetailPresenter.class);
        requestMaterialDetailDataPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestMaterialDetailData",
                "app.material.presenter.MaterialChooseDetailPresenter", "java.lang.String", "typeId", "", "void"), 38);
    }

    static final void loadMaterialDetailData(MaterialChooseDetailPresenter presenter, String typeId, JoinPoint joinPoint) {
        // Only the type id is set on the filter; the rest stays as a new MajorFilterRequest has
        // it.
        MajorFilterRequest request = new MajorFilterRequest();
        request.filter.typeId = typeId;
        TextbookVolumeListResult result = presenter.createHttpRequest(TextbookVolumeApi.class).queryTextbookVolumes(request);
        // On a failed check the view is left as it was.
        if (presenter.checkResponse(result)) {
            presenter.getView().updateUI(result);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestMaterialDetailData(String typeId) {
        JoinPoint joinPoint = Factory.makeJP(requestMaterialDetailDataPoint, this, this, typeId);
        // Order must stay presenter, type id, join point: the closure reads them back by position.
        Object[] state = {this, typeId, joinPoint};
        ThreadAspect.aspectOf().onHttpExecutor(new MaterialDetailVolumesClosure(state).linkClosureAndJoinPoint(69648));
    }
}
