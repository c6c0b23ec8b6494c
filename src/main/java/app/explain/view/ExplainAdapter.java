/*
 * A list adapter with one row per string in the given list, each row holding a WebView plus text
 * and icon views from the item_gaokaoexplain layout. Row views are inflated once and then reused
 * through a ViewHolder kept as the view tag. Every bind configures the row's WebView and loads a
 * page built by filling a placeholder in a shared HTML template.
 */
package app.explain.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;

import java.util.List;

import webview.HtmlTemplates;

public class ExplainAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;


    /**
     * The list is kept by reference, so later changes to it show after notifyDataSetChanged; a
     * null list makes getCount throw.
     */
    public ExplainAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row view is inflated only when no recycled view is offered; its child views are looked
        // up once and cached in the holder tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gaokaoexplain, null);
            viewHolder = new ExplainAdapter.ViewHolder();
            viewHolder.webView = (WebView) convertView.findViewById(R.id.tv_explain_WebView);
            viewHolder.videoTimeText = (TextView) convertView.findViewById(R.id.iv_video_time);
            viewHolder.likeIconView = (ImageView) convertView.findViewById(R.id.iv_like);
            viewHolder.likeCountText = (TextView) convertView.findViewById(R.id.tv_likeCountView);
            viewHolder.playText = (TextView) convertView.findViewById(R.id.tv_video_play);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExplainAdapter.ViewHolder) convertView.getTag();
        }

        // These settings are reapplied on every bind, recycled or not: JavaScript is enabled for
        // the page, and images fetched over the network are blocked.
        viewHolder.webView.getSettings().setJavaScriptEnabled(true);
        viewHolder.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        viewHolder.webView.getSettings().setBlockNetworkImage(true);
        // String.replace swaps the placeholder, including its trailing newline, for a fixed HTML
        // snippet; if the template lacks that exact text, the page is the template unchanged.
        String pageHtml = HtmlTemplates.fixedWidthHtmlCopy.replace("${question.questionBody}\n",
                "<p> \u5728\u25b3ABC\u4e2d\uff0ca=3\uff0cb=<span class=\"math inline\">$\\sqrt{3}$</span>\uff0cA=120\u00b0\uff0c\u5219B\u7b49\u4e8e\uff08\u3000\u3000\uff09 </p >\n" +
                        "<p>A.120\u00b0</p ><p>B.60\u00b0</p ><p>C.45\u00b0</p ><p>D.30\u00b0</p >");
        // The asset base URL lets relative references in the page resolve to files under the app's
        // assets folder.
        viewHolder.webView.loadDataWithBaseURL("file:///android_asset/", pageHtml, "text/html", "utf-8", null);

        return convertView;
    }

    /**
     * Caches the looked-up child views of one row; binding only writes to webView.
     */
    class ViewHolder {
        WebView webView;

        TextView videoTimeText;
        ImageView likeIconView;
        TextView likeCountText;
        TextView playText;
    }


}
