/*
 * Shows the exam home tab: a header with an auto-scrolling banner and up to two operation icons,
 * above a tab pager with one MaterialListFragment per exam point. initData and pull-to-refresh
 * both run loadData, which asks the presenter for banner data and tab data. The results come back
 * through updateHeader and onTabDataLoadingComplete. Each of these builds a JoinPoint and hands a
 * closure to ThreadAspect's main executor, so the matching static render method draws the views.
 * The rendered HomePageData and ExamPointListResult stay in fields that the click handlers, banner
 * start and stop, and the header scroll callback read later.
 */
package com.dorralin.grapecollege.home.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.ChapterChooseDialog;
import com.dorralin.grapecollege.common.fragment.BasePullHeaderViewpagerFragment;
import com.dorralin.grapecollege.common.widget.refreshHeader.BeautyCircleRefreshHeader;
import app.home.presenter.GaoKaoPresenter;
import app.event.LoginEvents;
import app.keys.AppKeys;
import app.response.ExamPointListResult;
import app.response.HomePageData;
import app.response.SortableItem;
import app.user.DeepLinkUtils;
import app.util.EventUploader;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.AutoScrollViewPager;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.CirclePageIndicator;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.InfinitePagerAdapter;
import com.garletix.qsbase.common.widget.viewpager.headerpager.HeaderViewPager;
import com.garletix.qsbase.common.widget.viewpager.headerpager.help.MagicHeaderUtils;
import com.garletix.qsbase.mvp.model.QsModelPager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * Description :高考页面
 */
public class GaoKaoFragment extends BasePullHeaderViewpagerFragment<GaoKaoPresenter> {
    /**
     * Static join-point descriptions for updateHeader and onTabDataLoadingComplete. They are built
     * once in the static block below and reused on every call to create the runtime JoinPoint
     * passed to ThreadAspect.
     */
    private static JoinPoint.StaticPart headerStaticPart;
    private static JoinPoint.StaticPart tabDataStaticPart;

