/*
 * Fills InfoDialogFragment's five text view fields from the source and attaches a debounced
 * listener to the close view that calls closeDialog. unbind nulls those fields, which makes
 * MyHandler drop later updates. It also detaches the listener and may run once.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;

public class InfoDialogFragment_ViewBinding<T extends InfoDialogFragment> implements Unbinder {
  protected T target;

  /**
   * The close view has no field on the target, so it is held here for unbind to detach its
   * listener.
   */
  private View closeView;

  @SuppressWarnings("UnusedDeclaration")
  public InfoDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mMileView = finder.findRequiredViewAsType(source, R.id.info_mile, "field 'mMileView'", TextView.class);
    target.mMileUnitView = finder.findRequiredViewAsType(source, R.id.info_mile_unit, "field 'mMileUnitView'", TextView.class);
    target.mTimeView = finder.findRequiredViewAsType(source, R.id.info_time, "field 'mTimeView'", TextView.class);
    target.mSpeedView = finder.findRequiredViewAsType(source, R.id.info_speed, "field 'mSpeedView'", TextView.class);
    target.mSpeedUnitView = finder.findRequiredViewAsType(source, R.id.info_speed_unit, "field 'mSpeedUnitView'", TextView.class);
    // Only the click is bound for info_close; the view itself is not stored on the fragment.
    view = finder.findRequiredView(source, R.id.info_close, "method 'closeDialog'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than dereferencing the already-cleared closeView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMileView = null;
    target.mMileUnitView = null;
    target.mTimeView = null;
    target.mSpeedView = null;
    target.mSpeedUnitView = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
