/*
 * Binds a list row that can show either a region or a school. bindData casts the adapter's object
 * to an Item, and bindItem checks the wrapped value's runtime type and puts that value's name in
 * the text view.
 */
package app.user.adapter;

import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import app.response.ListedSchool;
import app.response.RegionResult;

import app.config.Item;

public class SchoolSelectItem<T extends QsModel> extends QsListAdapterItem {


    @Bind(R.id.tv_name) TextView nameView;

    @Override
    public int getItemLayout() {
        return R.layout.item_school_choose;
    }


    @Override
    public void bindData(Object object, int position, int headerCount) {
        bindItem((Item<T>) object, position, headerCount);
    }

    public void bindItem(Item<T> item, int position, int headerCount) {
        if (item.value instanceof RegionResult.Region) {
            RegionResult.Region region = (RegionResult.Region) item.value;
            nameView.setText(region.name);
        } else if (item.value instanceof ListedSchool) {
            ListedSchool school = (ListedSchool) item.value;
            nameView.setText(school.name);
        }
    }
}
