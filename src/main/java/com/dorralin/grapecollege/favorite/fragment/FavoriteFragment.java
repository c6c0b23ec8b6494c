/*
 * Pull-to-refresh list of favorited courses that switches between browsing and editing on
 * ChapterState events from the host activity. Editing marks items expanded, shows the bottom bar
 * and turns off pull refresh and load. The bottom bar can select every item or start a deletion.
 * delete(false) gathers selected ids for the presenter's delete request, while delete(true) drops
 * selected items locally. delete is routed by ThreadAspect to its main executor and reaches
 * collectSelectedIds through FavoriteFragmentClosure. A LoginResult event reloads the list.
 */
package com.dorralin.grapecollege.favorite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.fragment.BasePullRecyclerFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.config.Item;
import app.course.adapter2.MaterialAdapterItem;
import app.event.ChapterEvents;
import app.event.LoginEvents;
import app.favorite.presenter.FavoritePresenter;
import app.response.CourseInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FavoriteFragment extends BasePullRecyclerFragment<FavoritePresenter, Item<CourseInfo>> {
    private static JoinPoint.StaticPart deleteStaticPart = null;
    /**
     * True while in edit mode; it is passed to every list request, and pull refresh is skipped
     * while it is set.
     */
    private boolean editing;
    @Bind(R.id.iv_empty)
    ImageView emptyImage;
    @Bind(R.id.tv_empty)
    TextView emptyText;
    @Bind(R.id.ll_foot_2_tv)
    LinearLayout footLayout;
    @Bind(R.id.tv_right)
    TextView rightText;

    static {
        initStaticPart();
    }

    // join point describing delete for the main-thread aspect
    private static void initStaticPart() {
        Factory factory = new Factory("FavoriteFragment.java", FavoriteFragment.class);
        deleteStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "delete", "com.dorralin.grapecollege.favorite.fragment.FavoriteFragment", "boolean", "isRequestSuccess", "", "java.lang.String"), 101);
    }

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    public int getBottomLayout() {
        return R.layout.foot_2_tv;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public void onActionBar() {
        super.onActionBar();
        setActivityTitle("收藏", 1);
    }

    @Override
    public void onRefresh() {
        if (!this.editing) {
            getPresenter().requestCollectionListData(false, this.editing);
        }
    }

    @Override
    public void onLoad() {
        getPresenter().requestCollectionListData(true, this.editing);
    }

    @Override
    public QsRecycleAdapterItem<Item<CourseInfo>> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int type) {
        return new MaterialAdapterItem(inflater, parent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        this.emptyImage.setImageResource(R.mipmap.ic_common_favorite);
        this.emptyText.setText(getString(R.string.common_collections_empty));
        this.footLayout.setVisibility(View.GONE);
        getPresenter().requestCollectionListData(false, this.editing);
    }

    @OnClick({2131624474, 2131624182, 2131624183})
    private void onBottomClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Selecting all marks every item, so the count equals the list size; five items
                // give the label "删除(5)".
                List<Item<CourseInfo>> localData = getData();
                int count = 0;
                for (Item<CourseInfo> localInfo : localData) {
                    localInfo.selected = true;
                    count++;
                }
                setDeleteCount(count);
                updateAdapter(true);
                return;
            case R.id.tv_right:
                // delete(false) returns null when nothing is selected, and that null is passed to
                // the presenter unchanged.
                getPresenter().requestDelCollectionData(delete(false));
                return;
            default:
                return;
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public String delete(boolean isRequestSuccess) {
        try {
            JoinPoint joinPoint = Factory.makeJP(deleteStaticPart, this, this, Conversions.booleanObject(isRequestSuccess));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] args = new Object[]{this, Conversions.booleanObject(isRequestSuccess), joinPoint};
            return (String) aspect.onMainExecutor(new FavoriteFragmentClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * With false, joins the ids of selected items with commas: ids 3 and 7 give "3,7", and no
     * selection gives null. With true, removes selected items, refreshes the adapter, resets the
     * delete label and returns null. The join point is not used.
     */
    static final String collectSelectedIds(FavoriteFragment fragment, boolean isRequestSuccess, JoinPoint joinPoint) {
        Iterator<Item<CourseInfo>> iterator = fragment.getData().iterator();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            Item<CourseInfo> info = iterator.next();
            if (info.selected) {
                if (isRequestSuccess) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the list is being walked.
                    iterator.remove();
                } else {
                    buffer.append(info.value.id + ",");
                }
            }
        }
        if (isRequestSuccess) {
            fragment.updateAdapter(true);
            fragment.setDeleteCount(0);
        } else if (buffer.length() > 0) {
            // Drops the trailing comma left by the last append.
            return buffer.deleteCharAt(buffer.length() - 1).toString();
        }
        return null;
    }

    /**
     * If completed is set, selected items are recounted for the label. If selected is set, a
     * deletion starts as from the bottom bar. Otherwise the mode changes, and locked first clears
     * every selection.
     */
    @Subscribe
    public void onEvent(ChapterEvents.ChapterState event) {
        int count;
        List<Item<CourseInfo>> localData = getData();
        Iterator<Item<CourseInfo>> iterator;
        if (event.completed) {
            count = 0;
            for (Item<CourseInfo> localInfo : localData) {
                if (localInfo.selected) {
                    count++;
                }
            }
            setDeleteCount(count);
        } else if (event.selected) {
            getPresenter().requestDelCollectionData(delete(false));
        } else {
            if (event.locked) {
                iterator = localData.iterator();
                while (iterator.hasNext()) {
                    iterator.next().selected = false;
                }
            }
            // Only index 1 enters editing. The activity's edit icon posts mode 1, which sets
            // editing and calls setActivityTitle with 0, making the activity show its cancel text.
            this.editing = event.index == 1;
            iterator = localData.iterator();
            while (iterator.hasNext()) {
                iterator.next().expanded = this.editing;
            }
            setActivityTitle("收藏", this.editing ? 0 : 1);
            this.footLayout.setVisibility(this.editing ? View.VISIBLE : View.GONE);
            if (this.editing) {
                closePullLoading();
                closePullRefreshing();
                // INVISIBLE hides the loading footer but keeps its space, so the list does not
                // shift when editing toggles.
                this.mLoadingFooter.setVisibility(View.INVISIBLE);
            } else {
                openPullLoading();
                openPullRefreshing();
                this.mLoadingFooter.setVisibility(View.VISIBLE);
            }
            updateAdapter(true);
        }
    }

    private void setDeleteCount(int count) {
        // A count of 0 gives just "删除"; 3 gives "删除(3)".
        this.rightText.setText("删除" + (count == 0 ? "" : "(" + count + ")"));
    }

    @Subscribe
    public void onEvent(LoginEvents.LoginResult event) {
        showLoadingView();
        // Passing null works because initData ignores the bundle; it resets the empty views and
        // requests the first page again.
        initData(null);
    }

    // rethrows a checked throwable from the aspect without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
