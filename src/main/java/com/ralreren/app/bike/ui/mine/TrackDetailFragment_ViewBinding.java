/*
 * Ties the views of a ride detail layout to the fields of a TrackDetailFragment and releases them
 * again. The constructor finds each view by id in the source through the Finder and assigns it to
 * the target. The back and share buttons are wired to the target's onClick. Unlike the scooter
 * screen, it also binds energy, step, heart-rate, climbing-height and bottom-item views, but no
 * speed unit views. Unbind must be called once, after construction, to clear every field and both
 * listeners.
 */
package com.ralreren.app.bike.ui.mine;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;

public class TrackDetailFragment_ViewBinding<T extends TrackDetailFragment> implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, whose null check relies on this field to
   * reject a second call.
   */
  protected T target;

  /**
   * Back button, kept only so unbind can detach its listener.
   */
  private View view2131690208;

  /**
   * Share button, kept for the same purpose.
   */
  private View view2131690212;

  public TrackDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The Finder throws an exception containing this description if the id is absent, so the
    // layout must provide every id looked up in this constructor.
    view = finder.findRequiredView(source, R.id.bar_left_btn, "field 'mBack' and method 'onClick'");
    // castView verifies that the view is an ImageButton before the field is set.
    target.mBack = finder.castView(view, R.id.bar_left_btn, "field 'mBack'", ImageButton.class);
    view2131690208 = view;
    // Debounced so a quick repeat click is dropped before the fragment's onClick receives the
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no listener are found and type-checked in one call, without keeping a separate
    // reference.
    target.mTitle = finder.findRequiredViewAsType(source, R.id.bar_center_tv, "field 'mTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.bar_right_btn2, "field 'mShare' and method 'onClick'");
    target.mShare = finder.castView(view, R.id.bar_right_btn2, "field 'mShare'", ImageButton.class);
    view2131690212 = view;
    // Shares the fragment's onClick with the back button; the argument is the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mContent = finder.findRequiredViewAsType(source, R.id.today_content, "field 'mContent'", LinearLayout.class);
    target.mContainer = finder.findRequiredViewAsType(source, R.id.statistic_map_container, "field 'mContainer'", FrameLayout.class);
    target.mTotalTime = finder.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTime'", TextView.class);
    target.mTotalDistence = finder.findRequiredViewAsType(source, R.id.total_miles, "field 'mTotalDistence'", TextView.class);
    // Energy value and its unit text are bound as a pair, like the distance value and its unit
    // further down.
    target.mTotalEnergy = finder.findRequiredViewAsType(source, R.id.total_energy, "field 'mTotalEnergy'", TextView.class);
    target.mTotalEnergyUnit = finder.findRequiredViewAsType(source, R.id.total_energy_text, "field 'mTotalEnergyUnit'", TextView.class);
    target.mAvgSpeed = finder.findRequiredViewAsType(source, R.id.total_average_speed, "field 'mAvgSpeed'", TextView.class);
    target.mMaxSpeed = finder.findRequiredViewAsType(source, R.id.total_max_speed, "field 'mMaxSpeed'", TextView.class);
    // Step, heart-rate and climbing-height views exist only on this screen, so its layout must
    // define these ids even when they hold no data.
    target.mAvgStep = finder.findRequiredViewAsType(source, R.id.total_average_step, "field 'mAvgStep'", TextView.class);
    target.mMaxtep = finder.findRequiredViewAsType(source, R.id.total_max_step, "field 'mMaxtep'", TextView.class);
    target.mAvgHeart = finder.findRequiredViewAsType(source, R.id.total_average_heart, "field 'mAvgHeart'", TextView.class);
    target.mClimbingHeight = finder.findRequiredViewAsType(source, R.id.total_climbing_height, "field 'mClimbingHeight'", TextView.class);
    target.mTotalDisUnit = finder.findRequiredViewAsType(source, R.id.total_miles_text, "field 'mTotalDisUnit'", TextView.class);
    target.mRideMonth = finder.findRequiredViewAsType(source, R.id.ride_month, "field 'mRideMonth'", TextView.class);
    target.mRideEndTime = finder.findRequiredViewAsType(source, R.id.ride_start_time, "field 'mRideEndTime'", TextView.class);
    target.mShareTopPicture = finder.findRequiredViewAsType(source, R.id.share_top_picture, "field 'mShareTopPicture'", ImageView.class);
    // Bound from above_map_text ids rather than the share_above_map ids used on the scooter
    // screen, so the two layouts differ here.
    target.mAboveMapRideTime = finder.findRequiredViewAsType(source, R.id.above_map_text, "field 'mAboveMapRideTime'", LinearLayout.class);
    target.mShareBottomBike = finder.findRequiredViewAsType(source, R.id.share_bottom_bike, "field 'mShareBottomBike'", LinearLayout.class);
    target.mAboveMapRideTime2 = finder.findRequiredViewAsType(source, R.id.above_map_text2, "field 'mAboveMapRideTime2'", LinearLayout.class);
    target.mRideMonth1 = finder.findRequiredViewAsType(source, R.id.ride_month1, "field 'mRideMonth1'", TextView.class);
    target.mRideEndTime1 = finder.findRequiredViewAsType(source, R.id.ride_start_time1, "field 'mRideEndTime1'", TextView.class);
    // Bottom item container, also bound only on this screen.
    target.mItemBottom = finder.findRequiredViewAsType(source, R.id.item_bottom, "field 'mItemBottom'", LinearLayout.class);
    // Kept as a ViewStub; it is not inflated during binding.
    target.mLoad = finder.findRequiredViewAsType(source, R.id.today_load_view, "field 'mLoad'", ViewStub.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated call instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be freed after the layout is destroyed, even though the
    // fragment lives on.
    target.mBack = null;
    target.mTitle = null;
    target.mShare = null;
    target.mContent = null;
    target.mContainer = null;
    target.mTotalTime = null;
    target.mTotalDistence = null;
    target.mTotalEnergy = null;
    target.mTotalEnergyUnit = null;
    target.mAvgSpeed = null;
    target.mMaxSpeed = null;
    target.mAvgStep = null;
    target.mMaxtep = null;
    target.mAvgHeart = null;
    target.mClimbingHeight = null;
    target.mTotalDisUnit = null;
    target.mRideMonth = null;
    target.mRideEndTime = null;
    target.mShareTopPicture = null;
    target.mAboveMapRideTime = null;
    target.mShareBottomBike = null;
    target.mAboveMapRideTime2 = null;
    target.mRideMonth1 = null;
    target.mRideEndTime1 = null;
    target.mItemBottom = null;
    target.mLoad = null;

    // Detaching the listeners breaks the link from each button back to the fragment through the
    // anonymous listener.
    view2131690208.setOnClickListener(null);
    view2131690208 = null;
    view2131690212.setOnClickListener(null);
    view2131690212 = null;

    // Cleared last so a later call fails the check at the top.
    this.target = null;
  }
}
