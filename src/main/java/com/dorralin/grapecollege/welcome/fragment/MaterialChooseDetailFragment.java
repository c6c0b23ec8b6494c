/*
 * Lays out the volumes of a textbook type as rows of two equal-width buttons and reports the
 * volume the user picks. initData clears the rows and asks the presenter for the volumes of the
 * type id taken from the arguments. updateUI runs fillTextbookVolumes on the main thread through
 * ThreadAspect. That method appends an extra "all learned" volume copied from the first one and
 * builds the rows. A click selects one button across all rows and passes the full volume list and
 * the chosen volume to the listener.
 */
package com.dorralin.grapecollege.welcome.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.material.presenter.MaterialChooseDetailPresenter;
import app.util.CommonUtils;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import app.response.TextbookResult;
import app.response.TextbookVolumeListResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * @desc 选择课本列表
 */
public class MaterialChooseDetailFragment extends QsFragment<MaterialChooseDetailPresenter> {
    @Bind(R.id.ll_content) LinearLayout                     contentLayout;
    private                               float                  density;
    private                               int                    screenWidth;
    /**
     * Stored only in this field and not in the arguments bundle, so an instance not created
     * through newInstance has a null listener; the click handler checks for that.
     */
    private MaterialChooseMainFragment.TabSelectListener         chooseListener;
    private List<TextbookResult.TextbookVolume> textbookVolumes;
    private static JoinPoint.StaticPart updateUiStaticPart;

    static {
        Factory factory = new Factory("MaterialChooseDetailFragment.java", MaterialChooseDetailFragment.class);
        // Built once for the class and reused by updateUI each time it builds a join point for a
        // call.
        updateUiStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUI",
                "com.dorralin.grapecollege.welcome.fragment.MaterialChooseDetailFragment", "app.response.TextbookVolumeListResult",
                "model", "", "void"), 64);
    }

    public static Fragment newInstance(Bundle bundle, MaterialChooseMainFragment.TabSelectListener listener) {
        MaterialChooseDetailFragment fragment = new MaterialChooseDetailFragment();
        fragment.chooseListener = listener;
        // initData reads getArguments() without a null check, so callers must pass a bundle
        // holding the type id.
        if (bundle != null) fragment.setArguments(bundle);
        return fragment;
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public int layoutId() {
        return R.layout.fragment_material_choose;
    }

    @Override public void initData(Bundle savedInstanceState) {
        // Density converts dp sizes to pixels below; for example, at 2.0 an 8dp margin becomes
        // 16px.
        density = getResources().getDisplayMetrics().density;
        screenWidth = CommonUtils.getScreenWidth();
        contentLayout.removeAllViews();
        String typeId = getArguments().getString("bundle_key_material_choose_id");
        getPresenter().requestMaterialDetailData(typeId);
    }

    /**
     * 更新界面
     */
    @ThreadPoint(ThreadType.MAIN) public void updateUI(TextbookVolumeListResult model) {
        JoinPoint joinPoint = Factory.makeJP(updateUiStaticPart, this, this, model);
        Object[] state = {this, model, joinPoint};
        // The fragment, the model and the join point are packed into the closure, which
        // ThreadAspect runs on the main executor; the closure carries them into
        // fillTextbookVolumes.
        ThreadAspect.aspectOf().onMainExecutor(new ChooseDetailClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Body of updateUI, run on the main thread through ChooseDetailClosure.
     */
    static final void fillTextbookVolumes(MaterialChooseDetailFragment fragment, TextbookVolumeListResult model, JoinPoint joinPoint) {
    // A null or empty result returns without adding rows, so the layout stays empty after the
    // clear in initData.
    if (model != null && model.textbookVolumeList != null && !model.textbookVolumeList.isEmpty()) {
        // The model's own list is kept, not a copy, so the append below also grows
        // model.textbookVolumeList.
        fragment.textbookVolumes = model.textbookVolumeList; //收集数据
        TextbookResult.TextbookVolume volume = fragment.textbookVolumes.get(0); //克隆第一个 并添加到集合末尾
        TextbookResult.TextbookVolume allLearned = new TextbookResult.TextbookVolume();
        allLearned.name   = QsHelper.getInstance().getString(R.string.all_already_learn);
        allLearned.id     = volume.id;
        allLearned.major  = volume.major;
        allLearned.type   = volume.type;
        allLearned.typeId = volume.typeId;
        // Appending at size() puts the extra entry last. It shares the first volume's id, major,
        // type and typeId but has a different name.
        fragment.textbookVolumes.add(fragment.textbookVolumes.size(), allLearned);

        // The size now includes the appended entry. For example, 3 volumes become 4 and give rows
        // [0,1] and [2,3]; 4 volumes become 5 and give [0,1], [2,3] and [4, empty].
        int size = model.textbookVolumeList.size();//填充列表
        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                int nextIndex = i + 1;
                TextbookResult.TextbookVolume itemLeft  = model.textbookVolumeList.get(i);
                // When the count is odd, the last row gets a null right item, which createRow
                // turns into a blank slot.
                TextbookResult.TextbookVolume itemRight = nextIndex < size ? model.textbookVolumeList.get(nextIndex) : null;
                View                          view      = fragment.createRow(itemLeft, itemRight);
                fragment.contentLayout.addView(view);
            }
        }
    }
    }

    /**
     * Each row always holds two children, so with an odd count the last left button keeps the same
     * width and position as the buttons above it.
     */
    private View createRow(TextbookResult.TextbookVolume model1, TextbookResult.TextbookVolume model2) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        View view1 = createVolumeButton(model1); //填充第一个按钮
        layout.addView(view1);
        View view2 = createVolumeButton(model2); //填充第二个按钮
        layout.addView(view2);
        return layout;
    }

    private View createVolumeButton(final TextbookResult.TextbookVolume model) {
        TextView view = new TextView(getContext());
        // Each button is 37.5% of the screen width; on a 1080px screen that is 405px, so two
        // buttons plus four 8dp margins fit in one row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (screenWidth * 0.375f), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (8 * density), (int) (8 * density), (int) (8 * density), (int) (8 * density));
        view.setLayoutParams(params);
        view.setPadding(0, (int) (13 * density), 0, (int) (13 * density));
        // A null model leaves a sized but blank view with no text, tag or click listener.
        if (model != null) {
            view.setTextSize(15);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(getResources().getColor(R.color.color_dark_grey));
            view.setBackgroundResource(R.drawable.selector_bg_white_gray_20radius);
            view.setText(model.name);
            view.setTag(model.id);
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // A click on the already selected button does nothing, so the listener fires
                    // only when the choice changes.
                    if (!v.isSelected()) {
                        int rowCount = contentLayout.getChildCount();
                        for (int i = 0; i < rowCount; i++) {
                            View rowView = contentLayout.getChildAt(i);
                            if (rowView instanceof ViewGroup) {
                                ViewGroup rowLayout = (ViewGroup) rowView;
                                int       rowSize   = rowLayout.getChildCount();
                                for (int j = 0; j < rowSize; j++) {
                                    View childView = rowLayout.getChildAt(j);
                                    // Every child in every row is reset, including blank slots, so
                                    // only the clicked view stays selected.
                                    childView.setSelected(childView == v);
                                }
                            }
                        }
                        // The listener receives the full list with the appended entry, plus the
                        // volume picked.
                        if (chooseListener != null) chooseListener.onSelected(textbookVolumes, model);
                    }
                }
            });
        }
        return view;
    }
}
