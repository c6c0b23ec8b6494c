/*
 * Drives a ViewPager from an array of model pagers, one fragment per page, batching every attach,
 * add, detach and remove of one pager update into a single transaction. The pager calls
 * instantiateItem and destroyItem, then setPrimaryItem, then finishUpdate, which commits the
 * batch. Menu visibility and the user-visible hint stay true only for the primary fragment.
 * Reference identity against the current array decides whether a leaving fragment is only detached
 * or removed, and whether getItemPosition keeps a page or drops it.
 */
package com.garletix.qsbase.common.widget.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.mvp.model.QsModelPager;

/**
 * Pager adapter over the fragments of {@link QsModelPager}s. Pages are added to the pager's
 * container in the given FragmentManager and detached when off screen. After
 * {@link #setModelPagers(QsModelPager[])} and {@link #notifyDataSetChanged()} the fragments no longer
 * in the array are removed and the new ones added.
 */
public class QsViewPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private QsModelPager[]        modelPagers;
    private FragmentTransaction   transaction;
    /**
     * The page the pager currently shows; cleared when that fragment is destroyed so
     * setPrimaryItem treats it as new later.
     */
    private Fragment              primaryFragment;

    public QsViewPagerAdapter(FragmentManager fragmentManager, QsModelPager[] modelPagers) {
        this.fragmentManager = fragmentManager;
        this.modelPagers = modelPagers;
    }

    /**
     * Replaces the pages; call {@link #notifyDataSetChanged()} afterwards.
     */
    public void setModelPagers(QsModelPager[] modelPagers) {
        this.modelPagers = modelPagers;
    }

    public QsModelPager[] getModelPagers() {
        return modelPagers;
    }

    public Fragment getItem(int position) {
        return modelPagers[position].fragment;
    }

    @Override public int getCount() {
        // A null array counts as zero pages, which also makes indexOf loop over nothing.
        return modelPagers == null ? 0 : modelPagers.length;
    }

    @Override public CharSequence getPageTitle(int position) {
        return modelPagers[position].title;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // Created by the first instantiate or destroy of an update and shared by the rest until
        // finishUpdate commits it.
        if (transaction == null) transaction = fragmentManager.beginTransaction();
        // A detached fragment keeps its state and only needs attaching; one never added goes into
        // the container by its id, so the container needs an id. An already attached one is left
        // as is.
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(container.getId(), fragment);
        }
        // Every non-primary page starts hidden; setPrimaryItem then shows the one in view.
        if (fragment != primaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (transaction == null) transaction = fragmentManager.beginTransaction();
        // A fragment still in the array may come back, so it is only detached; one dropped by
        // setModelPagers is removed.
        if (indexOf(fragment) >= 0) {
            transaction.detach(fragment);
        } else {
            transaction.remove(fragment);
        }
        if (fragment == primaryFragment) primaryFragment = null;
    }

    @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    @Override public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Runs the whole batch immediately rather than posting it, and does not throw when the
            // host's state is already saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override public int getItemPosition(Object object) {
        int index = indexOf((Fragment) object);
        // POSITION_NONE makes the pager destroy the page, which removes the fragment; e.g. [A,B,C]
        // replaced by [A,C] gives A→0, C→1 and B→POSITION_NONE.
        return index >= 0 ? index : POSITION_NONE;
    }

    /**
     * Compares by reference, so only the exact fragment instance in the array is found.
     */
    private int indexOf(Fragment fragment) {
        for (int i = 0; i < getCount(); i++) {
            if (modelPagers[i].fragment == fragment) return i;
        }
        return -1;
    }
}
