/*
 * A header with an auto-scrolling banner and two operation slots sits above a tab pager that holds
 * one MaterialListFragment per chapter. loadData starts the refresh indicator and asks the
 * presenter for banner, tab and textbook-volume data. Chapter and header results arrive through
 * onTabDataLoadingComplete and updateHeader, which hand the work to ThreadAspect's main executor
 * in closures that call applyChapterList and applyHomeData. Those fill chapterData and homeData,
 * which onPageSelected, the click handlers and startBanner read afterwards. Header scroll
 * positions are reshaped against headerHeight before reaching an optional outside listener.
 */
package com.dorralin.grapecollege.home.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.ChapterChooseDialog;
import com.dorralin.grapecollege.common.fragment.BasePullHeaderViewpagerFragment;
import com.dorralin.grapecollege.common.widget.refreshHeader.BeautyCircleRefreshHeader;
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

import app.config.UserConfig;
import app.event.CourseEvents;
import app.event.LoginEvents;
import app.home.presenter.SynchronizationPresenter;
import app.keys.AppKeys;
import app.response.ChapterListResponse;
import app.response.HomePageData;
import app.response.SortableItem;
import app.response.TextbookResult;
import app.response.TextbookVolumeListResult;
import app.user.DeepLinkUtils;
import app.util.EventUploader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 同步学习
 */
public class SynchronizationFragment extends BasePullHeaderViewpagerFragment<SynchronizationPresenter> {

    /**
     * Join point descriptions for onTabDataLoadingComplete and updateHeader; initStaticParts
     * builds them once, and each call passes them to Factory.makeJP.
     */
    private static JoinPoint.StaticPart tabDataStaticPart;
    private static JoinPoint.StaticPart headerStaticPart;

    @Bind(R.id.cpi_indicator) CirclePageIndicator indicator;
    @Bind(R.id.banner) AutoScrollViewPager       banner;
    @Bind(R.id.vg_banner) ViewGroup              bannerContainer;
    @Bind(R.id.vg_operation) ViewGroup           operationContainer;
    @Bind(R.id.vg_operation_left) ViewGroup      operationLeftContainer;
    @Bind(R.id.vg_operation_right) ViewGroup     operationRightContainer;
    @Bind(R.id.iv_left) ImageView                leftIcon;
    @Bind(R.id.iv_right) ImageView               rightIcon;
    @Bind(R.id.iv_default_banner) ImageView      defaultBanner;

    @Bind(R.id.bcrh_refresh) BeautyCircleRefreshHeader circleRefreshHeader;

    /**
     * Last header data given to applyHomeData, which may be null; the operation clicks, the banner
     * click listener and startBanner all read it.
     */
    private HomePageData                             homeData;
    /**
     * Header height in pixels used to reshape scroll offsets: initData sets it to banner plus
     * operation height, and applyHomeData replaces it with the height of only the parts it shows.
     */
    private float                                    headerHeight;
    private BannerClickListener                      bannerClickListener;
    private HeaderViewPager.OnHeaderScrollListener   headerScrollListener;
    /**
     * Chapter list from the last applyChapterList, stored even when null or empty; onPageSelected
     * maps pager positions into it.
     */
    private ChapterListResponse                      chapterData;
    /**
     * Set in onPageSelected, also for the page shown when a chapter list is applied. While it is
     * null or empty, the left operation click does nothing.
     */
    private String                                   selectedChapterId;
    /**
     * Volumes offered by the filter dialog, set by onTextbookListLoaded and by CourseListLoaded
     * events.
     */
    private List<TextbookResult.TextbookVolume>      textbookVolumes;

    static {
        // Runs at class load, so both static parts exist before any instance can reach the
        // main-thread wrappers.
        initStaticParts();
    }

