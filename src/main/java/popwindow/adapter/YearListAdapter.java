/*
 * Feeds year strings to a pop-up list: each row is built from the checkbox row layout with its
 * text set to one string, the list is held exactly as passed in, and a row's id equals its
 * position.
 */
package popwindow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorralin.grapecollege.R;

import java.util.List;

public class YearListAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;
    private LayoutInflater inflater;

    public YearListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Each row is inflated fresh with no parent, so convertView is not used.
        view = inflater.inflate(R.layout.popwindow_checkbox_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_popList_year);
        textView.setText(items.get(position));
        return view;
    }
}
