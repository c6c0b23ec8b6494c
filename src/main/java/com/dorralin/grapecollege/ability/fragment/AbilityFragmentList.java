/*
 * Shows the children of one knowledge point as a recycler list. A header shows the title, child
 * count, correct percentage and total amount, all read from the serializable argument stored under
 * bundle_key_data. Tapping a row flips its entry in the checked-position map returned by
 * AbilityListAdapterItem and expands or collapses that row's view in place, then clears the other
 * checked rows and refreshes the adapter. Each time the fragment resumes it posts a share-cancel
 * event, reloads from its arguments and refreshes the list.
 */
package com.dorralin.grapecollege.ability.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;
import com.garletix.qsbase.mvp.fragment.QsRecyclerFragment;

import app.ability.AbilityListAdapterItem;
import app.ability.presenter.PowerFragmentPresenter;
import app.event.ShareEvents;
import app.response.KnowledgePointNode;

import java.util.ArrayList;
import java.util.HashMap;

public class AbilityFragmentList extends QsRecyclerFragment<PowerFragmentPresenter, KnowledgePointNode> {
    private ArrayList<View> itemViews = new ArrayList<>();
    private ArrayList<Integer> selectPositions = new ArrayList<>();
    @Bind(R.id.tv_ability_back) ImageView backBtn;
    @Bind(R.id.tv_title) TextView titleTv;
    @Bind(R.id.tv_power_knowledge) TextView headkPointtv;
    @Bind(R.id.tv_ability_correctPersent) TextView headCorrectPersent;
    @Bind(R.id.tv_ability_totalAmount) TextView headtotalAmount;



    /**
     * Arguments are set only for a non-null bundle, but initData reads getArguments without a null
     * check, so callers have to pass extras that contain bundle_key_data.
     */
    public static AbilityFragmentList newInstance(Bundle bundle) {
        AbilityFragmentList abilityFragmentList = new AbilityFragmentList();
        if (bundle != null) {
            abilityFragmentList.setArguments(bundle);
        }
        return abilityFragmentList;
    }

    @Override public int layoutId() {
        return R.layout.fragment_power_layout;
    }

    @Override public void initData(Bundle bundle) {
        Bundle argument = getArguments();
        // When the entry is missing, the header and list stay untouched; the header count reads
        // children.size(), so a present node needs non-null children.
        KnowledgePointNode knowledgePointNode = (KnowledgePointNode) argument.getSerializable("bundle_key_data");
        if (knowledgePointNode != null) {
            setData(knowledgePointNode.children);
            titleTv.setText(knowledgePointNode.kpointName);
            headkPointtv.setText("知识点  " + knowledgePointNode.children.size());
            headCorrectPersent.setText(knowledgePointNode.correctPersent);
            headtotalAmount.setText(String.valueOf(knowledgePointNode.totalAmount));
        }
    }

    @Override public QsRecycleAdapterItem<KnowledgePointNode> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new AbilityListAdapterItem(inflater, parent);
    }


    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // get(position) is unboxed, so the tapped position needs an entry in the map before this
        // runs.
        HashMap<Integer, Boolean> checkedPositions = AbilityListAdapterItem.getCheckedPositions();
        if (checkedPositions.get(position)) {
            checkedPositions.put(position, false);
            // Only the tapped view is resized and toggled directly; other rows change only when
            // the adapter rebinds them.
            collapseItem(view);
        } else {
            checkedPositions.put(position, true);
            expandItem(view);
        }
        // only one item stays expanded: collapse every other checked position
        for (int i = 0; i < checkedPositions.size(); i++) {
            Boolean clickedChecked = checkedPositions.get(position);
            // Only indices 0 to size minus 1 are visited, and only when the tapped row is now
            // checked. Example: with row 2 open, tapping row 5 sets 5 to true, the loop then finds
            // index 2 also true, sets it false and notifies the adapter.
            if (clickedChecked&&checkedPositions.get(position)==checkedPositions.get(i)&&position!=i) {
                checkedPositions.put(i, false);
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void collapseItem(View view) {
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_adapter_item);
        // Height is in raw pixels: 100 when collapsed, 150 in expandItem.
        rl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));

        View viewBottom = view.findViewById(R.id.v_ability_bottom);
        View viewTop = view.findViewById(R.id.v_ability_top);
        TextView correctPersent = (TextView) view.findViewById(R.id.tv_ability_correctPersent);
        TextView totalAmount = (TextView) view.findViewById(R.id.tv_ability_totalAmount);
        TextView tv_go_question = (TextView) view.findViewById(R.id.tv_go_question);
        View viewLine = view.findViewById(R.id.v_ability_line);
        // The collapsed state shows the divider and the two figures and hides the top and bottom
        // views and the go-to-questions text; expandItem sets each of these to the opposite
        // visibility.
        viewLine.setVisibility(View.VISIBLE);
        viewBottom.setVisibility(View.GONE);
        viewTop.setVisibility(View.GONE);
        correctPersent.setVisibility(View.VISIBLE);
        totalAmount.setVisibility(View.VISIBLE);
        tv_go_question.setVisibility(View.GONE);
    }

    private void expandItem(View view) {

        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_adapter_item);
        rl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));

        View viewBottom = view.findViewById(R.id.v_ability_bottom);
        View viewTop = view.findViewById(R.id.v_ability_top);
        TextView correctPersent = (TextView) view.findViewById(R.id.tv_ability_correctPersent);
        TextView totalAmount = (TextView) view.findViewById(R.id.tv_ability_totalAmount);
        TextView tv_go_question = (TextView) view.findViewById(R.id.tv_go_question);
        View viewLine = view.findViewById(R.id.v_ability_line);
        viewLine.setVisibility(View.GONE);
        viewBottom.setVisibility(View.VISIBLE);
        viewTop.setVisibility(View.VISIBLE);
        correctPersent.setVisibility(View.GONE);
        totalAmount.setVisibility(View.GONE);
        tv_go_question.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_ability_back)
    public void onBackClick(View v) {
        // The switch acts only on the back button id, the single view bound to this handler.
        switch (v.getId()) {
            case R.id.tv_ability_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override public void onStop() {
        super.onStop();
        L.i("abilityfragmetn", "onStop");
    }

    @Override public void onPause() {
        super.onPause();
        L.i("abilityfragmetn", "omPause");
    }

    @Override public void onDestroy() {
        super.onDestroy();
        L.i("abilityfragmetn", "onDestroy");
    }

    @Override public void onResume() {
        super.onResume();
        L.i("abilityfragmetn", "onResume");
        // The event is posted through QsHelper; initData then ignores its null parameter and
        // rebuilds the header and data from the arguments.
        QsHelper.getInstance().eventPost(new ShareEvents.ShareCancel());
        initData(null);
        updateAdapter(true);
        getAdapter().notifyDataSetChanged();
    }
}
