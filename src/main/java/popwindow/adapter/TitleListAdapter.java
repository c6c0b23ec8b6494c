/*
 * Backs a pop-up list with plain strings: each row shows the string at its position in the list
 * given at construction, and a row's id is simply its position.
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

import model.ncee.NceeTypeResponse;

/**
 * Builds one row per string for the title pop-up list, using the popwindow_list_item layout.
 */
public class TitleListAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;
    private LayoutInflater inflater;
    private NceeTypeResponse typeAdapter;

    public TitleListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty pop-up instead of throwing; getItem and getView are only
        // called for positions below this count.
        return items != null ? items.size() : 0;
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
        // A new row is inflated on every call with no parent, so convertView is not used and each
        // row is built afresh.
        view = inflater.inflate(R.layout.popwindow_list_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_popwindow_title);
        textView.setText(items.get(position));
        return view;
    }
}
