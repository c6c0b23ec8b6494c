/*
 * Shows one textbook-type entry in a list by writing its name into the row's title view. The
 * adapter calls bindData with an untyped object, which is cast to a TextbookTypeItem and handed to
 * setItemData.
 */
package app.material.ui;

import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import app.response.TextbookTypeListResult;

/**
 * 教辅列表item
 */
public class MaterialChooseItem extends QsListAdapterItem {

    @Bind(R.id.tv_title) TextView titleView;

    @Override
    public void bindData(Object data, int position, int count) {
        // The cast assumes the adapter only feeds TextbookTypeItem objects; any other type throws
        // ClassCastException here.
        setItemData(((TextbookTypeListResult.TextbookTypeItem) data), position, count);
    }

    @Override public int getItemLayout() {
        return R.layout.item_material_choose_list;
    }

    /**
     * Only the name is shown; position and count are ignored.
     */
    public void setItemData(TextbookTypeListResult.TextbookTypeItem typeItem, int position, int count) {
        titleView.setText(typeItem.name);
    }
}
