/*
 * Shows a rider's career statistics: overall totals in the header, plus per-vehicle figures on a
 * two-page ViewPager with the bike page first and the scooter page second. onActivityCreated
 * inflates both pages, binds their TextViews into the BikePage and ScooterPage holders, and wires
 * up the pager, the tab buttons and a preference listener. Data comes from
 * HttpHelper.getCareerSummary whenever the fragment becomes visible or a CareerEvent is posted. It
 * is cached in mData, and setCareerUI renders it in imperial or metric units. A change to the
 * user_measure preference re-renders the cached data without a new request, and onDestroyView
 * undoes the listeners and the page bindings.
 */
package com.ralreren.app.bike.ui.career;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.CareerSummary;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.event.CareerEvent;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.HomeFragment;
import com.ralreren.app.bike.ui.mine.TrackFragment;
import com.ralreren.app.bike.ui.view.TitleSlidView;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.TimeUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.ralreren.app.bike.data.User;

/**
 * Acts as its own pager listener (indicator and tab state), click listener (tab and track buttons)
 * and preference listener (unit changes).
 */
public class CareerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "CareerFragment";
    /**
     * Kilometres to miles. For example, 10 km of mileage becomes 6.213712 before format0_0Text
     * formats it.
     */
    private static final float KM2MI = 0.6213712F;
    /**
     * Metres to feet. For example, a 100 m climb becomes 328.084, and the int cast in setCareerUI
     * shows it as 328.
     */
    private static final float M2FT = 3.28084F;
    /**
     * Used only in the metric branch, where the calorie figure is multiplied by it. For example,
     * 500 becomes 2092.926 before format0Text formats it.
     */
    private static final float CAL2KJ = 4.185852F;
    @BindView(R.id.career_total_mileage)
    TextView mTotalMileageView;
    @BindView(R.id.career_total_time)
    TextView mTotalTimeView;
    @BindView(R.id.career_total_riding_times)
    TextView mTotalRidingTimesView;
    @BindView(R.id.career_slide)
    TitleSlidView mSlide;
    @BindView(R.id.career_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.career_viewpager_bike_button)
    TextView mBikePagerButton;
    @BindView(R.id.career_viewpager_scooter_button)
    TextView mScooterPagerButton;
    @BindView(R.id.career_mile_unit)
    TextView mTotalMileageUnitView;
    @BindView(R.id.career_riding_track_button)
    RelativeLayout mRidingTrackButton;
    /**
     * Returned by ButterKnife.bind in onActivityCreated and released in onDestroyView. Each must
     * be unbound exactly once per view creation.
     */
    private Unbinder mBikePageUnbinder;
    private Unbinder mScooterPageUnbinder;
    /**
     * Stays null until the first successful request. Once cached, a unit change can be redrawn
     * without another request.
     */
    private CareerSummary mData;//data from network
    /**
     * Both holders live as long as the fragment and are rebound each time the view is created.
     * Their fields are null whenever no page view is bound.
     */
    private BikePage mBikePage = new BikePage();
    private ScooterPage mScooterPage = new ScooterPage();
    /**
     * Index 0 is the bike page and index 1 the scooter page. onClick and onPageSelected rely on
     * this order.
     */
    private ArrayList<View> mViewList = new ArrayList<>();
    /**
     * Serves the two prebuilt page views from mViewList instead of creating pages on demand. Each
     * page view is also the key object the pager tracks.
     */
    private PagerAdapter mPageAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(final View arg0, final Object arg1) {
            // Identity check works because instantiateItem returns the page view itself as the
            // key.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Attaches the same cached view every time, so a page keeps whatever text setCareerUI
            // last wrote into it.
            container.addView(mViewList.get(position));
            return mViewList.get((position));
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Only detaches the view. It stays in mViewList and can be added again later.
            container.removeView(mViewList.get(position));
        }
    };

    /**
     * Arguments are an empty Bundle, so the fragment carries no state of its own at creation.
     */
    public static CareerFragment newInstance() {

        Bundle args = new Bundle();

        CareerFragment fragment = new CareerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Layout resource for the fragment's root view, which holds the header totals, the tab buttons
     * and the ViewPager.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_new_career;
    }

    /**
     * Pages are inflated and bound before the adapter is set, so the pager never shows an unbound
     * page. The first fetch is issued last, after every listener is in place.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated with no parent, because the adapter attaches them to the pager's container
        // later.
        View bikeView = View.inflate(getActivity(), R.layout.view_layout_career_bike, null);
        View scooterView = View.inflate(getActivity(), R.layout.view_layout_career_scooter, null);
        // Two titles match the two pages in mViewList, so the indicator offset lines up with the
        // page position.
        mSlide.setTitlesCount(2);
        //默认选中"自行车"
        mBikePagerButton.setSelected(true);

        // After these binds, the page TextView fields are non-null, which is what setCareerUI's
        // guard checks before writing.
        mBikePageUnbinder = ButterKnife.bind(mBikePage, bikeView);
        mScooterPageUnbinder = ButterKnife.bind(mScooterPage, scooterView);

        // Clears pages left over from an earlier view creation, so the list never grows past two.
        mViewList.clear();
        mViewList.add(bikeView);
        mViewList.add(scooterView);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(this);
        mBikePagerButton.setOnClickListener(this);
        mScooterPagerButton.setOnClickListener(this);
        mRidingTrackButton.setOnClickListener(this);
        // Paired with the unregister in onDestroyView, so unit changes only re-render while the
        // view exists.
        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
        // A tab shown first gets no onHiddenChanged(false): fetch now as well.
        if (!isHidden()) {
            onHiddenChanged(false);
        }
    }

    /**
     * Runs a fresh request each time the fragment becomes visible, including the explicit call
     * from onActivityCreated. Hiding the fragment does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only success is handled. On failure, mData and the screen keep their previous values.
        if (!hidden) {
            //try get data from network, if failure, ignore it
            HttpHelper.getCareerSummary(new HttpCallback<CareerSummary>() {
                @Override
                protected void onSuccess(CareerSummary data) {
                    // Cached before rendering, so a later unit change can redraw the same figures.
                    mData = data;
                    setCareerUI(AppData.getUserMeasure());
                }
            });
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any other key is ignored. This path only reformats the cached data and never makes a
        // request.
        if (TextUtils.equals(key, "user_measure")) {
            setCareerUI(AppData.getUserMeasure());
        }
    }

    /**
     * 设置UI数据
     */
    private void setCareerUI(int userMeasure) {
        // Skips rendering until data has arrived and while the pages are unbound. This covers
        // responses or preference changes that land after onDestroyView has nulled the page
        // fields. Testing one bike field stands in for both pages, since both are bound and
        // unbound together.
        if (mData != null && mBikePage.mBikeTotalMileageView != null) {
            // 2 = imperial units
            if (userMeasure == User.MEASURE_ENGLISH) {
                //这里设置数据为英制单位，如里程等
                //总里程数
                mTotalMileageView.setText(DecimalUtils.format0_0Text(mData.getMileage() * KM2MI));
                // Durations and counts are shown the same way in both unit systems. Only
                // distances, speeds and heights are converted.
                mTotalTimeView.setText(TimeUtils.formatSecondsHms(mData.getDuration()));
                mTotalRidingTimesView.setText(String.valueOf(mData.getCount()));
                // A null bike summary leaves the bike page's values as they were, but the unit
                // labels below are still switched.
                if (mData.getBikeSummary() != null) {
                    //总里程数
                    mBikePage.mBikeTotalMileageView.setText(DecimalUtils.format0_0Text(mData.getBikeSummary().getMileage() * KM2MI));
                    //总时长
                    mBikePage.mBikeTotalTimeView.setText(TimeUtils.formatSecondsHms(mData.getBikeSummary().getDuration()));
                    //总爬升
                    mBikePage.mBikeTotalClimbeView.setText(String.valueOf((int) (mData.getBikeSummary().getClimbHeight() * M2FT)));
                    //总卡路里
                    mBikePage.mBikeTotalCaloriesView.setText(String.valueOf(mData.getBikeSummary().getCalorie()));
                    //平均速度
                    mBikePage.mBikeAverageVelocityView.setText(DecimalUtils.format0_0Text(mData.getBikeSummary().getAvgSpeed() * KM2MI));
                    //骑行次数
                    mBikePage.mBikeTotalTimesView.setText(String.valueOf(mData.getBikeSummary().getCount()));
                    //最高速度
                    mBikePage.mBikeMaxSpeedView.setText(DecimalUtils.format0_0Text(mData.getBikeSummary().getMaxSpeed() * KM2MI));
                    //最高踏频
                    mBikePage.mBikeMaxCadenceView.setText(String.valueOf(mData.getBikeSummary().getMaxCadence()));
                    //单次最远距离
                    mBikePage.mBikeOneFarthestView.setText(DecimalUtils.format0_0Text(mData.getBikeSummary().getFarthestSingleRide() * KM2MI));
                    //单次最长时长
                    mBikePage.mBikeOneMostTimeView.setText(TimeUtils.formatMinutesSeconds(mData.getBikeSummary().getLongestSingleRide()));
                    //1小时最远
                    mBikePage.mBikeOneHourFarthestView.setText(DecimalUtils.format0_0Text(mData.getBikeSummary().getMaxOneHourMileage() * KM2MI));
                    //单次最大爬升
                    mBikePage.mBikeOneHightestClimbView.setText(String.valueOf((int) (mData.getBikeSummary().getMaxClimbHeightSinglRide() * M2FT)));
                    //最快10公里
                    mBikePage.mBike10kmFastestView.setText(TimeUtils.formatMinutesSeconds(mData.getBikeSummary().getMaxSpeedTenMiles()));
                    //最快40公里
                    mBikePage.mBike40kmFastestView.setText(TimeUtils.formatMinutesSeconds(mData.getBikeSummary().getMaxSpeedfortyMiles()));

                }
                // The scooter page is filled independently of the bike page, so one summary can be
                // present without the other.
                if (mData.getScooterSummary() != null) {
                    //总里程数
                    mScooterPage.mScooterTotalMileageView.setText(DecimalUtils.format0_0Text(mData.getScooterSummary().getMileage() * KM2MI));
                    //总时长
                    mScooterPage.mScooterTotalTimeView.setText(TimeUtils.formatSecondsHms(mData.getScooterSummary().getDuration()));
                    //平均速度
                    mScooterPage.mScooterAverageVelocityView.setText(DecimalUtils.format0_0Text(mData.getScooterSummary().getAvgSpeed() * KM2MI));
                    //总骑行次数
                    mScooterPage.mScooterTotalTimesView.setText(String.valueOf(mData.getScooterSummary().getCount()));
                    //最高速度
                    mScooterPage.mScooterMaxSpeedView.setText(DecimalUtils.format0_0Text(mData.getScooterSummary().getMaxSpeed() * KM2MI));
                    //最快五公里
                    mScooterPage.mScooter5kmFastestdView.setText(TimeUtils.formatMinutesSeconds(mData.getScooterSummary().getMaxSpeedFiveMiles()));
                    //单次最远距离
                    mScooterPage.mScooterOneFarthestView.setText(DecimalUtils.format0_0Text(mData.getScooterSummary().getFarthestSingleRide() * KM2MI));
                    //单次最长时间
                    mScooterPage.mScooterOneMostTimeView.setText(TimeUtils.formatMinutesSeconds(mData.getScooterSummary().getLongestSingleRide()));

                }
                //单位
                mTotalMileageUnitView.setText(R.string.career_total_mileage_e);
                // Unit labels are rewritten on every render, so a switch between unit systems
                // takes effect even when a summary is missing.
                mBikePage.mBikeTotalMileageUnitView.setText(R.string.career_total_mileage_e);
                mBikePage.mBikeTotalCaloriesUnitView.setText(R.string.career_total_calories_e);
                mBikePage.mBikeTotalClimbeUnitView.setText(R.string.career_total_climb_e);
                mBikePage.mBikeAverageVelocityUnitView.setText(R.string.career_average_velocity_e);
                // These labels are literal strings, while the ones above come from string
                // resources.
                mBikePage.mBikeMaxSpeedUnitView.setText("mph");
                mBikePage.mBikeOneFarthestUnitView.setText("mi");
                mBikePage.mBikeOneHourFarthestUnitView.setText("mi");
                mBikePage.mBikeOneHightestClimbUnitView.setText("ft");

                mScooterPage.mScooterTotalMileageUnitView.setText(R.string.career_total_mileage_e);
                mScooterPage.mScooterAverageVelocityUnitView.setText(R.string.career_average_velocity_e);
                mScooterPage.mScooterMaxSpeedUnitView.setText("mph");
                mScooterPage.mScooterOneFarthestUnitView.setText("mi");
            } else {
                //这里设置数据为公制单位，如里程等
                //总里程数
                mTotalMileageView.setText(DecimalUtils.format0_0Text(mData.getMileage()));
                mTotalTimeView.setText(TimeUtils.formatSecondsHms(mData.getDuration()));
                mTotalRidingTimesView.setText(String.valueOf(mData.getCount()));
                // In metric mode, climb heights are shown as returned, with no int cast, and
                // calories go through CAL2KJ and format0Text. The imperial branch shows the
                // calorie value unchanged.
                if (mData.getBikeSummary() != null) {
                    //总里程数
                    mBikePage.mBikeTotalMileageView.setText(DecimalUtils.format0_0Text(mData.getBikeSummary().getMileage()));
                    //总时长
                    mBikePage.mBikeTotalTimeView.setText(TimeUtils.formatSecondsHms(mData.getBikeSummary().getDuration()));
                    //总爬升
                    mBikePage.mBikeTotalClimbeView.setText(String.valueOf(mData.getBikeSummary().getClimbHeight()));
                    //总卡路里
                    mBikePage.mBikeTotalCaloriesView.setText(DecimalUtils.format0Text(mData.getBikeSummary().getCalorie() * CAL2KJ));
                    //平均速度
                    mBikePage.mBikeAverageVelocityView.setText(DecimalUtils.format0_0Text(mData.getBikeSummary().getAvgSpeed()));
                    //骑行次数
                    mBikePage.mBikeTotalTimesView.setText(String.valueOf(mData.getBikeSummary().getCount()));
                    //最高速度
                    mBikePage.mBikeMaxSpeedView.setText(DecimalUtils.format0_0Text(mData.getBikeSummary().getMaxSpeed()));
                    //最高踏频
                    mBikePage.mBikeMaxCadenceView.setText(String.valueOf(mData.getBikeSummary().getMaxCadence()));
                    //单次最远距离
                    mBikePage.mBikeOneFarthestView.setText(DecimalUtils.format0_0Text(mData.getBikeSummary().getFarthestSingleRide()));
                    //单次最长时长
                    mBikePage.mBikeOneMostTimeView.setText(TimeUtils.formatMinutesSeconds(mData.getBikeSummary().getLongestSingleRide()));
                    //1小时最远
                    mBikePage.mBikeOneHourFarthestView.setText(DecimalUtils.format0_0Text(mData.getBikeSummary().getMaxOneHourMileage()));
                    //单次最大爬升
                    mBikePage.mBikeOneHightestClimbView.setText(String.valueOf(mData.getBikeSummary().getMaxClimbHeightSinglRide()));
                    //最快10公里
                    mBikePage.mBike10kmFastestView.setText(TimeUtils.formatMinutesSeconds(mData.getBikeSummary().getMaxSpeedTenMiles()));
                    //最快40公里
                    mBikePage.mBike40kmFastestView.setText(TimeUtils.formatMinutesSeconds(mData.getBikeSummary().getMaxSpeedfortyMiles()));

                }
                if (mData.getScooterSummary() != null) {
                    //总里程数
                    mScooterPage.mScooterTotalMileageView.setText(DecimalUtils.format0_0Text(mData.getScooterSummary().getMileage()));
                    //总时长
                    mScooterPage.mScooterTotalTimeView.setText(TimeUtils.formatSecondsHms(mData.getScooterSummary().getDuration()));
                    //平均速度
                    mScooterPage.mScooterAverageVelocityView.setText(DecimalUtils.format0_0Text(mData.getScooterSummary().getAvgSpeed()));
                    //总骑行次数
                    mScooterPage.mScooterTotalTimesView.setText(String.valueOf(mData.getScooterSummary().getCount()));
                    //最高速度
                    mScooterPage.mScooterMaxSpeedView.setText(DecimalUtils.format0_0Text(mData.getScooterSummary().getMaxSpeed()));
                    //最快五公里
                    mScooterPage.mScooter5kmFastestdView.setText(TimeUtils.formatMinutesSeconds(mData.getScooterSummary().getMaxSpeedFiveMiles()));
                    //单次最远距离
                    mScooterPage.mScooterOneFarthestView.setText(DecimalUtils.format0_0Text(mData.getScooterSummary().getFarthestSingleRide()));
                    //单次最长时间
                    mScooterPage.mScooterOneMostTimeView.setText(TimeUtils.formatMinutesSeconds(mData.getScooterSummary().getLongestSingleRide()));

                }
                //单位
                mTotalMileageUnitView.setText(R.string.career_total_mileage);
                // Metric resource strings mirror the imperial ones without the _e suffix.
                mBikePage.mBikeTotalMileageUnitView.setText(R.string.career_total_mileage);
                mBikePage.mBikeTotalCaloriesUnitView.setText(R.string.career_total_calories);
                mBikePage.mBikeTotalClimbeUnitView.setText(R.string.career_total_climb);
                mBikePage.mBikeAverageVelocityUnitView.setText(R.string.career_average_velocity);
                mBikePage.mBikeMaxSpeedUnitView.setText("km/h");
                mBikePage.mBikeOneFarthestUnitView.setText("km");
                mBikePage.mBikeOneHourFarthestUnitView.setText("km");
                mBikePage.mBikeOneHightestClimbUnitView.setText("m");

                mScooterPage.mScooterTotalMileageUnitView.setText(R.string.career_total_mileage);
                mScooterPage.mScooterAverageVelocityUnitView.setText(R.string.career_average_velocity);
                mScooterPage.mScooterMaxSpeedUnitView.setText("km/h");
                mScooterPage.mScooterOneFarthestUnitView.setText("km");
            }

        }
    }


    /**
     * Drives the slide indicator with the page index plus the fraction scrolled. For example,
     * halfway from the bike page to the scooter page, this passes position 0 and offset 0.5.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mSlide.setXxOffSet(position, positionOffset);
    }

    /**
     * Position 0 selects the bike tab. Any other position selects the scooter tab, which with two
     * pages means only position 1.
     */
    @Override
    public void onPageSelected(int position) {
        mBikePagerButton.setSelected(position == 0);
        mScooterPagerButton.setSelected(position != 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Registers for CareerEvent while the view exists. The matching unregister is in
     * onDestroyView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    /**
     * Undoes what onActivityCreated and onViewCreated set up. Both unbinders are called
     * unconditionally, so this assumes onActivityCreated has run since the last destroy, and a
     * second unbind of the same binding throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
        if (null != mViewPager) mViewPager.removeOnPageChangeListener(this);
        // After unbinding, the page fields are null, which turns later setCareerUI calls into
        // no-ops.
        mBikePageUnbinder.unbind();
        mScooterPageUnbinder.unbind();
    }

    /**
     * The tab buttons move the pager directly, and onPageSelected then updates their selected
     * state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.career_viewpager_bike_button:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.career_viewpager_scooter_button:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.career_riding_track_button:
                //处于HomeFragment下
                final Fragment fragment = getParentFragment();
                // The track screen opens only when this fragment sits inside a HomeFragment.
                // Otherwise the click does nothing.
                if (fragment != null && fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).start(TrackFragment.newInstance());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Refetches on every CareerEvent, whether or not the fragment is visible. With the default
     * subscription mode, it runs on the thread that posted the event.
     */
    @Subscribe
    public void onCareerEvent(CareerEvent event) {
        HttpHelper.getCareerSummary(new HttpCallback<CareerSummary>() {
            @Override
            protected void onSuccess(CareerSummary data) {
                // Same handling as in onHiddenChanged: cache the data, then render it in the
                // current unit.
                mData = data;
                setCareerUI(AppData.getUserMeasure());
            }
        });
    }

    /**
     * Plain holder for the bike page's views. Its package-private fields are written by
     * CareerFragment$BikePage_ViewBinding and read by setCareerUI.
     */
    static class BikePage {
        @BindView(R.id.career_page_bike_total_mileage)
        TextView mBikeTotalMileageView;
        @BindView(R.id.career_page_bike_total_time)
        TextView mBikeTotalTimeView;
        @BindView(R.id.career_page_bike_total_calories)
        TextView mBikeTotalCaloriesView;
        @BindView(R.id.career_page_bike_total_climb)
        TextView mBikeTotalClimbeView;
        @BindView(R.id.career_page_bike_average_velocity)
        TextView mBikeAverageVelocityView;
        @BindView(R.id.career_page_bike_total_times)
        TextView mBikeTotalTimesView;
        @BindView(R.id.career_page_bike_max_speed)
        TextView mBikeMaxSpeedView;
        @BindView(R.id.career_page_bike_max_cadence)
        TextView mBikeMaxCadenceView;
        @BindView(R.id.career_page_bike_one_farthest)
        TextView mBikeOneFarthestView;
        @BindView(R.id.career_page_bike_one_most_time)
        TextView mBikeOneMostTimeView;
        @BindView(R.id.career_page_bike_one_hour_farthest)
        TextView mBikeOneHourFarthestView;
        @BindView(R.id.career_page_bike_one_highest_climb)
        TextView mBikeOneHightestClimbView;
        @BindView(R.id.career_page_bike_10_km_fastest)
        TextView mBike10kmFastestView;
        @BindView(R.id.career_page_bike_40_km_fastest)
        TextView mBike40kmFastestView;
        @BindView(R.id.career_page_bike_total_mileage_unit)
        TextView mBikeTotalMileageUnitView;
        @BindView(R.id.career_page_bike_total_calories_unit)
        TextView mBikeTotalCaloriesUnitView;
        @BindView(R.id.career_page_bike_total_climb_unit)
        TextView mBikeTotalClimbeUnitView;
        @BindView(R.id.career_page_bike_average_velocity_unit)
        TextView mBikeAverageVelocityUnitView;
        @BindView(R.id.career_page_bike_max_speed_unit)
        TextView mBikeMaxSpeedUnitView;
        @BindView(R.id.career_page_bike_one_farthest_unit)
        TextView mBikeOneFarthestUnitView;
        @BindView(R.id.career_page_bike_one_hour_farthest_unit)
        TextView mBikeOneHourFarthestUnitView;
        @BindView(R.id.career_page_bike_one_highest_climb_unit)
        TextView mBikeOneHightestClimbUnitView;
    }

    /**
     * Holder for the scooter page's views, filled and cleared by
     * CareerFragment$ScooterPage_ViewBinding.
     */
    static class ScooterPage {
        @BindView(R.id.career_page_scooter_total_mileage)
        TextView mScooterTotalMileageView;
        @BindView(R.id.career_page_scooter_total_time)
        TextView mScooterTotalTimeView;
        @BindView(R.id.career_page_scooter_average_velocity)
        TextView mScooterAverageVelocityView;
        @BindView(R.id.career_page_scooter_total_times)
        TextView mScooterTotalTimesView;
        @BindView(R.id.career_page_scooter_max_speed)
        TextView mScooterMaxSpeedView;
        @BindView(R.id.career_page_scooter_5_km_fastest)
        TextView mScooter5kmFastestdView;
        @BindView(R.id.career_page_scooter_one_farthest)
        TextView mScooterOneFarthestView;
        @BindView(R.id.career_page_scooter_one_most_time)
        TextView mScooterOneMostTimeView;
        @BindView(R.id.career_page_scooter_total_mileage_unit)
        TextView mScooterTotalMileageUnitView;
        @BindView(R.id.career_page_scooter_average_velocity_unit)
        TextView mScooterAverageVelocityUnitView;
        @BindView(R.id.career_page_scooter_max_speed_unit)
        TextView mScooterMaxSpeedUnitView;
        @BindView(R.id.career_page_scooter_one_farthest_unit)
        TextView mScooterOneFarthestUnitView;
    }
}
