/*
 * Lets the user pick a school by drilling down province, city and district lists, then lists that
 * district's schools. The presenter fills the list, and rows are told apart in onItemClick by the
 * runtime type of their value. currentCode is set only when a district is chosen, and it gates
 * both refresh and load-more. Picking a listed school, or typing a name and saving, posts a
 * CourseLoaded event and goes back. UserInfoFragment receives that event and keeps the school.
 */
package com.dorralin.grapecollege.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.fragment.BasePullListFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.KeyboardHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import app.user.adapter.SchoolSelectItem;
import app.config.Item;
import app.event.CourseEvents;
import app.user.presenter.SchoolListPresenter;
import app.response.ListedSchool;
import app.response.RegionResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * Each row wraps its payload in Item<T>, whose value is either a RegionResult.Region or a
 * ListedSchool.
 */
public class SchoolListFragment<T extends QsModel> extends BasePullListFragment<SchoolListPresenter, Item<T>> implements TextWatcher {
    /**
     * District id whose schools are shown; stays null until a district row is clicked, so
     * onRefresh and onLoad do nothing before then.
     */
    private String currentCode;
    /**
     * Join point for setEnablePullAndPush(boolean), built once when the class loads and reused on
     * every call.
     */
    private static JoinPoint.StaticPart enablePullPart;

    static {
        Factory factory = new Factory("SchoolListFragment.java", SchoolListFragment.class);
        enablePullPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEnablePullAndPush",
                "com.dorralin.grapecollege.user.fragment.SchoolListFragment", "boolean", "enable", "", "void"), 89);
    }

    @Bind(R.id.vg_edit_item) View      editItemView;
    @Bind(R.id.et_name) EditText       nameEdit;
    @Bind(R.id.tv_save) TextView       saveView;

    /**
     * Every position uses the same SchoolSelectItem, whichever kind of row it is.
     */
    @Override public QsListAdapterItem<Item<T>> getListAdapterItem(int i) {
        return new SchoolSelectItem<>();
    }

    @Override public void onActionBar() {
        super.onActionBar();
        setActivityTitle(QsHelper.getInstance().getString(R.string.choose_school), 1);
    }

    @Override public void onRefresh() {
        if (!TextUtils.isEmpty(currentCode)) {
            // Refresh passes false and load-more passes true for the same district code.
            getPresenter().requestUserSchool(currentCode, false);
        }
    }

    @Override public void onLoad() {
        if (!TextUtils.isEmpty(currentCode)) {
            getPresenter().requestUserSchool(currentCode, true);
        }
    }

    @Override public int getBottomLayout() {
        return R.layout.footer_school_choose;
    }

    @Override public void initData(Bundle savedInstanceState) {
        // Starts with pull loading off and the manual entry row hidden, while provinces are still
        // being listed.
        setEnablePullAndPush(false);
        ListView listView = getListView();
        listView.setDividerHeight(0);
        nameEdit.addTextChangedListener(this);
        // An empty parent id with type PROVINCE asks for the top level of the region tree.
        getPresenter().requestLocationList("", "PROVINCE");
    }

    /**
     * Pull loading and the manual school entry row are shown only once a district's schools are listed.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void setEnablePullAndPush(boolean enable) {
        // The call is packed into a join point plus an EnablePullClosure holding this, the boxed
        // flag and the join point; ThreadAspect runs it on its main executor, which ends in
        // switchPullAndPush.
        JoinPoint joinPoint = Factory.makeJP(enablePullPart, this, this, Conversions.booleanObject(enable));
        Object[] state = {this, Conversions.booleanObject(enable), joinPoint};
        ThreadAspect.aspectOf().onMainExecutor(new EnablePullClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Body of setEnablePullAndPush, run on the main thread through EnablePullClosure (the school
     * list turns it on from the HTTP thread).
     */
    static final void switchPullAndPush(SchoolListFragment fragment, boolean enable, JoinPoint joinPoint) {
        // Enabling also calls showContentView, so the school list becomes visible once paging is
        // switched on.
        if (enable) {
            fragment.openPullLoading();
            fragment.editItemView.setVisibility(View.VISIBLE);
            fragment.showContentView();
        } else {
            // Disabling hides the entry row and stops any load or refresh already in progress.
            fragment.editItemView.setVisibility(View.GONE);
            fragment.closePullLoading();
            fragment.closePullRefreshing();
        }
    }

    public static Fragment newInstance() {
        SchoolListFragment fragment = new SchoolListFragment();
        return fragment;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        List<Item<T>> data = getData();
        // Positions at or past the end of the data, such as a non-data row, are ignored.
        if (position < data.size()) {
            Item<T> item = data.get(position);
            if (item.value instanceof RegionResult.Region) {
                // province -> city -> district, then the district's schools are requested
                RegionResult.Region region = (RegionResult.Region) item.value;
                // A region type other than these three is ignored and requests nothing.
                switch (region.type) {
                    case "PROVINCE":
                        getPresenter().requestLocationList(region.id, "CITY");
                        break;
                    case "CITY":
                        getPresenter().requestLocationList(region.id, "DISTRICT");
                        break;
                    case "DISTRICT":
                        // Only a district sets currentCode, so later pulls reload that district's
                        // schools.
                        currentCode = region.id;
                        getPresenter().requestUserSchool(region.id, false);
                        break;
                }
            } else if (item.value instanceof ListedSchool) {
                ListedSchool listedSchool = (ListedSchool) item.value;
                // The school goes out on the event bus, where UserInfoFragment's CourseLoaded
                // handler stores it before this screen is popped.
                QsHelper.getInstance().eventPost(new CourseEvents.CourseLoaded(listedSchool));
                getActivity().onBackPressed();
            }
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
        // The save button is enabled only while the name field has text.
        saveView.setEnabled(!TextUtils.isEmpty(s.toString()));
    }

    @OnClick({
            R.id.tv_save
    })
    public void onSaveClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                String name = nameEdit.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    // A typed school carries only a name and no id, so UserInfoFragment's request
                    // gets schoolName but no schoolId.
                    ListedSchool listedSchool = new ListedSchool();
                    listedSchool.name = name;
                    KeyboardHelper.hideSoftInput(getActivity());
                    QsHelper.getInstance().eventPost(new CourseEvents.CourseLoaded(listedSchool));
                    QsHelper.getInstance().getScreenHelper().currentActivity().onBackPressed();
                }
                break;
        }
    }
}
