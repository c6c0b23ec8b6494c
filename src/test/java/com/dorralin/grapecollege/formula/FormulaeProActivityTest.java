/*
 * Opens the formulae screen and inspects its ExpandableListView through the adapter directly. It
 * expects four groups, group 1's view and value carrying the same title, and group 0 expanding to
 * four children. Group and child views come from getGroupView and getChildView with a null
 * convertView, so nothing depends on the list drawing rows.
 */
package com.dorralin.grapecollege.formula;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Formulae: the presenter's groups under their titles, a group expanding to its items.
 */
@RunWith(RobolectricTestRunner.class)
public class FormulaeProActivityTest {

    @Test public void groupsShowTitlesAndExpand() {
        ActivityController<FormulaeProActivity> controller = Robolectric.buildActivity(FormulaeProActivity.class).setup();
        FormulaeProActivity activity = controller.get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_formulae);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount());
        // Group 1 is checked both through its inflated view's title and through getGroup, so the
        // displayed text and the data agree.
        View group = adapter.getGroupView(1, false, null, list);
        assertEquals("函数及表示", ((TextView) group.findViewById(R.id.ev_parent_title)).getText().toString());
        assertEquals("函数及表示", adapter.getGroup(1));

        // Expansion is read from the list's own state; the child count and child view come from
        // the adapter and need no layout.
        list.expandGroup(0);
        assertEquals(true, list.isGroupExpanded(0));
        assertEquals(4, adapter.getChildrenCount(0));
        View child = adapter.getChildView(0, 0, false, null, list);
        assertEquals("集合的定义", ((TextView) child.findViewById(R.id.tv_child_title)).getText().toString());
        controller.destroy();
    }
}
