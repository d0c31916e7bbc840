/*
 * Builds the binding that wires a BindVehicleFragment's pager, indicator and buttons from the
 * given source, returning it as the Unbinder.
 */
package com.ralreren.app.bike.ui.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BindVehicleFragment_ViewBinder implements ViewBinder<BindVehicleFragment> {
  @Override public Unbinder bind(Finder finder, BindVehicleFragment target, Object source) {
    return new BindVehicleFragment_ViewBinding<>(target, finder, source);
  }
}
