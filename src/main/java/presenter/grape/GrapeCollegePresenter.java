/*
 * Base presenter that turns request failures and unsuccessful responses into feedback on
 * pull-to-refresh list and recycler fragments. Both methodError and checkResponse end in
 * resetViewState, which stops refreshing, marks the footer as a network error, shows the error
 * view unless content is showing, and closes the loading indicator. paging compares a response's
 * totalSize with the number of items already loaded to decide whether more pages remain. paging
 * and resetViewState are marked to run on the main thread; paging does so by handing its body to
 * ThreadAspect through a prebuilt join point.
 */
package presenter.grape;

import android.os.Environment;

import app.base.BaseResponse;
import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.listview.LoadingFooter;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsIView;
import com.garletix.qsbase.mvp.QsViewHelper;
import com.garletix.qsbase.mvp.fragment.QsIPullHeaderViewPagerFragment;
import com.garletix.qsbase.mvp.fragment.QsIPullListFragment;
import com.garletix.qsbase.mvp.fragment.QsIPullRecyclerFragment;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GrapeCollegePresenter<V extends QsIView> extends QsPresenter<V> {
    private static JoinPoint.StaticPart pagingPart;

    static {
        // The static join-point descriptor for paging is built once at class load, so each paging
        // call only has to create a join point and does not rebuild the signature.
        Factory factory = new Factory("GrapeCollegePresenter.java", GrapeCollegePresenter.class);
        pagingPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "paging", "presenter.grape.GrapeCollegePresenter", "app.base.BaseResponse", "baseResponse", "", "void"), 84);
    }

    @Override
    public void methodError(QsException e) {
        L.e(initTag(), "methodError ：" + e.getMessage());
        // Cases fall through: a network error shows its toast, then still runs the 401 check, and
        // every listed type ends in resetViewState; types not listed here are only logged.
        switch (e.getExceptionType()) {
            case NETWORK_ERROR:
                QsToast.show(getString(R.string.network_error_msg));
            case HTTP_ERROR:
                if (e.getMessage().contains("401")) {//登录过期
                    QsToast.show(getString(R.string.user_error_msg));
                }
            case CANCEL:
            case UNEXPECTED:
                resetViewState();
                break;
        }
    }

    protected boolean checkResponse(BaseResponse baseResponse) {
        return checkResponse(baseResponse, false);
    }

    /**
     * Returns true only for a non-null successful response. On failure, if the view is still
     * attached, it resets the view state and, only when showError is set, toasts the server
     * message; a null response never produces a toast.
     */
    protected boolean checkResponse(BaseResponse baseResponse, boolean showError) {
        if (baseResponse != null && baseResponse.isSuccess()) {
            return true;
        } else {
            if (!isViewDetach()) {
                resetViewState();
                if (baseResponse != null && showError) {
                    QsToast.show(baseResponse.message);
                }
            }
            return false;
        }
    }

    /**
     * 检测是否插入内存卡
     */
    protected boolean isExternalStorageMounted() {
        // True only when the storage state is exactly MEDIA_MOUNTED, so a read-only mount counts
        // as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected String getString(int resId) {
        // Strings are resolved through the app-wide QsHelper instance instead of the superclass
        // lookup.
        return QsHelper.getInstance().getString(resId);
    }

    @ThreadPoint(ThreadType.MAIN)
    protected void paging(BaseResponse baseResponse) {
        // Builds a join point with this presenter as target and the response as its argument, then
        // queues the closure on ThreadAspect's main executor, which runs pagingBody.
        JoinPoint joinPoint = Factory.makeJP(pagingPart, this, this, baseResponse);
        ThreadAspect.aspectOf().onMainExecutor(new PagingClosure(new Object[]{this, baseResponse, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // body of paging: on the main thread it runs after the setData/addData posted before it
    static final void pagingBody(GrapeCollegePresenter presenter, BaseResponse baseResponse, JoinPoint joinPoint) {
        // A null response or a detached view leaves the loading footer untouched.
        if (baseResponse != null && !presenter.isViewDetach()) {
            QsIView vf = presenter.getView();
            if (vf != null) {
                if (vf instanceof QsIPullListFragment) {
                    // Example: totalSize 45 with 20 items loaded sets Normal so the next page can
                    // load; with 45 loaded, or with a null data list, it sets TheEnd.
                    if (((QsIPullListFragment) vf).getData() != null
                            && baseResponse.totalSize > ((QsIPullListFragment) vf).getData().size()) {

                        ((QsIPullListFragment) vf).setLoadingState(LoadingFooter.State.Normal);
                    } else {
                        ((QsIPullListFragment) vf).setLoadingState(LoadingFooter.State.TheEnd);
                    }
                } else if (vf instanceof QsIPullRecyclerFragment) {
                    if (((QsIPullRecyclerFragment) vf).getData() != null
                            && baseResponse.totalSize > ((QsIPullRecyclerFragment) vf).getData().size()) {

                        ((QsIPullRecyclerFragment) vf).setLoadingState(LoadingFooter.State.Normal);
                    } else {
                        ((QsIPullRecyclerFragment) vf).setLoadingState(LoadingFooter.State.TheEnd);
                    }
                }
            }
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    private void resetViewState() {
        if (!isViewDetach()) {
            V vf = getView();
            if (vf instanceof QsIPullListFragment) {
                ((QsIPullListFragment) vf).stopRefreshing();
                ((QsIPullListFragment) vf).setLoadingState(LoadingFooter.State.NetWorkError);
            } else if (vf instanceof QsIPullRecyclerFragment) {
                ((QsIPullRecyclerFragment) vf).stopRefreshing();
                ((QsIPullRecyclerFragment) vf).setLoadingState(LoadingFooter.State.NetWorkError);
            } else if (vf instanceof QsIPullHeaderViewPagerFragment) {
                ((QsIPullHeaderViewPagerFragment) vf).stopRefreshing();
            }
            // Only a view already showing content keeps it; any other state is replaced by the
            // error view.
            if (vf.currentViewState() != QsViewHelper.STATE_CONTENT) {
                vf.showErrorView();
            }
            vf.loadingClose();
        }
    }
}