    static {
        Factory factory = new Factory("GaoKaoFragment.java", GaoKaoFragment.class);
        // The signature strings name each method, its parameter type and its parameter name, so
        // they describe the methods correctly only while those stay as written.
        headerStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateHeader",
                "com.dorralin.grapecollege.home.fragment.GaoKaoFragment", "app.response.HomePageData", "operation", "", "void"), 157);
        tabDataStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTabDataLoadingComplete",
                "com.dorralin.grapecollege.home.fragment.GaoKaoFragment", "app.response.ExamPointListResult", "pointList", "", "void"), 220);
    }

    /**
     * Refresh header that initData registers as a pull-to-refresh UI handler, in place of the base
     * class's refreshHeader, which initData hides.
     */
    @Bind(R.id.bcrh_refresh)
    BeautyCircleRefreshHeader circleRefreshHeader;

    @Bind(R.id.cpi_indicator)
    CirclePageIndicator bannerIndicator;
    @Bind(R.id.banner)
    AutoScrollViewPager banner;
    @Bind(R.id.vg_banner)
    ViewGroup bannerContainer;

    @Bind(R.id.vg_operation)
    ViewGroup operationContainer;
    @Bind(R.id.vg_operation_left)
    ViewGroup operationLeft;
    @Bind(R.id.vg_operation_right)
    ViewGroup operationRight;

    @Bind(R.id.iv_left)
    ImageView operationLeftIcon;

    @Bind(R.id.iv_right)
    ImageView operationRightIcon;

    @Bind(R.id.iv_default_banner)
    ImageView defaultBanner;

    @Bind(R.id.iv_tab_right)
    TextView moreButton;


    /**
     * Last HomePageData given to renderOperation, possibly null; the banner and icon click
     * handlers and startBanner read it.
     */
    private HomePageData  operationData;
    private BannerClickListener      bannerClickListener;
    /**
     * Listener set from outside through setHeaderScrollListener; it gets the adjusted offset
     * computed in initData, not the raw scroll height.
     */
    private HeaderViewPager.OnHeaderScrollListener   headerScrollListener;
    /**
     * Last non-empty exam point list; its order matches the tab order, which the More dialog
     * relies on when it maps a point id back to a tab index.
     */
    private ExamPointListResult examPointData;
    /**
     * Header height in pixels: initData seeds it with banner plus operation heights, and
     * renderOperation replaces it with only the parts actually shown.
     */
    private float                    headerHeight;
    /**
     * Set once initData has run, so a login event reloads only a fragment whose views are already
     * bound.
     */
    private boolean                  dataInitialized;

    @Override
    public int getHeaderLayout() {
        return R.layout.header_main_fragment;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public ViewGroup createTabView() {
        ViewGroup view = (ViewGroup) View.inflate(getContext(), R.layout.tab_gaokao_fragment, null);
        // The tab strip is 50dp tall, converted to pixels for the current display density.
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MagicHeaderUtils.dp2px(getContext(), 50)));
        return view;
    }

    @Override
    protected int getTabMargins() {
        return -10;
    }

    @Override
    protected boolean getTabsShouldExpand() {
        return false;
    }

    @Override
    protected int getTabsIndicatorColor() {
        // A color int of 0 is fully transparent, so no tab indicator shows.
        return 0;
    }

    /**
     * No pagers exist at creation; renderExamPoints builds the tab pages from the exam point list
     * once it loads.
     */
    @Override
    public QsModelPager[] getModelPagers() {
        return null;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        moreButton.setText(getString(R.string.more_point));
        bannerClickListener = new BannerClickListener();
        dataInitialized = true;
        headerHeight = getResources().getDimension(R.dimen.banner_height) + getResources().getDimension(R.dimen.operate_height);
        headerViewPager.setOnHeaderScrollListener(new HeaderViewPager.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(int scrollHeight) {
                if (headerScrollListener != null) {
                    // Reports 0 while scrollHeight is below headerHeight, otherwise headerHeight
                    // minus scrollHeight, which is zero or negative; e.g. headerHeight 300 and
                    // scrollHeight 350 give -50.
                    headerScrollListener.onHeaderScroll(scrollHeight < headerHeight ? 0 : (int) (headerHeight - scrollHeight));
                }
            }
        });
        refreshHeader.setVisibility(View.INVISIBLE);
        getPtrFrameLayout().addPtrUIHandler(circleRefreshHeader);
        loadData();
    }

    /**
     * Shows the refreshing state, then fires both requests; only renderExamPoints calls
     * stopRefreshing, so the spinner waits for the tab data, not the banner data.
     */
    private void loadData() {
        startRefreshing();
        getPresenter().requestBannerData();
        getPresenter().requestTabData();
    }

    /**
     * Presenter callback for banner and operation data: packs this, the argument and a JoinPoint
     * into a state array and passes the closure to ThreadAspect's main executor; any Throwable
     * leaves unchanged through rethrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateHeader(HomePageData operation) {
        try {
            JoinPoint joinPoint = Factory.makeJP(headerStaticPart, this, this, operation);
            Object[] state = {this, operation, joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new GaoKaoHomeDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of updateHeader, run on the main thread through GaoKaoHomeDataClosure.
     */
    static final void renderOperation(GaoKaoFragment fragment, HomePageData operation, JoinPoint joinPoint) {
        // operationData is assigned before the null check, so a null result clears it and
        // startBanner and the click handlers then do nothing.
        fragment.operationData = operation;
        // Local height accumulator; each += of a float dimension below truncates the sum to an
        // int, e.g. 180.5 stores 180.
        int headerHeight = 0;
        if (operation == null) return;
        // The banner shows only when it exists, its onOff flag is false and it has at least one
        // image; onOff true hides it like a missing banner.
        if (operation.banner != null && !operation.banner.onOff && operation.banner.images != null && !operation.banner.images.isEmpty()) {
            fragment.bannerContainer.setVisibility(View.VISIBLE);
            fragment.defaultBanner.setVisibility(View.GONE);
            ArrayList<String> arrayList = new ArrayList<>();
            for (HomePageData.BannerImage image : operation.banner.images) {
                arrayList.add(image.imageURL);
            }
            InfinitePagerAdapter pagerAdapter = new InfinitePagerAdapter();
            pagerAdapter.setData(arrayList);
            pagerAdapter.setOnPageClickListener(fragment.bannerClickListener);
            pagerAdapter.setPlaceholder(R.mipmap.ic_banner_default);
            fragment.banner.setAdapter(pagerAdapter);
            // Infinite looping and the dot indicator are used only with two or more images; a
            // single image stays still and its indicator is hidden.
            fragment.banner.setEnableInfinite(arrayList.size() > 1);
            fragment.banner.setInterval(3000);
            fragment.banner.setAutoScrollDurationFactor(6.0);
            fragment.bannerIndicator.setViewPager(fragment.banner);
            fragment.bannerIndicator.notifyDataSetChanged();
            fragment.bannerIndicator.setVisibility(arrayList.size() > 1 ? View.VISIBLE : View.GONE);
            // startBanner checks operationData, set at the top of this method, so auto-scroll
            // starts now that images are present.
            fragment.startBanner();
            headerHeight += fragment.getResources().getDimension(R.dimen.banner_height);
        } else {
            fragment.bannerContainer.setVisibility(View.GONE);
        }
        // Each icon is hidden with INVISIBLE rather than GONE, so the remaining icon keeps its
        // place in the row.
        if (operation.icon1 != null && !operation.icon1.onOff) {
            fragment.operationLeft.setVisibility(View.VISIBLE);
            QsHelper.getInstance().getImageHelper().createRequest(fragment).load(operation.icon1.imageURL).placeholder(R.mipmap.ic_operation_default).into(fragment.operationLeftIcon);
        } else {
            fragment.operationLeft.setVisibility(View.INVISIBLE);
        }
        if (operation.icon2 != null && !operation.icon2.onOff) {
            fragment.operationRight.setVisibility(View.VISIBLE);
            QsHelper.getInstance().getImageHelper().createRequest(fragment).load(operation.icon2.imageURL).placeholder(R.mipmap.ic_operation_default).into(fragment.operationRightIcon);
        } else {
            fragment.operationRight.setVisibility(View.INVISIBLE);
        }
        // The whole operation row collapses only when both icons are absent or switched off; e.g.
        // icon1 off and icon2 null give GONE and add no height.
        if ((operation.icon1 == null || operation.icon1.onOff) && (operation.icon2 == null || operation.icon2.onOff)) {
            fragment.operationContainer.setVisibility(View.GONE);
        } else {
            fragment.operationContainer.setVisibility(View.VISIBLE);
            headerHeight += fragment.getResources().getDimension(R.dimen.operate_height);
        }
        // With banner and row both shown this is banner_height plus operate_height; the header
        // scroll callback uses this value from here on.
        fragment.headerHeight = headerHeight;
        fragment.showContentView();
    }

    /**
     * Presenter callback for the exam point list, sent to the main executor the same way as
     * updateHeader.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void onTabDataLoadingComplete(ExamPointListResult pointList) {
        try {
            JoinPoint joinPoint = Factory.makeJP(tabDataStaticPart, this, this, pointList);
            Object[] state = {this, pointList, joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new GaoKaoListClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of onTabDataLoadingComplete, run on the main thread through GaoKaoListClosure.
     */
    static final void renderExamPoints(GaoKaoFragment fragment, ExamPointListResult pointList, JoinPoint joinPoint) {
        // Refreshing stops even for a null or empty list, and such a list leaves the existing tabs
        // and examPointData unchanged.
        fragment.stopRefreshing();
        if (pointList != null && pointList.examPointList != null && !pointList.examPointList.isEmpty()) {
            fragment.examPointData = pointList;
            int length = pointList.examPointList.size();
            QsModelPager[] modelPagers = new QsModelPager[length];
            for (int i = 0; i < length; i++) {
                SortableItem examPoint = fragment.examPointData.examPointList.get(i);
                QsModelPager pager = new QsModelPager();
                // One MaterialListFragment per exam point, filtered by the point id with the
                // exam-point filter type and titled with the point name, in list order.
                pager.fragment = MaterialListFragment.newInstance(examPoint.id, AppKeys.examPointFilterType);
                pager.title = examPoint.name;
                modelPagers[i] = pager;
            }
            // The first load creates the view pager; later loads swap the new pagers into the
            // existing adapter and notify it.
            if (fragment.adapter == null) {
                fragment.initViewPager(modelPagers, 3);
            } else {
                fragment.adapter.setModelPagers(modelPagers);
                fragment.adapter.notifyDataSetChanged();
            }
        }
        fragment.showContentView();
    }

    @OnClick({R.id.vg_operation_left, R.id.vg_operation_right, R.id.iv_tab_right})
    private void onOperationClick(View v) {
        switch (v.getId()) {
            case R.id.vg_operation_left:
                if (operationData != null && operationData.icon1 != null) {
                    DeepLinkUtils.applyLink(Uri.parse(operationData.icon1.deeplinkURL));
                    EventUploader.report(EventUploader.EventKey.点击高考运营位);
                }
                break;
            case R.id.vg_operation_right:
                if (operationData != null && operationData.icon2 != null) {
                    DeepLinkUtils.applyLink(Uri.parse(operationData.icon2.deeplinkURL));
                    EventUploader.report(EventUploader.EventKey.点击高考运营位);
                }
                break;
            case R.id.iv_tab_right://点击更多
                // The chooser opens only once exam points are loaded, but the More click is
                // reported in either case.
                if (examPointData != null && examPointData.examPointList != null && !examPointData.examPointList.isEmpty()) {
                    ChapterChooseDialog dialog = new ChapterChooseDialog();
                    dialog.setTitle(QsHelper.getInstance().getString(R.string.choose_test_center));
                    // The dialog marks the current tab; the listener reads the tapped view's tag
                    // as a String point id and searches the list for it to find the tab index.
                    dialog.setChapters(examPointData.examPointList, pager.getCurrentItem(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id = (String) v.getTag();
                            if (!TextUtils.isEmpty(id) && examPointData != null && examPointData.examPointList != null) {
                                int size = examPointData.examPointList.size();
                                for (int i = 0; i < size; i++) {
                                    SortableItem item = examPointData.examPointList.get(i);
                                    // The first matching id wins; an empty or unknown id leaves
                                    // the current tab as it is.
                                    if (item != null && id.equals(item.id)) {
                                        getViewPager().setCurrentItem(i);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                    QsHelper.getInstance().commitDialogFragment(dialog);
                }

                EventUploader.report(EventUploader.EventKey.首页点击更多);
                break;
        }
    }


    /**
     * Maps a tapped banner page to its image in operationData by position; the size check ignores
     * positions past the end of the current image list.
     */
    private class BannerClickListener implements InfinitePagerAdapter.OnPageClickListener {

        @Override
        public void onPageClick(int position) {
            if (operationData != null && operationData.banner != null && operationData.banner.images != null && operationData.banner.images.size() > position) {
                HomePageData.BannerImage flashImage = operationData.banner.images.get(position);
                // Opens the image's deep link and passes its description along with it.
                DeepLinkUtils.applyLinkWithValue(Uri.parse(flashImage.deeplinkURL), flashImage.description);
                EventUploader.report(EventUploader.EventKey.高考banner点击);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops while paused; onResume restarts it only if banner images are loaded.
        stopBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        startBanner();
    }

    private void stopBanner() {
        if (banner != null) {
            L.i(initTag(), "stopBanner......");
            banner.stopAutoScroll();
        }
    }

    private void startBanner() {
        // Auto-scroll runs only when the view is bound and the last operation data has at least
        // one banner image.
        if (banner != null && operationData != null && operationData.banner != null && operationData.banner.images != null && !operationData.banner.images.isEmpty()) {
            L.i(initTag(), "startBanner......");
            banner.startAutoScroll();
        }
    }

    /**
     * The listener receives the offset computed in initData, not the raw header scroll.
     */
    public void setHeaderScrollListener(HeaderViewPager.OnHeaderScrollListener headerScrollListener) {
        this.headerScrollListener = headerScrollListener;
    }

    @Subscribe
    public void onEventReceived(LoginEvents.LoginResult loginResult) {
        // A login result reruns initData, which reloads banner and tab data; before the first
        // initData the event is ignored.
        if (dataInitialized) initData(null);
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public boolean isDelayData() {
        return true;
    }

    /**
     * Throws the Throwable through an unchecked cast to a type the caller infers, so a checked
     * exception leaves without being wrapped or declared; the RuntimeException return type only
     * lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
