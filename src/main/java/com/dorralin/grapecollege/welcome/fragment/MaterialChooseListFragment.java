/*
 * Lists textbook types as rows drawn by MaterialChooseItem, with a one-pixel divider between them.
 * initData asks the presenter to load the types. A tap on a row hands that row's item to the
 * presenter's chooseTextbookType. When the action bar is set up, the fragment also sets the host
 * activity's title.
 */
package com.dorralin.grapecollege.welcome.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.material.presenter.MaterialChooseListPresenter;
import app.material.ui.MaterialChooseItem;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.fragment.QsListFragment;

import app.response.TextbookTypeListResult;

import java.util.List;

/**
 * @desc 选择已学年级
 */
public class MaterialChooseListFragment extends QsListFragment<MaterialChooseListPresenter, TextbookTypeListResult.TextbookTypeItem> {

    public static MaterialChooseListFragment newInstance(Bundle bundle) {
        MaterialChooseListFragment fragment = new MaterialChooseListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override public QsListAdapterItem<TextbookTypeListResult.TextbookTypeItem> getListAdapterItem(int i) {
        // Every position uses the same item type, so the index argument is not used.
        return new MaterialChooseItem();
    }

    @Override public void initData(Bundle savedInstanceState) {
        getListView().setDividerHeight(1);
        getPresenter().requestTextbookTypes();
    }

    @Override public void onActionBar() {
        super.onActionBar();
        // The title comes from a string resource, and 1 is passed as the left-icon type.
        setActivityTitle(QsHelper.getInstance().getString(R.string.choose_material), 1);
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks at positions at or beyond the current data size are ignored, so get(position) cannot
        // go out of range.
        super.onItemClick(adapterView, view, position, id);
        List<TextbookTypeListResult.TextbookTypeItem> datas = getData();
        if (position < datas.size()) getPresenter().chooseTextbookType(datas.get(position));
    }
}
