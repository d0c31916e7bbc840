/*
 * Finds nine views of CareerFragment by resource id and assigns them to the fragment's fields,
 * then sets those fields back to null on unbind. The constructor uses findRequiredViewAsType, so a
 * missing view or a view of the wrong type fails at bind time, with the quoted string naming the
 * field in the error.
 */
package com.ralreren.app.bike.ui.career;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.view.TitleSlidView;

public class CareerFragment_ViewBinding<T extends CareerFragment> implements Unbinder {
  protected T target;

  public CareerFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mViewPager = finder.findRequiredViewAsType(source, R.id.career_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mSlide = finder.findRequiredViewAsType(source, R.id.career_slide, "field 'mSlide'", TitleSlidView.class);
    target.mBikePagerButton = finder.findRequiredViewAsType(source, R.id.career_viewpager_bike_button, "field 'mBikePagerButton'", TextView.class);
    target.mScooterPagerButton = finder.findRequiredViewAsType(source, R.id.career_viewpager_scooter_button, "field 'mScooterPagerButton'", TextView.class);
    target.mRidingTrackButton = finder.findRequiredViewAsType(source, R.id.career_riding_track_button, "field 'mRidingTrackButton'", RelativeLayout.class);
    target.mTotalMileageView = finder.findRequiredViewAsType(source, R.id.career_total_mileage, "field 'mTotalMileageView'", TextView.class);
    target.mTotalTimeView = finder.findRequiredViewAsType(source, R.id.career_total_time, "field 'mTotalTimeView'", TextView.class);
    target.mTotalRidingTimesView = finder.findRequiredViewAsType(source, R.id.career_total_riding_times, "field 'mTotalRidingTimesView'", TextView.class);
    target.mTotalMileageUnitView = finder.findRequiredViewAsType(source, R.id.career_mile_unit, "field 'mTotalMileageUnitView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The target is cleared at the end of the first call, so a second unbind throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mSlide = null;
    target.mBikePagerButton = null;
    target.mScooterPagerButton = null;
    target.mRidingTrackButton = null;
    target.mTotalMileageView = null;
    target.mTotalTimeView = null;
    target.mTotalRidingTimesView = null;
    target.mTotalMileageUnitView = null;

    // Dropping the target reference lets the fragment be collected and marks this binding as
    // already unbound.
    this.target = null;
  }
}
