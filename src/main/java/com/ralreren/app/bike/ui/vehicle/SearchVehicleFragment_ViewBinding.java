/*
 * Binds the layout views of a SearchVehicleFragment into its annotated fields and routes the back,
 * connect and re-search buttons to its onClick. The constructor looks up each view in source
 * through the Finder, which fails if a required view is absent, and keeps the three clickable
 * views. unbind clears every bound field and click listener and may run only once.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.view.PointIndicator;
import com.ralreren.app.bike.ui.view.RippleLayout;

public class SearchVehicleFragment_ViewBinding<T extends SearchVehicleFragment> implements Unbinder {
  protected T target;

  /**
   * References to the connect, re-search and back buttons, in that order, kept only so that unbind
   * can remove their click listeners.
   */
  private View view2131689843;

  private View view2131689844;

  private View view2131689838;

  public SearchVehicleFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mRippleView = finder.findRequiredViewAsType(source, R.id.search_ripple_rl, "field 'mRippleView'", RippleLayout.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.search_pager_vp, "field 'mViewPager'", ViewPager.class);
    target.mRippleLayout = finder.findRequiredViewAsType(source, R.id.search_ripple_fl, "field 'mRippleLayout'", FrameLayout.class);
    target.mNoResultLayout = finder.findRequiredViewAsType(source, R.id.search_noresult_ll, "field 'mNoResultLayout'", LinearLayout.class);
    // The connect button is both a field and a click target, so it is found as a plain View for
    // the listener and then cast for the field.
    view = finder.findRequiredView(source, R.id.search_connect_btn, "field 'mConnectView' and method 'onClick'");
    target.mConnectView = finder.castView(view, R.id.search_connect_btn, "field 'mConnectView'", Button.class);
    view2131689843 = view;
    // DebouncingOnClickListener ignores clicks that come too soon after another, so a quick double
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_research_btn, "field 'mResearchView' and method 'onClick'");
    target.mResearchView = finder.castView(view, R.id.search_research_btn, "field 'mResearchView'", Button.class);
    view2131689844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBleLayout = finder.findRequiredViewAsType(source, R.id.search_bluetooth_ll, "field 'mBleLayout'", LinearLayout.class);
    target.mIndicatorView = finder.findRequiredViewAsType(source, R.id.search_dot_pi, "field 'mIndicatorView'", PointIndicator.class);
    // The back button has no field; it is looked up only to attach the click handler.
    view = finder.findRequiredView(source, R.id.search_back_btn, "method 'onClick'");
    view2131689838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRippleView = null;
    target.mViewPager = null;
    target.mRippleLayout = null;
    target.mNoResultLayout = null;
    target.mConnectView = null;
    target.mResearchView = null;
    target.mBleLayout = null;
    target.mIndicatorView = null;

    // The listeners are removed so the buttons no longer call into the fragment after unbinding.
    view2131689843.setOnClickListener(null);
    view2131689843 = null;
    view2131689844.setOnClickListener(null);
    view2131689844 = null;
    view2131689838.setOnClickListener(null);
    view2131689838 = null;

    this.target = null;
  }
}
