/*
 * Lets the user set a region either by drilling through province, city and district lists or by
 * tapping the located current region. initData loads the province list and starts a location
 * request. Each location update makes the presenter fetch the current region, which comes back
 * through setUserLocationInfo and goes through ThreadAspect's main executor to fill the current
 * location label. Each list tap adds a breadcrumb label and loads the next level. A district tap,
 * or a tap on a located label that has a district, stores the region id, posts a course-cancel
 * event and finishes the activity.
 */
package com.dorralin.grapecollege.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import app.event.CourseEvents;
import app.home.presenter.LocationChoosePresenter;
import app.location.LocationListener;
import app.location.LocationHelper;
import app.response.RegionResult;
import list.item.LocationListItem;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.fragment.QsListFragment;

import app.config.UserConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * Description :定位页面
 */
public class LocationChooseFragment extends QsListFragment<LocationChoosePresenter, RegionResult.Region> {
    /**
     * Static join-point description for setUserLocationInfo, built once below and reused for every
     * call.
     */
    private static JoinPoint.StaticPart locationStaticPart;

    static {
        Factory factory = new Factory("LocationChooseFragment.java", LocationChooseFragment.class);
        locationStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setUserLocationInfo",
                "com.dorralin.grapecollege.home.fragment.LocationChooseFragment", "app.response.RegionResult", "modelLocation", "", "void"), 65);
    }

    @Bind(R.id.vg_container)
    ViewGroup      container;
    @Bind(R.id.tv_current_location)
    TextView       currentLocation;
    /**
     * Screen density cached in initData, used to turn the 12dp breadcrumb margin into pixels.
     */
    private float  density;

    @Override
    public int layoutId() {
        return R.layout.fragment_location_choose;
    }

    public static Fragment newInstance() {
        return new LocationChooseFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        density = getResources().getDisplayMetrics().density;
        getListView().setDividerHeight(0);
        // An empty parent id with type PROVINCE requests the top level of the region tree.
        getPresenter().requestLocationList("", "PROVINCE");
        // A location update only calls requestLocationInfo on the presenter. The coordinates are
        // not passed on.
        LocationHelper.getInstance().requestLocation(new LocationListener() {
            @Override
            public void onLocationUpdate(float longitude, float latitude) {
                getPresenter().requestLocationInfo();
            }
        });
    }

    /**
     * Presenter callback for the located region: packs this, the argument and a JoinPoint into a
     * state array and runs the closure through ThreadAspect's main executor; a Throwable leaves
     * through rethrow.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void setUserLocationInfo(RegionResult modelLocation) {
        try {
            JoinPoint joinPoint = Factory.makeJP(locationStaticPart, this, this, modelLocation);
            Object[] state = {this, modelLocation, joinPoint};
            ThreadAspect.aspectOf().onMainExecutor(new LocationChooseClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of setUserLocationInfo, run on the main thread through LocationChooseClosure.
     */
    static final void renderLocation(final LocationChooseFragment fragment, final RegionResult modelLocation, JoinPoint joinPoint) {
        // A null result leaves the label and any earlier click handler unchanged.
        if (modelLocation != null) {
            StringBuilder builder = new StringBuilder();
            // Joins the available names with single spaces; e.g. province A and city B with no
            // district give "A B", while a missing province with city B gives " B".
            if (modelLocation.province != null) builder.append(modelLocation.province.name);
            if (modelLocation.city != null) builder.append(" ").append(modelLocation.city.name);
            if (modelLocation.district != null) builder.append(" ").append(modelLocation.district.name);
            fragment.currentLocation.setText(builder.toString());
            fragment.currentLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a result with a district finishes; a tap on a province- or city-only
                    // location does nothing.
                    if (modelLocation.district != null) {
                        fragment.finishWithLocation(modelLocation.district.id);
                    }
                }
            });
        }
    }

    @Override
    public QsListAdapterItem<RegionResult.Region> getListAdapterItem(int position) {
        return new LocationListItem();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        List<RegionResult.Region> data = getData();
        // The position is bounds-checked against the current list data before use.
        if (data != null && position < data.size()) {
            RegionResult.Region result = data.get(position);
            if (result != null) {
                // Each level inserts its breadcrumb at a fixed index, 0 for province, 1 for city
                // and 2 for district, so the labels read in pick order; any other type is ignored.
                switch (result.type) {
                    case "PROVINCE":
                        container.addView(createLocationView(result.name), 0);
                        getPresenter().requestLocationList(result.id, "CITY");
                        break;
                    case "CITY":
                        container.addView(createLocationView(result.name), 1);
                        getPresenter().requestLocationList(result.id, "DISTRICT");
                        break;
                    case "DISTRICT":
                        container.addView(createLocationView(result.name), 2);
                        finishWithLocation(result.id);
                        break;
                }
            }
        }
    }

    /**
     * Stores the region id and commits UserConfig before posting CourseCancel and closing the
     * activity.
     */
    private void finishWithLocation(String regionId) {
        UserConfig.getInstance().regionId = regionId;
        UserConfig.getInstance().commit();
        QsHelper.getInstance().eventPost(new CourseEvents.CourseCancel());
        activityFinish();
    }

    private View createLocationView(String location) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 12dp left margin; e.g. density 2.0 gives 24 px.
        params.leftMargin = (int) (12 * density);
        TextView textView = new TextView(getContext());
        textView.setText(location);
        // setTextSize with a single float uses sp, so this is 13 sp.
        textView.setTextSize(13);
        textView.setTextColor(getResources().getColor(R.color.color_dark_grey));
        textView.setLayoutParams(params);
        return textView;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    /**
     * Throws the Throwable through an unchecked cast so a checked exception passes out undeclared;
     * the return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
