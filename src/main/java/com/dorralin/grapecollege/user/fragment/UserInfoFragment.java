/*
 * Edits the user profile held in the UserConfig singleton. fillUserInfo copies stored values into
 * the views. The user then changes them through text fields, choice dialogs, and the school and
 * material fragments pushed on the back stack. hasChanges compares the current view text with
 * UserConfig. It decides the host activity's save button after each text edit and the prompt shown
 * on back press. saveUserInfo turns the views into a UserProfileRequest for the presenter. Logout
 * and course-list events refill the views, and a CourseLoaded event supplies the chosen school.
 */
package com.dorralin.grapecollege.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.FuckingGreatDialog;
import com.dorralin.grapecollege.common.dialog.ItemClickListener;
import com.dorralin.grapecollege.user.UserCenterActivity;
import com.dorralin.grapecollege.welcome.fragment.MaterialChooseListFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.KeyboardHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import app.base.Constants;
import app.config.UserConfig;
import app.event.CourseEvents;
import app.event.LoginEvents;
import app.request.UserProfileRequest;
import app.response.ListedSchool;
import app.user.presenter.UserInfoPresenter;

import com.bumptech.glide.request.RequestOptions;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class UserInfoFragment extends QsFragment<UserInfoPresenter> implements TextWatcher {
    /**
     * Longest name allowed; afterTextChanged cuts longer input down to this many characters.
     */
    public static final  int                MAX_NAME_LENGTH      = 15;

    @Bind(R.id.iv_header) ImageView headerView;
    @Bind(R.id.et_name) EditText    nameEdit;
    @Bind(R.id.et_class) EditText   classEdit;
    @Bind(R.id.tv_gaokao_time) TextView  gaokaoTimeView;
    @Bind(R.id.tv_material) TextView     materialView;
    @Bind(R.id.tv_wen_li) TextView       wenLiView;
    @Bind(R.id.tv_school) TextView       schoolView;

    /**
     * School chosen in SchoolListFragment, set only by the CourseLoaded handler. When present, it
     * takes priority over UserConfig.classId for display, and its name and id go into the save
     * request.
     */
    private ListedSchool selectedSchool;
    /**
     * Join point for updateView(), built once when the class loads.
     */
    private static JoinPoint.StaticPart updateViewPart;

    static {
        Factory factory = new Factory("UserInfoFragment.java", UserInfoFragment.class);
        updateViewPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateView",
                "com.dorralin.grapecollege.user.fragment.UserInfoFragment", "", "", "", "void"), 88);
    }

    @Override public int layoutId() {
        return R.layout.fragment_user_info;
    }

    @Override public void onActionBar() {
        super.onActionBar();
        setActivityTitle(QsHelper.getInstance().getString(R.string.user_info), 0);
    }

    @Override public void initData(Bundle savedInstanceState) {
        // The same watcher is attached to all six fields, so any edit, whether typed or set by a
        // dialog, rechecks hasChanges.
        nameEdit.addTextChangedListener(this);
        gaokaoTimeView.addTextChangedListener(this);
        materialView.addTextChangedListener(this);
        wenLiView.addTextChangedListener(this);
        schoolView.addTextChangedListener(this);
        classEdit.addTextChangedListener(this);
        updateView();
    }

    @ThreadPoint(ThreadType.MAIN)
    private void updateView() {
        JoinPoint joinPoint = Factory.makeJP(updateViewPart, this, this);
        Object[] state = {this, joinPoint};
        // Same hand-off as in SchoolListFragment: the closure runs fillUserInfo through
        // ThreadAspect's main executor.
        ThreadAspect.aspectOf().onMainExecutor(new UpdateViewClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Body of updateView, run on the main thread through UpdateViewClosure (the profile events
     * arrive on the thread that posted them).
     */
    static final void fillUserInfo(UserInfoFragment fragment, JoinPoint joinPoint) {
        fragment.nameEdit.setText(UserConfig.getInstance().userName);
        // Moves the cursor to the end of the name just filled in.
        fragment.nameEdit.setSelection(fragment.nameEdit.getText().length());
        fragment.classEdit.setText(UserConfig.getInstance().gender);

        String imageUri = UserConfig.getInstance().userPhotoUrl;
        // The photo is loaded only for a non-empty URL; otherwise headerView keeps whatever image
        // it already shows.
        if (!TextUtils.isEmpty(imageUri)) {
            RequestOptions options = new RequestOptions().centerCrop().transform(new RoundedCorners(100)).error(R.mipmap.ic_default_header);
            QsHelper.getInstance().getImageHelper().createRequest(fragment).load(imageUri).RoundedCorners(100).placeholder(R.mipmap.ic_default_header).into(fragment.headerView);
        }
        // The stored year is shown as a string, and hasChanges compares against the same
        // String.valueOf form.
        fragment.gaokaoTimeView.setText(String.valueOf(UserConfig.getInstance().nceeYear));
        // The stored major name is turned into its display text here; buildUserInfo reverses this
        // with fromBeautyName(...).name().
        Constants.MajorType majorType = Constants.fromName(UserConfig.getInstance().major);
        fragment.wenLiView.setText(majorType.getBeautyName());
        fragment.materialView.setText(UserConfig.getInstance().province);
        if (fragment.selectedSchool != null) {
            fragment.schoolView.setText(fragment.selectedSchool.name);
        } else {
            fragment.schoolView.setText(TextUtils.isEmpty(UserConfig.getInstance().classId) ? "" : UserConfig.getInstance().classId);
        }
    }

    public static UserInfoFragment newInstance() {
        UserInfoFragment fragment = new UserInfoFragment();
        return fragment;
    }

    @OnClick({
            R.id.vg_header,
            R.id.vg_material,
            R.id.vg_wen_li,
            R.id.vg_gaokao_time,
            R.id.tv_school
    })
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_header:
                showAvatarDialog();
                break;
            case R.id.tv_school:
                KeyboardHelper.hideSoftInput(getActivity());
                // Hiding the keyboard first keeps it from staying over the pushed list; the chosen
                // school comes back later as a CourseLoaded event, not as a return value.
                commitBackStackFragment(SchoolListFragment.newInstance());
                break;
            case R.id.vg_material:
                KeyboardHelper.hideSoftInput(getActivity());
                commitBackStackFragment(MaterialChooseListFragment.newInstance(getArguments()));
                break;
            case R.id.vg_gaokao_time:
                showGaokaoTimeDialog();
                break;
            case R.id.vg_wen_li:
                showWenLiDialog();
                break;
        }
    }

    private void showAvatarDialog() {
        FuckingGreatDialog.builder()
                          .setCancelable(true)
                          .addTopItem(1, getString(R.string.photograph))
                          .addTopItem(2, getString(R.string.selecte_from_album))
                          .addBottomItem(4, getString(R.string.cancel))
                          .setItemClickListener(new ItemClickListener() {
                              // Only types 1 and 2 act, and both hand off to the presenter; the
                              // photo result returns through onActivityResult to
                              // handleActivityResult. Cancel (4) does nothing.
                              @Override public void onItemClick(int type) {
                                  switch (type) {
                                      case 1:
                                          getPresenter().takePhoto();
                                          break;
                                      case 2:
                                          getPresenter().pickAlbum();
                                          break;
                                  }
                              }
                          })
                          .show();

    }

    private void showWenLiDialog() {
        FuckingGreatDialog.builder()
                          .setCancelable(true)
                          .addTopItem(0, getString(R.string.choose_wen_li), R.color.color_cool_grey, 13.0F)
                          .addTopItem(1, getString(R.string.major_science_beauty))
                          .addTopItem(2, getString(R.string.major_liberal_arts_beauty))
                          .addTopItem(3, getString(R.string.major_obligatory_beauty))
                          .addBottomItem(4, getString(R.string.cancel))
                          .setItemClickListener(new ItemClickListener() {
                              // Item 0 is a grey title row, so tapping it or cancel leaves
                              // wenLiView unchanged. Any text set here passes through the watcher
                              // and updates the save button.
                              @Override public void onItemClick(int type) {
                                  switch (type) {
                                      case 1:
                                          wenLiView.setText(getString(R.string.major_science_beauty));
                                          break;
                                      case 2:
                                          wenLiView.setText(getString(R.string.major_liberal_arts_beauty));
                                          break;
                                      case 3:
                                          wenLiView.setText(getString(R.string.major_obligatory_beauty));
                                          break;
                                  }
                              }
                          })
                          .show();

    }

    private void showGaokaoTimeDialog() {
        // The current year is read as a four-digit string and parsed, then raised to at least
        // 2018. The three offered years are year, year + 1 and year + 2; a clock before 2018
        // therefore yields 2018, 2019 and 2020.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.CHINA);
        long now = System.currentTimeMillis();
        String time = simpleDateFormat.format(now);
        final int currentYear = Integer.parseInt(time);
        //年份从2018年开始计算
        final int year = currentYear >= 2018 ? currentYear : 2018;
        FuckingGreatDialog.builder()
                          .setCancelable(true)
                          .addTopItem(0, getString(R.string.choose_when_gao_kao), R.color.color_cool_grey, 13.0F)
                          .addTopItem(1, String.valueOf(year))
                          .addTopItem(2, String.valueOf(year + 1))
                          .addTopItem(3, String.valueOf(year + 2))
                          .addBottomItem(4, getString(R.string.cancel))
                          .setItemClickListener(new ItemClickListener() {
                              @Override public void onItemClick(int type) {
                                  switch (type) {
                                      case 1:
                                          gaokaoTimeView.setText(String.valueOf(year));
                                          break;
                                      case 2:
                                          gaokaoTimeView.setText(String.valueOf(year + 1));
                                          break;
                                      case 3:
                                          gaokaoTimeView.setText(String.valueOf(year + 2));
                                          break;
                                  }
                              }
                          })
                          .show();

    }

    public void saveUserInfo() {
        // Nothing is sent when no field differs from UserConfig, or when buildUserInfo returns
        // null because the name is empty.
        if (hasChanges()) {
            UserProfileRequest userProfileRequest = buildUserInfo();
            if (userProfileRequest != null) {
                getPresenter().requestSaveUserData(userProfileRequest);
            }
        }
    }

    /**
     * Returns true after showing the save/discard prompt when there are edits, and false when
     * there are none. "Save" only starts the request, "give up" finishes the activity, and cancel
     * leaves everything as it was.
     */
    public boolean handleBackPressed() {
        if (hasChanges()) {
            FuckingGreatDialog.builder()
                              .setCancelable(true)
                              .addTopItem(0, getString(R.string.save_user_data_tips), R.color.color_cool_grey, 13.0F)
                              .addTopItem(1, getString(R.string.save))
                              .addTopItem(2, getString(R.string.gaveup_change), R.color.color_rose_red)
                              .addBottomItem(3, getString(R.string.cancel))
                              .setItemClickListener(new ItemClickListener() {
                                  @Override public void onItemClick(int type) {
                                      switch (type) {
                                          case 1:
                                              saveUserInfo();
                                              break;
                                          case 2:
                                              activityFinish();
                                              break;
                                      }
                                  }
                              })
                              .show();
            return true;
        } else {
            return false;
        }
    }

    private UserProfileRequest buildUserInfo() {
        String name = nameEdit.getText().toString();
        // An empty name shows a toast and yields null, which saveUserInfo treats as "send
        // nothing".
        if (TextUtils.isEmpty(name)) {
            QsToast.show(QsHelper.getInstance().getString(R.string.name_can_not_empty));
            return null;
        }
        UserProfileRequest request = new UserProfileRequest();
        request.className = classEdit.getText().toString();
        request.name = name;
        request.major = Constants.fromBeautyName(wenLiView.getText().toString()).name();
        // Expects the year text to be an integer string, as fillUserInfo and the year dialog both
        // write.
        request.nceeYear = Integer.parseInt(gaokaoTimeView.getText().toString());
        // Each school field is copied only when it is non-empty, so a hand-typed school sends a
        // name without an id.
        if (selectedSchool != null) {
            if (!TextUtils.isEmpty(selectedSchool.name)) {
                request.schoolName = selectedSchool.name;
            }
            if (!TextUtils.isEmpty(selectedSchool.id)) {
                request.schoolId = selectedSchool.id;
            }
        }
        return request;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPresenter().handleActivityResult(requestCode, resultCode, data);
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    /**
     * Compares the edited values with the stored user profile.
     */
    private boolean hasChanges() {
        // Checks run in a fixed order (name, year, school, class, major) and return at the first
        // difference, logging which one changed. The name is compared even when empty, so clearing
        // it counts as a change.
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if (!name.equals(UserConfig.getInstance().userName)) {
            L.i(initTag(), "用户名被修改了......");
            return true;
        }
        String time = gaokaoTimeView.getText().toString();
        if (TextUtils.isEmpty(time)) {
            time = "";
        }
        // An empty year text never counts as a change; only a non-empty value different from the
        // stored year does.
        if (!time.isEmpty() && !time.equals(String.valueOf(UserConfig.getInstance().nceeYear))) {
            L.i(initTag(), "高考时间被修改了......" + " lastTime=" + UserConfig.getInstance().nceeYear + "  currentTime=" + time);
            return true;
        }
        String school = schoolView.getText().toString();
        if (TextUtils.isEmpty(school)) {
            school = "";
        }

        // An empty school text never counts; otherwise it is compared with UserConfig.classId, the
        // value fillUserInfo shows when no school was picked.
        if (!school.isEmpty() && !school.equals(UserConfig.getInstance().classId)) {
            L.i(initTag(), "用户学校被修改啦......" + " " +
                    "lastSchoolName" + UserConfig.getInstance().classId + "  currentSchoolName" + school);
            return true;
        }
        String className = classEdit.getText().toString();
        if (TextUtils.isEmpty(className)) {
            className = "";
        }
        // An empty class text never counts; otherwise it is compared with UserConfig.gender, the
        // same value fillUserInfo put into classEdit.
        if (!className.isEmpty() && !className.equals(UserConfig.getInstance().gender)) {
            L.i(initTag(), "用户班级被修改了......" + " " +
                    "lastClassName" + UserConfig.getInstance().gender + "  currentClassName" + className);
            return true;
        }
        String major = wenLiView.getText().toString();
        String lastMajor = UserConfig.getInstance().major;
        Constants.MajorType majorType = Constants.fromName(lastMajor);
        // A different major counts only when a major is stored; with no stored major, any
        // selection is ignored here.
        if (!majorType.getBeautyName().equals(major) && !TextUtils.isEmpty(lastMajor)) {
            L.i(initTag(), "文理分科被修改了......" + " lastMajor=" + major + "  currentMajor=" + majorType.getBeautyName());
            return true;
        }

        L.i(initTag(), "用户信息未修改......");
        return false;
    }

    @Subscribe
    public void onEvent(LoginEvents.LogoutEvent event) {
        // Refills every view from UserConfig, replacing unsaved edits; selectedSchool is kept and
        // still wins for the school text.
        updateView();
    }

    @Subscribe
    public void onEvent(CourseEvents.CourseListLoaded event) {
        updateView();
    }

    @Subscribe
    public void onEvent(CourseEvents.CourseLoaded event) {
        if (event != null) {
            // Setting the school text fires the watcher, so hasChanges and the save button are
            // rechecked.
            this.selectedSchool = event.school;
            schoolView.setText(selectedSchool.name);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after an edit to any of the six watched fields, not just the name, but only the name's
     * length is checked.
     */
    @Override public void afterTextChanged(Editable s) {
        int selectionStart = nameEdit.getSelectionStart();
        int selectionEnd = nameEdit.getSelectionEnd();
        String name = nameEdit.getText().toString();
        int length = name.length();
        if (length > MAX_NAME_LENGTH) {
            QsToast.show("字数已达提交上限");
            // setText re-enters this watcher with the truncated text, which now passes the length
            // check, so truncation happens once. Example: a 16-character name becomes its first 15
            // characters.
            nameEdit.setText(name.substring(0, MAX_NAME_LENGTH));
        }
        FragmentActivity activity = getActivity();
        // The save button is updated only when the host is a UserCenterActivity; under any other
        // host this step is skipped.
        if (activity instanceof UserCenterActivity) {
            ((UserCenterActivity) activity).setSaveEnabled(hasChanges());
        }
    }
}
