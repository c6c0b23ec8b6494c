/*
 * A list adapter for selectable options: each row shows an item's name, a checkbox that appears
 * only for expanded items, and a text color that marks selection. The constructor and setYears
 * both insert a selected catch-all entry at index 0 of the given list, so positions reported to
 * the click listener count that entry first. Row clicks go to the listener set through
 * setOnItemClickListener, together with the clicked position.
 */
package app.explain.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.utils.QsHelper;

import app.config.Item;
import app.response.SortableItem;

import java.util.List;

public class YearAdapter extends BaseAdapter {

    private List<Item<SortableItem>> years;
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * The list is changed in place, so it must support add(0, ...); the context is the application
     * from QsHelper and is used for inflation and color lookup.
     */
    public YearAdapter(List<Item<SortableItem>> items) {
        context = QsHelper.getInstance().getApplication();
        this.years = items;
        addUnlimitedOption();
    }

    public List<Item<SortableItem>> getYears() {
        return years;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.year_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_content);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind reattaches the click listener, so a recycled row reports its current position.
        bindItem(years.get(position), position, holder);

        return convertView;
    }

    private void bindItem(Item<SortableItem> item, final int position, ViewHolder holder) {
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with a null parent and id 0, and without a null check, so
                // it must be set before any row can be clicked.
                itemClickListener.onItemClick(null, v, position, 0);
            }
        });
        holder.text.setText(item.value.name);
        // The checked state is only updated while the checkbox is visible; a collapsed row hides
        // it without changing checked.
        if (!item.expanded) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.selected);
        }
        // Selected rows use the app's pressed accent color and others the library's primary color;
        // the color is set on every bind so recycled rows carry no stale color.
        setItemTextColor(holder, item.selected ? R.color.colorAccentPress : com.garletix.qsbase.R.color.colorPrimary);
    }


    private void setItemTextColor(ViewHolder holder, int colorRes) {
        // The resource id is turned into a color value through the application's resources,
        // because setTextColor expects a color, not an id.
        holder.text.setTextColor(context.getResources().getColor(colorRes));
    }

    /**
     * Replacing the list adds a fresh catch-all entry to the new list; passing a list that already
     * holds one yields two.
     */
    public void setYears(List<Item<SortableItem>> items) {
        this.years = items;
        addUnlimitedOption();
        notifyDataSetChanged();
    }


    // Puts a selected "no limit" entry at the top of the list.
    private void addUnlimitedOption() {
        SortableItem unlimited = new SortableItem();
        unlimited.name = "不限";
        Item<SortableItem> item = new Item<>();
        item.value = unlimited;
        item.selected = true;
        // Inserting at index 0 shifts each of the caller's items down by one position.
        years.add(0, item);
    }

    @Override
    public int getCount() {
        return years.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem gives null for every position, so row data is reached through getYears with the
        // position reported to the listener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    class ViewHolder {
        TextView text;
        CheckBox checkBox;
        LinearLayout container;
    }


}
