/*
 * Shows the name of one RegionResult.Region in a location list row.
 */
package list.item;

import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import app.response.RegionResult;

public class LocationListItem extends QsListAdapterItem {
    @Bind(R.id.tv_address)TextView addressView;
    @Override
    public void bindData(Object item, int position, int total) {
        bindAddress((RegionResult.Region) item, position, total);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_location;
    }

    /**
     * A null region leaves the previous address text in place on a reused row.
     */
    public void bindAddress(RegionResult.Region region,int position,int total){
        if(region!=null){
            addressView.setText(region.name);
        }
    }
}
