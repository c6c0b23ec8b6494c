/*
 * Deferred call to MaterialChooseDetailPresenter.loadMaterialDetailData, unpacked from the
 * captured state when the HTTP executor runs it.
 */
package app.material.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MaterialDetailVolumesClosure extends AroundClosure {

    public MaterialDetailVolumesClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The state order is fixed by requestMaterialDetailData: presenter, type id, join point.
        Object[] state = this.state;
        MaterialChooseDetailPresenter.loadMaterialDetailData((MaterialChooseDetailPresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        // Always null to the executor; loadMaterialDetailData is void and its outcome reaches the
        // view directly.
        return null;
    }
}
