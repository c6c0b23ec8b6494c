/*
 * Built wholly in code: a vertical layout with the tab bar on top and a frame below that stacks
 * the content, a mask and the menu container, in that order. setDropDownMenu must run once before
 * any tap; every menu and color change then goes through switchMenu and closeMenu, with currentTab
 * as the only record of which menu is open.
 */
package com.dorralin.grapecollege.qa.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;

import java.util.List;

/**
 * A row of tabs above a content view. A tab opens its menu view over the content, with a mask
 * below it that closes the menu when tapped; tapping the open tab closes it too.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabBar;
    private final FrameLayout container;
    private FrameLayout menuContainer;
    private View maskView;
    /**
     * The default colors of a new tab, restored when its menu closes; null until setDropDownMenu
     * adds a tab.
     */
    private ColorStateList tabTextColors;
    /**
     * Index of the open tab, -1 while the menu is closed.
     */
    private int currentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container = new FrameLayout(context);
        // Height 0 with weight 1 makes the frame take all the height the tab bar leaves.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * One tab per title, each opening the menu view of the same index; the content fills the rest.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> menuViews, View contentView) {
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // 12dp in pixels, e.g. 24 on a screen of density 2.0; the cast drops any fraction.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(0, padding, 0, padding);
            tab.setText(tabTexts.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    switchMenu(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            // Overwritten by each tab, so the last tab's colors are kept; all tabs are built the
            // same way.
            tabTextColors = tab.getTextColors();
        }
        // In a FrameLayout later children draw on top, so the menu lies over the mask and the mask
        // over the content.
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView = new View(getContext());
        maskView.setBackgroundColor(getResources().getColor(R.color.drop_down_mask));
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                closeMenu();
            }
        });
        container.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuContainer = new FrameLayout(getContext());
        menuContainer.setVisibility(GONE);
        for (View menuView : menuViews) {
            menuView.setVisibility(GONE);
            // Wrap height keeps each menu to its own size, leaving the mask visible below it.
            menuContainer.addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        container.addView(menuContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens the tab's menu, or closes it when it is the open one.
     */
    private void switchMenu(int index) {
        if (currentTab == index) {
            closeMenu();
            return;
        }
        // A menu view must exist at every tab index, since getChildAt(i) is dereferenced for each
        // tab. E.g. with tab 0 open, tapping tab 2 gives tab 2 the accent color, restores tab 0
        // and shows only menu 2.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tab = (TextView) tabBar.getChildAt(i);
            tab.setTextColor(i == index ? getResources().getColorStateList(R.color.colorAccentPress) : tabTextColors);
            menuContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        menuContainer.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        currentTab = index;
    }

    /**
     * Sets the title of the open tab (e.g. the choice made in its menu).
     */
    public void setTabText(String text) {
        // Does nothing while the menu is closed.
        if (currentTab != -1) {
            ((TextView) tabBar.getChildAt(currentTab)).setText(text);
        }
    }

    public void closeMenu() {
        // Closing while closed does nothing; otherwise only the open tab needs its color restored,
        // because switchMenu leaves every other tab in the default colors, and the menu children
        // keep their visibility until the next switchMenu resets them.
        if (currentTab == -1) {
            return;
        }
        ((TextView) tabBar.getChildAt(currentTab)).setTextColor(tabTextColors);
        menuContainer.setVisibility(GONE);
        maskView.setVisibility(GONE);
        currentTab = -1;
    }

    public boolean isShowing() {
        return currentTab != -1;
    }
}
