/*
 * Binds one knowledge-point node into an expandable list row: its title, its question count, and a
 * correct-rate label whose colour depends on which rate band it falls in. A static map, shared by
 * every row instance, holds one boolean per adapter position; it is rebuilt to all false whenever
 * its size stops matching the item count. Each bind reads this row's flag and switches the row
 * between a short form that shows the totals and a taller form that shows the top and bottom views
 * and the practice link. Tapping the link opens the exercise screen for the last bound node.
 */
package app.ability;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.rn.activity.PointExercise;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.response.KnowledgePointNode;

import java.util.HashMap;

public class AbilityListAdapterItem extends QsRecycleAdapterItem {
    private final static String TAG = "AbilityListAdapterItem";
    private KnowledgePointNode abilityInfo;
    /**
     * 以键值对组合，记录该位置ListAdapterItem的选择状态
     */
    public static HashMap<Integer, Boolean> checkedPositions = new HashMap<>();
    private HashMap<Integer, View> viewCache = new HashMap<>();
    @Override
    @SuppressLint("NewApi")
    protected void onBindItemData(Object itemData, int position, int itemCount) {
        // The cast requires every adapter item to be a KnowledgePointNode; any other type throws
        // ClassCastException here.
        bindAbilityInfo((KnowledgePointNode) itemData, position, itemCount);
    }
    @Bind(R.id.tv_ability_title)
    TextView abilityTitleView;

    @Bind(R.id.tv_ability_totalAmount)
    TextView totalAmountView;

    @Bind(R.id.tv_ability_correctPersent)
    TextView correctPercentView;

    @Bind(R.id.rl_adapter_item)
    RelativeLayout itemLayout;

    @Bind(R.id.v_ability_bottom)
    View bottomView;

    @Bind(R.id.v_ability_top)
    View topView;

    @Bind(R.id.v_ability_line)
    View lineView;

    @Bind(R.id.tv_go_question)
    TextView goQuestionView;

