/*
 * Wires ScooterFragment's dashboard to its layout. The constructor looks up each view by id inside
 * source, stores typed views in the target's fields, attaches click listeners that forward to the
 * target's ride methods, and copies two label strings from the given Resources. Each clickable
 * view is also kept in a field here, so unbind can detach its listener even when the target has no
 * field for that button. unbind reverses the view and listener work and may run only once, because
 * the second call finds target null and throws.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.view.SpeedProgressView;

// Generated code from Butter Knife. Do not modify!
public class ScooterFragment_ViewBinding<T extends ScooterFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Each of these nine fields holds a clicked view only so unbind can remove its listener; back,
   * set, both map, start and end buttons exist nowhere else after binding.
   */
  private View mPauseButtonView;

  private View mLockButtonView;

  private View mLightButtonView;

  private View mBackButtonView;

  private View mSetButtonView;

  private View mMapButtonView;

  private View mMapButton2View;

  private View mStartButtonView;

  private View mEndButtonView;

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws
   * IllegalStateException, and the quoted description names the field or method in that error.
   */
  public ScooterFragment_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    target.mPauseStopView = finder.findRequiredViewAsType(source, R.id.board_stop_pause_ll, "field 'mPauseStopView'", LinearLayout.class);
    target.mStartView = finder.findRequiredViewAsType(source, R.id.board_start_fl, "field 'mStartView'", FrameLayout.class);
    target.mPower = finder.findRequiredViewAsType(source, R.id.board_power_iv, "field 'mPower'", ImageView.class);
    target.mDashboardView = finder.findRequiredViewAsType(source, R.id.board_speed_sp, "field 'mDashboardView'", SpeedProgressView.class);
    // The pause button is looked up once and then used three ways: cast into the target's Button
    // field, kept for unbind, and given its click listener.
    view = finder.findRequiredView(source, R.id.board_pause_btn, "field 'mPause' and method 'pauseRide'");
    target.mPause = finder.castView(view, R.id.board_pause_btn, "field 'mPause'", Button.class);
    mPauseButtonView = view;
    // DebouncingOnClickListener drops a click that arrives before its previous click has been
    // handled, so a fast double tap calls pauseRide once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pauseRide(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.board_lock_btn, "field 'mLockButton' and method 'onClick'");
    target.mLockButton = finder.castView(view, R.id.board_lock_btn, "field 'mLockButton'", ImageButton.class);
    mLockButtonView = view;
    // Lock and light both forward the clicked view to the same target onClick, so that method
    // receives every button routed to it and gets the view that was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.board_light_btn, "field 'mLightButton' and method 'onClick'");
    target.mLightButton = finder.castView(view, R.id.board_light_btn, "field 'mLightButton'", ImageButton.class);
    mLightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDistanceView = finder.findRequiredViewAsType(source, R.id.board_mile_tv, "field 'mDistanceView'", TextView.class);
    target.mDistanceUnitView = finder.findRequiredViewAsType(source, R.id.board_mile_unit_tv, "field 'mDistanceUnitView'", TextView.class);
    target.mTimeView = finder.findRequiredViewAsType(source, R.id.board_time_tv, "field 'mTimeView'", TextView.class);
    target.mSpeedView = finder.findRequiredViewAsType(source, R.id.board_speed_tv, "field 'mSpeedView'", TextView.class);
    target.mSpeedUnitView = finder.findRequiredViewAsType(source, R.id.board_speed_unit_tv, "field 'mSpeedUnitView'", TextView.class);
    // The back button has no field on the target; it is bound only for its click, so its
    // description names just the method.
    view = finder.findRequiredView(source, R.id.board_back_btn, "method 'onClick'");
    mBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.board_set_btn, "method 'onClick'");
    mSetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both map buttons, this one and board_map_btn2 below, call enterMap, so either opens the same
    // action.
    view = finder.findRequiredView(source, R.id.board_map_btn, "method 'enterMap'");
    mMapButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterMap(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.board_map_btn2, "method 'enterMap'");
    mMapButton2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterMap(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.board_start_btn, "method 'startRide'");
    mStartButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRide(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.board_end_btn, "method 'stopRide'");
    mEndButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopRide(p0);
      }
    });

    // The two strings are read once at bind time from the Resources the binder supplied; unbind
    // leaves these String fields set.
    target.mileText = res.getString(R.string.scooter_board_mile);
    target.speedText = res.getString(R.string.scooter_board_speed);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPauseStopView = null;
    target.mStartView = null;
    target.mPower = null;
    target.mDashboardView = null;
    target.mPause = null;
    target.mLockButton = null;
    target.mLightButton = null;
    target.mDistanceView = null;
    target.mDistanceUnitView = null;
    target.mTimeView = null;
    target.mSpeedView = null;
    target.mSpeedUnitView = null;

    // Listeners are removed through the views kept in this class, because five of the nine
    // clickable views have no field on the target.
    mPauseButtonView.setOnClickListener(null);
    mPauseButtonView = null;
    mLockButtonView.setOnClickListener(null);
    mLockButtonView = null;
    mLightButtonView.setOnClickListener(null);
    mLightButtonView = null;
    mBackButtonView.setOnClickListener(null);
    mBackButtonView = null;
    mSetButtonView.setOnClickListener(null);
    mSetButtonView = null;
    mMapButtonView.setOnClickListener(null);
    mMapButtonView = null;
    mMapButton2View.setOnClickListener(null);
    mMapButton2View = null;
    mStartButtonView.setOnClickListener(null);
    mStartButtonView = null;
    mEndButtonView.setOnClickListener(null);
    mEndButtonView = null;

    this.target = null;
  }
}
