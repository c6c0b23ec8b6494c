/*
 * Feeds a two-level expandable list: each group row shows a title from groupTitles, and its child
 * rows show the strings stored under that title in childData. Every child count and lookup uses
 * groupTitles[groupPosition] as the map key, so the array and the map must describe the same
 * groups. Group and child views are reused through a holder kept as the view's plain tag. Each row
 * also records its positions in two keyed tags.
 */
package formulae.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;

import java.util.List;
import java.util.Map;

public class FormulaeExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private String[] groupTitles;
    private Map<String,List<String>> childData;
    private LayoutInflater inflater;

    /**
     * Every title in groupTitles must be a key of childData, or the child lookups get null and
     * throw NullPointerException.
     */
    public FormulaeExpandableAdapter(Context context, Map<String, List<String>> childData,String[] groupTitles) {
        //对adapter进行初始化
        this.context = context;
        this.childData = childData;
        this.groupTitles = groupTitles;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The group count comes from the map while getGroup indexes the array, so groupTitles needs at
     * least as many entries as childData has keys.
     */
    @Override
    public int getGroupCount() {
        //返回一级列表的个数
        return childData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        //返回二级列表的个数
        return childData.get(groupTitles[groupPosition]).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        //返回一级列表的对象
        return groupTitles[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        //返回二级列表的对象
        return childData.get(groupTitles[groupPosition]).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are only positions, so they do not follow an item when the data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder=new GroupHolder();
            convertView = inflater.inflate(R.layout.item_expandablelistview_parent, null);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.ev_parent_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.ev_parent_title);
            convertView.setTag(holder);
        }else {
            holder= (GroupHolder) convertView.getTag();
        }
        // The keys are layout resource ids, as keyed tags require; a child position of -1 marks
        // this as a group row, since child rows store a real position of 0 or more.
        convertView.setTag(R.layout.item_expandablelistview_parent,groupPosition);
        convertView.setTag(R.layout.item_expandablelistview_child,-1);
        Log.d("aaaa","groupPosition:"+groupPosition);
        //设置数据及箭头方向
        holder.titleView.setText(groupTitles[groupPosition]);
        // The arrow follows the expanded state, so it changes each time the list redraws the group
        // after expanding or collapsing.
        if (isExpanded){
            holder.arrowView.setImageResource(R.mipmap.expandabletop3x);
        }else {
            holder.arrowView.setImageResource(R.mipmap.expandableicon3x);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.item_expandablelistview_child, null);
            holder=new ChildHolder();
            convertView.setTag(holder);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_child_title);
        }else {
            holder= (ChildHolder) convertView.getTag();
        }
        // Uses the same two keys as group rows, here holding the real child position, so a
        // listener can tell which child a view shows.
        convertView.setTag(R.layout.item_expandablelistview_parent,groupPosition);
        convertView.setTag(R.layout.item_expandablelistview_child,childPosition);
        holder.titleView.setText(childData.get(groupTitles[groupPosition]).get(childPosition));
        return convertView;
    }

    /**
     * Returning false leaves child rows not selectable, so the list does not report clicks on
     * them.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holds the looked-up views of a group row, so a reused convertView skips findViewById.
     */
    class GroupHolder{
        TextView titleView;
        ImageView arrowView;
    }

    class ChildHolder{
        TextView titleView;
    }

}