    public AbilityListAdapterItem(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    protected int itemViewLayoutId() {
        return R.layout.item_power_info;
    }

    /**
     * 向收缩UI中绑定数据
     */
    @SuppressLint("NewApi")
    protected void bindAbilityInfo(KnowledgePointNode modelAbilityInfo,int position, int itemCount){
        L.i("ability","________________________1");
        // With a null node the text views keep their previous content, but the map sizing and the
        // layout switch below still run.
        if (modelAbilityInfo != null) {
            L.i("ability","________________________2");
            abilityInfo = modelAbilityInfo;
            abilityTitleView.setText(modelAbilityInfo.kpointName);
        if (!modelAbilityInfo.correctPersent.equals(QsHelper.getInstance().getString(R.string.space_null))) {
            L.i("ability","________________________3");
            // Drops the last character before parsing, so "65%" gives 65; if what remains is not
            // an integer, this throws NumberFormatException.
            int persent = Integer.parseInt(abilityInfo.correctPersent.substring(0, abilityInfo.correctPersent.length() - 1));
            // Bands: 0–40 is rose red, 41–70 light gold and 71–100 green. In the first two bands a
            // zero or negative total leaves the label untouched, and only the top band falls back
            // to the silver placeholder. A rate outside 0–100 changes nothing.
            if (persent >= 0 && persent <= 40) {
                if (modelAbilityInfo.totalAmount > 0) {
                    correctPercentView.setText(modelAbilityInfo.correctPersent);
                    correctPercentView.setTextColor(QsHelper.getInstance().getColor(R.color.color_rose_red));
                }
            } else if (persent > 40 && persent <= 70) {
                if (modelAbilityInfo.totalAmount > 0) {
                    correctPercentView.setText(modelAbilityInfo.correctPersent);
                    correctPercentView.setTextColor(QsHelper.getInstance().getColor(R.color.color_lightGold));
                }
            } else if (persent > 70 && persent <= 100) {
                if (modelAbilityInfo.totalAmount > 0) {
                    correctPercentView.setText(modelAbilityInfo.correctPersent);
                    correctPercentView.setTextColor(QsHelper.getInstance().getColor(R.color.color_green));
                } else {
                    correctPercentView.setText(QsHelper.getInstance().getString(R.string.space_null));
                    correctPercentView.setTextColor(QsHelper.getInstance().getColor(R.color.color_silver));
                }
            }
        } else {
            // A rate equal to the placeholder string means there is no rate to colour, so the
            // label shows the placeholder in silver.
            correctPercentView.setText(QsHelper.getInstance().getString(R.string.space_null));
            correctPercentView.setTextColor(QsHelper.getInstance().getColor(R.color.color_silver));
        }
        totalAmountView.setText(String.valueOf(modelAbilityInfo.totalAmount));
        L.i("ability", "modelAbilityInfo.totalAmount+++++" + modelAbilityInfo.totalAmount);
        // Runs after the band logic, so a zero total always ends with placeholder text whatever
        // was set above; the colour is not changed here.
        if (modelAbilityInfo.totalAmount == 0) {
            correctPercentView.setText(QsHelper.getInstance().getString(R.string.space_null));
        }
        // Rebuilds the shared map only when its size differs from itemCount. For example, 3
        // entries with itemCount 5 are cleared and keys 0–4 are set to false. Any change in item
        // count therefore resets every row to unchecked, while an unchanged count keeps the
        // existing flags.
        if (checkedPositions.size() != itemCount) {
            if (checkedPositions.size() > 0){
                checkedPositions.clear();
            }
            for (int i=0; i<itemCount; i++) {
                L.i("ability", "I am i2 =======" + i);
                checkedPositions.put(i, false);
                L.i("ability", "I am isCheck =======" + checkedPositions.size());
            }
        }
    }
        // Reads this position's flag after the map has been sized. True shows the detail views and
        // hides the totals; false does the reverse.
        if (checkedPositions.get(position)){
            setExpandedLayout(View.VISIBLE,View.GONE);
        } else{
            setCollapsedLayout(View.GONE, View.VISIBLE);
        }
        L.i("ability", "I am i1 =======" + itemCount);
        L.i("ability", "I am i  =======" + position);
    }

    /**
     * 隐藏多余的项
     */
    private void setCollapsedLayout(int detailVisibility,int totalsVisibility){
        // Collapsed row is 100 px tall and keeps the divider line.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
        itemLayout.setLayoutParams(itemLayoutParams);
        // detailVisibility drives the top, bottom and practice-link views, and totalsVisibility
        // drives the rate and count labels; the divider is shown whatever the arguments are.
        bottomView.setVisibility(detailVisibility);
        lineView.setVisibility(View.VISIBLE);
        topView.setVisibility(detailVisibility);
        correctPercentView.setVisibility(totalsVisibility);
        totalAmountView.setVisibility(totalsVisibility);
        goQuestionView.setVisibility(detailVisibility);
    }

    /**
     * 显示隐藏的项
     */
    private void setExpandedLayout(int detailVisibility,int totalsVisibility){
        // Expanded row is 150 px tall and hides the divider line.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150);
        itemLayout.setLayoutParams(itemLayoutParams);
        // Same split of arguments as the collapsed form, but here the divider is always hidden.
        bottomView.setVisibility(detailVisibility);
        topView.setVisibility(detailVisibility);
        lineView.setVisibility(View.GONE);
        correctPercentView.setVisibility(totalsVisibility);
        totalAmountView.setVisibility(totalsVisibility);
        goQuestionView.setVisibility(detailVisibility);
    }

    /**
     * Returns the live shared map rather than a copy, so a caller that changes it changes what
     * every row reads on its next bind.
     */
    public static HashMap<Integer,Boolean> getCheckedPositions(){
        return checkedPositions;
    }

    @OnClick({R.id.tv_go_question})
    public void onGoQuestionClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go_question:
                // Uses the node stored by the most recent bind and passes its id and name under
                // the extras keys pointId and pointName.
                String knowpointId = abilityInfo.kpointId;
                String knowpointName = abilityInfo.kpointName;
                Bundle bundle = new Bundle();
                bundle.putString("pointId", knowpointId);
                bundle.putString("pointName", knowpointName);
                L.i(TAG, "kpointId=======" + knowpointId + "=========kpointnName" + knowpointName);
                QsHelper.getInstance().intent2Activity(PointExercise.class, bundle);
        }
    }
}
