/*
 * Shows a filterable list of explained gaokao questions: three drop-down tabs (exam paper, year,
 * exam point) sit above an ExplainFragment that lists the results. initData builds the tabs
 * through setupDropDownMenu, and each tab index maps to the adapter at the same position in
 * tabAdapters. Tab clicks write into one shared ExamPointFilterRequest and pass it to the
 * fragment, which then requests its list again. The year tab is multi-select and applies its
 * choice only through its confirm button. setDropData fills a tab's adapter through ThreadAspect's
 * main executor.
 */
package com.dorralin.grapecollege.qa;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.qa.fragment.ExplainFragment;
import com.dorralin.grapecollege.qa.view.DropDownMenu;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.config.Item;

import app.explain.view.YearAdapter;

import app.request.ExamPointFilterRequest;

import app.response.QuestionListResult;
import app.response.SortableItem;

import sysafen.GaoKaoQuestionSysaFen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GaoKaoQuestionExplainActivity extends QsABActivity<GaoKaoQuestionSysaFen> {
    @Bind(R.id.tv_title)
    TextView titleView;
    /**
     * The order here fixes what index 0, 1 and 2 mean in the click handlers, in tabAdapters and in
     * setDropData.
     */
    private String[] tabTitles = {"考卷", "年份", "考点"};
    private String[] years = {"2017", "2016", "2015", "2014", "2013", "2012", "2011", "2010"};
    private DropDownMenu dropDownMenu;
    private List<View> tabViews = new ArrayList<>();
    /**
     * Indexed like tabTitles, so createTabViews must add a tab's adapter before
     * bindTabClickListener reads it by index.
     */
    private List<YearAdapter> tabAdapters = new ArrayList<>();
    /**
     * The fragment keeps this same object, so changes to its filter fields are sent with the next
     * setFilter call.
     */
    private ExamPointFilterRequest filterParams = new ExamPointFilterRequest();
    private ExplainFragment explainFragment = ExplainFragment.newInstance();

    /**
     * Filled once by the static initializer, and setDropData needs it to build its join point.
     */
    private static JoinPoint.StaticPart dropDataPart = null;

    static {
        initStaticParts();
    }

    // Join point describing setDropData for the main-thread aspect
    private static void initStaticParts() {
        Factory factory = new Factory("GaoKaoQuestionExplainActivity.java", GaoKaoQuestionExplainActivity.class);
        dropDataPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDropData",
                "com.dorralin.grapecollege.qa.GaoKaoQuestionExplainActivity", "java.util.List:int", "list:index", "", "void"), 232);
    }

    @Override public int layoutId() {
        return R.layout.activity_questionexplain;
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_title_back;
    }

    @Override public void initData(Bundle savedInstanceState) {
        setupDropDownMenu();
        getPresenter().requestNceeTypeData();
        getPresenter().requestPointData();
        titleView.setText(getString(R.string.gaokao_explain));
    }

    /**
     * 初始化DropDownMenu
     */
    private void setupDropDownMenu() {
        dropDownMenu = (DropDownMenu) findViewById(R.id.tv_question_dropDownMenu);
        createTabViews();
        // Hands the fragment the shared request before it is committed, so the fragment starts
        // with the same object that the tabs change later.
        explainFragment.setFilter(filterParams);
        FrameLayout contentView = new FrameLayout(this);
        // The id lets commitFragment below place explainFragment in this container, so it must be
        // set before that call.
        contentView.setId(android.R.id.custom);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), tabViews, contentView);
        commitFragment(android.R.id.custom, explainFragment);
    }

    private void createTabViews() {
        // Three passes, one for each tabTitles entry.
        for (int i = 0; i < 3; i++) {
            View tabView = View.inflate(this, R.layout.listview_tv, null);
            ListView listView = (ListView) tabView.findViewById(R.id.lv_drop);
            listView.setDividerHeight(0);
            // Tab 1 (years) gets a visible confirm button and a preset list, while tabs 0 and 2
            // start with empty adapters.
            if (i == 1) {
                //年份
                View sure = tabView.findViewById(R.id.tv_sure);
                sure.setVisibility(View.VISIBLE);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        List<String> selectYears = new ArrayList<>();
                        List<Item<SortableItem>> data = tabAdapters.get(1).getYears();
                        // Entry 0 is "不限"; every year after it is read. With none of them
                        // selected, years becomes an empty list.
                        for (int j = 1; j < data.size(); j++) {
                            if (data.get(j).selected) {
                                selectYears.add(data.get(j).value.name);
                            }
                        }
                        // Year choices reach the request only here and not on item clicks, so
                        // toggling years without confirming leaves the list unchanged.
                        filterParams.filter.years = selectYears;
                        explainFragment.setFilter(filterParams);
                        dropDownMenu.closeMenu();
                    }
                });
                //多选
                setupYearTab(listView);
            } else {
                YearAdapter adapter = new YearAdapter(new ArrayList<Item<SortableItem>>());
                // Inserted at i so that tabAdapters indices line up with tab indices, since pass 1
                // appends the year adapter between these two inserts.
                tabAdapters.add(i, adapter);
                //设置适配器
                listView.setAdapter(adapter);
            }
            //为tab设置点击事件
            bindTabClickListener(i);
            // Added in pass order, which matches tabTitles for setDropDownMenu.
            tabViews.add(tabView);
        }
    }

    private void setupYearTab(ListView listView) {
        List<Item<SortableItem>> list = new ArrayList<>();
        for (int i = 0; i < years.length; i++) {
            SortableItem year = new SortableItem();
            year.name = years[i];
            Item<SortableItem> yearItem = new Item<>();
            yearItem.expanded = true;
            yearItem.value = year;
            list.add(yearItem);
        }
        YearAdapter adapter = new YearAdapter(list);
        // Appended, and it lands at index 1 because pass 0 has already added one adapter.
        tabAdapters.add(adapter);
        listView.setAdapter(adapter);
    }

    /**
     * 为tab设置点击事件
     */
    public void bindTabClickListener(final int index) {
        // The listener walks the whole list on every click to recompute the selection and the tab
        // label: tab 1 toggles entries, and tabs 0 and 2 keep a single choice.
        final YearAdapter adapter = tabAdapters.get(index);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Item<SortableItem>> data = tabAdapters.get(index).getYears();
                String selectedText = null;
                int moreNum = 0;
                for (int i = 0; i < data.size(); i++) {
                    Item<SortableItem> item = data.get(i);
                    //全部
                    if (position == 0) {
                        selectedText = tabTitles[index];
                    }
                    //多选
                    if (index == 1) {
                        //第一个“全部”按钮
                        if (position == 0) {
                            // Clicking entry 0 of the year tab leaves only that entry selected.
                            if (i == 0) {
                                item.selected = true;
                            } else {
                                item.selected = false;
                            }
                        } else {
                            //其余按钮
                            if (i == position) {
                                // Other entries toggle, so a second click deselects a year.
                                item.selected = !item.selected;
                            }
                        }
                        //统计选中的个数
                        if (item.selected && i != 0) {
                            moreNum++;
                        }
                        // Example: selecting 2016 and then 2014 makes moreNum 1 at 2016, so the
                        // label becomes 2016. It then reaches 2 at 2014, so the label becomes 多选.
                        // Any chosen year also clears entry 0.
                        if (moreNum > 0) {
                            data.get(0).selected = false;
                            if (moreNum == 1 && selectedText == null) {
                                selectedText = item.value.name;
                            } else if (moreNum > 1) {
                                selectedText = "多选";
                            }
                        }
                    } else {
                        // In single-choice tabs only the clicked entry stays selected, and its id
                        // goes into the request, which setFilter sends as a new list request.
                        // Clicking entry 0 of tab 0 still stores that entry's id, but the later
                        // passes reset the label to the tab title.
                        if (i == position) {
                            item.selected = true;
                            selectedText = item.value.name;
                            if (index == 0) {
                                if (item.value != null) {
                                    filterParams.filter.nceeTypeId = item.value.id;
                                    explainFragment.setFilter(filterParams);
                                }
                            } else if (index == 2) {
                                if (item.value != null) {
                                    filterParams.filter.examPointId = item.value.id;
                                    explainFragment.setFilter(filterParams);
                                }
                            }
                        } else {
                            item.selected = false;
                        }
                    }
                }
                // Reached on tab 1 when the last year is deselected: the label falls back to the
                // tab title and entry 0 is selected again.
                if (selectedText == null) {
                    selectedText = tabTitles[index];
                    data.get(0).selected = true;
                }
                dropDownMenu.setTabText(selectedText);
                tabAdapters.get(index).notifyDataSetChanged();
                // Tab 1 stays open for more choices, and its confirm button closes it.
                if (index != 1) {
                    dropDownMenu.closeMenu();
                }
            }
        });
    }

    @ThreadPoint(ThreadType.MAIN) public void setCoursesData(QuestionListResult listResult) { }

    /**
     * Meant to replace the list of the tab adapter at index (0, 1 or 2 as in tabTitles). The call
     * is wrapped with a join point and handed to ThreadAspect's main executor rather than run in
     * place.
     */
    @ThreadPoint(ThreadType.MAIN) public void setDropData(List<Item<SortableItem>> list, int index) {
        try {
            JoinPoint joinPoint = Factory.makeJP(dropDataPart, this, this, list, Conversions.intObject(index));
            // The order must match the casts in DropDataClosure.run.
            Object[] state = {this, list, Conversions.intObject(index), joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new DropDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void applyDropData(GaoKaoQuestionExplainActivity activity, List<Item<SortableItem>> list, int index, JoinPoint joinPoint) {
        // Sets list as the data of the adapter for tab index, and an index outside 0 to 2 throws
        // from get.
        activity.tabAdapters.get(index).setYears(list);
    }

    // Passes a checked throwable on without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so a checked throwable passes
        // without a throws clause, and the return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    @OnClick({R.id.ll_back})
    public void onClick(View v) {
        switch (v.getId())

        {
            case R.id.ll_back:
                activityFinish();
                break;
        }
    }

    @Override public void onBackPressed() {
        // An open menu is closed first, so back leaves the screen only when no tab is showing.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }
}
