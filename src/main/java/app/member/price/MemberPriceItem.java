/*
 * Renders one member price option in a list and reports taps on it by position. bindProduct fills
 * the amount and name and strikes through the price views. It marks the row selected from the
 * wrapped item's flag, and picks the accent or grey name colour to match. Each MemberPriceItem
 * instance auto-selects the "1年" option once, by writing true into the item's selected flag.
 * Clicks go back through the AdapterView.OnItemClickListener given at construction.
 */
package app.member.price;

import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import app.config.Item;
import app.response.VipItem;

/**
 * 价格(详情)item
 */
public class MemberPriceItem extends QsListAdapterItem {

    @Bind(R.id.tv_memitem_dollar) TextView priceDollarView;
    @Bind(R.id.tv_memitem_amount) TextView amountView;
    @Bind(R.id.tv_order_productName) TextView productNameView;
    @Bind(R.id.tv_memitem_origAmount) TextView origAmountView;
    @Bind(R.id.tv_memitem_recommend) ImageView recommendImage;
    @Bind(R.id.tv_memitem_selected) ImageView selectedImage;
    @Bind(R.id.ll_container) LinearLayout containerLayout;

    /**
     * Starts true and is cleared after the first "1年" bind. The auto-selection therefore happens
     * at most once per MemberPriceItem instance.
     */
    private boolean firstYearShown;
    private final AdapterView.OnItemClickListener itemClickListener;
    /**
     * Position of the most recent bind, read by onContainerClick to tell the listener which row
     * was tapped.
     */
    private int position;

    public MemberPriceItem(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.firstYearShown = true;
    }

    @Override public int getItemLayout() {return R.layout.item_list_memberprice;}

    @Override
    public void bindData(Object data, int position, int viewType) {
        // The cast assumes the adapter supplies Item<VipItem> values.
        bindProduct((Item<VipItem>) data, position, viewType);
    }

    public void bindProduct(Item<VipItem> item, int position, int viewType) {
        this.position = position;
        amountView.setText(item.value.amount);
        productNameView.setText(item.value.productName);
        // The strike-through flag is OR-ed into the existing paint flags, so other flags are kept
        // and repeated binds leave it unchanged.
        priceDollarView.getPaint().setFlags(priceDollarView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        origAmountView.getPaint().setFlags(origAmountView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        containerLayout.setSelected(item.selected);
        selectedImage.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        productNameView.setTextColor(item.selected ? QsHelper.getInstance().getColor(R.color.colorAccent_two)
                : QsHelper.getInstance().getColor(R.color.color_dark_grey));
        // The exact name "1年" always shows the recommend badge. Its first bind selects it; later
        // binds keep the user's choice.
        if (item.value.productName.equals("1年")) {
            recommendImage.setVisibility(View.VISIBLE);
            if (firstYearShown) {
                // Writing true into the model makes later binds of this item show it selected
                // through the normal path above, even after firstYearShown is false.
                item.selected = true;
                containerLayout.setSelected(firstYearShown);
                selectedImage.setVisibility(View.VISIBLE);
                productNameView.setTextColor(QsHelper.getInstance().getColor(R.color.colorAccent_two));
                firstYearShown = false;
            }
        }
    }

    @OnClick(R.id.ll_container) public void onContainerClick(View v) {
        if (v.getId() == R.id.ll_container && itemClickListener != null) {
            // The parent and view arguments are null, and the id slot carries the container's view
            // id. Listeners must rely only on the position argument.
            itemClickListener.onItemClick(null, null, position, R.id.ll_container);
        }
    }
}
