/*
 * A recycler row that shows a course question's course: its name, type badge, teacher details,
 * video length, like count, and a struck-through original price next to the current price. The
 * base item is given item_explain_list as its layout, and the Bind annotations tie each field to a
 * view id in it. Each item object arrives through onBindItemData, which casts it and forwards it
 * to bindData.
 */
package app.explain.view;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.course.playback.CourseHelper;
import app.response.CourseQuestionResponse;
import webview.HtmlTemplates;

public class ExplainListItem extends QsRecycleAdapterItem {

    @Bind(R.id.tv_name)
    TextView name;
    @Bind(R.id.tv_course_type)
    TextView courseType;
    @Bind(R.id.tv_teacher_name)
    TextView teacherName;
    @Bind(R.id.tv_teacher_level)
    TextView teacherLevel;
    @Bind(R.id.tv_teacher_school)
    TextView teacherSchool;
    @Bind(R.id.tv_teacher_rate)
    TextView teacherRate;
    @Bind(R.id.tv_video_duration)
    TextView videoDuration;
    @Bind(R.id.tv_zan)
    TextView zanCount;
    @Bind(R.id.tv_old_price)
    TextView oldPrice;
    @Bind(R.id.tv_orderInfo_amount)
    TextView orderAmount;

    @Override
    protected void onBindItemData(Object o, int position, int viewType) {
        // The cast throws ClassCastException if any other type is supplied; position and view type
        // are passed through, but bindData does not read them.
        bindData((CourseQuestionResponse) o, position, viewType);
    }

    public ExplainListItem(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    protected int itemViewLayoutId() {
        return R.layout.item_explain_list;
    }

    protected void bindData(CourseQuestionResponse data, int position, int viewType) {
        // Nothing is set when course is null, so a recycled row keeps the previous row's texts;
        // inside, teacher, teacherTitle, school, video and statistics are dereferenced without
        // checks and must be present.
        if (data.course != null) {
            name.setText(data.course.name);
            CourseHelper.applyTypeBadge(courseType, data.course.type);
            teacherName.setText(data.course.teacher.name);
            teacherLevel.setText(data.course.teacher.teacherTitle.name);
            teacherSchool.setText(data.course.teacher.school.name);
            teacherRate.setText(data.course.teacher.school.rate);
            videoDuration.setText(data.course.video.getCoverDuration());
            // String.valueOf makes a numeric count show as text rather than reach the setText
            // overload that takes a resource id.
            zanCount.setText(String.valueOf(data.course.statistics.likeNum));

            // setFlags replaces the paint's whole flag set, so the old price gets strike-through
            // and anti-aliasing and loses any other flags.
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Both prices use the same format string resource, each with its price value as the
            // single argument.
            oldPrice.setText(QsHelper.getInstance().getString(R.string.$_prce, data.course.originalPrice));
            orderAmount.setText(QsHelper.getInstance().getString(R.string.$_prce, data.course.price));
        }
    }

    private void renderHtml(WebView view, String html) {
        if (view == null || TextUtils.isEmpty(html)) {
            return;
        }
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        view.getSettings().setBlockNetworkImage(false);
        view.getSettings().setLoadsImagesAutomatically(true);
        String pageHtml = HtmlTemplates.fixedWidthHtmlCopy.replace("${item}", html);
        view.loadDataWithBaseURL("file:///android_asset/", pageHtml, "text/html", "utf-8", null);
    }


}
