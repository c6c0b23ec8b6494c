/*
 * Shows one region's name in a list row. The adapter hands in an Item wrapping a response, and the
 * row shows the name of the region at this row's position in that response's region list.
 */
package app.user.adapter;

import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import app.base.BaseResponse;
import app.response.RegionListResponse;

import app.config.Item;

public class SchoolChooseItem extends QsListAdapterItem {


    @Bind(R.id.tv_name) TextView nameView;
    private BaseResponse regionSource;
    private RegionListResponse regionInfo;

    @Override
    public int getItemLayout() {
        return R.layout.item_school_choose;
    }

    @Override
    public void bindData(Object object, int position, int headerCount) {
        bindRegion((Item<BaseResponse>) object, position, headerCount);
    }

    public void bindRegion(Item<BaseResponse> item, int position, int headerCount) {
        regionSource = item.value;
        regionInfo = (RegionListResponse) regionSource;
        if (regionSource != null) {
            // The position indexes the whole region list, so the wrapped response must hold at
            // least position + 1 regions.
            nameView.setText(regionInfo.regionList.get(position).name);
        }
    }
}
