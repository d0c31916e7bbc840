/*
 * Supplies the view binding for SearchVehicleFragment by creating a
 * SearchVehicleFragment_ViewBinding for the given target and source.
 */
package com.ralreren.app.bike.ui.vehicle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchVehicleFragment_ViewBinder implements ViewBinder<SearchVehicleFragment> {
  @Override public Unbinder bind(Finder finder, SearchVehicleFragment target, Object source) {
    return new SearchVehicleFragment_ViewBinding<>(target, finder, source);
  }
}
