/*
 * Shows a pull list of CourseInfo items for one material list id, plus a stats header when the
 * list type equals AppKeys.examPointFilterType. newInstance stores the id and type in the
 * arguments; onCreate rebuilds the type flag from them, and initData binds the header views and
 * requests the first data, adding an exam-point stats request in gaokao mode. Each load-more
 * repeats the list request and reports a paging event for the current mode. Incoming stats are
 * passed through ThreadAspect, and bindStats applies them to the header. Tapping practice goes
 * through LoginAspect before startPractiseText opens the practice screen.
 */
package com.dorralin.grapecollege.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.aspect.Login;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.dorralin.grapecollege.common.fragment.BasePullListFragment;
import com.dorralin.grapecollege.rn.activity.CollegeEntrancePractiseText;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import app.home.presenter.MaterialListPresenter;
import app.keys.AppKeys;
import app.response.CourseInfo;
import app.response.NceeStatsResult;
import app.util.EventUploader;
import list.item.CourseListItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class MaterialListFragment extends BasePullListFragment<MaterialListPresenter, CourseInfo> {
    /**
     * Describe the two intercepted methods so that each call can build a join point for the
     * aspects; the Login annotation is looked up on first use and cached.
     */
    private static JoinPoint.StaticPart statsStaticPart;
    private static JoinPoint.StaticPart practiseStaticPart;
    private static Annotation           practiseLoginAnnotation;

    static {
        // Built once when the class loads; the method names, declaring class and parameter types
        // in these signatures must match setExamPointData and openPractise.
        Factory factory = new Factory("MaterialListFragment.java", MaterialListFragment.class);
        statsStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setExamPointData",
                "com.dorralin.grapecollege.home.fragment.MaterialListFragment", "app.response.NceeStatsResult", "examPointData", "", "void"), 138);
        practiseStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "openPractise",
                "com.dorralin.grapecollege.home.fragment.MaterialListFragment", "", "", "", "void"), 170);
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }


    /**
     * Read from the arguments in initData; it stays null when the fragment was created without
     * arguments.
     */
    private String materialListId;
    private TextView avgScoreView, yearsNumView, fillInView, choiceView, shortAnswerView;
    private NceeStatsResult examPointStats;
    private boolean isGaoKao;
    /**
     * Stays 0 when no arguments were set, since onCreate is then skipped and getInt returns 0 for
     * a missing key.
     */
    private int listType;


    @Override
    public QsListAdapterItem<CourseInfo> getListAdapterItem(int i) {
        return new CourseListItem();
    }

    @Override
    public int layoutId() {
        return R.layout.qs_fragment_pull_inner_listview;
    }

    @Override
    public int getHeaderLayout() {
        // isGaoKao follows the listType given to newInstance, kept in the arguments, so the header
        // choice survives a re-created fragment.
        return isGaoKao ? R.layout.header_gaokao_list : super.getHeaderLayout();
    }

    @Override
    public boolean isDelayData() {
        return false;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoad() {
        // Same request as in initData but with the last flag true instead of false.
        getPresenter().requestMaterialListData(materialListId, listType, true);
        if (isGaoKao) {
            EventUploader.report(EventUploader.EventKey.高考翻页);
        } else {
            EventUploader.report(EventUploader.EventKey.同步翻页);
        }
    }

    /**
     * With a null or empty listId no arguments are set, so listType stays 0, isGaoKao stays false
     * and initData requests nothing; the fields are also set directly so they hold before onCreate
     * runs.
     */
    public static Fragment newInstance(String listId, int listType) {
        MaterialListFragment fragment = new MaterialListFragment();
        if (!TextUtils.isEmpty(listId)) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_material_list_id", listId);
            bundle.putInt("bundle_key_material_list_type", listType);
            fragment.listType = listType;
            fragment.isGaoKao = listType == AppKeys.examPointFilterType;
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getInt("bundle_key_material_list_type");
            isGaoKao = listType == AppKeys.examPointFilterType;
        }
    }

    @Override
    public void initData(Bundle bundle) {
        // The stats views are looked up only in gaokao mode, because only then does
        // getHeaderLayout supply the gaokao header that contains them.
        if (isGaoKao && getView() != null) {
            avgScoreView = getView().findViewById(R.id.tv_stats_avgValue);
            yearsNumView = getView().findViewById(R.id.tv_stats_yearsNum);
            fillInView = getView().findViewById(R.id.tv_stats_fillin);
            choiceView = getView().findViewById(R.id.tv_stats_choice);
            shortAnswerView = getView().findViewById(R.id.tv_stats_shortanswer);
        }
        getListView().setDividerHeight(0);
        closePullRefreshing();
        Bundle arguments = getArguments();
        if (arguments != null) {
            materialListId = arguments.getString("bundle_key_material_list_id");
            // The first request passes false for the last flag, while onLoad passes true.
            getPresenter().requestMaterialListData(materialListId, listType, false);
            if (isGaoKao) {
                // The stats request takes a list of ids, so the single list id is wrapped in a
                // one-element list.
                List<String> ids = new ArrayList<>();
                ids.add(materialListId);
                getPresenter().requestExamPointsInfo(ids);
            }
        }
    }


    @OnClick(R.id.tv_gaokao_text)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gaokao_text:
                openPractise();
                break;
            default:
                break;
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void setExamPointData(NceeStatsResult examPointData) {
        try {
            JoinPoint joinPoint = Factory.makeJP(statsStaticPart, this, this, examPointData);
            Object[] state = {this, examPointData, joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new MaterialListDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of setExamPointData, run on the main thread through MaterialListDataClosure.
     */
    static final void bindStats(MaterialListFragment fragment, NceeStatsResult examPointData, JoinPoint joinPoint) {
        // The result is stored even when empty or null, but the views change only when stats has
        // at least one entry.
        fragment.examPointStats = examPointData;
        NceeStatsResult examPointStats = fragment.examPointStats;
        if (examPointStats != null && examPointStats.stats != null && !examPointStats.stats.isEmpty()) {
            fragment.yearsNumView.setText(fragment.getString(R.string.past_year_appear_$, examPointStats.yearsNum));
            // avgScoreView is set once per stat, so with two stats the second stat's avgValue is
            // the one left showing.
            for (int i = 0; i < examPointStats.stats.size(); i++) {
                NceeStatsResult.ExamPointStat examPointStat = examPointStats.stats.get(i);
                fragment.avgScoreView.setText(fragment.getString(R.string.score_$, examPointStat.avgValue));
                for (int j = 0; j < examPointStat.questionTypes.size(); j++) {
                    NceeStatsResult.QuestionTypeStat questionType = examPointStat.questionTypes.get(j);
                    // Only CHOICE, FILLIN and SHORTANSWER fill a view; for example FILLIN with
                    // qcount 3 shows the fill-in label followed by the $_problem text formatted
                    // with 3, and any other qtype is ignored.
                    switch (questionType.qtype) {
                        case "CHOICE":
                            fragment.choiceView.setText(fragment.getString(R.string.select_problem) + fragment.getString(R.string.$_problem, questionType.qcount) + "");
                            break;
                        case "FILLIN":
                            fragment.fillInView.setText(fragment.getString(R.string.fill_in_problem) + fragment.getString(R.string.$_problem, questionType.qcount) + "");
                            break;
                        case "SHORTANSWER":
                            fragment.shortAnswerView.setText(fragment.getString(R.string.shortanswer_problem) + fragment.getString(R.string.$_problem, questionType.qcount) + "");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Login
    private void openPractise() {
        try {
            JoinPoint joinPoint = Factory.makeJP(practiseStaticPart, this, this);
            // The closure carries the fragment and join point so that LoginAspect can run the body
            // later, through startPractiseText.
            ProceedingJoinPoint closure = new MaterialListClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = practiseLoginAnnotation;
            if (annotation == null) {
                // Reflection finds the @Login annotation on this private method once; later calls
                // reuse the cached value.
                annotation = MaterialListFragment.class.getDeclaredMethod("openPractise").getAnnotation(Login.class);
                practiseLoginAnnotation = annotation;
            }
            LoginAspect.aspectOf().aroundLogin(closure, (Login) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of openPractise, run by LoginAspect when logged in or after the login.
     */
    static final void startPractiseText(MaterialListFragment fragment, JoinPoint joinPoint) {
        Bundle bundle = new Bundle();
        // The id is read from the arguments, not from materialListId.
        bundle.putString("examPointId", fragment.getArguments().getString("bundle_key_material_list_id"));
        fragment.intent2Activity(CollegeEntrancePractiseText.class, bundle);
    }

    /**
     * The cast to T is unchecked under erasure, so any Throwable, checked or not, leaves without
     * being declared; the RuntimeException return type lets callers write throw rethrow(t) to end
     * a catch block.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
