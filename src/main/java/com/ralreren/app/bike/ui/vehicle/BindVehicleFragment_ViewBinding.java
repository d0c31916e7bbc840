/*
 * Fills BindVehicleFragment's pager, indicator and button fields from the source. Both buttons get
 * a debounced listener that calls the same OnClick method. unbind clears the fields, detaches the
 * listeners and may run only once.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.view.PointIndicator;

public class BindVehicleFragment_ViewBinding<T extends BindVehicleFragment> implements Unbinder {
  protected T target;

  /**
   * Button views are also held here so their listeners can be removed after the target's fields
   * are cleared.
   */
  private View enterBtnView;

  private View addBtnView;

  @SuppressWarnings("UnusedDeclaration")
  public BindVehicleFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.bind_pager_vp, "field 'mViewPager'", ViewPager.class);
    target.mIndicatorView = finder.findRequiredViewAsType(source, R.id.bind_dot_pi, "field 'mIndicatorView'", PointIndicator.class);
    view = finder.findRequiredView(source, R.id.bind_enter_btn, "field 'mEnter' and method 'OnClick'");
    target.mEnter = finder.castView(view, R.id.bind_enter_btn, "field 'mEnter'", Button.class);
    enterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets the shared OnClick handler tell the two buttons apart by
        // id.
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bind_add_btn, "field 'mAdd' and method 'OnClick'");
    target.mAdd = finder.castView(view, R.id.bind_add_btn, "field 'mAdd'", Button.class);
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Null target means unbind already ran; proceeding would dereference the nulled button views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mIndicatorView = null;
    target.mEnter = null;
    target.mAdd = null;

    // Removing the listeners drops their reference to the target so the fragment is not kept alive
    // through its views.
    enterBtnView.setOnClickListener(null);
    enterBtnView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;

    this.target = null;
  }
}
