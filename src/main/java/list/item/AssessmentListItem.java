/*
 * Renders one knowledge-point row: its name, how many child points it has, its total amount, and
 * its correct percentage colored by band.
 */
package list.item;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import app.response.KnowledgePointNode;

public class AssessmentListItem extends QsListAdapterItem{
    @Bind(R.id.tv_assessment_linear)LinearLayout containerLayout;
    @Bind(R.id.tv_assessment_item_title)TextView titleView;
    @Bind(R.id.tv_assessment_item_total)TextView totalView;
    @Bind(R.id.tv_assessment_item_count)TextView countView;
    @Bind(R.id.tv_assessment_item_precent)TextView percentView;

    @Override
    public void bindData(Object item, int position, int total) {
        bindKnowledgePoint((KnowledgePointNode) item, position, total);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_assessment_list;
    }

    public void bindKnowledgePoint(KnowledgePointNode node, int position, int total){
        // A null node leaves every view as it was last bound.
        if(node !=null){
            titleView.setText(node.kpointName);
            totalView.setText(String.valueOf(node.children.size()+"个知识点"));
            countView.setText(String.valueOf(node.totalAmount));
            // A value equal to the space_null string means there is no percentage, and it is shown
            // as that string in cool grey.
            if(!node.correctPersent.equals(QsHelper.getInstance().getString(R.string.space_null))){
                // The last character is always dropped before parsing, so "65%" gives 65, which
                // falls in the 41 to 70 band and shows light gold. Text that is not numeric throws
                // NumberFormatException, and values outside 0 to 100 set neither text nor color.
                int percent = Integer.parseInt(node.correctPersent.substring(0, node.correctPersent.length() - 1));
                if(percent>=0&&percent<=40){
                    percentView.setText(node.correctPersent);
                    percentView.setTextColor(QsHelper.getInstance().getColor(R.color.color_rose_red));
                }else if(percent>40&&percent<=70){
                    percentView.setText(node.correctPersent);
                    percentView.setTextColor(QsHelper.getInstance().getColor(R.color.color_lightGold));
                }else if(percent>70&&percent<=100){
                    percentView.setText(node.correctPersent);
                    percentView.setTextColor(QsHelper.getInstance().getColor(R.color.color_green));
                }
            }else{
                percentView.setText(QsHelper.getInstance().getString(R.string.space_null));
                percentView.setTextColor(QsHelper.getInstance().getColor(R.color.color_cool_grey));
            }
        }
    }
}
