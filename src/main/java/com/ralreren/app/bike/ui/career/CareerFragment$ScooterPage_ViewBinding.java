/*
 * Fills the 12 TextView fields of a CareerFragment.ScooterPage from a source view by resource id,
 * and clears them again on unbind. Each lookup uses Finder.findRequiredViewAsType, so a missing id
 * or a view that is not a TextView stops binding with an exception that names the quoted field.
 * unbind() nulls all 12 fields and then its own target reference, so calling it twice throws.
 */
package com.ralreren.app.bike.ui.career;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;

public class CareerFragment$ScooterPage_ViewBinding<T extends CareerFragment.ScooterPage> implements Unbinder {
  /**
   * This reference becoming null marks the binding as already cleared.
   */
  protected T target;

  /**
   * The first 8 lookups are the value views and the last 4 are the unit labels that setCareerUI
   * rewrites when units change.
   */
  public CareerFragment$ScooterPage_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mScooterTotalMileageView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_total_mileage, "field 'mScooterTotalMileageView'", TextView.class);
    target.mScooterTotalTimeView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_total_time, "field 'mScooterTotalTimeView'", TextView.class);
    target.mScooterAverageVelocityView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_average_velocity, "field 'mScooterAverageVelocityView'", TextView.class);
    target.mScooterTotalTimesView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_total_times, "field 'mScooterTotalTimesView'", TextView.class);
    target.mScooterMaxSpeedView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_max_speed, "field 'mScooterMaxSpeedView'", TextView.class);
    target.mScooter5kmFastestdView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_5_km_fastest, "field 'mScooter5kmFastestdView'", TextView.class);
    target.mScooterOneFarthestView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_one_farthest, "field 'mScooterOneFarthestView'", TextView.class);
    target.mScooterOneMostTimeView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_one_most_time, "field 'mScooterOneMostTimeView'", TextView.class);
    target.mScooterTotalMileageUnitView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_total_mileage_unit, "field 'mScooterTotalMileageUnitView'", TextView.class);
    target.mScooterAverageVelocityUnitView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_average_velocity_unit, "field 'mScooterAverageVelocityUnitView'", TextView.class);
    target.mScooterMaxSpeedUnitView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_max_speed_unit, "field 'mScooterMaxSpeedUnitView'", TextView.class);
    target.mScooterOneFarthestUnitView = finder.findRequiredViewAsType(source, R.id.career_page_scooter_one_farthest_unit, "field 'mScooterOneFarthestUnitView'", TextView.class);
  }

  /**
   * Must run at most once per binding. CareerFragment.onDestroyView is its caller, so each view
   * creation needs a fresh bind.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // This guard is what makes a repeated unbind() fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScooterTotalMileageView = null;
    target.mScooterTotalTimeView = null;
    target.mScooterAverageVelocityView = null;
    target.mScooterTotalTimesView = null;
    target.mScooterMaxSpeedView = null;
    target.mScooter5kmFastestdView = null;
    target.mScooterOneFarthestView = null;
    target.mScooterOneMostTimeView = null;
    target.mScooterTotalMileageUnitView = null;
    target.mScooterAverageVelocityUnitView = null;
    target.mScooterMaxSpeedUnitView = null;
    target.mScooterOneFarthestUnitView = null;

    // Cleared only after every field is nulled.
    this.target = null;
  }
}