    // 主线程切面所用的连接点信息
    private static void initStaticParts() {
        Factory factory = new Factory("SynchronizationFragment.java", SynchronizationFragment.class);
        tabDataStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onTabDataLoadingComplete", "com.dorralin.grapecollege.home.fragment.SynchronizationFragment",
                        "com.dorralin.grapecollege.common.http.model.resp.ModelChapterList", "list", "", "void"), 123);
        headerStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateHeader", "com.dorralin.grapecollege.home.fragment.SynchronizationFragment",
                        "com.dorralin.grapecollege.common.http.model.resp.ModelOperation", "operation", "", "void"), 147);
    }

    @Override protected int getTabsIndicatorColor() {
        return 0;
    }

    @Override protected boolean getTabsShouldExpand() {
        return false;
    }

    @Override protected int getTabsIndicatorMargin() {
        return super.getTabsIndicatorMargin();
    }

    @Override public int getHeaderLayout() {
        return R.layout.header_main_fragment;
    }

    @Override public ViewGroup createTabView() {
        ViewGroup fragmentLearningTab = (ViewGroup) View.inflate(getContext(), R.layout.tab_gaokao_fragment, null);
        // The tab strip takes the full parent width and a fixed 50dp height, converted to pixels
        // for the current screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                MagicHeaderUtils.dp2px(getContext(), 50.0F));
        fragmentLearningTab.setLayoutParams(layoutParams);
        return fragmentLearningTab;
    }

    @Override protected int getTabMargins() {
        return -10;
    }

    /**
     * Pull-to-refresh reloads banner, tab and volume data, the same way as the first load.
     */
    @Override public void onRefresh() {
        loadData();
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    /**
     * No pages exist up front; applyChapterList builds them and calls initViewPager once chapters
     * arrive.
     */
    @Override public QsModelPager[] getModelPagers() {
        return null;
    }

    /**
     * Called for the first setup and again by onReloadEvent after a login result.
     */
    @Override public void initData(Bundle savedInstanceState) {
        bannerClickListener = new BannerClickListener();
        // Default assumes both the banner and the operation row are shown, until applyHomeData
        // measures what is actually visible.
        headerHeight = getResources().getDimension(R.dimen.banner_height) +
                getResources().getDimension(R.dimen.operate_height);
        refreshHeader.setVisibility(View.GONE);
        // Forwards 0 while the header is not yet fully scrolled away, and after that the negative
        // overshoot: with headerHeight 300 and scrollY 350 the outside listener receives -50.
        headerViewPager.setOnHeaderScrollListener(new HeaderViewPager.OnHeaderScrollListener() {
            @Override public void onHeaderScroll(int currentScrollY) {
                if (currentScrollY < headerHeight) {
                    if (headerScrollListener != null) headerScrollListener.onHeaderScroll(0);
                } else {
                    if (headerScrollListener != null)
                        headerScrollListener.onHeaderScroll((int) (headerHeight - currentScrollY));
                }
            }
        });
        // circleRefreshHeader is the visible pull indicator; the base refreshHeader is hidden just
        // above.
        getPtrFrameLayout().addPtrUIHandler(circleRefreshHeader);//添加刷新控件
        // Loading starts only after the scroll listener and refresh handler above are set up.
        loadData();
    }

    private void loadData() {
        // applyChapterList calls stopRefreshing, so the indicator stays up until chapter data is
        // applied.
        startRefreshing();
        getPresenter().requestBannerData();
        getPresenter().requestTabData();
        getPresenter().requestTextbookVolumeList();
    }


    /**
     * Runs on the main thread through SynchronizationChapterClosure. It stops refreshing first, so
     * a null or empty result still ends the indicator. Such a result leaves the pages untouched,
     * but chapterData becomes null or empty, so later page selections keep the old
     * selectedChapterId.
     */
    static final void applyChapterList(SynchronizationFragment fragment, ChapterListResponse data, JoinPoint joinPoint) {
        fragment.stopRefreshing();
        fragment.chapterData = data;
        if (data != null && data.chapterList != null && !data.chapterList.isEmpty()) {
            int len = data.chapterList.size();
            QsModelPager[] pagers = new QsModelPager[len];
            // One page per chapter, in list order: three chapters give three
            // MaterialListFragments, each built from its chapter id with the chapter filter type
            // and titled by the chapter name.
            for (int i = 0; i < len; i++) {
                SortableItem item = data.chapterList.get(i);
                QsModelPager mp = new QsModelPager();
                mp.fragment = MaterialListFragment.newInstance(item.id, AppKeys.chapterFilterType);
                mp.title = item.name;
                pagers[i] = mp;
            }
            // The first non-empty list creates the pager; later lists swap in the new page array
            // and refresh both the adapter and the tab strip so the titles match.
            if (fragment.adapter == null) {
                fragment.initViewPager(pagers, 3);
            } else {
                fragment.adapter.setModelPagers(pagers);
                fragment.adapter.notifyDataSetChanged();
                fragment.getTabs().notifyDataSetChanged();
            }
            // The page shown now counts as selected, as the pager reports only later changes.
            fragment.onPageSelected(null, null, fragment.getViewPager().getCurrentItem(), -1);
        }
    }

    /**
     * Puts the fragment, data and a fresh JoinPoint into a closure for
     * ThreadAspect.onMainExecutor, which leads to applyChapterList; anything thrown passes through
     * rethrow unchanged.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void onTabDataLoadingComplete(ChapterListResponse data) {
        // 通过ThreadAspect切换到主线程执行
        try {
            JoinPoint joinPoint = Factory.makeJP(tabDataStaticPart, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onMainExecutor(new SynchronizationChapterClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * Runs through SynchronizationHomeDataClosure. homeData is stored before startBanner, which
     * reads it. With null data every view stays as it was and showContentView is not called.
     */
    static final void applyHomeData(SynchronizationFragment fragment, HomePageData data, JoinPoint joinPoint) {
        fragment.homeData = data;
        if (data != null) {
            int height = 0;
            // The banner shows only when it exists, onOff is false and it has at least one image;
            // otherwise its container is GONE.
            if (data.banner != null && !data.banner.onOff && data.banner.images != null && !data.banner.images.isEmpty()) {
                fragment.bannerContainer.setVisibility(View.VISIBLE);
                fragment.defaultBanner.setVisibility(View.GONE);
                ArrayList<String> urlList = new ArrayList<>();
                for (HomePageData.BannerImage banner : data.banner.images) {
                    urlList.add(banner.imageURL);
                }
                InfinitePagerAdapter bannerAdapter = new InfinitePagerAdapter();
                bannerAdapter.setData(urlList);
                bannerAdapter.setOnPageClickListener(fragment.bannerClickListener);
                bannerAdapter.setPlaceholder(R.mipmap.ic_banner_default);
                fragment.banner.setAdapter(bannerAdapter);
                // Infinite scrolling and the page indicator are used only with two or more images;
                // a single image gives a banner that does not loop, with the indicator GONE.
                fragment.banner.setEnableInfinite(urlList.size() > 1);
                fragment.banner.setInterval(3000L);
                fragment.banner.setAutoScrollDurationFactor(6d);
                fragment.indicator.setViewPager(fragment.banner);
                fragment.indicator.notifyDataSetChanged();
                fragment.indicator.setVisibility(urlList.size() > 1 ? View.VISIBLE : View.GONE);
                fragment.startBanner();
                // height adds up only the parts that are shown: banner plus operation row gives
                // both dimens, icons alone give only the operation height, and nothing shown gives
                // 0.
                height += fragment.getResources().getDimension(R.dimen.banner_height);
            } else {
                fragment.bannerContainer.setVisibility(View.GONE);
            }
            // 运营位
            if (data.icon1 != null && !data.icon1.onOff) {
                fragment.operationLeftContainer.setVisibility(View.VISIBLE);
                QsHelper.getInstance().getImageHelper().createRequest(fragment).load(data.icon1.imageURL).placeholder(R.mipmap.ic_operation_default).into(fragment.leftIcon);
            } else {
                fragment.operationLeftContainer.setVisibility(View.INVISIBLE);
            }
            if (data.icon2 != null && !data.icon2.onOff) {
                fragment.operationRightContainer.setVisibility(View.VISIBLE);
                QsHelper.getInstance().getImageHelper().createRequest(fragment).load(data.icon2.imageURL).placeholder(R.mipmap.ic_operation_default).into(fragment.rightIcon);
            } else {
                fragment.operationRightContainer.setVisibility(View.INVISIBLE);
            }
            // The whole row is GONE only when neither slot is shown.
            if ((data.icon1 != null && !data.icon1.onOff) || (data.icon2 != null && !data.icon2.onOff)) {
                fragment.operationContainer.setVisibility(View.VISIBLE);
                height += fragment.getResources().getDimension(R.dimen.operate_height);
            } else {
                fragment.operationContainer.setVisibility(View.GONE);
            }
            // Replaces the default from initData, so scroll reshaping measures against the visible
            // header; with height 0 a scrollY of 100 forwards -100.
            fragment.headerHeight = height;
            fragment.showContentView();
        }
    }

    /**
     * Same main-thread hand-off as onTabDataLoadingComplete, ending in applyHomeData through
     * SynchronizationHomeDataClosure.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateHeader(HomePageData data) {
        // 通过ThreadAspect切换到主线程执行
        try {
            JoinPoint joinPoint = Factory.makeJP(headerStaticPart, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onMainExecutor(new SynchronizationHomeDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void onTextbookListLoaded(TextbookVolumeListResult data) {
        // A null result keeps the previous volumes; a null list inside the result is stored as is
        // and then keeps the filter dialog closed.
        if (data != null) {
            textbookVolumes = data.textbookVolumeList;
        }
    }

    @OnClick({R.id.vg_operation_left, R.id.vg_operation_right, R.id.iv_tab_right}) private void onOperationClick(View v) {
        if (v.getId() == R.id.vg_operation_left) {//左侧运营位点击
            // Needs icon1 and a selected chapter; the link is icon1's deeplinkURL followed by
            // "?id=" and the selected chapter id.
            if (homeData != null && homeData.icon1 != null && !TextUtils.isEmpty(selectedChapterId)) {
                DeepLinkUtils.applyLink(Uri.parse(homeData.icon1.deeplinkURL + "?id=" + selectedChapterId));
                EventUploader.report(EventUploader.EventKey.点击同步运营位);
            }
        } else if (v.getId() == R.id.vg_operation_right) {//右侧运营位点击
            if (homeData != null && homeData.icon2 != null) {
                // The right slot opens icon2's deeplinkURL unchanged, passing its description
                // along with it.
                DeepLinkUtils.applyLinkWithValue(Uri.parse(homeData.icon2.deeplinkURL), homeData.icon2.description);
                EventUploader.report(EventUploader.EventKey.点击同步运营位);
            }
        } else if (v.getId() == R.id.iv_tab_right) {//筛选导航
            // The dialog opens only when volumes are known, while the more-click event below is
            // reported in every case.
            if (textbookVolumes != null && !textbookVolumes.isEmpty()) {
                ChapterChooseDialog dialog = new ChapterChooseDialog();
                dialog.setTitle(QsHelper.getInstance().getString(R.string.choose_material));
                dialog.setVolumes(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Each volume view carries its id as a String tag; an empty or null tag is
                        // ignored.
                        String id = (String) v.getTag();
                        L.i(initTag(), "choose textbookVolumeId=" + id);
                        if (!TextUtils.isEmpty(id)) {
                            // Scrolls the current inner list back to 0, stores and commits the
                            // chosen volume, then restarts the indicator and requests fresh user
                            // and tab data.
                            int index = headerViewPager.getCurrentInnerScrollerIndex();
                            headerViewPager.onInnerScroll(index, 0);
                            UserConfig.getInstance().textbookVolumeId = id;
                            UserConfig.getInstance().commit();
                            startRefreshing();
                            getPresenter().requestUpdateUserData();
                            getPresenter().requestTabData();
                        }
                    }
                }, textbookVolumes);
                QsHelper.getInstance().commitDialogFragment(dialog);
            }
            EventUploader.report(EventUploader.EventKey.首页点击更多);
        }
    }

    @Override public void onPageSelected(View currentTab, View oldTab, int position, int oldPosition) {
        super.onPageSelected(currentTab, oldTab, position, oldPosition);
        // Positions past the end of the list, or null entries, leave selectedChapterId unchanged.
        if (chapterData != null && chapterData.chapterList != null && position < chapterData.chapterList.size()) {
            SortableItem data = chapterData.chapterList.get(position);
            if (data != null) {
                selectedChapterId = data.id;
            }
        }
    }

    /**
     * Auto-scroll runs only while the fragment is resumed; onResume restarts it through
     * startBanner.
     */
    @Override public void onPause() {
        super.onPause();
        stopBanner();
    }

    @Override public void onResume() {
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
        // Starts only when the banner view exists and homeData holds banner images, so onResume
        // before home data arrives does nothing; onOff is not checked here.
        if (banner != null && homeData != null && homeData.banner != null && homeData.banner.images != null && !homeData.banner.images.isEmpty()) {
            L.i(initTag(), "startBanner......");
            banner.startAutoScroll();
        }
    }

    /**
     * The listener gets the reshaped offsets from initData's header listener (0 or a negative
     * overshoot), not raw scroll positions.
     */
    public void setHeaderScrollListener(HeaderViewPager.OnHeaderScrollListener scrollListener) {
        this.headerScrollListener = scrollListener;
    }

    @Subscribe
    public void onEvent(CourseEvents.CourseListLoaded event) {
        // A null item list changes nothing; the volume-change event below is still reported in
        // every case.
        if (event.items != null) {
            textbookVolumes = event.items;
            getPresenter().requestTabData();
        }
        EventUploader.report(EventUploader.EventKey.换册完成);
    }

    @Subscribe
    public void onEvent(CourseEvents.CourseFilter event) {
        // Only the volume list is requested here; the tabs are not reloaded directly.
        getPresenter().requestTextbookVolumeList();
    }

    /**
     * Shows the loading view, then reruns initData: this recreates the banner listener, resets
     * headerHeight to its default, registers circleRefreshHeader and the scroll listener again,
     * and reloads all data.
     */
    @Subscribe public void onReloadEvent(LoginEvents.LoginResult result) {
        showLoadingView();
        initData(null);
    }

    /**
     * Throws any Throwable, checked or not, without wrapping it, through an unchecked cast to T.
     * It never returns, and its RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * banner点击监听
     */
    private class BannerClickListener implements InfinitePagerAdapter.OnPageClickListener {
        @Override public void onPageClick(int index) {
            // index is a position in homeData.banner.images, the same order used to build urlList;
            // missing data or an index out of range does nothing.
            if (homeData != null && homeData.banner != null && homeData.banner.images != null && homeData.banner.images.size() > index) {
                HomePageData.BannerImage image = homeData.banner.images.get(index);
                DeepLinkUtils.applyLinkWithValue(Uri.parse(image.deeplinkURL), image.description);
                EventUploader.report(EventUploader.EventKey.同步学习banner点击);
            }
        }
    }
}
