/*
 * Binds UnbindVehicleFragment's views, strings and click handler. The constructor looks up each
 * required view in the source, casts it, sends clicks on both buttons through a debouncing
 * listener to OnClick, and loads three strings from resources. unbind undoes the view fields and
 * listeners and may run only once.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.view.PointIndicator;

public class UnbindVehicleFragment_ViewBinding<T extends UnbindVehicleFragment> implements Unbinder {
  protected T target;

  private View backBtnView;

  private View connectBtnView;

  public UnbindVehicleFragment_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    target.mDotView = finder.findRequiredViewAsType(source, R.id.unbind_dot_pi, "field 'mDotView'", PointIndicator.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.unbind_pager_vp, "field 'mViewPager'", ViewPager.class);
    target.mDeviceName = finder.findRequiredViewAsType(source, R.id.unbind_device_tv, "field 'mDeviceName'", TextView.class);
    // The back button is both a field and a click target, so it is looked up once and then cast;
    // the connect button is only a click target and gets no field.
    view = finder.findRequiredView(source, R.id.unbind_back_btn, "field 'mBackBtn' and method 'OnClick'");
    target.mBackBtn = finder.castView(view, R.id.unbind_back_btn, "field 'mBackBtn'", ImageButton.class);
    // Kept so unbind can detach the listeners later.
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.unbind_connect_btn, "method 'OnClick'");
    connectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.buzzard1Text = res.getString(R.string.vehicle_buzzard1);
    target.buzzard2Text = res.getString(R.string.vehicle_buzzard2);
    target.viperText = res.getString(R.string.vehicle_viper);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only view fields are cleared; the string fields keep their values.
    target.mDotView = null;
    target.mViewPager = null;
    target.mDeviceName = null;
    target.mBackBtn = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
    connectBtnView.setOnClickListener(null);
    connectBtnView = null;

    this.target = null;
  }
}
