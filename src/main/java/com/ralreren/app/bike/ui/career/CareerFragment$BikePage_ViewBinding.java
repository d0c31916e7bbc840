/*
 * Looks up each TextView field of a CareerFragment.BikePage in a source view by resource id,
 * stores it in the target, and undoes that on unbind. The constructor makes all 22 lookups at once
 * through Finder.findRequiredViewAsType, so binding fails with an exception if any id is missing
 * from the source or is not a TextView. The quoted field string is the text ButterKnife puts in
 * that error message. unbind() nulls the same 22 fields so the target stops holding the inflated
 * views, then drops its own reference. Instances come from the matching ViewBinder's bind().
 */
package com.ralreren.app.bike.ui.career;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;

public class CareerFragment$BikePage_ViewBinding<T extends CareerFragment.BikePage> implements Unbinder {
  /**
   * Held only so unbind() can reach the fields it set. It is null after unbind(), which is how a
   * repeated unbind() is detected.
   */
  protected T target;

  /**
   * The source is the inflated page view passed to ButterKnife.bind. Every field is set before the
   * constructor returns, so the caller can use any of them straight after binding.
   */
  public CareerFragment$BikePage_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The first 14 lookups fill the value views that CareerFragment.setCareerUI writes figures
    // into.
    target.mBikeTotalMileageView = finder.findRequiredViewAsType(source, R.id.career_page_bike_total_mileage, "field 'mBikeTotalMileageView'", TextView.class);
    target.mBikeTotalTimeView = finder.findRequiredViewAsType(source, R.id.career_page_bike_total_time, "field 'mBikeTotalTimeView'", TextView.class);
    target.mBikeTotalCaloriesView = finder.findRequiredViewAsType(source, R.id.career_page_bike_total_calories, "field 'mBikeTotalCaloriesView'", TextView.class);
    target.mBikeTotalClimbeView = finder.findRequiredViewAsType(source, R.id.career_page_bike_total_climb, "field 'mBikeTotalClimbeView'", TextView.class);
    target.mBikeAverageVelocityView = finder.findRequiredViewAsType(source, R.id.career_page_bike_average_velocity, "field 'mBikeAverageVelocityView'", TextView.class);
    target.mBikeTotalTimesView = finder.findRequiredViewAsType(source, R.id.career_page_bike_total_times, "field 'mBikeTotalTimesView'", TextView.class);
    target.mBikeMaxSpeedView = finder.findRequiredViewAsType(source, R.id.career_page_bike_max_speed, "field 'mBikeMaxSpeedView'", TextView.class);
    target.mBikeMaxCadenceView = finder.findRequiredViewAsType(source, R.id.career_page_bike_max_cadence, "field 'mBikeMaxCadenceView'", TextView.class);
    target.mBikeOneFarthestView = finder.findRequiredViewAsType(source, R.id.career_page_bike_one_farthest, "field 'mBikeOneFarthestView'", TextView.class);
    target.mBikeOneMostTimeView = finder.findRequiredViewAsType(source, R.id.career_page_bike_one_most_time, "field 'mBikeOneMostTimeView'", TextView.class);
    target.mBikeOneHourFarthestView = finder.findRequiredViewAsType(source, R.id.career_page_bike_one_hour_farthest, "field 'mBikeOneHourFarthestView'", TextView.class);
    target.mBikeOneHightestClimbView = finder.findRequiredViewAsType(source, R.id.career_page_bike_one_highest_climb, "field 'mBikeOneHightestClimbView'", TextView.class);
    target.mBike10kmFastestView = finder.findRequiredViewAsType(source, R.id.career_page_bike_10_km_fastest, "field 'mBike10kmFastestView'", TextView.class);
    target.mBike40kmFastestView = finder.findRequiredViewAsType(source, R.id.career_page_bike_40_km_fastest, "field 'mBike40kmFastestView'", TextView.class);
    // The last 8 lookups fill the unit-label views, which setCareerUI switches between metric and
    // imperial text.
    target.mBikeTotalMileageUnitView = finder.findRequiredViewAsType(source, R.id.career_page_bike_total_mileage_unit, "field 'mBikeTotalMileageUnitView'", TextView.class);
    target.mBikeTotalCaloriesUnitView = finder.findRequiredViewAsType(source, R.id.career_page_bike_total_calories_unit, "field 'mBikeTotalCaloriesUnitView'", TextView.class);
    target.mBikeTotalClimbeUnitView = finder.findRequiredViewAsType(source, R.id.career_page_bike_total_climb_unit, "field 'mBikeTotalClimbeUnitView'", TextView.class);
    target.mBikeAverageVelocityUnitView = finder.findRequiredViewAsType(source, R.id.career_page_bike_average_velocity_unit, "field 'mBikeAverageVelocityUnitView'", TextView.class);
    target.mBikeMaxSpeedUnitView = finder.findRequiredViewAsType(source, R.id.career_page_bike_max_speed_unit, "field 'mBikeMaxSpeedUnitView'", TextView.class);
    target.mBikeOneFarthestUnitView = finder.findRequiredViewAsType(source, R.id.career_page_bike_one_farthest_unit, "field 'mBikeOneFarthestUnitView'", TextView.class);
    target.mBikeOneHourFarthestUnitView = finder.findRequiredViewAsType(source, R.id.career_page_bike_one_hour_farthest_unit, "field 'mBikeOneHourFarthestUnitView'", TextView.class);
    target.mBikeOneHightestClimbUnitView = finder.findRequiredViewAsType(source, R.id.career_page_bike_one_highest_climb_unit, "field 'mBikeOneHightestClimbUnitView'", TextView.class);
  }

  /**
   * Clears every field the constructor set, in the same order, so code that tests a field for null
   * can tell whether the page is bound.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws instead of silently doing nothing, because target was set to null at
    // the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBikeTotalMileageView = null;
    target.mBikeTotalTimeView = null;
    target.mBikeTotalCaloriesView = null;
    target.mBikeTotalClimbeView = null;
    target.mBikeAverageVelocityView = null;
    target.mBikeTotalTimesView = null;
    target.mBikeMaxSpeedView = null;
    target.mBikeMaxCadenceView = null;
    target.mBikeOneFarthestView = null;
    target.mBikeOneMostTimeView = null;
    target.mBikeOneHourFarthestView = null;
    target.mBikeOneHightestClimbView = null;
    target.mBike10kmFastestView = null;
    target.mBike40kmFastestView = null;
    target.mBikeTotalMileageUnitView = null;
    target.mBikeTotalCaloriesUnitView = null;
    target.mBikeTotalClimbeUnitView = null;
    target.mBikeAverageVelocityUnitView = null;
    target.mBikeMaxSpeedUnitView = null;
    target.mBikeOneFarthestUnitView = null;
    target.mBikeOneHourFarthestUnitView = null;
    target.mBikeOneHightestClimbUnitView = null;

    // Cleared last, after all the fields are nulled, so the guard above only trips once the
    // cleanup is complete.
    this.target = null;
  }
}
