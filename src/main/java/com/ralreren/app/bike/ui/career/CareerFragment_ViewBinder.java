package com.ralreren.app.bike.ui.career;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Returns a new CareerFragment_ViewBinding for the target and source, as the Unbinder that later
 * clears those fields.
 */
public final class CareerFragment_ViewBinder implements ViewBinder<CareerFragment> {
  @Override public Unbinder bind(Finder finder, CareerFragment target, Object source) {
    return new CareerFragment_ViewBinding<>(target, finder, source);
  }
}
