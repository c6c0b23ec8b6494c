/*
 * Lets the user pick a textbook type as a tab and a volume within it, then saves the choice and
 * closes the screen. initData either takes tab data from the arguments or asks the presenter for
 * it, and both paths end in updateUI. updateUI routes through ThreadAspect to bindTabs, so the
 * pager is built on the main thread. Each detail tab reports selections to the shared
 * tabSelectListener. The confirm click stores that selection in UserConfig, saves it through the
 * presenter and posts the chosen chapter list before finishing, and a successful login event
 * finishes the same way.
 */
package com.dorralin.grapecollege.welcome.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.account.AccountActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.fragment.QsViewPagerFragment;
import com.garletix.qsbase.mvp.model.QsModelPager;

import app.event.CourseEvents;
import app.event.LoginEvents;
import app.config.AppConfig;
import app.config.UserConfig;
import app.material.presenter.MaterialChooseMainPresenter;
import app.response.TextbookTypeListResult;
import app.response.TextbookResult;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MaterialChooseMainFragment extends QsViewPagerFragment<MaterialChooseMainPresenter> {

    public interface TabSelectListener {
        void onSelected(List<TextbookResult.TextbookVolume> list, TextbookResult.TextbookVolume currentSelected);
    }

    @Bind(R.id.tv_button)
    TextView confirmButton;

    /**
     * Set by bindTabs from the result, in the same order as the pager pages; onClick indexes it by
     * selectedTab.
     */
    private List<TextbookTypeListResult.TextbookTypeItem> tabTypes;

    /**
     * Volume list last reported by a detail tab; finishWithResult posts it, and it is still null
     * if no selection was made.
     */
    private List<TextbookResult.TextbookVolume> chapterList;
    private String selectedMaterialId;
    /**
     * Pager position at the time of the last selection; 0 until a selection arrives.
     */
    private int selectedTab;
    /**
     * Shared by every detail tab, so only the latest selection is kept, with the tab it was made
     * on. currentSelected is dereferenced and must not be null. The first selection enables the
     * confirm button.
     */
    private TabSelectListener tabSelectListener = new TabSelectListener() {
        @Override
        public void onSelected(List<TextbookResult.TextbookVolume> list, TextbookResult.TextbookVolume currentSelected) {
            selectedMaterialId = currentSelected.id;
            selectedTab = pager.getCurrentItem();
            chapterList = list;
            if (!confirmButton.isEnabled()) confirmButton.setEnabled(true);
        }
    };

    /**
     * Join point descriptor for updateUI, filled once by the static block at class load, so it
     * exists before any updateUI call uses it.
     */
    private static JoinPoint.StaticPart updateUiStaticPart = null;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("MaterialChooseMainFragment.java", MaterialChooseMainFragment.class);
        updateUiStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateUI", "com.dorralin.grapecollege.welcome.fragment.MaterialChooseMainFragment",
                        "com.dorralin.grapecollege.common.http.model.resp.ModelMaterialChoose", "model", "", "void"), 82);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_material_choose_main;
    }

    /**
     * A null bundle leaves the arguments unset, which makes initData fetch the tab types from the
     * presenter.
     */
    public static Fragment newInstance(Bundle bundle) {
        MaterialChooseMainFragment fragment = new MaterialChooseMainFragment();
        if (bundle != null) fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public QsModelPager[] getModelPagers() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();

        // If the arguments already carry the tab data, tabs are built at once and the types are
        // not requested.
        if (bundle != null) {
            TextbookTypeListResult modelMaterialChoose = (TextbookTypeListResult) bundle
                    .getSerializable("bundle_key_material_choose_tab_data");
            if (modelMaterialChoose != null) {
                updateUI(modelMaterialChoose);
                return;
            }
        }

        getPresenter().requestTextbookTypes();
    }

    /**
     * Body of updateUI, reached through ChooseMainClosure. A null result, or a null or empty type
     * list, builds nothing. Otherwise each type becomes one page at its list index: two types give
     * pages 0 and 1. Each page is a detail fragment given that type's id and the shared
     * tabSelectListener.
     */
    static final void bindTabs(MaterialChooseMainFragment fragment, TextbookTypeListResult result, JoinPoint joinPoint) {
        if (result != null) {
            fragment.tabTypes = result.textbookTypeList;
            List<TextbookTypeListResult.TextbookTypeItem> data = fragment.tabTypes;
            if (data != null && data.size() > 0) {
                int size = data.size();

                QsModelPager[] modelPagers = new QsModelPager[size];
                for (int i = 0; i < size; i++) {
                    TextbookTypeListResult.TextbookTypeItem tabType = data.get(i);
                    QsModelPager modelPager = new QsModelPager();

                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_material_choose_id", tabType.id);

                    modelPager.fragment = MaterialChooseDetailFragment.newInstance(bundle, fragment.tabSelectListener);
                    modelPager.position = i;
                    modelPager.title = tabType.name;
                    modelPagers[i] = modelPager;
                }
                fragment.initViewPager(modelPagers, 3);
            }
        }
    }

    // Hands the body (bindTabs) to ThreadAspect so that it runs on the main thread.
    @ThreadPoint(ThreadType.MAIN)
    public void updateUI(TextbookTypeListResult result) {
        try {
            // Built from the static part made in initStaticPart, with this fragment as both this
            // and target and the result as the argument.
            JoinPoint joinPoint = Factory.makeJP(updateUiStaticPart, this, this, result);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The order here (fragment, result, join point) must match the casts in
            // ChooseMainClosure.run.
            Object[] state = {this, result, joinPoint};
            aspect.onMainExecutor(new ChooseMainClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onPageSelected(View currentView, View oldView, int currentPosition, int oldPosition) {
        super.onPageSelected(currentView, oldView, currentPosition, oldPosition);
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    protected int getTabsIndicatorColor() {
        return 0;
    }

    @Override
    protected int getTabsTitleSize() {
        return 22;
    }

    @Override
    protected int getTabsTitleColor() {
        return getResources().getColor(R.color.color_silver);
    }

    @Override
    protected boolean getTabsShouldExpand() {
        return false;
    }

    @OnClick({R.id.tv_button, R.id.tv_has_account})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button:
                // The tab of the chosen volume, not the one shown now. Pager position indexes
                // tabTypes directly, because bindTabs built the pages in list order.
                if (selectedTab < tabTypes.size()) {
                    TextbookTypeListResult.TextbookTypeItem currentTabType = tabTypes.get(selectedTab);
                    UserConfig.getInstance().textbookTypeId = currentTabType.id;
                    UserConfig.getInstance().province = currentTabType.name;
                    UserConfig.getInstance().textbookVolumeId = selectedMaterialId;
                    // All four fields are set before the single commit, then the choice is sent to
                    // the server before the screen closes.
                    UserConfig.getInstance().commit();
                    getPresenter().saveTextbookChoice();
                    finishWithResult();
                }
                break;
            case R.id.tv_has_account:
                // Opens the account screen with a marker extra only when the user is logged out;
                // otherwise a toast says the user is already logged in.
                if (!AppConfig.getInstance().isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("has_account_key", "has_account_value");
                    intent2Activity(AccountActivity.class, bundle);
                } else {
                    QsToast.show("您已经登录啦");
                }
                break;
        }
    }

    private void finishWithResult() {
        // Posts the chosen chapter list before the activity finishes; the fade transition is
        // requested after the finish call.
        QsHelper.getInstance().eventPost(new CourseEvents.CourseListLoaded(chapterList));
        activityFinish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean isOpenEventBus() {
        // Opts into the event bus, which the @Subscribe handler below depends on.
        return true;
    }

    @Subscribe
    public void onEvent(LoginEvents.LoginResult event) {
        // Only a successful login ends the screen, posting whatever chapterList holds, which may
        // be null if no volume was chosen.
        if (event != null && event.type == LoginEvents.LoginType.TYPE_LOGIN_SUCCESS) {
            finishWithResult();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
