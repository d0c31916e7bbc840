/*
 * Ties the views of a scooter ride detail layout to the fields of a ScooterTrackDetailFragment and
 * later releases them. The constructor looks up each view by id through the given Finder in the
 * source and stores it in the matching field of the target. It also routes the back and share
 * buttons to the target's onClick. Those two buttons are kept in private fields only so unbind can
 * detach their listeners. Unbind may run once after construction; it clears every field and
 * listener.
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

public class ScooterTrackDetailFragment_ViewBinding<T extends ScooterTrackDetailFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; a null value here marks the bindings
   * as already released.
   */
  protected T target;

  /**
   * Back button, kept so unbind can remove its click listener.
   */
  private View view2131690208;

  /**
   * Share button, kept for the same reason as the back button.
   */
  private View view2131690212;

  public ScooterTrackDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The Finder throws, naming this description, if the source lacks this id, so any layout used
    // with this fragment must contain every id looked up below.
    view = finder.findRequiredView(source, R.id.bar_left_btn, "field 'mBack' and method 'onClick'");
    // castView checks that the found view is an ImageButton before it is assigned to the field.
    target.mBack = finder.castView(view, R.id.bar_left_btn, "field 'mBack'", ImageButton.class);
    view2131690208 = view;
    // The debouncing listener drops a repeat click that comes before it re-arms, then passes the
    // clicked view to the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call; the buttons use two
    // steps only because their raw view must also be kept for the listener.
    target.mTitle = finder.findRequiredViewAsType(source, R.id.bar_center_tv, "field 'mTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.bar_right_btn2, "field 'mShare' and method 'onClick'");
    target.mShare = finder.castView(view, R.id.bar_right_btn2, "field 'mShare'", ImageButton.class);
    view2131690212 = view;
    // Same onClick as the back button, so both buttons reach the fragment through a single method
    // that receives the clicked view.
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
    target.mAvgSpeed = finder.findRequiredViewAsType(source, R.id.total_average_speed, "field 'mAvgSpeed'", TextView.class);
    target.mMaxSpeed = finder.findRequiredViewAsType(source, R.id.total_max_speed, "field 'mMaxSpeed'", TextView.class);
    target.mTotalDisUnit = finder.findRequiredViewAsType(source, R.id.total_miles_text, "field 'mTotalDisUnit'", TextView.class);
    target.mAvgSpeedUnit = finder.findRequiredViewAsType(source, R.id.total_average_speedtext, "field 'mAvgSpeedUnit'", TextView.class);
    target.mMaxSpeedUnit = finder.findRequiredViewAsType(source, R.id.total_max_speed_text, "field 'mMaxSpeedUnit'", TextView.class);
    target.mRideMonth = finder.findRequiredViewAsType(source, R.id.ride_month, "field 'mRideMonth'", TextView.class);
    target.mRideEndTime = finder.findRequiredViewAsType(source, R.id.ride_start_time, "field 'mRideEndTime'", TextView.class);
    target.mShareTopPicture = finder.findRequiredViewAsType(source, R.id.share_top_picture, "field 'mShareTopPicture'", ImageView.class);
    target.mAboveMapRideTime = finder.findRequiredViewAsType(source, R.id.share_above_map, "field 'mAboveMapRideTime'", LinearLayout.class);
    target.mShareBottomBike = finder.findRequiredViewAsType(source, R.id.share_bottom_bike, "field 'mShareBottomBike'", LinearLayout.class);
    target.mAboveMapRideTime2 = finder.findRequiredViewAsType(source, R.id.share_above_map2, "field 'mAboveMapRideTime2'", LinearLayout.class);
    target.mRideMonth1 = finder.findRequiredViewAsType(source, R.id.ride_month1, "field 'mRideMonth1'", TextView.class);
    target.mRideEndTime1 = finder.findRequiredViewAsType(source, R.id.ride_start_time1, "field 'mRideEndTime1'", TextView.class);
    // Bound as a ViewStub; nothing here inflates it.
    target.mLoad = finder.findRequiredViewAsType(source, R.id.today_load_view, "field 'mLoad'", ViewStub.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws rather than touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the fragment's references to the views so they can be freed with
    // the layout.
    target.mBack = null;
    target.mTitle = null;
    target.mShare = null;
    target.mContent = null;
    target.mContainer = null;
    target.mTotalTime = null;
    target.mTotalDistence = null;
    target.mAvgSpeed = null;
    target.mMaxSpeed = null;
    target.mTotalDisUnit = null;
    target.mAvgSpeedUnit = null;
    target.mMaxSpeedUnit = null;
    target.mRideMonth = null;
    target.mRideEndTime = null;
    target.mShareTopPicture = null;
    target.mAboveMapRideTime = null;
    target.mShareBottomBike = null;
    target.mAboveMapRideTime2 = null;
    target.mRideMonth1 = null;
    target.mRideEndTime1 = null;
    target.mLoad = null;

    // Removing the listeners drops the references that the anonymous listeners hold to the
    // fragment.
    view2131690208.setOnClickListener(null);
    view2131690208 = null;
    view2131690212.setOnClickListener(null);
    view2131690212 = null;

    // Cleared last so the null check above catches any repeated call.
    this.target = null;
  }
}
