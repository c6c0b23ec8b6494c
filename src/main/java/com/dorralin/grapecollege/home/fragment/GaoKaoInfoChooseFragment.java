/*
 * Lets the user pick an exam year and a subject track, each from three choices, then saves both to
 * UserConfig and opens the location chooser. initData fills the year labels and tags the subject
 * views with MajorType enum names. Each tap records the choice, marks only the tapped view of its
 * row as selected and rechecks the confirm button. The views' selected flags are the state the
 * button check reads, while selectedYear and selectedSubject hold the values written on confirm.
 */
package com.dorralin.grapecollege.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import app.base.Constants;
import app.config.UserConfig;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Description :考生信息选择页面
 */
public class GaoKaoInfoChooseFragment extends QsFragment {
    @Bind(R.id.tv_year_left)
    TextView yearLeft;
    @Bind(R.id.tv_year_center)
    TextView yearCenter;
    @Bind(R.id.tv_year_right)
    TextView yearRight;
    @Bind(R.id.tv_subject_left)
    TextView subjectLeft;
    @Bind(R.id.tv_subject_center)
    TextView subjectCenter;
    @Bind(R.id.tv_subject_right)
    TextView subjectRight;
    @Bind(R.id.tv_button)
    View     confirmButton;

    /**
     * Parsed from the tapped year label's text; it stays 0 until a year is tapped.
     */
    private int    selectedYear;
    /**
     * MajorType name read from the tapped subject view's tag; it stays null until a subject is
     * tapped.
     */
    private String selectedSubject;

    @Override
    public int layoutId() {
        return R.layout.fragment_gaokao_maininfo;
    }

    public static Fragment newInstance() {
        return new GaoKaoInfoChooseFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Current year from the system clock, formatted as four digits with a fixed locale so
        // parseInt gets plain digits.
        int year = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.CHINA).format(System.currentTimeMillis()));
        // Before 2018 the fixed choices 2018, 2019 and 2020 are shown; otherwise a current year y
        // shows y, y+1 and y+2.
        yearLeft.setText(year < 2018 ? "2018" : String.valueOf(year));
        yearCenter.setText(year < 2018 ? "2019" : String.valueOf(year + 1));
        yearRight.setText(year < 2018 ? "2020" : String.valueOf(year + 2));

        // Each tag stores the enum name that later goes into UserConfig.major, while the text
        // shows the display name.
        subjectRight.setTag(Constants.MajorType.OBLIGATORY.name());
        subjectRight.setText(Constants.MajorType.OBLIGATORY.getBeautyName());

        subjectCenter.setTag(Constants.MajorType.LIBERAL_ARTS.name());
        subjectCenter.setText(Constants.MajorType.LIBERAL_ARTS.getBeautyName());

        subjectLeft.setTag(Constants.MajorType.SCIENCE.name());
        subjectLeft.setText(Constants.MajorType.SCIENCE.getBeautyName());
    }

    @OnClick({R.id.tv_year_left, R.id.tv_year_center, R.id.tv_year_right, R.id.tv_subject_left, R.id.tv_subject_center, R.id.tv_subject_right, R.id.tv_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_year_left:
                selectedYear = Integer.parseInt(yearLeft.getText().toString());
                updateYearSelection(v.getId());
                updateConfirmButton();
                break;
            case R.id.tv_year_center:
                selectedYear = Integer.parseInt(yearCenter.getText().toString());
                updateYearSelection(v.getId());
                updateConfirmButton();
                break;
            case R.id.tv_year_right:
                selectedYear = Integer.parseInt(yearRight.getText().toString());
                updateYearSelection(v.getId());
                updateConfirmButton();
                break;
            case R.id.tv_subject_left:
                selectedSubject = (String) subjectLeft.getTag();
                updateSubjectSelection(v.getId());
                updateConfirmButton();
                break;
            case R.id.tv_subject_center:
                selectedSubject = (String) subjectCenter.getTag();
                updateSubjectSelection(v.getId());
                updateConfirmButton();
                break;
            case R.id.tv_subject_right:
                selectedSubject = (String) subjectRight.getTag();
                updateSubjectSelection(v.getId());
                updateConfirmButton();
                break;
            case R.id.tv_button:
                // Writes the values of the last taps and commits them before the location chooser
                // opens.
                UserConfig.getInstance().nceeYear = selectedYear;
                UserConfig.getInstance().major = selectedSubject;
                UserConfig.getInstance().commit();
                L.i(initTag(), "已设置高考信息  年份：" + selectedYear + "  科目：" + selectedSubject);
                commitFragment(LocationChooseFragment.newInstance());
                break;
        }
    }

    private void updateSubjectSelection(int viewId) {
        // Exactly one view of the row ends up selected, which updateConfirmButton reads.
        subjectLeft.setSelected(viewId == R.id.tv_subject_left);
        subjectCenter.setSelected(viewId == R.id.tv_subject_center);
        subjectRight.setSelected(viewId == R.id.tv_subject_right);
    }

    private void updateYearSelection(int viewId) {
        yearLeft.setSelected(viewId == R.id.tv_year_left);
        yearCenter.setSelected(viewId == R.id.tv_year_center);
        yearRight.setSelected(viewId == R.id.tv_year_right);
    }

    private void updateConfirmButton() {
        // Enabled only when one year and one subject are both selected; e.g. a year alone keeps
        // the button disabled.
        confirmButton.setEnabled((yearLeft.isSelected() || yearCenter.isSelected() || yearRight.isSelected()) && (subjectLeft.isSelected() || subjectCenter.isSelected() || subjectRight.isSelected()));
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }
}
