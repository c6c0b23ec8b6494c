/*
 * Bottom-anchored dialog with two stacked groups of text options, assembled through a Builder.
 * addTopItem and addBottomItem append items that hold an id, text, color resource and size. show()
 * hands the lists and listener to a new fragment and commits it. When the view is built, each
 * group becomes a column of centered TextViews whose background depends on position. A tap reports
 * the item id, then dismisses and clears the lists and the listener.
 */
package com.dorralin.grapecollege.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

import java.util.ArrayList;

public class FuckingGreatDialog extends QsDialogFragment implements View.OnClickListener {
    private ArrayList<DialogItem> topItems;
    private ArrayList<DialogItem> bottomItems;
    private ItemClickListener     itemClickListener;


    public static Builder builder() {
        return new Builder();
    }

    private void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void setBottomItems(ArrayList<DialogItem> bottomItems) {
        this.bottomItems = bottomItems;
    }

    private void setTopItems(ArrayList<DialogItem> topItems) {
        this.topItems = topItems;
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Override protected int getDialogTheme() {
        return R.style.GC_Dialog_BottomTop;
    }

    @Override protected View getDialogView(LayoutInflater inflater, ViewGroup parent) {
        // The layout is inflated with parent as root, and that result is handed back as the dialog
        // view.
        View dialogView = inflater.inflate(R.layout.dialog_fucking_great, parent);
        populateItems(dialogView);
        return dialogView;
    }


    private void populateItems(View dialogView) {
        ViewGroup llContentTop = (ViewGroup) dialogView.findViewById(R.id.ll_content_top);
        ViewGroup llContentBottom = (ViewGroup) dialogView.findViewById(R.id.ll_content_bottom);
        // Taps on this area also go to onClick; the view's tag is expected to be null, so no item
        // matches and the dialog only dismisses.
        dialogView.findViewById(R.id.view_click).setOnClickListener(this);

        // Converts the 16dp vertical padding to pixels; at density 2.0 that is 32 px above and
        // below each label.
        float displayDensity = getResources().getDisplayMetrics().density;

        if (topItems != null && !topItems.isEmpty()) {
            llContentTop.setVisibility(View.VISIBLE);
            for (int i = 0; i < topItems.size(); i++) {
                DialogItem dialogItem = topItems.get(i);
                View itemView;
                // The background follows the item's place in the group. A single item is rounded
                // on all corners; three items get top-rounded, plain and bottom-rounded, so the
                // group reads as one card.
                if (i == 0) {
                    if (i == topItems.size() - 1) {
                        itemView = createItemView(dialogItem, displayDensity, R.drawable.selector_bg_white_gray_5radius_stroke);
                    } else {
                        itemView = createItemView(dialogItem, displayDensity, R.drawable.selector_bg_white_gray_top_5radius_stroke);
                    }
                } else if (i == topItems.size() - 1) {
                    itemView = createItemView(dialogItem, displayDensity, R.drawable.selector_bg_white_gray_bottom_5radius_stroke);
                } else {
                    itemView = createItemView(dialogItem, displayDensity, R.drawable.selector_bg_white_gray_stroke);
                }
                llContentTop.addView(itemView);
            }
        }

        // Same layout rules as the top group; a group with no items keeps its container's
        // visibility untouched.
        if (bottomItems != null && !bottomItems.isEmpty()) {
            llContentBottom.setVisibility(View.VISIBLE);
            for (int i = 0; i < bottomItems.size(); i++) {
                DialogItem dialogItem = bottomItems.get(i);
                View itemView;
                if (i == 0) {
                    if (i == bottomItems.size() - 1) {
                        itemView = createItemView(dialogItem, displayDensity, R.drawable.selector_bg_white_gray_5radius_stroke);
                    } else {
                        itemView = createItemView(dialogItem, displayDensity, R.drawable.selector_bg_white_gray_top_5radius_stroke);
                    }
                } else if (i == bottomItems.size() - 1) {
                    itemView = createItemView(dialogItem, displayDensity, R.drawable.selector_bg_white_gray_bottom_5radius_stroke);
                } else {
                    itemView = createItemView(dialogItem, displayDensity, R.drawable.selector_bg_white_gray_stroke);
                }
                llContentBottom.addView(itemView);
            }
        }
    }

    private View createItemView(DialogItem dialogItem, float displayDensity, int bgRes) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setText(dialogItem.text);
        // textColor is a color resource id, which is resolved to an actual color here.
        textView.setTextColor(getResources().getColor(dialogItem.textColor));
        // TextView.setTextSize(float) takes scaled pixels, so the default of 20 means 20sp.
        textView.setTextSize(dialogItem.textSize);
        textView.setBackgroundResource(bgRes);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(this);
        // The id is stored as a boxed Integer, and onClick casts it back to int for matching.
        textView.setTag(dialogItem.itemId);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, (int) (displayDensity * 16), 0, (int) (displayDensity * 16));
        return textView;
    }

    @Override public void onClick(View v) {
        if (itemClickListener != null) {
            // Top is scanned before bottom, and each break only leaves its own loop. An id present
            // in both groups is reported twice; for example, top id 1 and bottom id 1 call
            // onItemClick(1) twice.
            if (topItems != null) {
                for (DialogItem dialogItem : topItems) {
                    if (dialogItem == null) continue;
                    Object tag = v.getTag();
                    if (tag != null && dialogItem.itemId == ((int) tag)) {
                        itemClickListener.onItemClick(dialogItem.itemId);
                        break;
                    }
                }
            }
            if (bottomItems != null) {
                for (DialogItem dialogItem : bottomItems) {
                    if (dialogItem == null) continue;
                    Object tag = v.getTag();
                    if (tag != null && dialogItem.itemId == ((int) tag)) {
                        itemClickListener.onItemClick(dialogItem.itemId);
                        break;
                    }
                }
            }
        }
        dismissAllowingStateLoss();
        // These are the Builder's own list objects, so clearing them also empties the Builder.
        // Calling show() again on the same Builder shows no items unless new ones are added.
        if (topItems != null) topItems.clear();
        if (bottomItems != null) bottomItems.clear();
        itemClickListener = null;
    }


    public static class Builder {
        private ArrayList<DialogItem> topItems;
        private ArrayList<DialogItem> bottomItems;
        private ItemClickListener     itemClickListener;
        /**
         * These defaults apply to the overloads that omit color or size; no setter changes them.
         */
        private int                   defaultColor    = R.color.color_bright_blue;
        private float                 defaultTextSize = 20;
        private boolean cancelable = true;

        /**
         * Instances come only from FuckingGreatDialog.builder().
         */
        private Builder() {

        }

        public Builder addTopItem(int itemId, CharSequence text) {
            return addTopItem(itemId, text, defaultColor);
        }

        public Builder addTopItem(int itemId, CharSequence text, @ColorRes int textColor) {
            return addTopItem(itemId, text, textColor, defaultTextSize);
        }

        public Builder addTopItem(int itemId, CharSequence text, float textSize) {
            return addTopItem(itemId, text, defaultColor, textSize);
        }

        /**
         * Lists are created on first use and keep insertion order, which becomes display order.
         * Duplicate ids are accepted.
         */
        public Builder addTopItem(int itemId, CharSequence text, @ColorRes int textColor, float textSize) {
            if (topItems == null) topItems = new ArrayList<>();
            DialogItem dialogItem = createItem(itemId, text, textColor, textSize);
            topItems.add(dialogItem);
            return this;
        }

        public Builder addBottomItem(int itemId, CharSequence text) {
            return addBottomItem(itemId, text, defaultColor);
        }

        public Builder addBottomItem(int itemId, CharSequence text, @ColorRes int textColor) {
            return addBottomItem(itemId, text, textColor, defaultTextSize);
        }

        public Builder addBottomItem(int itemId, CharSequence text, float textSize) {
            return addBottomItem(itemId, text, defaultColor, textSize);
        }

        public Builder addBottomItem(int itemId, CharSequence text, @ColorRes int textColor, float textSize) {
            if (bottomItems == null) bottomItems = new ArrayList<>();
            DialogItem dialogItem = createItem(itemId, text, textColor, textSize);
            bottomItems.add(dialogItem);
            return this;
        }

        @NonNull private DialogItem createItem(int itemId, CharSequence text, @ColorRes int textColor, float textSize) {
            DialogItem dialogItem = new DialogItem();
            dialogItem.text = text;
            dialogItem.textColor = textColor;
            dialogItem.textSize = textSize;
            dialogItem.itemId = itemId;
            return dialogItem;
        }

        public Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public Builder setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * Every call creates and commits a new fragment. A group that never received items stays
         * null on the dialog, and populateItems skips it.
         */
        public void show() {
            FuckingGreatDialog dialog = new FuckingGreatDialog();
            dialog.setCancelable(cancelable);
            if (topItems != null) dialog.setTopItems(topItems);
            if (bottomItems != null) dialog.setBottomItems(bottomItems);
            if (itemClickListener != null) dialog.setItemClickListener(itemClickListener);
            QsHelper.getInstance().commitDialogFragment(dialog);
        }
    }

    /**
     * Plain holder for one option; the outer class reads its private fields directly.
     */
    private static class DialogItem {
        private CharSequence text;
        private float        textSize;
        @ColorRes private int    textColor;
        private int      itemId;
    }
}
